/*
 * Works out how many sacks of a material are needed to fill a volume, given a per-sack yield. The
 * volume is either a result stored in KubicSettings or a custom value the user types. All user
 * state lives in static KubicSettings fields: views are filled from them on creation and resume,
 * and each listener writes its change back. onCreateView binds the views, then calls setupSpinner,
 * setupInputs and setupSwitch, and then recalculate. Every input listener stores its value and
 * calls recalculate. recalculate brings volume and yield to one unit, divides, rounds up, and
 * writes the count to the screen and to KubicSettings.
 */
package de.selrilor.kubikmeter.kubic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.dialogs.NumericInput;
import app.dialogs.VolumeInput;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class SackCalculatorFragment extends Fragment {

    private TextView textRes;
    private TextView hintTextAmount;
    private TextView hintTextCube;
    private TextView textViewCube;
    private EditText editTextCube;
    private TextView labelCube;
    private SwitchCompat customSwitch;
    private TextView hintTextYield;
    private EditText editTextYield;
    private TextView labelYield;
    private TextView labelYieldButton1;
    private TextView labelYieldButton2;
    private Spinner spinner;
    /**
     * Set true just before setYieldDefaults writes a preset amount into the yield field, so the
     * next yield change is not taken as a user edit. The yield listener clears it after every
     * change.
     */
    private boolean muteYieldChangeListening;

    private DecimalFormatSymbols symbols;
    /**
     * Created lazily on first use: df in normalizeVolume, countFormat in recalculate.
     */
    private DecimalFormat df;
    private DecimalFormat countFormat;
    private NumericInput inputCube;
    private VolumeInput inputYield;

    private void setupInputs() {
        inputCube = new NumericInput(getContext(),hintTextCube,editTextCube,labelCube);
        // Needs inputCube to exist already, and customSwitch to be bound, because updateInputMode
        // uses both.
        updateInputMode();
        inputCube.setValueListener(new NumericInput.ValueListener() {
            @Override
            public void onValueChanged(String newValue) {
                // Only custom mode saves the value back. In computed mode the input holds
                // kubicMeterResult, which is not stored as the custom value.
                if (KubicSettings.kubicMeterSwitch) {
                    KubicSettings.kubicMeterCustom = newValue;
                }
                recalculate();
            }
        });
        // yield input
        inputYield = new VolumeInput(getContext(), hintTextYield,editTextYield,labelYield,labelYieldButton1,labelYieldButton2);
        // The saved amount and unit state are restored before the listener is attached.
        inputYield.setValue(KubicSettings.yieldAmount,KubicSettings.yieldAction,KubicSettings.yieldActionButton1,KubicSettings.yieldActionButton2);
        muteYieldChangeListening = false;
        inputYield.setListener(new VolumeInput.ChangeListener() {
            @Override
            public void onValueChanged(String newValue) {
                // A user edit (flag false) means the amount no longer matches a preset, so the
                // spinner goes back to position 0, the custom entry.
                if (!muteYieldChangeListening) {
                    setSpinnerSelection(0);
                }
                muteYieldChangeListening = false;
                KubicSettings.yieldAmount = newValue;
                recalculate();
            }

            @Override
            public void onUnitsChanged(int newAction, int newButton1, int newButton2) {
                KubicSettings.yieldAction = newAction;
                KubicSettings.yieldActionButton1 = newButton1;
                KubicSettings.yieldActionButton2 = newButton2;
                // If a preset is selected, its amount is rewritten for the new unit. For example,
                // switching yieldAction from 0 to 1 with position 1 turns "20" into "0.02".
                int pos = KubicSettings.sackSpinnerPos;
                if (pos!=0) {
                    setYieldDefaults(pos);
                }
                recalculate();
            }
        });
    }

    /**
     * Setup all Spinner UI components.
     */
    private void setupSpinner() {
        // disable state saving
        spinner.setSaveEnabled(false);
        // define list items
        ArrayList<String> spinnerArray = new ArrayList<>(3);
        // The item order fixes the positions used by setYieldDefaults: 0 is custom, 1 is the first
        // preset, 2 is the second.
        spinnerArray.add(LocaleStrings.customYield);
        spinnerArray.add(LocaleStrings.concreteScreed);
        spinnerArray.add(LocaleStrings.mortarCement);
        // add items to spinner
        if (getActivity() != null) {
            // Prefers the activity as context and falls back to getContext(). If both are null, no
            // adapter is set.
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(spinnerArrayAdapter);
        } else if (getContext() != null) {
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, spinnerArray);
            spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            spinner.setAdapter(spinnerArrayAdapter);
        }
        // The saved position is applied before the listener is registered. When the listener runs,
        // it stores the position and writes that preset's yield.
        setSpinnerSelection(KubicSettings.sackSpinnerPos);
        // add item select listener
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                KubicSettings.sackSpinnerPos = position;
                // Position 0 writes nothing, so a custom yield is kept.
                setYieldDefaults(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Setup all Switch UI components.
     */
    private void setupSwitch() {
        // disable state saving
        customSwitch.setSaveEnabled(false);
        customSwitch.setChecked(KubicSettings.kubicMeterSwitch);
        customSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stored before updateInputMode because that method reads
                // KubicSettings.kubicMeterSwitch, not the switch view.
                KubicSettings.kubicMeterSwitch = isChecked;
                updateInputMode();
                recalculate();
            }
        });
    }

    /**
     * Set/ReSet hint and label texts.
     */
    private void updateHints() {
        String hint = "";
        String label = "";
        // The resultMode indices match the unit factors in normalizeVolume. An unknown mode leaves
        // both strings empty, which clears the hint and label.
        switch (KubicSettings.resultMode) {
            case 0:
                hint = LocaleStrings.cubicMetre;
                label = LocaleStrings.unitM3;
                break;
            case 1:
                hint = LocaleStrings.cubicInchLabel;
                label = LocaleStrings.unitIn3;
                break;
            case 2:
                hint = LocaleStrings.cubicFootLabel;
                label = LocaleStrings.unitFt3;
                break;
            case 3:
                hint = LocaleStrings.litreLabel;
                label = LocaleStrings.unitL;
                break;
            case 4:
                hint = LocaleStrings.cubicCentimetreLabel;
                label = LocaleStrings.unitCm3;
                break;
            case 5:
                hint = LocaleStrings.cubicYardLabel;
                label = LocaleStrings.unitYd3;
                break;
            case 6:
                hint = LocaleStrings.gallonUsLabel;
                label = LocaleStrings.unitGal;
                break;
            case 7:
                hint = LocaleStrings.quartUsLabel;
                label = LocaleStrings.unitQt;
                break;
            case 8:
                hint = LocaleStrings.pintUsLabel;
                label = LocaleStrings.unitPt;
                break;
            case 9:
                hint = LocaleStrings.gallonGbLabel;
                label = LocaleStrings.unitGalAlt;
                break;
            case 10:
                hint = LocaleStrings.quartGbLabel;
                label = LocaleStrings.unitQtAlt;
                break;
            case 11:
                hint = LocaleStrings.pintGbLabel;
                label = LocaleStrings.pintUnit;
                break;
            default:
                break;

        }
        if (hintTextCube != null) hintTextCube.setText(hint);
        if (labelCube != null) labelCube.setText(label);
    }

    /**
     * Switch between kubic meter calculation and custom value
     */
    private void updateInputMode() {
        boolean isCustomMode = KubicSettings.kubicMeterSwitch;
        // update switch state
        if (customSwitch.isChecked() != isCustomMode) {
            customSwitch.setChecked(isCustomMode);
        }
        // update states
        if (KubicSettings.kubicMeterSwitch) {
            // Custom mode shows the editable field with the saved custom value and hides the
            // read-only text.
            inputCube.setValue(KubicSettings.kubicMeterCustom);
            textViewCube.setText("");
            editTextCube.setVisibility(View.VISIBLE);
            editTextCube.setEnabled(true);
            labelCube.setEnabled(true);
            textViewCube.setVisibility(View.GONE);
        } else {
            // Computed mode still loads the result into inputCube, because recalculate reads the
            // volume through inputCube.getValue(). The read-only view shows the grouped form.
            inputCube.setValue(KubicSettings.kubicMeterResult);
            textViewCube.setText(KubicSettings.kubicMeterResultGrouped);
            editTextCube.setVisibility(View.GONE);
            editTextCube.setEnabled(false);
            labelCube.setEnabled(false);
            textViewCube.setVisibility(View.VISIBLE);
        }
        updateHints();
    }

    /**
     * Convert a value in the selected unit to m3, rounded to four decimals.
     * @param value input value
     * @return normalized value (m3 default)
     */
    private double normalizeVolume(double value) {
        int unit = KubicSettings.resultMode;
        double normalized = value;
        // Each factor converts one unit to cubic metres; for example, unit 3 with 250 gives 0.25.
        // Unit 0 and any unknown unit pass through unchanged.
        if (unit==1) normalized = value * 0.0000163871; // cubic inch
        if (unit==2) normalized = value * 0.02831684659319; // cubic foot
        if (unit==3) normalized = value * 0.001; // litre
        if (unit==4) normalized = value * 0.000001; // cubic centimetre
        if (unit==5) normalized = value * 0.764555; // cubic yard
        if (unit==6) normalized = value * 0.003785412; // gallon us
        if (unit==7) normalized = value * 0.000946353; // quart us
        if (unit==8) normalized = value * 0.0004731765; // pint us
        if (unit==9) normalized = value * 0.00454609; // gallon gb
        if (unit==10) normalized = value * 0.00113652; // quart gb
        if (unit==11) normalized = value * 0.000568261; // pint gb
        // A '.' separator and no grouping let parseNumber read the formatted string whatever the
        // locale. "0.####" keeps at most four decimals, so 1 cubic foot becomes 0.02831684659319,
        // then "0.0283", then 0.0283.
        if (symbols==null) {
            symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
        }
        if (df==null) {
            df = new DecimalFormat("0.####", symbols);
            df.setGroupingUsed(false);
        }
        return parseNumber(df.format(normalized));
    }

    /**
     * Commas are turned into points before parsing, and any unparseable text yields 0.
     */
    private double parseNumber(String aNumber) {
        double result;
        try {
            result = Double.parseDouble(aNumber.replace(",","."));
        } catch (NumberFormatException e) {
            result = 0;
        }
        return result;
    }

    /**
     * Pre-select yield amount and unit and reset input fields.
     * This is used to ease the use.
     * @param position selected spinner position
     */
    private void setYieldDefaults(int position) {
        // Preset amounts follow the yield unit that recalculate implies. Mode 0 is litres (20 and
        // 27). Mode 1 is cubic metres (0.02 is 20 l). Mode 2 is cubic feet (0.7063 × 0.0283168 ≈
        // 0.02 m3). Any other mode leaves "0".
        String amount = "0";
        if (KubicSettings.yieldAction==0) {
            if (position == 1) amount = "20";
            if (position == 2) amount = "27";
        } else if (KubicSettings.yieldAction==1) {
            if (position == 1) amount = "0.02";
            if (position == 2) amount = "0.027";
        } else if (KubicSettings.yieldAction==2) {
            if (position == 1) amount = "0.7063";
            if (position == 2) amount = "0.9535";
        }
        // Position 0 leaves the field untouched.
        if (position != 0) {
            muteYieldChangeListening = true;
            editTextYield.setText(amount);
        }

    }

    private void setSpinnerSelection(int position) {
        if (spinner!=null) spinner.setSelection(position);
    }

    /**
     * Main calculation routine
     */
    private void recalculate() {
        double cbm = inputCube.getValue();
        double amount = inputYield.getValue();
        // A zero yield returns early, which avoids dividing by zero, and shows and stores a count
        // of "0".
        if (amount==0) {
            KubicSettings.scratchYield = 0;
            textRes.setText("0");
            KubicSettings.scratchBagCount = "0";
            return;
        }
        KubicSettings.scratchYield = amount;
        // Yield mode 0 converts the volume to m3 and the yield from litres to m3. For example, 0.9
        // m3 with 30 l sacks gives 0.9 / 0.03 = 30.
        if (KubicSettings.yieldAction==0) {
            cbm = normalizeVolume(cbm);
            amount = amount * 0.001;
        }
        // Yield mode 1 is already in m3, so only the volume is converted.
        if (KubicSettings.yieldAction==1) { cbm = normalizeVolume(cbm); }
        // Yield mode 2 with a cubic-foot volume (resultMode 2) divides feet by feet with no
        // conversion. Otherwise both sides are brought to m3.
        if (KubicSettings.yieldAction==2) if (KubicSettings.resultMode!=2) cbm = normalizeVolume(cbm);
        if (KubicSettings.yieldAction==2) if (KubicSettings.resultMode!=2) amount = amount * 0.02831684659319; // ft3 to m3
        // calculate result
        double res = cbm / amount;
        // Rounds up to whole sacks, since a partial sack still has to be bought. For example, 1.2
        // becomes 2. The quotient is first rounded to six decimals, so an exact fit such as
        // 0.9 m3 in 30 l sacks stays 30 and the division's binary error can't make it 31.
        res = Math.ceil( Math.rint(res * 1e6) / 1e6 );
        // Shows an infinite quotient as "0" instead of the infinity sign. The "##" pattern prints
        // the already whole count with no decimals.
        if (countFormat==null) {
            DecimalFormatSymbols sym = new DecimalFormatSymbols();
            sym.setInfinity("0");
            countFormat = new DecimalFormat("##", sym);
        }
        String sack = countFormat.format(res);
        textRes.setText(sack);
        // The count is stored in the same string form as it is displayed.
        KubicSettings.scratchBagCount = sack;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kubic_saecke, container, false);
        // Cache all UI elements
        textRes = (TextView) view.findViewById(R.id.kub3_ergebnisAnzahlSaecke);
        hintTextAmount = (TextView) view.findViewById(R.id.kub3_hintTextAnzahlSaecke);
        hintTextCube = (TextView) view.findViewById(R.id.kub3_hintTextKubikmeter);
        textViewCube = (TextView) view.findViewById(R.id.kub3_textViewKubikmeter);
        editTextCube = (EditText) view.findViewById(R.id.kub3_editTextKubikmeter);
        labelCube = (TextView) view.findViewById(R.id.kub3_kubikmeter_action);
        customSwitch = (SwitchCompat) view.findViewById(R.id.kub3_switch1);
        hintTextYield = (TextView) view.findViewById(R.id.kub3_hintTextErgiebigkeit);
        editTextYield = (EditText) view.findViewById(R.id.kub3_editTextErgiebigkeit);
        labelYield = (TextView) view.findViewById(R.id.kub3_ergiebigkeit_action);
        labelYieldButton1 = (TextView) view.findViewById(R.id.kub3_ergiebigkeit_actionbtn1);
        labelYieldButton2 = (TextView) view.findViewById(R.id.kub3_ergiebigkeit_actionbtn2);
        spinner = (Spinner) view.findViewById(R.id.kub3_spinner);
        // configure ui elements
        textViewCube.setSaveEnabled(false);
        hintTextAmount.setText(LocaleStrings.bagCount);
        // Set early so the hint shows at once. updateInputMode calls it again later from
        // setupInputs and the switch listener.
        updateHints();
        hintTextYield.setText(LocaleStrings.yieldLabel);
        editTextCube.setImeActionLabel(LocaleStrings.cubicMetre, R.id.kub3_editTextKubikmeter);
        editTextYield.setImeActionLabel(LocaleStrings.yieldLabel, R.id.kub3_editTextErgiebigkeit);

        // This order is needed. setupInputs calls updateInputMode, which needs the switch bound
        // and inputCube created. The switch listener is attached afterwards, so its recalculate
        // can't run before inputYield exists. The final recalculate needs both inputs.
        setupSpinner(); // setup yield preset spinner values and listeners
        setupInputs();
        setupSwitch();

        recalculate();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guards skip these steps if setupInputs has not created the inputs. Otherwise the
        // current KubicSettings values are reapplied to the screen and the count is recomputed.
        if (inputCube!=null) {
            updateInputMode();
        }
        // Restores the stored spinner position. setSpinnerSelection itself checks that the spinner
        // exists.
        setSpinnerSelection(KubicSettings.sackSpinnerPos);
        if (inputYield!=null) {
            inputYield.setValue(KubicSettings.yieldAmount,KubicSettings.yieldAction,KubicSettings.yieldActionButton1,KubicSettings.yieldActionButton2);
            recalculate();
        }
    }

}
