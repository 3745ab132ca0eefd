/*
 * Computes a weight from a volume and a density and shows it in a chosen weight unit. Every input
 * is kept in static KubicSettings fields, so the values outlive the views. onCreateView binds the
 * views, then runs setupMaterialSpinner, setupVolumeInput and setupModeSwitch in that order, and
 * then does the first recalculate. Each edit, switch toggle, unit change or preset choice writes
 * its value back to KubicSettings and calls recalculate. recalculate converts the volume to cubic
 * metres, multiplies it by the density and passes the kilograms to showResult. A preset writes its
 * density into the density field, and the densityUpdating flag tells the density listener that the
 * change came from the preset.
 */
package de.selrilor.kubikmeter.kubic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import app.dialogs.DensityInput;
import app.dialogs.NumericInput;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/** Volume-weight calculator screen with density presets and result conversion. */
public class KubicWeightFragment extends Fragment {
    /**
     * Taken from the parent fragment in onAttach, and notified only after a weight unit is picked
     * from weightUnitMenu.
     */
    private WeightChangeListener listener;
    private TextView volumeHint;
    private TextView densityHint;
    private SwitchCompat modeSwitch;
    private EditText volumeInput;
    private EditText densityInput;
    private TextView volumeAction;
    private TextView densityAction;
    private TextView densityActionButton;
    private TextView volumeText;
    private TextView resultText;
    private Spinner materialSpinner;
    /**
     * Holds the volume that recalculate reads; updateVolumeMode loads it from either
     * kubicMeterCustom or kubicMeterResult.
     */
    private NumericInput volumeWatcher;
    private DensityInput densityWatcher;
    /**
     * Set by setDensityPreset just before it writes the density text. The density listener reads
     * it to tell a preset write from a typed value, then clears it.
     */
    private boolean densityUpdating;
    /**
     * Created lazily with '.' as the decimal separator, whatever the device locale.
     */
    private DecimalFormatSymbols formatSymbols;
    private DecimalFormat valueFormat;
    private DecimalFormat resultFormat;
    private WeightValueMenu weightUnitMenu;

    /**
     * Lets the parent react to a new weight unit. By the time it is called,
     * KubicSettings.scratchWeightText already holds the result.
     */
    public interface WeightChangeListener {
        public void onWeightChanged();
    }

    /**
     * Needs the views from onCreateView and the bound modeSwitch, because updateVolumeMode reads
     * the switch state.
     */
    private void setupVolumeInput() {
        volumeWatcher = new NumericInput(
                getActivity(), volumeHint, volumeInput, volumeAction);
        // Runs only after volumeWatcher exists, because updateVolumeMode calls setValue on it.
        updateVolumeMode();

        volumeWatcher.setValueListener(new NumericInput.ValueListener() {
            @Override
            public void onValueChanged(String value) {
                // Only custom mode stores the typed value. In the other mode the field holds
                // kubicMeterResult, and edits are not written back.
                if (KubicSettings.kubicMeterSwitch) {
                    KubicSettings.kubicMeterCustom = value;
                }
                recalculate();
            }
        });

        densityWatcher = new DensityInput(
                getActivity(), densityHint, densityInput, densityAction, densityActionButton);
        densityWatcher.setValue(KubicSettings.density,
                KubicSettings.densityAction,
                KubicSettings.densityActionButton1);
        // The listener is attached only after setValue, so restoring the saved density cannot
        // reach it.
        densityUpdating = false;
        densityWatcher.setListener(new DensityInput.ChangeListener() {
            @Override
            public void onValueChanged(String value) {
                // A typed density switches the spinner back to position 0, the custom entry.
                // onItemSelected then calls setDensityPreset(0), which writes nothing, so the
                // typed value stays.
                if (!densityUpdating) {
                    selectMaterial(0);
                }
                // Cleared on every change, so only the one write that follows a preset is excused.
                densityUpdating = false;
                KubicSettings.density = value;
                recalculate();
            }

            @Override
            public void onUnitsChanged(int unit1, int unit2) {
                KubicSettings.densityAction = unit1;
                KubicSettings.densityActionButton1 = unit2;
                // While a preset is selected, a unit change rewrites its density in the new unit.
                // Example: position 1 goes from "1500" to "1.5" when densityAction changes from 0
                // to 1.
                int position = KubicSettings.weightSpinnerPos;
                if (position != 0) {
                    setDensityPreset(position);
                }
                recalculate();
            }
        });
    }

    private void setupMaterialSpinner() {
        // The view does not restore its own selection; it comes from
        // KubicSettings.weightSpinnerPos instead.
        materialSpinner.setSaveEnabled(false);
        // The list positions are the indices that setDensityPreset tests, so items must keep this
        // order for the presets to match.
        ArrayList<String> items = new ArrayList<>(8);
        items.add(LocaleStrings.customDensity);
        items.add(LocaleStrings.sandAverage);
        items.add(LocaleStrings.playSand);
        items.add(LocaleStrings.gravelAverage);
        items.add(LocaleStrings.water);
        items.add(LocaleStrings.topsoil);
        items.add(LocaleStrings.excavationSoil);
        items.add(LocaleStrings.brokenConcrete);
        ArrayAdapter<String> adapter;
        // If neither check passes, the spinner gets no adapter, and selectMaterial below still runs.
        if (getContext() != null) {
            adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, items);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            materialSpinner.setAdapter(adapter);
        } else if (getActivity() != null) {
            adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_item, items);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
            materialSpinner.setAdapter(adapter);
        }
        // Restores the saved position before the listener below is attached.
        selectMaterial(KubicSettings.weightSpinnerPos);
        materialSpinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                KubicSettings.weightSpinnerPos = position;
                // Position 0 (custom) leaves the current density text unchanged.
                setDensityPreset(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Unused.
            }
        });
    }

    private void setupModeSwitch() {
        modeSwitch.setSaveEnabled(false);
        // Restored before the listener is attached, so this setChecked triggers no recalculation.
        modeSwitch.setChecked(KubicSettings.kubicMeterSwitch);
        modeSwitch.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean checked) {
                // Toggling swaps the source of the volume value, so updateVolumeMode must run
                // before recalculate reads volumeWatcher.
                KubicSettings.kubicMeterSwitch = checked;
                updateVolumeMode();
                recalculate();
            }
        });
    }

    /**
     * Sets the label pair for KubicSettings.resultMode. An index outside 0 to 11 clears both
     * labels.
     */
    private void updateHints() {
        String hint = "";
        String action = "";
        switch (KubicSettings.resultMode) {
            case 0:
                hint = LocaleStrings.cubicMetre;
                action = LocaleStrings.unitM3;
                break;
            case 1:
                hint = LocaleStrings.cubicInchLabel;
                action = LocaleStrings.unitIn3;
                break;
            case 2:
                hint = LocaleStrings.cubicFootLabel;
                action = LocaleStrings.unitFt3;
                break;
            case 3:
                hint = LocaleStrings.litreLabel;
                action = LocaleStrings.unitL;
                break;
            case 4:
                hint = LocaleStrings.cubicCentimetreLabel;
                action = LocaleStrings.unitCm3;
                break;
            case 5:
                hint = LocaleStrings.cubicYardLabel;
                action = LocaleStrings.unitYd3;
                break;
            case 6:
                hint = LocaleStrings.gallonUsLabel;
                action = LocaleStrings.unitGal;
                break;
            case 7:
                hint = LocaleStrings.quartUsLabel;
                action = LocaleStrings.unitQt;
                break;
            case 8:
                hint = LocaleStrings.pintUsLabel;
                action = LocaleStrings.unitPt;
                break;
            case 9:
                hint = LocaleStrings.gallonGbLabel;
                action = LocaleStrings.unitGalAlt;
                break;
            case 10:
                hint = LocaleStrings.quartGbLabel;
                action = LocaleStrings.unitQtAlt;
                break;
            case 11:
                hint = LocaleStrings.pintGbLabel;
                action = LocaleStrings.pintUnit;
                break;
            default:
                break;
        }
        if (volumeHint != null) {
            volumeHint.setText(hint);
        }
        if (volumeAction != null) {
            volumeAction.setText(action);
        }
    }

    /**
     * Shows either the editable custom volume or the read-only computed volume. It loads the
     * matching value into volumeWatcher so that recalculate uses it.
     */
    private void updateVolumeMode() {
        // Syncs the switch when KubicSettings changed elsewhere, for example after a file is
        // loaded. Once the listener exists, setChecked fires it; that runs updateVolumeMode again,
        // and the second pass finds the two equal and stops.
        if (modeSwitch.isChecked() != KubicSettings.kubicMeterSwitch) {
            modeSwitch.setChecked(KubicSettings.kubicMeterSwitch);
        }
        if (KubicSettings.kubicMeterSwitch) {
            volumeWatcher.setValue(KubicSettings.kubicMeterCustom);
            volumeText.setText("");
            volumeInput.setVisibility(View.VISIBLE);
            volumeInput.setEnabled(true);
            volumeAction.setEnabled(true);
            volumeText.setVisibility(View.GONE);
        } else {
            // The computed volume is used as a raw number in volumeWatcher and shown as the
            // grouped text in volumeText.
            volumeWatcher.setValue(KubicSettings.kubicMeterResult);
            volumeText.setText(KubicSettings.kubicMeterResultGrouped);
            volumeInput.setVisibility(View.GONE);
            volumeInput.setEnabled(false);
            volumeAction.setEnabled(false);
            volumeText.setVisibility(View.VISIBLE);
        }
        updateHints();
    }

    /**
     * Converts a volume in KubicSettings.resultMode to cubic metres, rounded to two decimals. Unit
     * 0 and unknown units pass through unchanged. Example: 1 cubic foot gives 0.0283168 m³,
     * returned as 0.03.
     */
    private double normalizeVolume(double value) {
        int unit = KubicSettings.resultMode;
        if (unit == 1) {
            value *= 0.0000163871d;
        }
        if (unit == 2) {
            value *= 0.02831684659319d;
        }
        if (unit == 3) {
            value *= 0.001d;
        }
        if (unit == 4) {
            value *= 0.000001d;
        }
        if (unit == 5) {
            value *= 0.764555000d;
        }
        if (unit == 6) {
            value *= 0.003785412d;
        }
        if (unit == 7) {
            value *= 0.000946353d;
        }
        if (unit == 8) {
            value *= 0.0004731765d;
        }
        if (unit == 9) {
            value *= 0.004546090d;
        }
        if (unit == 10) {
            value *= 0.001136520d;
        }
        if (unit == 11) {
            value *= 0.000568261d;
        }

        // The '.' separator lets the formatted text parse back with Double.parseDouble.
        if (formatSymbols == null) {
            formatSymbols = new DecimalFormatSymbols();
            formatSymbols.setDecimalSeparator('.');
        }
        if (valueFormat == null) {
            // Grouping is off, because a grouped "1,234" would become 1.234 in parseLocaleDouble.
            // Volumes under 0.005 m³ round to 0; for example, 100 cm³ is 0.0001 and gives "0".
            valueFormat = new DecimalFormat("0.##", formatSymbols);
            valueFormat.setGroupingUsed(false);
        }
        return parseLocaleDouble(valueFormat.format(value));
    }

    /**
     * Converts kilograms into weight unit 1 to 7 by a fixed factor. Unit 0 and unknown units stay
     * in kilograms. Example: unit 3 turns 3000 kg into 3000 × 2.20462 = 6613.86.
     */
    private double convertWeight(int unit, double value) {
        if (unit == 1) {
            value = value * 0.001;
        }
        if (unit == 2) {
            value = value * 1000;
        }
        if (unit == 3) {
            value = value * 2.20462;
        }
        if (unit == 4) {
            value = value * 35.274;
        }
        if (unit == 5) {
            value = value * 0.157473;
        }
        if (unit == 6) {
            value = value * 0.001102311;
        }
        if (unit == 7) {
            value = value * 0.000984207;
        }
        return value;
    }

    /**
     * Rounds to at most two decimals with '.' as the separator. For example, 0.003 t formats as
     * "0".
     */
    private String formatNumber(double value) {
        if (resultFormat == null) {
            DecimalFormatSymbols symbols = new DecimalFormatSymbols();
            symbols.setDecimalSeparator('.');
            resultFormat = new DecimalFormat("#.##", symbols);
        }
        return resultFormat.format(value);
    }

    /**
     * Accepts either ',' or '.' as the decimal mark. Unparsable text gives 0 rather than an
     * exception.
     */
    private double parseLocaleDouble(String text) {
        try {
            return Double.parseDouble(text.replace(",", "."));
        } catch (NumberFormatException exception) {
            return 0;
        }
    }

    /**
     * Takes the weight in kilograms. Each weightResultMode case number is also the convertWeight
     * unit it passes. An unknown mode shows the kilogram value with no suffix.
     */
    @SuppressLint("SetTextI18n")
    private void showResult(double value) {
        String suffix = "";
        switch (KubicSettings.weightResultMode) {
            case 0:
                suffix = " " + LocaleStrings.unitKg;
                break;
            case 1:
                suffix = " " + LocaleStrings.unitT;
                value = convertWeight(1, value);
                break;
            case 2:
                suffix = " " + LocaleStrings.unitG;
                value = convertWeight(2, value);
                break;
            case 3:
                suffix = " " + LocaleStrings.unitLb;
                value = convertWeight(3, value);
                break;
            case 4:
                suffix = " " + LocaleStrings.unitOz;
                value = convertWeight(4, value);
                break;
            case 5:
                suffix = " " + LocaleStrings.unitSt;
                value = convertWeight(5, value);
                break;
            case 6:
                suffix = " " + LocaleStrings.unitTnSh;
                value = convertWeight(6, value);
                break;
            case 7:
                suffix = " " + LocaleStrings.unitTnL;
                value = convertWeight(7, value);
                break;
            default:
                break;
        }
        String result = formatNumber(value);
        resultText.setText(result + suffix);
        // Keeps the displayed text, suffix included, for readers outside this fragment.
        KubicSettings.scratchWeightText = result + suffix;
    }

    private void showWeightUnitMenu(View anchor) {
        if (weightUnitMenu != null) {
            weightUnitMenu.showAt(anchor);
        }
    }

    /**
     * Maps a spinner position to a preset density: kg/m³ when densityAction is 0, and the same
     * value divided by 1000 when it is 1. Example: position 2 gives "1320" or "1.32". Any other
     * densityAction writes "0".
     */
    private void setDensityPreset(int position) {
        String density = "0";
        if (KubicSettings.densityAction == 0) {
            if (position == 1) {
                density = "1500";
            }
            if (position == 6) {
                density = "1700";
            }
            if (position == 5) {
                density = "1600";
            }
            if (position == 4) {
                density = "1000";
            }
            if (position == 3) {
                density = "1500";
            }
            if (position == 2) {
                density = "1320";
            }
            if (position == 7) {
                density = "2200";
            }
        } else if (KubicSettings.densityAction == 1) {
            if (position == 1) {
                density = "1.5";
            }
            if (position == 6) {
                density = "1.7";
            }
            if (position == 5) {
                density = "1.6";
            }
            if (position == 4) {
                density = "1";
            }
            if (position == 3) {
                density = "1.5";
            }
            if (position == 2) {
                density = "1.32";
            }
            if (position == 7) {
                density = "2.2";
            }
        }
        if (position != 0) {
            // Set before setText, so the density listener keeps the preset selected instead of
            // switching back to custom.
            densityUpdating = true;
            densityInput.setText(density);
        }
    }

    private void selectMaterial(int position) {
        // The guard lets the density listener call this even when no spinner is bound.
        if (materialSpinner != null) {
            materialSpinner.setSelection(position);
        }
    }

    /**
     * A density in unit 1 is scaled by 1000, so both units give the same result. Example: 2 m³ at
     * 1.5 with densityAction 1 gives 2 × 1500 = 3000, shown as 3000 kg in result mode 0.
     * scratchDensity keeps the density as entered, before scaling.
     */
    private void recalculate() {
        // Both watchers must exist, which is why onCreateView calls this only after
        // setupVolumeInput.
        double density = densityWatcher.getValue();
        double volume = normalizeVolume(volumeWatcher.getValue());
        KubicSettings.scratchDensity = density;
        showResult(volume * (KubicSettings.densityAction == 1 ? density * 1000.0 : density));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kubic_weight, container, false);
        ImageView secondaryAction = view.findViewById(R.id.kub2_secondaryAction);
        volumeHint = view.findViewById(R.id.kub2_hintTextKubikmeter);
        volumeText = view.findViewById(R.id.kub2_textViewKubikmeter);
        volumeInput = view.findViewById(R.id.kub2_editTextKubikmeter);
        volumeAction = view.findViewById(R.id.kub2_kubikmeter_action);
        modeSwitch = view.findViewById(R.id.kub2_switch1);
        densityHint = view.findViewById(R.id.kub2_hintTextDichte);
        densityInput = view.findViewById(R.id.kub2_editTextDichte);
        densityAction = view.findViewById(R.id.kub2_dichte_action);
        densityActionButton = view.findViewById(R.id.kub2_dichte_actionbtn1);
        TextView resultLabel = view.findViewById(R.id.kub2_hintTextAnzahlWeight);
        resultText = view.findViewById(R.id.kub2_ergebnisGewicht);
        materialSpinner = view.findViewById(R.id.kub2_spinner);

        volumeText.setSaveEnabled(false);
        resultLabel.setText(LocaleStrings.weight);

        // Sets the volume labels for the current resultMode before any watcher is created.
        updateHints();
        densityHint.setText(LocaleStrings.density);
        volumeInput.setImeActionLabel(
                LocaleStrings.cubicMetre, R.id.kub2_editTextKubikmeter);
        densityInput.setImeActionLabel(
                LocaleStrings.density, R.id.kub2_editTextDichte);

        // setupVolumeInput must come before setupModeSwitch and recalculate, because the code in
        // both uses the watchers it creates.
        setupMaterialSpinner();
        setupVolumeInput();
        setupModeSwitch();

        recalculate();

        weightUnitMenu = new WeightValueMenu(getActivity());
        weightUnitMenu.setListener(new WeightValueMenu.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Recalculated before the listener is notified, so KubicSettings.scratchWeightText
                // already holds the new result.
                recalculate();
                listener.onWeightChanged();
            }
        });
        // The guard covers a layout that has no secondary action view.
        if (secondaryAction != null) {
            secondaryAction.setOnClickListener(
                    new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showWeightUnitMenu(v);
                }
            });
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment must implement WeightChangeListener, or this cast throws
        // ClassCastException.
        listener = (WeightChangeListener) getParentFragment();
    }

    /**
     * Rereads KubicSettings on every resume, because other screens may have changed it, for
     * example by loading a file.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (volumeWatcher != null) {
            updateVolumeMode();
        }
        selectMaterial(KubicSettings.weightSpinnerPos);
        if (densityWatcher != null) {
            // Restores the density and both units, then recalculates so the result matches the
            // restored values.
            densityWatcher.setValue(KubicSettings.density,
                    KubicSettings.densityAction,
                    KubicSettings.densityActionButton1);
            recalculate();
        }
    }
}
