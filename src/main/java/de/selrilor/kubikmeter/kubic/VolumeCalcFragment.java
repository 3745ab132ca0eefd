/*
 * Calculates a volume from a box, a cylinder or a sphere, or takes a typed volume, then derives a
 * weight from a density and a bag count from a per-bag yield, and can store all of it as a note.
 * Each input widget is wrapped in a controller whose callbacks write the text and unit codes into
 * static KubicSettings fields and rerun the matching calculation. The shape calculators convert
 * lengths to metres and pass the m³ result to updateVolumeDisplay. That method converts it to the
 * chosen display unit, stores the text, and through refreshResults recomputes weight and bag
 * count. Because every value lives in KubicSettings, onCreateView restores the inputs from there
 * each time the view is built.
 */
package de.selrilor.kubikmeter.kubic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialogs.DensityInput;
import app.dialogs.HelpDialog;
import app.dialogs.LengthInput;
import app.dialogs.NumericInput;
import app.dialogs.SaveDialog;
import app.dialogs.VolumeInput;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.Note;
import de.selrilor.kubikmeter.main.NoteCardStore;

import com.google.android.material.snackbar.Snackbar;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Fragment for the volume, weight and bag-count calculator. It implements SaveDialog.SaveListener
 * so that onFileSaved can confirm a save with a snackbar on the toolbar. onAttach casts the host
 * context to NavigationListener without a check, so the host must implement that interface.
 */
public class VolumeCalcFragment extends Fragment implements SaveDialog.SaveListener {
    /**
     * Wraps the volume field. Its getValue is the number that updateWeight and updateBagCount
     * read, whether it holds the computed result pushed in by refreshResults or a volume typed in
     * custom mode.
     */
    private NumericInput volumeInputController;
    private DensityInput densityController;
    private VolumeInput yieldController;
    /**
     * setDensityPreset sets this to true just before it writes a preset into the density field,
     * and onValueChanged clears it. While it is true, the change is not treated as manual typing,
     * so the preset spinner is not reset to the custom entry.
     */
    private boolean densityUpdating;
    /**
     * Same role as densityUpdating, for the yield field: setYieldPreset raises it and the yield
     * onValueChanged clears it.
     */
    private boolean yieldUpdating;
    /**
     * Popup for the weight unit. It is null until onCreateView creates it, and
     * showWeightUnitPicker checks for that.
     */
    private WeightValueMenu weightUnitPicker;
    private KubicValueMenu unitPicker;
    private Spinner volumeShapeSpinner;
    private Spinner densityPresetSpinner;
    private Spinner yieldPresetSpinner;
    /**
     * Built lazily by formatDecimal. Its pattern has no grouping and at most two decimals, and it
     * is used for every weight text.
     */
    private DecimalFormat plainFormat;
    private LengthInput cylinderDiameterCalc;
    private LengthInput cylinderHeightCalc;
    /**
     * Built lazily by updateBagCount with "0" as the infinity symbol, so an infinite quotient
     * would show as 0 bags. The "##" pattern shows no decimals.
     */
    private DecimalFormat bagFormat;
    private TextView volumeResult;
    private LengthInput sphereDiameterCalc;
    private Toolbar toolbar;
    private SwitchCompat customSwitch;
    private EditText volumeInput;
    private TextView volumeAction;
    /**
     * Set in onAttach from the host context. The toolbar items use it to open other screens by
     * number.
     */
    private NavigationListener navigationListener;
    private LengthInput boxHeightCalc;
    private LengthInput boxWidthCalc;
    private LengthInput boxLengthCalc;
    private EditText densityInput;
    private TextView volumeHint;
    private TextView densityAction;
    private TextView densityButton1;
    private EditText boxLengthInput;
    private TextView boxLengthAction;
    private TextView boxLengthButton1;
    private TextView boxLengthButton2;
    private TextView boxLengthHint;
    private EditText boxWidthInput;
    private TextView boxWidthAction;
    private TextView boxWidthButton1;
    private TextView boxWidthButton2;
    private TextView boxWidthHint;
    private EditText boxHeightInput;
    private TextView boxHeightAction;
    private TextView boxHeightButton1;
    private TextView boxHeightButton2;
    private TextView boxHeightHint;
    private EditText cylHeightInput;
    private TextView cylDiameterAction;
    private TextView cylDiameterButton2;
    private EditText cylDiameterInput;
    private TextView cylDiameterButton1;
    private TextView cylDiameterHint;
    private TextView cylHeightAction;
    private TextView cylHeightButton1;
    private TextView cylHeightButton2;
    private TextView cylHeightHint;
    private EditText sphereDiameterInput;
    private TextView sphereDiameterAction;
    private TextView sphereDiameterButton1;
    private TextView sphereDiameterButton2;
    private TextView sphereDiameterHint;
    private TextView weightResult;
    /**
     * Symbols shared by groupingFormat. They fix '.' as the decimal point and ',' as the grouping
     * separator whatever the device locale, so parseNumber can read the plain results back.
     */
    private DecimalFormatSymbols formatSymbols;
    private TextView bagCountResult;
    private TextView densityHint;
    private TextView yieldAction;
    private TextView yieldButton1;
    private TextView yieldButton2;
    private TextView yieldHint;
    /**
     * One format serves both grouped and plain output. formatNumber sets the grouping flag on
     * every call, so the setting from one call never carries into the next.
     */
    private DecimalFormat groupingFormat;
    private EditText yieldInput;
    /**
     * Built lazily by toCubicMetersPrecise to round to four decimals; cubicMeterFormat below does
     * the same with two decimals for toCubicMeters.
     */
    private DecimalFormat cubicMeterPreciseFormat;
    private DecimalFormat cubicMeterFormat;

    // --------------------------------------------------
    //  Berechnung der Kubikmeter (Beton) mit Zylinder
    // --------------------------------------------------
    private void calcCylinder() {
        // Computes the cylinder volume as π·r²·h after converting the diameter and height to
        // metres. Unit codes 0, 1 and 2 mean m, mm and cm, and any other code is taken as metres.
        // Example: a 30 cm diameter and a 2 m height give r = 0.15 m and 0.15² × π × 2 ≈ 0.1414
        // m³, which updateVolumeDisplay then shows in the chosen unit.
        double pi = 3.141592653;
        double radius;
        double volume;
        double breiteInVolumenEinhheit;
        double hoeheInVolumenEinheit;

        // Each value is read from its LengthInput as typed, in that input's own unit. The
        // cylWidthAction and cylHeightAction codes below tell how to scale each one.
        double diameterValue = cylinderDiameterCalc.getValue();
        double heightValue = cylinderHeightCalc.getValue();

        // Faktor für Einheitenumrechnung Durchmesser
        if (KubicSettings.cylWidthAction == 0) {
            // Meter: kein Umrechnungsfaktor (wert * 1)
            breiteInVolumenEinhheit = diameterValue;
        } else if (KubicSettings.cylWidthAction == 1) {
            // Millimeter: 1 mm = 0,001 m
            breiteInVolumenEinhheit = diameterValue / 1000.0;
        } else if (KubicSettings.cylWidthAction == 2) {
            // Zentimeter: 1 cm = 0,01 m
            breiteInVolumenEinhheit = diameterValue / 100.0;
        } else {
            // Standard: Meter
            breiteInVolumenEinhheit = diameterValue;
        }

        // Faktor für Einheitenumrechnung Höhe
        if (KubicSettings.cylHeightAction == 0) {
            // Meter: kein Umrechnungsfaktor (wert * 1)
            hoeheInVolumenEinheit = heightValue;
        } else if (KubicSettings.cylHeightAction == 1) {
            // Millimeter: 1 mm = 0,001 m
            hoeheInVolumenEinheit = heightValue / 1000.0;
        } else if (KubicSettings.cylHeightAction == 2) {
            // Zentimeter: 1 cm = 0,01 m
            hoeheInVolumenEinheit = heightValue / 100.0;
        } else {
            // Standard: Meter
            hoeheInVolumenEinheit = heightValue;
        }

        // The field holds a diameter, so the radius is half of it. A zero diameter or height gives
        // a volume of 0.
        radius = breiteInVolumenEinhheit / 2;
        volume = radius * radius * pi * hoeheInVolumenEinheit;

        updateVolumeDisplay(volume);
    }

    // ----------------------------------------------
    //  Berechnung der Kubikmeter (Beton) mit Kugel
    // ----------------------------------------------
    private void calcSphere() {
        // Computes 4/3·π·r³ from the diameter, converted to metres with the same unit codes as the
        // cylinder. Example: a 100 cm diameter becomes 1 m, r = 0.5, and 0.125 × 4 / 3 × π ≈
        // 0.5236 m³.
        double pi = 3.141592653;
        double radius,
                breiteInVolumenEinhheit,
                volume;

        double diameterValue = sphereDiameterCalc.getValue();

        // Faktor für Einheitenumrechnung
        if (KubicSettings.sphereWidthAction == 0) {
            // Meter: kein Umrechnungsfaktor (wert * 1)
            breiteInVolumenEinhheit = diameterValue;
        } else if (KubicSettings.sphereWidthAction == 1) {
            // Millimeter: 1 mm = 0,001 m
            breiteInVolumenEinhheit = diameterValue / 1000.0;
        } else if (KubicSettings.sphereWidthAction == 2) {
            // Zentimeter: 1 cm = 0,01 m
            breiteInVolumenEinhheit = diameterValue / 100.0;
        } else {
            // Standard: Meter
            breiteInVolumenEinhheit = diameterValue;
        }

        radius = breiteInVolumenEinhheit / 2;
        // The expression is evaluated left to right in double arithmetic, so the division by 3 is
        // a floating division and not an integer one.
        volume = radius * radius * radius * 4 / 3 * pi;

        updateVolumeDisplay(volume);
    }


    // --------------------------------------------------
    //  Berechnung der Kubikmeter (Beton) mit Quadern
    // --------------------------------------------------
    private void calcBox() {
        // Multiplies length, width and height after converting each one to metres by its own unit
        // code. Example: 200 cm, 1 m and 500 mm become 2, 1 and 0.5, which gives 1 m³.
        double breiteInVolumenEinhheit;
        double laengeInVolumenEinhheit;
        double hoeheInVolumenEinhheit;
        double volume;

        // Each dimension has its own unit setting, so mixed units, such as a length in cm and a
        // height in mm, are scaled separately before the product.
        double lengthValue = boxLengthCalc.getValue();
        double widthValue = boxWidthCalc.getValue();
        double heightValue = boxHeightCalc.getValue();

        // Faktor für Einheitenumrechnung Länge
        if (KubicSettings.lengthAction == 0) {
            // Meter: kein Umrechnungsfaktor (wert * 1)
            laengeInVolumenEinhheit = lengthValue;
        } else if (KubicSettings.lengthAction == 1) {
            // Millimeter: 1 mm = 0,001 m
            laengeInVolumenEinhheit = lengthValue / 1000.0;
        } else if (KubicSettings.lengthAction == 2) {
            // Zentimeter: 1 cm = 0,01 m
            laengeInVolumenEinhheit = lengthValue / 100.0;
        } else {
            // Standard: Meter
            laengeInVolumenEinhheit = lengthValue;
        }

        // Faktor für Einheitenumrechnung Breite
        if (KubicSettings.widthAction == 0) {
            // Meter: kein Umrechnungsfaktor (wert * 1)
            breiteInVolumenEinhheit = widthValue;
        } else if (KubicSettings.widthAction == 1) {
            // Millimeter: 1 mm = 0,001 m
            breiteInVolumenEinhheit = widthValue / 1000.0;
        } else if (KubicSettings.widthAction == 2) {
            // Zentimeter: 1 cm = 0,01 m
            breiteInVolumenEinhheit = widthValue / 100.0;
        } else {
            // Standard: Meter
            breiteInVolumenEinhheit = widthValue;
        }

        // Faktor für Einheitenumrechnung Höhe
        if (KubicSettings.heightAction == 0) {
            // Meter: kein Umrechnungsfaktor (wert * 1)
            hoeheInVolumenEinhheit = heightValue;
        } else if (KubicSettings.heightAction == 1) {
            // Millimeter: 1 mm = 0,001 m
            hoeheInVolumenEinhheit = heightValue / 1000.0;
        } else if (KubicSettings.heightAction == 2) {
            // Zentimeter: 1 cm = 0,01 m
            hoeheInVolumenEinhheit = heightValue / 100.0;
        } else {
            // Standard: Meter
            hoeheInVolumenEinhheit = heightValue;
        }

        // Berechnung des Kubikmeter-Wertes
        volume = laengeInVolumenEinhheit * breiteInVolumenEinhheit * hoeheInVolumenEinhheit;

        // Anzeige aktualisieren
        updateVolumeDisplay(volume);
    }

    // --------------------------------------------------
    //  Berechnung des Gewichtes
    // --------------------------------------------------
    @SuppressLint("SetTextI18n")
    private void updateWeight() {
        // Weight is density times volume in m³. The volume comes from the volume field in the
        // current display unit and passes through toCubicMeters, which rounds to two decimals.
        // Example: 141.37 l becomes 0.14 m³, and a density of 1500 kg/m³ gives 210 kg, which
        // updateWeightDisplay converts to the chosen weight unit.
        double density = densityController.getValue();
        double volumeM3 = toCubicMeters(volumeInputController.getValue());

        // scratch-wert für die Notiz
        KubicSettings.scratchDensity = density;

        // g/cm³: 1 g/cm³ sind 1000 kg/m³
        if (KubicSettings.densityAction == 1) {
            // Only code 1 is scaled, so 1.5 g/cm³ becomes 1500 kg/m³. The note keeps the value as
            // typed, because scratchDensity was stored before this step.
            density = density * 1000;
        }
        // Gewicht aus Dichte und Volumen
        updateWeightDisplay(density * volumeM3);
    }

    // --------------------------------------------------
    //  Anzahl der Säcke
    // --------------------------------------------------
    private void updateBagCount() {
        // Divides the volume by the per-bag yield once both are in the same unit, then rounds up.
        // The volume is in the display unit selected by resultMode and the yield in the unit
        // selected by yieldAction. A yieldAction outside 0 to 2 leaves both numbers as read.
        double kubikmeter;
        double anzahlSaecke;
        double ergiebigkeit;

        kubikmeter = volumeInputController.getValue();
        ergiebigkeit = yieldController.getValue();

        // A zero yield returns before the division. The count shows "0", and the note fields are
        // reset so a new note does not carry an earlier count.
        if (ergiebigkeit == 0.0) {
            KubicSettings.scratchYield = 0;
            bagCountResult.setText("0");
            KubicSettings.scratchBagCount = "0";
            return;
        }

        // scratch - zahlen
        KubicSettings.scratchYield = ergiebigkeit;

        // Litern auf Kubikmeter umrechnen
        if (KubicSettings.yieldAction == 0) {
            // For a yield in litres, the volume is converted to m³ with four decimals and the
            // yield is scaled by 0.001. Example: 141.37 l becomes 0.1414 m³, a 27 l bag becomes
            // 0.027 m³, and 0.1414 / 0.027 ≈ 5.24 rounds up to 6 bags.
            kubikmeter = toCubicMetersPrecise(kubikmeter);
            ergiebigkeit = ergiebigkeit * 0.001;
        }

        // Kubik-Meter
        if (KubicSettings.yieldAction == 1) {
            // A yield given in m³ is already in the target unit, so only the volume is converted.
            kubikmeter = toCubicMetersPrecise(kubikmeter);
        }

        // Kubikfuß auf Kubik-Meter umrechnen
        if (KubicSettings.yieldAction == 2) {
            // Wenn der Mengeneinheit ebenfalls in Kubikfuß angegeben wird, dann
            // ist keine Umrechnung notwendig.
            if (KubicSettings.resultMode != 2) {
                // This branch runs only when the volume is not already in ft³; both sides then go
                // to m³ with the same ft³ factor that toCubicMetersPrecise uses. When both values
                // are in ft³ the ratio is taken directly: 10 ft³ over a 0.7063 ft³ bag is about
                // 14.16, which shows as 15.
                kubikmeter = toCubicMetersPrecise(kubikmeter);
                ergiebigkeit = ergiebigkeit * 0.02831684659319;
            }
        }

        // Anzahle der Säcke berechnen und aufrunden
        anzahlSaecke = kubikmeter / ergiebigkeit;
        // Partial bags are always rounded up, so 37.04 becomes 38 and an exact 50.0 stays 50. The
        // quotient is first rounded to six decimals, so 0.9 m³ in 30 l bags, 30.000000000000004
        // after the division, stays 30.
        anzahlSaecke = Math.ceil(Math.rint(anzahlSaecke * 1e6) / 1e6);

        // mit dem Formatierungs-Char den String zusammensetzen
        if (bagFormat == null) {
            // The custom symbols are built once and kept in bagFormat for later calls.
            DecimalFormatSymbols bagSymbols = new DecimalFormatSymbols();
            bagSymbols.setInfinity("0");
            bagFormat = new DecimalFormat("##", bagSymbols);
        }
        // The same text is shown and kept in scratchBagCount, so addNote prints exactly the count
        // on screen.
        String bagResult = bagFormat.format(anzahlSaecke);
        bagCountResult.setText(bagResult);

        // Ergebnis für die Notiz
        KubicSettings.scratchBagCount = bagResult;
    }

    private void setupVolumeInput() {
        // Builds the volume controller and applies the current input mode before the listener is
        // attached, so the value written by refreshInputMode is set while no listener of this
        // fragment is attached. customSwitch and the volume views must already be looked up,
        // because refreshInputMode reads and changes them.
        volumeInputController = new NumericInput(getActivity(),
                volumeHint,
                volumeInput,
                volumeAction);
        refreshInputMode();
        volumeInputController.setValueListener(new NumericInput.ValueListener() {
            @Override
            public void onValueChanged(String value) {
                // Only values typed in custom mode are kept as kubicMeterCustom. In automatic mode
                // the text is the computed result, and updateVolume rebuilds it from the
                // dimensions.
                if (KubicSettings.kubicMeterSwitch) {
                    KubicSettings.kubicMeterCustom = value;
                }
                updateVolume();
            }
        });
    }

    private void setupDensityInput() {
        // Restores the density text and unit buttons from KubicSettings, then listens for unit and
        // value changes. In onCreateView this runs after setupDensitySpinner.
        densityController = new DensityInput(getActivity(),
                densityHint,
                densityInput,
                densityAction,
                densityButton1);
        densityController.setValue(KubicSettings.density,
                KubicSettings.densityAction,
                KubicSettings.densityActionButton1);
        densityUpdating = false;
        densityController.setListener(new DensityInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int button1) {
                KubicSettings.densityAction = action;
                KubicSettings.densityActionButton1 = button1;
                // Beim Wechsel der Einheit den Wert so anpassen, dass er übereinstimmt,
                // nur wenn die Default-Einheit nicht Null ist
                if (KubicSettings.weightSpinnerPos != 0) {
                    // With a preset selected, a unit switch rewrites the preset in the new unit;
                    // for example sand at 1500 kg/m³ becomes 1.5 g/cm³. With the custom entry, the
                    // typed number is kept and read in the new unit.
                    setDensityPreset(KubicSettings.weightSpinnerPos);
                }
                updateWeight();
            }

            @Override
            public void onValueChanged(String value) {
                // A manual edit moves the preset spinner to position 0, the custom entry. A write
                // from setDensityPreset arrives with the flag set and keeps the preset.
                if (!densityUpdating) {
                    // User hat von Hand getippt -> dann wird SpinnerPos auf 0 gesetzt
                    selectDensityPreset(0);
                }
                // The flag is cleared on every value change, so it only covers the single write
                // that followed setDensityPreset.
                densityUpdating = false;
                KubicSettings.density = value;
                updateWeight();
            }
        });
    }

    private void setupYieldInput() {
        // Same pattern as the density input, for the yield, whose unit codes 0, 1 and 2 mean
        // litres, m³ and ft³ in updateBagCount and setYieldPreset.
        yieldController = new VolumeInput(getActivity(),
                yieldHint,
                yieldInput,
                yieldAction,
                yieldButton1,
                yieldButton2);
        yieldController.setValue(KubicSettings.yieldAmount,
                KubicSettings.yieldAction,
                KubicSettings.yieldActionButton1,
                KubicSettings.yieldActionButton2);
        yieldUpdating = false;
        yieldController.setListener(new VolumeInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int button1, int button2) {
                KubicSettings.yieldAction = action;
                KubicSettings.yieldActionButton1 = button1;
                KubicSettings.yieldActionButton2 = button2;
                // Beim Wechsel der Einheit den Wert so anpassen, dass er übereinstimmt,
                // nur wenn die Default-Einheit nicht Null ist
                if (KubicSettings.sackSpinnerPos != 0) {
                    // With a preset selected, a unit switch converts it; for example 20 l becomes
                    // 0.02 m³ or 0.7063 ft³. A custom value stays as typed.
                    setYieldPreset(KubicSettings.sackSpinnerPos);
                }
                updateBagCount();
            }

            @Override
            public void onValueChanged(String value) {
                // Manual typing selects the custom entry at position 0. Preset writes carry
                // yieldUpdating and leave the spinner where it is.
                if (!yieldUpdating) {
                    // User hat von Hand getippt -> dann wird die SpinnerPos auf 0 gesetzt
                    selectYieldPreset(0);
                }
                yieldUpdating = false;
                KubicSettings.yieldAmount = value;
                updateBagCount();
            }
        });
    }

    private void setupVolumeSpinner() {
        // State saving is turned off so that Android's view restore cannot override the selection
        // taken from KubicSettings.calculationMode.
        volumeShapeSpinner.setSaveEnabled(false);
        final ArrayList<String> items = new ArrayList<>(3);
        items.add(LocaleStrings.cuboid);
        items.add(LocaleStrings.cylinder);
        items.add(LocaleStrings.sphere);
        final ArrayAdapter<String> adapter;

        // This falls back to getActivity() when getContext() is null. If both are null, no adapter
        // is set.
        if (getContext() != null) {
            adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, items);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            volumeShapeSpinner.setAdapter(adapter);
        } else if (getActivity() != null) {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, items);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            volumeShapeSpinner.setAdapter(adapter);
        }

        // The selection is set before the listener. Spinner still reports its current selection
        // after layout, and that first callback runs onShapeChanged, which expands the right
        // inputs. onShapeChanged needs the LengthInput objects from setupBoxInputs,
        // setupCylinderInputs and setupSphereInputs, which onCreateView creates before this
        // method.
        volumeShapeSpinner.setSelection(KubicSettings.calculationMode);
        volumeShapeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view,
                                       final int position, final long id) {
                // Positions follow the item order above: 0 cuboid, 1 cylinder, 2 sphere. Any other
                // position changes nothing.
                if (position == 0) {
                    KubicSettings.calculationMode = 0;
                    onShapeChanged(0);
                }
                if (position == 1) {
                    KubicSettings.calculationMode = 1;
                    onShapeChanged(1);
                }
                if (position == 2) {
                    KubicSettings.calculationMode = 2;
                    onShapeChanged(2);
                }
            }

            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
    }

    private void setupDensitySpinner() {
        densityPresetSpinner.setSaveEnabled(false);
        // Eight entries. Positions 1 to 7 are the presets that setDensityPreset knows, and
        // position 0 is the custom entry, for which no value is written.
        final ArrayList<String> items2 = new ArrayList<>(8);
        items2.add(LocaleStrings.customDensity);
        items2.add(LocaleStrings.sandAverage);
        items2.add(LocaleStrings.playSand);
        items2.add(LocaleStrings.gravelAverage);
        items2.add(LocaleStrings.water);
        items2.add(LocaleStrings.topsoil);
        items2.add(LocaleStrings.excavationSoil);
        items2.add(LocaleStrings.brokenConcrete);
        ArrayAdapter<String> adapter;

        if (getContext() != null) {
            adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, items2);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            densityPresetSpinner.setAdapter(adapter);
        } else if (getActivity() != null) {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, items2);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            densityPresetSpinner.setAdapter(adapter);
        }

        // Restores weightSpinnerPos before the listener is attached. The listener then stores each
        // new position and writes that preset into the density field.
        selectDensityPreset(KubicSettings.weightSpinnerPos);
        densityPresetSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(final AdapterView<?> parent, final View view,
                                               final int position, final long id) {
                        // Position 0 is stored as well, including when manual typing sets it, so
                        // the custom state survives a rebuild of the view.
                        KubicSettings.weightSpinnerPos = position;
                        setDensityPreset(position);
                    }

                    public void onNothingSelected(final AdapterView<?> parent) {
                    }
                });
    }

    private void setupYieldSpinner() {
        yieldPresetSpinner.setSaveEnabled(false);
        // Three entries: 0 is custom, and 1 and 2 are the presets whose values setYieldPreset
        // holds for each yield unit.
        final ArrayList<String> items4 = new ArrayList<>(3);
        items4.add(LocaleStrings.customYield);
        items4.add(LocaleStrings.concreteScreed);
        items4.add(LocaleStrings.mortarCement);
        ArrayAdapter<String> adapter;

        if (getContext() != null) {
            adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, items4);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            yieldPresetSpinner.setAdapter(adapter);
        } else if (getActivity() != null) {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, items4);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            yieldPresetSpinner.setAdapter(adapter);
        }

        selectYieldPreset(KubicSettings.sackSpinnerPos);
        yieldPresetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, final View view,
                                       final int position, final long id) {
                // Storing the position lets onUnitsChanged in setupYieldInput re-apply the preset
                // after a unit switch.
                KubicSettings.sackSpinnerPos = position;
                setYieldPreset(position);
            }

            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
    }

    private void setupCustomSwitch() {
        customSwitch.setSaveEnabled(false);
        // The checked state comes from KubicSettings and is set before the listener exists, so
        // restoring it does not rerun the calculation.
        customSwitch.setChecked(KubicSettings.kubicMeterSwitch);
        customSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Switching modes swaps which of the input field and the result text is visible.
                // updateVolume then recomputes from the dimensions, which refreshes the result
                // text, the weight and the bag count.
                KubicSettings.kubicMeterSwitch = isChecked;
                refreshInputMode();
                updateVolume(); /* Aktualisiert bei Umschalten von Custom auf Automatic */
            }
        });
    }

    private void setupToolbar() {
        // Adds the menu with localized titles. The note-list and add-note items show in the bar
        // when there is room.
        toolbar.setTitle(LocaleStrings.cubicMetreTitle);
        toolbar.inflateMenu(R.menu.menu_save_info);
        Menu toolbarMenu = toolbar.getMenu();
        toolbarMenu.findItem(R.id.action_save).setTitle(LocaleStrings.saveAction);
        toolbarMenu.findItem(R.id.action_open).setTitle(LocaleStrings.openFileTitle);
        toolbarMenu.findItem(R.id.action_info).setTitle(LocaleStrings.helpButton);
        toolbarMenu
                .findItem(R.id.action_show_notelist)
                .setTitle(LocaleStrings.noteListTitle).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        toolbarMenu
                .findItem(R.id.action_add_note)
                .setTitle(LocaleStrings.addNoteButton).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem menuItem) {
                final int id = menuItem.getItemId();
                if (id == R.id.action_info) {
                    showHelpDialog();
                }
                if (id == R.id.action_save) {
                    showSaveDialog();
                    return true;
                }
                if (id == R.id.action_open) {
                    // Screen numbers are passed to the host through NavigationListener; this
                    // fragment does not interpret them.
                    navigationListener.openScreen(1);
                    return true;
                }
                if (id == R.id.action_show_notelist) {
                    navigationListener.openScreen(3);
                    return true;
                }
                if (id == R.id.action_add_note) {
                    addNote();
                    return true;
                }
                return false;
            }
        });
        toolbar.setNavigationIcon(R.drawable.vector_ic_arrowback);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The cast requires the host to be an AppCompatActivity. The null check covers
                // clicks that arrive after the fragment is detached.
                AppCompatActivity hostActivity =
                        (AppCompatActivity) getActivity();
                if (hostActivity != null) {
                    hostActivity.onSupportNavigateUp();
                }
            }
        });
    }

    private void setupBoxInputs() {
        // One LengthInput is created for each box dimension, restored from KubicSettings, and set
        // to recalculate the box on any unit or value change.
        boxLengthCalc = new LengthInput(getActivity(),
                boxLengthHint,
                boxLengthInput,
                boxLengthAction,
                boxLengthButton1,
                boxLengthButton2);
        boxLengthCalc.setValue(KubicSettings.length,
                KubicSettings.lengthAction,
                KubicSettings.lengthActionButton1,
                KubicSettings.lengthActionButton2);
        boxLengthCalc.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int button1, int button2) {
                // action selects the scaling in calcBox (0 m, 1 mm, 2 cm) and the suffix in
                // addNote. button1 and button2 are stored so they can be handed back to setValue
                // when the view is rebuilt.
                KubicSettings.lengthAction = action;
                KubicSettings.lengthActionButton1 = button1;
                KubicSettings.lengthActionButton2 = button2;
                calcBox();
            }

            @Override
            public void onValueChanged(String value) {
                // The raw text is stored, and addNote prints it unchanged with its unit suffix.
                KubicSettings.length = value;
                calcBox();
            }
        });

        boxWidthCalc = new LengthInput(getActivity(),
                boxWidthHint,
                boxWidthInput,
                boxWidthAction,
                boxWidthButton1,
                boxWidthButton2);
        boxWidthCalc.setValue(KubicSettings.width,
                KubicSettings.widthAction,
                KubicSettings.widthActionButton1,
                KubicSettings.widthActionButton2);
        boxWidthCalc.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int button1, int button2) {
                KubicSettings.widthAction = action;
                KubicSettings.widthActionButton1 = button1;
                KubicSettings.widthActionButton2 = button2;
                calcBox();
            }

            @Override
            public void onValueChanged(String value) {
                KubicSettings.width = value;
                calcBox();
            }
        });

        boxHeightCalc = new LengthInput(getActivity(),
                boxHeightHint,
                boxHeightInput,
                boxHeightAction,
                boxHeightButton1,
                boxHeightButton2);
        boxHeightCalc.setValue(KubicSettings.height,
                KubicSettings.heightAction,
                KubicSettings.heightActionButton1,
                KubicSettings.heightActionButton2);
        boxHeightCalc.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int button1, int button2) {
                KubicSettings.heightAction = action;
                KubicSettings.heightActionButton1 = button1;
                KubicSettings.heightActionButton2 = button2;
                calcBox();
            }

            @Override
            public void onValueChanged(String value) {
                KubicSettings.height = value;
                calcBox();
            }
        });
    }

    private void setupCylinderInputs() {
        // Same wiring as the box inputs, for diameter and height; every change recomputes
        // calcCylinder. cylWidth holds the diameter text.
        cylinderDiameterCalc = new LengthInput(getActivity(),
                cylDiameterHint,
                cylDiameterInput,
                cylDiameterAction,
                cylDiameterButton1,
                cylDiameterButton2);
        cylinderDiameterCalc.setValue(KubicSettings.cylWidth,
                KubicSettings.cylWidthAction,
                KubicSettings.cylWidthActionButton1,
                KubicSettings.cylWidthActionButton2);
        cylinderDiameterCalc.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int button1, int button2) {
                KubicSettings.cylWidthAction = action;
                KubicSettings.cylWidthActionButton1 = button1;
                KubicSettings.cylWidthActionButton2 = button2;
                calcCylinder();
            }

            @Override
            public void onValueChanged(String value) {
                KubicSettings.cylWidth = value;
                calcCylinder();
            }
        });

        cylinderHeightCalc = new LengthInput(getActivity(),
                cylHeightHint,
                cylHeightInput,
                cylHeightAction,
                cylHeightButton1,
                cylHeightButton2);
        cylinderHeightCalc.setValue(KubicSettings.cylHeight,
                KubicSettings.cylHeightAction,
                KubicSettings.cylHeightActionButton1,
                KubicSettings.cylHeightActionButton2);
        cylinderHeightCalc.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int button1, int button2) {
                KubicSettings.cylHeightAction = action;
                KubicSettings.cylHeightActionButton1 = button1;
                KubicSettings.cylHeightActionButton2 = button2;
                calcCylinder();
            }

            @Override
            public void onValueChanged(String value) {
                KubicSettings.cylHeight = value;
                calcCylinder();
            }
        });
    }

    private void setupSphereInputs() {
        // A single diameter input whose changes recompute calcSphere and whose text addNote prints
        // as the sphere diameter.
        sphereDiameterCalc = new LengthInput(getActivity(),
                sphereDiameterHint,
                sphereDiameterInput,
                sphereDiameterAction,
                sphereDiameterButton1,
                sphereDiameterButton2);
        sphereDiameterCalc.setValue(KubicSettings.sphereWidth,
                KubicSettings.sphereWidthAction,
                KubicSettings.sphereWidthActionButton1,
                KubicSettings.sphereWidthActionButton2);
        sphereDiameterCalc.setListener(new LengthInput.ChangeListener() {
            @Override
            public void onUnitsChanged(int action, int button1, int button2) {
                KubicSettings.sphereWidthAction = action;
                KubicSettings.sphereWidthActionButton1 = button1;
                KubicSettings.sphereWidthActionButton2 = button2;
                calcSphere();
            }

            @Override
            public void onValueChanged(String value) {
                KubicSettings.sphereWidth = value;
                calcSphere();
            }
        });
    }

    private void refreshResults() {
        // This is how a shape's volume reaches weight and bag count: in automatic mode the plain
        // result text is written into the volume controller, and updateWeight and updateBagCount
        // read its value. In custom mode the typed volume is left as it is.
        if (!KubicSettings.kubicMeterSwitch) {
            volumeInputController.setValue(KubicSettings.kubicMeterResult);
        }
        updateWeight();
        updateBagCount();
    }

    private void updateUnitLabels() {
        // Maps resultMode 0 to 11 to a long label for the hint and a short unit for the action
        // text. getPrimaryUnitName and getSecondaryUnitName repeat the same mapping and must be
        // kept in step with it. Any other mode leaves both texts empty.
        String label = "";
        String unit = "";
        switch (KubicSettings.resultMode) {
            case 0:
                label = LocaleStrings.cubicMetre;
                unit = LocaleStrings.unitM3;
                break;
            case 1:
                label = LocaleStrings.cubicInchLabel;
                unit = LocaleStrings.unitIn3;
                break;
            case 2:
                label = LocaleStrings.cubicFootLabel;
                unit = LocaleStrings.unitFt3;
                break;
            case 3:
                label = LocaleStrings.litreLabel;
                unit = LocaleStrings.unitL;
                break;
            case 4:
                label = LocaleStrings.cubicCentimetreLabel;
                unit = LocaleStrings.unitCm3;
                break;
            case 5:
                label = LocaleStrings.cubicYardLabel;
                unit = LocaleStrings.unitYd3;
                break;
            case 6:
                label = LocaleStrings.gallonUsLabel;
                unit = LocaleStrings.unitGal;
                break;
            case 7:
                label = LocaleStrings.quartUsLabel;
                unit = LocaleStrings.unitQt;
                break;
            case 8:
                label = LocaleStrings.pintUsLabel;
                unit = LocaleStrings.unitPt;
                break;
            case 9:
                label = LocaleStrings.gallonGbLabel;
                unit = LocaleStrings.unitGalAlt;
                break;
            case 10:
                label = LocaleStrings.quartGbLabel;
                unit = LocaleStrings.unitQtAlt;
                break;
            case 11:
                label = LocaleStrings.pintGbLabel;
                unit = LocaleStrings.pintUnit;
                break;
            default:
                break;
        }
        // The null checks let this run even if the volume views were not found in the layout.
        if (volumeHint != null) {
            volumeHint.setText(label);
        }
        if (volumeAction != null) {
            volumeAction.setText(unit);
        }
    }

    private void showHelpDialog() {
        // Removes any dialog already shown under the same tag in the same transaction, so only one
        // help dialog exists. addToBackStack lets Back undo the transaction, and show(ft, tag)
        // adds the dialog and commits.
        final FragmentManager fm = getChildFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        final HelpDialog helpDialog;
        final String dialog_hilfe_tag = "DialogHilfe";
        final Fragment prevHilfe = fm.findFragmentByTag(dialog_hilfe_tag);
        if (prevHilfe != null) {
            ft.remove(prevHilfe);
        }
        ft.addToBackStack(null);
        helpDialog = new HelpDialog();
        helpDialog.show(ft, dialog_hilfe_tag);
    }

    private void showSaveDialog() {
        // DialogFragment anzeigen
        final FragmentManager fm = getChildFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        final String tag = "dialogSaveTag";
        final Fragment saveDialogFragment = fm.findFragmentByTag(tag);
        if (saveDialogFragment != null) {
            ft.remove(saveDialogFragment);
        }
        ft.addToBackStack(null);
        final SaveDialog saveDialog = new SaveDialog();
        final Bundle data = new Bundle();
        // The arguments carry SAVEMODE 1 for the dialog to read. This fragment's SaveListener
        // method, onFileSaved, shows the confirmation.
        data.putInt("SAVEMODE", 1);
        saveDialog.setArguments(data);
        saveDialog.show(ft, tag);
    }

    private void showSnackbarMessage() {
        // Called by addNote after a note is stored. The toolbar is the anchor, so without one no
        // message appears.
        if (toolbar != null) {
            final Snackbar snackbar =
                    Snackbar
                            .make(toolbar,
                                    LocaleStrings.noteAddedMessage,
                                    Snackbar.LENGTH_SHORT);
            snackbar.setAction("Action", null);
            snackbar.show();
        }
    }

    private String getSecondaryUnitName() {
        // Kurzbezeichnung der gewählten Volumeneinheit
        String secondaryUnitName = "";
        // Short unit used after the volume in a note; for example mode 3 gives the litre unit.
        // Modes outside 0 to 11 give an empty string.
        switch (KubicSettings.resultMode) {
            case 0:
                secondaryUnitName = LocaleStrings.unitM3;
                break;
            case 1:
                secondaryUnitName = LocaleStrings.unitIn3;
                break;
            case 2:
                secondaryUnitName = LocaleStrings.unitFt3;
                break;
            case 3:
                secondaryUnitName = LocaleStrings.unitL;
                break;
            case 4:
                secondaryUnitName = LocaleStrings.unitCm3;
                break;
            case 5:
                secondaryUnitName = LocaleStrings.unitYd3;
                break;
            case 6:
                secondaryUnitName = LocaleStrings.unitGal;
                break;
            case 7:
                secondaryUnitName = LocaleStrings.unitQt;
                break;
            case 8:
                secondaryUnitName = LocaleStrings.unitPt;
                break;
            case 9:
                secondaryUnitName = LocaleStrings.unitGalAlt;
                break;
            case 10:
                secondaryUnitName = LocaleStrings.unitQtAlt;
                break;
            case 11:
                secondaryUnitName = LocaleStrings.pintUnit;
                break;
            default:
                break;
        }
        return secondaryUnitName;
    }

    private String getPrimaryUnitName() {
        String primaryUnitName = "";
        // Long unit name that opens the note title in addNote. It uses the same mode order as
        // updateUnitLabels.
        switch (KubicSettings.resultMode) {
            case 0:
                primaryUnitName = LocaleStrings.cubicMetre;
                break;
            case 1:
                primaryUnitName = LocaleStrings.cubicInchLabel;
                break;
            case 2:
                primaryUnitName = LocaleStrings.cubicFootLabel;
                break;
            case 3:
                primaryUnitName = LocaleStrings.litreLabel;
                break;
            case 4:
                primaryUnitName = LocaleStrings.cubicCentimetreLabel;
                break;
            case 5:
                primaryUnitName = LocaleStrings.cubicYardLabel;
                break;
            case 6:
                primaryUnitName = LocaleStrings.gallonUsLabel;
                break;
            case 7:
                primaryUnitName = LocaleStrings.quartUsLabel;
                break;
            case 8:
                primaryUnitName = LocaleStrings.pintUsLabel;
                break;
            case 9:
                primaryUnitName = LocaleStrings.gallonGbLabel;
                break;
            case 10:
                primaryUnitName = LocaleStrings.quartGbLabel;
                break;
            case 11:
                primaryUnitName = LocaleStrings.pintGbLabel;
                break;
            default:
                break;
        }
        return primaryUnitName;
    }

    private void refreshInputMode() {
        // setChecked is called only when the switch differs from the setting. If that call fires
        // the switch listener, its call back into this method finds the two in agreement.
        if (customSwitch.isChecked() != KubicSettings.kubicMeterSwitch) {
            customSwitch.setChecked(KubicSettings.kubicMeterSwitch);
        }
        // Custom mode shows the editable field filled with the last typed volume. Automatic mode
        // hides it and shows the computed result, grouped if groupMode was on when it was
        // computed. Both branches load the controller value that weight and bag count read.
        if (KubicSettings.kubicMeterSwitch) {
            volumeInputController.setValue(KubicSettings.kubicMeterCustom);
            volumeResult.setText("");
            volumeInput.setVisibility(View.VISIBLE);
            volumeInput.setEnabled(true);
            volumeAction.setVisibility(View.VISIBLE);
            volumeAction.setEnabled(true);
            volumeResult.setVisibility(View.GONE);
        } else {
            volumeInputController.setValue(KubicSettings.kubicMeterResult);
            volumeResult.setText(KubicSettings.kubicMeterResultGrouped);
            volumeInput.setVisibility(View.GONE);
            volumeInput.setEnabled(false);
            volumeAction.setVisibility(View.GONE);
            volumeAction.setEnabled(false);
            volumeResult.setVisibility(View.VISIBLE);
        }
        updateUnitLabels();
    }

    /**
     * Converts a value in the display unit given by resultMode back to m³, rounds it to two
     * decimals through cubicMeterFormat, and parses the text back. Example: 1234 l gives 1.234 m³,
     * formatted "1.23", returned as 1.23. Mode 0 and unknown modes leave the value unchanged
     * before rounding.
     */
    private double toCubicMeters(final double value) {
        double kubikmeter = value;

        if (KubicSettings.resultMode == 1) {
            // 1 Kubik-Zoll = 0.0000163871 m³
            kubikmeter = kubikmeter * 0.0000163871;
        }
        if (KubicSettings.resultMode == 2) {
            // 1 Kubik-Fuß = 0.02831684659319 m³
            kubikmeter = kubikmeter * 0.02831684659319;
        }
        if (KubicSettings.resultMode == 3) {
            // 1 Liter = 0.001 m³
            kubikmeter = kubikmeter * 0.001;
        }

        if (KubicSettings.resultMode == 4) {
            // 1 cm³ = 0.000001 m³ (Millionstel Kubikmeter)
            kubikmeter = kubikmeter * 0.000001;
        }

        if (KubicSettings.resultMode == 5) {
            // 1 Kubik-Yard = 0.764555 m³
            kubikmeter = kubikmeter * 0.764555;
        }

        if (KubicSettings.resultMode == 6) {
            // 1 US-Gallone = 0.003785412 m³
            kubikmeter = kubikmeter * 0.003785412;
        }
        if (KubicSettings.resultMode == 7) {
            // 1 US-Quart = 0.000946353 m³
            kubikmeter = kubikmeter * 0.000946353;
        }
        if (KubicSettings.resultMode == 8) {
            // 1 US-Pint = 0.0004731765 m³
            kubikmeter = kubikmeter * 0.0004731765;
        }

        // Modes 9 to 11 are the imperial gallon, quart and pint, matching the labels that
        // updateUnitLabels shows for those modes.
        if (KubicSettings.resultMode == 9) {
            kubikmeter = kubikmeter * 0.00454609;
        }
        if (KubicSettings.resultMode == 10) {
            kubikmeter = kubikmeter * 0.00113652;
        }
        if (KubicSettings.resultMode == 11) {
            kubikmeter = kubikmeter * 0.000568261;
        }

        if (cubicMeterFormat == null) {
            // Auf höchstens zwei Nachkommastellen runden
            DecimalFormatSymbols cubicMeterSymbols = new DecimalFormatSymbols();
            // The point is fixed as separator so that parseNumber reads the text the same way on
            // every device locale.
            cubicMeterSymbols.setDecimalSeparator('.');
            cubicMeterFormat = new DecimalFormat("0.##", cubicMeterSymbols);
            cubicMeterFormat.setGroupingUsed(false);
        }
        String formatted = cubicMeterFormat.format(kubikmeter);
        return parseNumber(formatted);
    }

    /**
     * The inverse of the factors in toCubicMeters: m³ is multiplied by how many target units make
     * one m³. Example: 1 m³ at index 2 gives 35.3147 ft³. Index 0 and any unknown index return the
     * value still in m³.
     */
    private double convertVolumeUnit(final int unitIndex, final double value) {
        double v = value;

        if (unitIndex == 1) {
            v = v * 61023.744; /* m3 -> inch3 */
        }
        if (unitIndex == 2) {
            v = v * 35.3147; /* m3 -> cubic feet */
        }

        if (unitIndex == 3) {
            v = v * 1000; /* m3 -> litre */
        }

        if (unitIndex == 4) {
            v = v * 1000000; /* m3 -> cm3 */
        }

        if (unitIndex == 5) {
            v = v * 1.30795; /* m3 -> cubic yards */
        }

        if (unitIndex == 6) {
            v = v * 264.172; /* m3 -> US-gallons */
        }
        if (unitIndex == 7) {
            v = v * 1056.688; /* m3 -> US-quarts */
        }
        if (unitIndex == 8) {
            v = v * 2113.376; /* m3 -> US-pints */
        }
        if (unitIndex == 9) {
            v = v * 219.9692; /* m3 -> br-gallons */
        }
        if (unitIndex == 10) {
            v = v * 879.8770; /* m3 -> br-quarts */
        }
        if (unitIndex == 11) {
            v = v * 1759.754; /* m3 -> br-pints */
        }

        /* Kubikmeter */
        return v;
    }

    /**
     * Formats with '.' as decimal point, at most two decimals and at least one integer digit. With
     * grouping on, 1234567.891 becomes "1,234,567.89"; with it off, "1234567.89".
     */
    private String formatNumber(final double input, final boolean isSeparatorEnabled) {
        if (formatSymbols == null) {
            formatSymbols = new DecimalFormatSymbols();
            formatSymbols.setDecimalSeparator('.');
            formatSymbols.setGroupingSeparator(',');
        }
        // The symbols must exist before this format is built, which the check above ensures.
        if (groupingFormat == null) {
            groupingFormat = new DecimalFormat("#,##0.##", formatSymbols);
        }
        if (isSeparatorEnabled) {
            groupingFormat.setGroupingUsed(true);
        } else {
            groupingFormat.setGroupingUsed(false);
        }
        return groupingFormat.format(input);
    }

    /**
     * Same conversion as toCubicMeters, but rounded to four decimals so that small volumes keep
     * enough digits for the bag count: 0.14137 m³ stays 0.1414 here but would become 0.14 there.
     */
    private double toCubicMetersPrecise(final double value) {
        // Hochpräzise Variante von toCubicMeters() für
        // die Ergiebigkeits- und Anzahl Sack Berechnungen.
        double kubikmeter = value;

        if (KubicSettings.resultMode == 1) {
            // 1 Kubik-Zoll = 0.0000163871 m³
            kubikmeter = kubikmeter * 0.0000163871;
        }
        if (KubicSettings.resultMode == 2) {
            // 1 Kubik-Fuß = 0.02831684659319 m³
            kubikmeter = kubikmeter * 0.02831684659319;
        }
        if (KubicSettings.resultMode == 3) {
            // 1 Liter = 0.001 m³
            kubikmeter = kubikmeter * 0.001;
        }
        if (KubicSettings.resultMode == 4) {
            // 1 cm³ = 0.000001 m³ (Millionstel Kubikmeter)
            kubikmeter = kubikmeter * 0.000001;
        }
        if (KubicSettings.resultMode == 5) {
            // 1 Kubik-Yard = 0.764555 m³
            kubikmeter = kubikmeter * 0.764555;
        }
        if (KubicSettings.resultMode == 6) {
            // 1 US-Gallone = 0.003785412 m³
            kubikmeter = kubikmeter * 0.003785412;
        }
        if (KubicSettings.resultMode == 7) {
            // 1 US-Quart = 0.000946353 m³
            kubikmeter = kubikmeter * 0.000946353;
        }
        if (KubicSettings.resultMode == 8) {
            // 1 US-Pint = 0.0004731765 m³
            kubikmeter = kubikmeter * 0.0004731765;
        }
        if (KubicSettings.resultMode == 9) {
            // 1 BR-Gallone = 0.00454609 m³
            kubikmeter = kubikmeter * 0.00454609;
        }
        if (KubicSettings.resultMode == 10) {
            // 1 BR-Quart = 0.00113652 m³
            kubikmeter = kubikmeter * 0.00113652;
        }
        if (KubicSettings.resultMode == 11) {
            // 1 BR-Pint = 0.000568261 m³
            kubikmeter = kubikmeter * 0.000568261;
        }

        if (cubicMeterPreciseFormat == null) {
            // Auf höchstens vier Nachkommastellen runden
            DecimalFormatSymbols cubicMeterPreciseSymbols = new DecimalFormatSymbols();
            cubicMeterPreciseSymbols.setDecimalSeparator('.');
            cubicMeterPreciseFormat = new DecimalFormat("0.####", cubicMeterPreciseSymbols);
            cubicMeterPreciseFormat.setGroupingUsed(false);
        }
        String formatted = cubicMeterPreciseFormat.format(kubikmeter);
        return parseNumber(formatted);
    }

    /**
     * Converts kg to the weight unit at unitIndex with a single factor: 1500 kg becomes 1.5 t at
     * index 1, or about 3306.93 lb at index 3. Index 0 and unknown indexes return kg.
     */
    private double convertWeightUnit(final int unitIndex, final double value) {
        double v = value;

        if (unitIndex == 1) {
            v = v * 0.001; /* kg -> t */
        }

        if (unitIndex == 2) {
            v = v * 1000; /* kg -> g */
        }

        if (unitIndex == 3) {
            v = v * 2.20462; /* kg -> pounds */
        }

        if (unitIndex == 4) {
            v = v * 35.274; /* kg -> ounces */
        }

        if (unitIndex == 5) {
            v = v * 0.157473; /* kg -> stone */
        }

        if (unitIndex == 6) {
            v = v * 0.001102311; /* kg -> tn sh */
        }

        if (unitIndex == 7) {
            v = v * 0.000984207; /* kg -> tn l */
        }

        /* Kilogramm */
        return v;
    }

    /**
     * Rounds to at most two decimals, with no grouping and '.' as separator. With '#' before the
     * point, values below one get no leading zero, so 0.5 shows as ".5".
     */
    private String formatDecimal(final double input) {
        if (plainFormat == null) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            plainFormat = new DecimalFormat("#.##", symbols);
        }
        return plainFormat.format(input);
    }

    private void showUnitPicker(final View anchor) {
        // Does nothing until onCreateView has created the menu.
        if (unitPicker != null) {
            unitPicker.showAt(anchor);
        }
    }

    private void setVolumeResultText(final String value) {
        volumeResult.setText(value);
    }

    /**
     * Reads the text produced by the rounding formats above. A comma is read as a decimal point,
     * and text that is not a number gives 0.0.
     */
    private double parseNumber(final String value) {
        try {
            return Double.parseDouble(value.replace(",", "."));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Rechnet das Kubikmeter-Ergebnis in die ausgewählte
     * Anzeigeeinheit um und aktualisiert alle abhängigen Anzeigen.
     *
     * @param volumeM3 Volumen in Kubikmeter
     */
    private void updateVolumeDisplay(double volumeM3) {
        final double outputValue;
        final String outputUnit;

        // The switch picks the factor through convertVolumeUnit and a short unit text written
        // here, not taken from LocaleStrings. Modes 6 and 9, 7 and 10, and 8 and 11 share the same
        // text although their factors differ. An unknown mode shows 0 with no unit.
        switch (KubicSettings.resultMode) {
            case 0: {
                outputValue = volumeM3;
                outputUnit = " m³";
                break;
            }
            case 1: {
                outputValue = convertVolumeUnit(1, volumeM3);
                outputUnit = " in³";
                break;
            }
            case 2: {
                outputValue = convertVolumeUnit(2, volumeM3);
                outputUnit = " ft³";
                break;
            }
            case 3: {
                outputValue = convertVolumeUnit(3, volumeM3);
                outputUnit = " l";
                break;
            }
            case 4: {
                outputValue = convertVolumeUnit(4, volumeM3);
                outputUnit = " cm³";
                break;
            }
            case 5: {
                outputValue = convertVolumeUnit(5, volumeM3);
                outputUnit = " yd³";
                break;
            }
            case 6: {
                outputValue = convertVolumeUnit(6, volumeM3);
                outputUnit = " gal";
                break;
            }
            case 7: {
                outputValue = convertVolumeUnit(7, volumeM3);
                outputUnit = " qt";
                break;
            }
            case 8: {
                outputValue = convertVolumeUnit(8, volumeM3);
                outputUnit = " pt";
                break;
            }
            case 9: {
                outputValue = convertVolumeUnit(9, volumeM3);
                outputUnit = " gal";
                break;
            }
            case 10: {
                outputValue = convertVolumeUnit(10, volumeM3);
                outputUnit = " qt";
                break;
            }
            case 11: {
                outputValue = convertVolumeUnit(11, volumeM3);
                outputUnit = " pt";
                break;
            }
            default:
                outputValue = 0.0;
                outputUnit = "";
                break;
        }

        /* Global und persistenter Wert: DecimalSeparator Punkt und Gruppierungsformat */
        String resultPlain = formatNumber(outputValue, false);
        // Example: the 0.1414 m³ cylinder in mode 4 is 141371.67 cm³, giving "141371.67" as plain
        // text and "141,371.67" as grouped text.
        String resultGrouped = formatNumber(outputValue, true);

        // kubicMeterResult gets the plain text in both branches, because it is fed back into the
        // volume controller and parsed. Only the shown text and kubicMeterResultGrouped follow
        // groupMode.
        KubicSettings.kubicMeterResult = resultPlain;
        if (KubicSettings.groupMode) {
            setVolumeResultText(resultGrouped + outputUnit);
            KubicSettings.kubicMeterResultGrouped = resultGrouped;
        } else {
            setVolumeResultText(resultPlain + outputUnit);
            KubicSettings.kubicMeterResultGrouped = resultPlain;
        }

        // Weight and bag count are recomputed last, so they use the value just stored.
        refreshResults();
    }

    private void showWeightUnitPicker(final View anchor) {
        if (weightUnitPicker != null) {
            weightUnitPicker.showAt(anchor);
        }
    }

    /**
     * Rechnet das Gewicht aus Kilogramm (kg) in die ausgewählte Einheit um
     * und aktualisiert Anzeige und persistente Einstellungen.
     *
     * @param weightKg Gewicht in kg
     */
    @SuppressLint("SetTextI18n")
    private void updateWeightDisplay(double weightKg) {
        final String formatted;

        // Converts kg to the unit of weightResultMode, formats it with formatDecimal and appends
        // the localized unit. The default case shows kg without a unit.
        switch (KubicSettings.weightResultMode) {
            case 0: {
                formatted = formatDecimal(weightKg) + " " + LocaleStrings.unitKg;
                break;
            }
            case 1: {
                double converted = convertWeightUnit(1, weightKg);
                formatted = formatDecimal(converted) + " " + LocaleStrings.unitT;
                break;
            }
            case 2: {
                double converted = convertWeightUnit(2, weightKg);
                formatted = formatDecimal(converted) + " " + LocaleStrings.unitG;
                break;
            }
            case 3: {
                double converted = convertWeightUnit(3, weightKg);
                formatted = formatDecimal(converted) + " " + LocaleStrings.unitLb;
                break;
            }
            case 4: {
                double converted = convertWeightUnit(4, weightKg);
                formatted = formatDecimal(converted) + " " + LocaleStrings.unitOz;
                break;
            }
            case 5: {
                double converted = convertWeightUnit(5, weightKg);
                formatted = formatDecimal(converted) + " " + LocaleStrings.unitSt;
                break;
            }
            case 6: {
                double converted = convertWeightUnit(6, weightKg);
                formatted = formatDecimal(converted) + " " + LocaleStrings.unitTnSh;
                break;
            }
            case 7: {
                double converted = convertWeightUnit(7, weightKg);
                formatted = formatDecimal(converted) + " " + LocaleStrings.unitTnL;
                break;
            }
            default:
                formatted = formatDecimal(weightKg);
        }

        weightResult.setText(formatted);
        // The same text becomes scratchWeightText, which addNote copies into the note unchanged.
        KubicSettings.scratchWeightText = formatted;
    }

    private void setDensityPreset(final int choice) {
        // Writes the preset density for the spinner position in the current density unit. The
        // g/cm³ values are the kg/m³ values divided by 1000, for example 1320 and 1.32. A density
        // code other than 0 or 1 writes "0" for any preset, and position 0 writes nothing.
        String value = "0";

        // ==== kg ====
        if (KubicSettings.densityAction == 0) {
            if (choice == 1) {
                value = "1500";
            }
            if (choice == 2) {
                value = "1320";
            }
            if (choice == 3) {
                value = "1500";
            }
            if (choice == 4) {
                value = "1000";
            }
            if (choice == 5) {
                value = "1600";
            }
            if (choice == 6) {
                value = "1700";
            }
            if (choice == 7) {
                value = "2200";
            }
        }

        // ==== g ====
        if (KubicSettings.densityAction == 1) {
            if (choice == 1) {
                value = "1.5";
            }
            if (choice == 2) {
                value = "1.32";
            }
            if (choice == 3) {
                value = "1.5";
            }
            if (choice == 4) {
                value = "1";
            }
            if (choice == 5) {
                value = "1.6";
            }
            if (choice == 6) {
                value = "1.7";
            }
            if (choice == 7) {
                value = "2.2";
            }
        }

        // Neuen Wert nur einsetzen, wenn SpinnerPos ungleich 0 ist
        if (choice != 0) {
            // The flag is raised before setText so that the value callback treats the write as a
            // preset and keeps the spinner on it.
            densityUpdating = true;
            densityInput.setText(value);
        }
    }

    private void setYieldPreset(final int choice) {
        // Yield per bag for positions 1 and 2 in the current yield unit: 20 and 27 l, their m³
        // equivalents, and ft³ values from dividing by about 28.317 l per ft³ (20 / 28.317 ≈
        // 0.7063).
        String value = "0";

        // ==== Volumen Liter ====
        if (KubicSettings.yieldAction == 0) {
            if (choice == 1) {
                value = "20";
            }
            if (choice == 2) {
                value = "27";
            }
        }
        // ==== Volumen Kubikmeter ====
        else if (KubicSettings.yieldAction == 1) {
            if (choice == 1) {
                value = "0.02";
            }
            if (choice == 2) {
                value = "0.027";
            }
        }
        // ==== Volumen Kubikfuß ====
        else if (KubicSettings.yieldAction == 2) {
            if (choice == 1) {
                value = "0.7063";
            }
            if (choice == 2) {
                value = "0.9535";
            }
        }
        // Neuen Wert nur einsetzen, wenn SpinnerPos ungleich 0 ist
        if (choice != 0) {
            // As with density, the flag stops the resulting value change from moving the spinner
            // back to the custom entry.
            yieldUpdating = true;
            yieldInput.setText(value);
        }
    }

    private void selectDensityPreset(final int position) {
        // The null check allows calls before the spinner has been looked up.
        if (densityPresetSpinner != null) {
            densityPresetSpinner.setSelection(position);
        }
    }

    private void selectYieldPreset(final int position) {
        if (yieldPresetSpinner != null) {
            yieldPresetSpinner.setSelection(position);
        }
    }

    private void hideKeyboard(View anchor) {
        final Context context = getContext();
        // Without getContext() the keyboard is left as it is.
        if (context == null) return;
        final InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Any attached view of the screen works, because only its window token is used;
            // onShapeChanged passes volumeResult.
            imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
        }
    }

    private void updateVolume() {
        // Reruns the calculation for the current shape. A calculation mode outside 0 to 2 does
        // nothing and leaves the last result in place.
        if (KubicSettings.calculationMode == 0) {
            calcBox();
        } else if (KubicSettings.calculationMode == 1) {
            calcCylinder();
        } else if (KubicSettings.calculationMode == 2) {
            calcSphere();
        }
    }

    private void onShapeChanged(final int position) {
        // Collapses the inputs of the other shapes, expands those of the chosen one and
        // recomputes, so the shown result matches the chosen shape. All six LengthInput objects
        // must exist before this runs.
        hideKeyboard(volumeResult);
        if (position == 0) {
            cylinderDiameterCalc.setExpanded(false);
            cylinderHeightCalc.setExpanded(false);
            sphereDiameterCalc.setExpanded(false);

            boxWidthCalc.setExpanded(true);
            boxHeightCalc.setExpanded(true);
            boxLengthCalc.setExpanded(true);

            calcBox();
        } else if (position == 1) {
            boxWidthCalc.setExpanded(false);
            boxHeightCalc.setExpanded(false);
            boxLengthCalc.setExpanded(false);
            sphereDiameterCalc.setExpanded(false);

            cylinderDiameterCalc.setExpanded(true);
            cylinderHeightCalc.setExpanded(true);

            calcCylinder();
        } else if (position == 2) {
            boxWidthCalc.setExpanded(false);
            boxHeightCalc.setExpanded(false);
            boxLengthCalc.setExpanded(false);
            cylinderDiameterCalc.setExpanded(false);
            cylinderHeightCalc.setExpanded(false);

            sphereDiameterCalc.setExpanded(true);

            calcSphere();
        }
    }

    private void addNote() {
        // Builds a note titled with the long unit name plus the shape name. Its body lists the
        // volume, the dimensions with their units, the weight, the density, the bag count and the
        // yield, one per line, and the note is handed to NoteCardStore.
        final String unitLabel = getPrimaryUnitName();
        final String shortUnitName = getSecondaryUnitName();
        final StringBuilder unitBuilder = new StringBuilder();
        String modeText;
        String titelAppendix = unitLabel + " ";

        // In custom mode the note holds only the typed volume. The title then has no shape name and
        // there are no dimension lines.
        if (KubicSettings.kubicMeterSwitch) {
            unitBuilder
                    .append(KubicSettings.kubicMeterCustom)
                    .append(" ")
                    .append(shortUnitName)
                    .append("\n");
        } else {
            unitBuilder.append(KubicSettings.kubicMeterResultGrouped)
                    .append(" ")
                    .append(shortUnitName)
                    .append("\n");

            if (KubicSettings.calculationMode == 0) {
                // Unit codes 0, 1 and 2 give m, mm and cm, and any other code gives no suffix.
                // Example: a width "120" with code 2 prints as "120cm".
                String widthSuffix = KubicSettings.widthAction == 0 ? "m" : "";
                String lengthSuffix = KubicSettings.lengthAction == 0 ? "m" : "";
                String heightSuffix = KubicSettings.heightAction == 0 ? "m" : "";

                if (KubicSettings.widthAction == 1) {
                    widthSuffix = "mm";
                }
                if (KubicSettings.widthAction == 2) {
                    widthSuffix = "cm";
                }
                if (KubicSettings.lengthAction == 1) {
                    lengthSuffix = "mm";
                }
                if (KubicSettings.lengthAction == 2) {
                    lengthSuffix = "cm";
                }
                if (KubicSettings.heightAction == 1) {
                    heightSuffix = "mm";
                }
                if (KubicSettings.heightAction == 2) {
                    heightSuffix = "cm";
                }

                // The title becomes the long unit name, a space, and the localized shape name.
                titelAppendix += LocaleStrings.cuboid;
                unitBuilder
                        .append(LocaleStrings.width)
                        .append(": ")
                        .append(KubicSettings.width)
                        .append(widthSuffix)
                        .append("\n");
                unitBuilder
                        .append(LocaleStrings.length)
                        .append(": ")
                        .append(KubicSettings.length)
                        .append(lengthSuffix)
                        .append("\n");
                unitBuilder
                        .append(LocaleStrings.height)
                        .append(": ")
                        .append(KubicSettings.height)
                        .append(heightSuffix)
                        .append("\n");
            } else if (KubicSettings.calculationMode == 1) {
                String widthSuffix = KubicSettings.cylWidthAction == 0 ? "m" : "";
                String heightSuffix = KubicSettings.cylHeightAction == 0 ? "m" : "";

                if (KubicSettings.cylWidthAction == 1) {
                    widthSuffix = "mm";
                }
                if (KubicSettings.cylWidthAction == 2) {
                    widthSuffix = "cm";
                }
                if (KubicSettings.cylHeightAction == 1) {
                    heightSuffix = "mm";
                }
                if (KubicSettings.cylHeightAction == 2) {
                    heightSuffix = "cm";
                }

                titelAppendix += LocaleStrings.cylinder;
                unitBuilder
                        .append(LocaleStrings.diameter)
                        .append(": ")
                        .append(KubicSettings.cylWidth)
                        .append(widthSuffix)
                        .append("\n");
                unitBuilder
                        .append(LocaleStrings.height)
                        .append(": ")
                        .append(KubicSettings.cylHeight)
                        .append(heightSuffix)
                        .append("\n");
            } else if (KubicSettings.calculationMode == 2) {
                String diameterSuffix = KubicSettings.sphereWidthAction == 0 ? "m" : "";

                if (KubicSettings.sphereWidthAction == 1) {
                    diameterSuffix = "mm";
                }
                if (KubicSettings.sphereWidthAction == 2) {
                    diameterSuffix = "cm";
                }

                titelAppendix += LocaleStrings.sphere;
                unitBuilder
                        .append(LocaleStrings.diameter)
                        .append(": ")
                        .append(KubicSettings.sphereWidth)
                        .append(diameterSuffix)
                        .append("\n");
            }
        }

        /* Gewichtsberechnung */
        String subtitleAppendixA = String.valueOf(KubicSettings.scratchDensity);
        // String.valueOf writes a whole double with a trailing ".0", which is cut off here, so
        // 1500.0 prints as 1500 while 1.32 stays. Values printed in exponent form, such as 1.0E7,
        // do not end in ".0" and are left as they are.
        if (subtitleAppendixA.endsWith(".0")) {
            subtitleAppendixA = subtitleAppendixA.substring(0, subtitleAppendixA.length() - 2);
        }

        modeText = "";
        // The density unit follows densityAction; codes other than 0 and 1 print no unit.
        if (KubicSettings.densityAction == 0) {
            modeText = " kg/m³";
        }
        if (KubicSettings.densityAction == 1) {
            modeText = " g/cm³";
        }

        // scratchWeightText already carries its unit from updateWeightDisplay.
        unitBuilder
                .append(KubicSettings.scratchWeightText)
                .append("\n");
        unitBuilder
                .append(LocaleStrings.density)
                .append(": ")
                .append(subtitleAppendixA)
                .append(modeText)
                .append("\n");

        /* Anzahl Säcke-Berechnung */
        String subtitleAppendixB = String.valueOf(KubicSettings.scratchYield);
        // The yield is printed as entered, because updateBagCount stores scratchYield before any
        // unit conversion.
        if (subtitleAppendixB.endsWith(".0")) {
            subtitleAppendixB = subtitleAppendixB.substring(0, subtitleAppendixB.length() - 2);
        }

        modeText = "";

        // Yield codes 0, 2 and 1 print litres, ft³ and m³; any other code prints no unit.
        if (KubicSettings.yieldAction == 0) {
            modeText = " " + LocaleStrings.litre;
        }
        if (KubicSettings.yieldAction == 2) {
            modeText = " ft³";
        }
        if (KubicSettings.yieldAction == 1) {
            modeText = " m³";
        }

        unitBuilder
                .append(KubicSettings.scratchBagCount)
                .append(" ")
                .append(LocaleStrings.bags)
                .append("\n");
        unitBuilder
                .append(LocaleStrings.yieldLabel)
                .append(": ")
                .append(subtitleAppendixB)
                .append(modeText);

        // The title and body are built from KubicSettings as they stand now, so the note reflects
        // the last computed results.
        final Note note = new Note(titelAppendix, unitBuilder.toString());
        NoteCardStore.addNote(note);
        showSnackbarMessage();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflates the layout, looks up every view, sets the localized labels, runs the setup
        // methods and creates both unit menus.
        final View rootView =
                inflater.inflate(R.layout.fragment_kubic_tablet_port,
                        container,
                        false);

        toolbar = rootView.findViewById(R.id.toolbar);
        volumeHint = rootView.findViewById(R.id.kub1_hintTextKubikmeter);
        volumeResult = rootView.findViewById(R.id.kub1_ergebnisKubikmeter);
        ImageView unitPickerIcon = rootView.findViewById(R.id.kub1_secondaryAction);

        volumeShapeSpinner = rootView.findViewById(R.id.kub1_spinner);
        volumeInput = rootView.findViewById(R.id.kub1_editTextKubikmeter);
        volumeAction = rootView.findViewById(R.id.kub1_kubikmeter_action);
        customSwitch = rootView.findViewById(R.id.kub1_switch1);

        boxLengthHint = rootView.findViewById(R.id.kub1a_hintTextLength);
        boxLengthInput = rootView.findViewById(R.id.kub1a_editTextLength);
        boxLengthAction = rootView.findViewById(R.id.kub1a_length_action);
        boxLengthButton1 = rootView.findViewById(R.id.kub1a_length_actionbtn1);
        boxLengthButton2 = rootView.findViewById(R.id.kub1a_length_actionbtn2);

        boxWidthHint = rootView.findViewById(R.id.kub1a_hintTextWidth);
        boxWidthInput = rootView.findViewById(R.id.kub1a_editTextWidth);
        boxWidthAction = rootView.findViewById(R.id.kub1a_width_action);
        boxWidthButton1 = rootView.findViewById(R.id.kub1a_width_actionbtn1);
        boxWidthButton2 = rootView.findViewById(R.id.kub1a_width_actionbtn2);

        boxHeightHint = rootView.findViewById(R.id.kub1a_hintTextHeight);
        boxHeightInput = rootView.findViewById(R.id.kub1a_editTextHeight);
        boxHeightAction = rootView.findViewById(R.id.kub1a_height_action);
        boxHeightButton1 = rootView.findViewById(R.id.kub1a_height_actionbtn1);
        boxHeightButton2 = rootView.findViewById(R.id.kub1a_height_actionbtn2);

        cylDiameterHint = rootView.findViewById(R.id.kub1b_hintTextWidth);
        cylDiameterInput = rootView.findViewById(R.id.kub1b_editTextWidth);
        cylDiameterAction = rootView.findViewById(R.id.kub1b_width_action);
        cylDiameterButton1 = rootView.findViewById(R.id.kub1b_width_actionbtn1);
        cylDiameterButton2 = rootView.findViewById(R.id.kub1b_width_actionbtn2);

        cylHeightHint = rootView.findViewById(R.id.kub1b_hintTextHeight);
        cylHeightInput = rootView.findViewById(R.id.kub1b_editTextHeight);
        cylHeightAction = rootView.findViewById(R.id.kub1b_height_action);
        cylHeightButton1 = rootView.findViewById(R.id.kub1b_height_actionbtn1);
        cylHeightButton2 = rootView.findViewById(R.id.kub1b_height_actionbtn2);

        sphereDiameterHint = rootView.findViewById(R.id.kub1c_hintTextWidth);
        sphereDiameterInput = rootView.findViewById(R.id.kub1c_editTextWidth);
        sphereDiameterAction = rootView.findViewById(R.id.kub1c_width_action);
        sphereDiameterButton1 = rootView.findViewById(R.id.kub1c_width_actionbtn1);
        sphereDiameterButton2 = rootView.findViewById(R.id.kub1c_width_actionbtn2);

        // ===========================================
        // Widgets für kub2
        // ===========================================
        ImageView weightUnitPickerIcon = rootView.findViewById(R.id.kub2_secondaryAction);

        densityHint = rootView.findViewById(R.id.kub2_hintTextDichte);
        densityInput = rootView.findViewById(R.id.kub2_editTextDichte);
        densityAction = rootView.findViewById(R.id.kub2_dichte_action);
        densityButton1 = rootView.findViewById(R.id.kub2_dichte_actionbtn1);

        final TextView weightTextview = rootView.findViewById(R.id.kub2_hintTextAnzahlWeight);
        weightResult = rootView.findViewById(R.id.kub2_ergebnisGewicht);
        densityPresetSpinner = rootView.findViewById(R.id.kub2_spinner);

        // ===========================================
        // Widgets für kub3
        // ===========================================
        bagCountResult = rootView.findViewById(R.id.kub3_ergebnisAnzahlSaecke);

        final TextView bagHintText = rootView.findViewById(R.id.kub3_hintTextAnzahlSaecke);
        yieldHint = rootView.findViewById(R.id.kub3_hintTextErgiebigkeit);
        yieldInput = rootView.findViewById(R.id.kub3_editTextErgiebigkeit);
        yieldAction = rootView.findViewById(R.id.kub3_ergiebigkeit_action);
        yieldButton1 = rootView.findViewById(R.id.kub3_ergiebigkeit_actionbtn1);
        yieldButton2 = rootView.findViewById(R.id.kub3_ergiebigkeit_actionbtn2);
        yieldPresetSpinner = rootView.findViewById(R.id.kub3_spinner);

        // Sets the labels early from the current resultMode; refreshInputMode sets them again
        // during setupVolumeInput.
        updateUnitLabels();

        // ===========================================
        // Einstellen der Labels
        // ===========================================

        volumeResult.setSaveEnabled(false);
        volumeInput.setImeActionLabel(LocaleStrings.cubicMetre, R.id.kub1_editTextKubikmeter);
        boxWidthHint.setText(LocaleStrings.width);
        boxLengthHint.setText(LocaleStrings.length);
        boxHeightHint.setText(LocaleStrings.height);

        boxWidthInput.setImeActionLabel(LocaleStrings.width, R.id.kub1a_editTextWidth);
        boxLengthInput.setImeActionLabel(LocaleStrings.length, R.id.kub1a_editTextLength);
        boxHeightInput.setImeActionLabel(LocaleStrings.height, R.id.kub1a_editTextHeight);

        cylDiameterHint.setText(LocaleStrings.diameter);
        cylHeightHint.setText(LocaleStrings.height);

        cylDiameterInput.setImeActionLabel(LocaleStrings.diameter, R.id.kub1b_editTextWidth);
        cylHeightInput.setImeActionLabel(LocaleStrings.height, R.id.kub1b_editTextHeight);

        sphereDiameterHint.setText(LocaleStrings.diameter);
        sphereDiameterInput.setImeActionLabel(LocaleStrings.diameter, R.id.kub1c_editTextWidth);

        volumeResult.setText(KubicSettings.kubicMeterResult);

        weightTextview.setText(LocaleStrings.weight);
        densityHint.setText(LocaleStrings.density);
        densityInput.setImeActionLabel(LocaleStrings.density, R.id.kub2_editTextDichte);

        bagHintText.setText(LocaleStrings.bagCount);
        yieldHint.setText(LocaleStrings.yieldLabel);
        yieldInput.setImeActionLabel(LocaleStrings.yieldLabel, R.id.kub3_editTextErgiebigkeit);

        // The order matters: setupVolumeInput needs the switch and volume views looked up above,
        // and setupVolumeSpinner comes after the three length setups because its selection
        // callback runs onShapeChanged on those inputs.
        setupToolbar();
        setupVolumeInput();
        setupCustomSwitch();
        setupBoxInputs();
        setupCylinderInputs();
        setupSphereInputs();
        setupVolumeSpinner();
        setupDensitySpinner();
        setupDensityInput();
        setupYieldSpinner();
        setupYieldInput();


        // Both steps in the listener read KubicSettings.resultMode, so a unit choice takes effect
        // here only through that field; the position argument is not used.
        unitPicker = new KubicValueMenu(getActivity());
        unitPicker.setListener(new KubicValueMenu.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                updateUnitLabels();
                updateVolume();
            }
        });
        if (unitPickerIcon != null) {
            unitPickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showUnitPicker(view);
                }
            });
        }

        // Choosing a weight unit reruns updateWeight, which renders through updateWeightDisplay
        // using weightResultMode; the position argument is not used.
        weightUnitPicker = new WeightValueMenu(getActivity());
        weightUnitPicker.setListener(new WeightValueMenu.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                updateWeight();
            }
        });
        if (weightUnitPickerIcon != null) {
            weightUnitPickerIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showWeightUnitPicker(view);
                }
            });
        }

        return rootView;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host does not implement NavigationListener, so
        // every host activity must implement it.
        navigationListener = (NavigationListener) context;
    }

    @Override
    public void onFileSaved() {
        // Confirms a save with a short snackbar. Without a toolbar no message appears.
        if (toolbar != null) {
            final Snackbar snackbar =
                    Snackbar
                            .make(toolbar,
                                    LocaleStrings.fileSavedMessage,
                                    Snackbar.LENGTH_SHORT);
            snackbar.setAction("Action", null);
            snackbar.show();
        }
    }

    /**
     * Implemented by the host activity. screenId selects the screen to open; the toolbar uses 1
     * and 3.
     */
    public interface NavigationListener {
        void openScreen(int screenId);
    }
}
