/*
 * Converts a volume typed into either of two fields into the other field's unit, always going
 * through cubic metres, and writes the result with a precision picked by three radio buttons. All
 * lasting state is held in static UnitPreferences fields: both unit indexes, both field texts,
 * roundMode, the last-edited flag and showList. onCreateView rebuilds the screen from those
 * fields, and onResume syncs it again. Typing runs a NumericInput value listener, then
 * onPrimaryInputChanged or onSecondaryInputChanged, which parse, convert, format, fill the other
 * field and store both texts. Unit or mode changes go through selectUnitA/selectUnitB or a radio
 * handler and end in updateConversion.
 */
package de.selrilor.kubikmeter.einheit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.dialogs.NumericInput;
import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

/**
 * Volume converter screen with two linked input fields, each with its own unit picked from twelve
 * list labels (A side, B side) or a popup. The unit index 0..11 has the same meaning everywhere:
 * label order, toBaseUnit/fromBaseUnit factors, getUnitName/getUnitLabel and the onClick id
 * mapping. Keep all of them in step when adding or reordering units.
 */
public class UnitConverterFragment extends Fragment implements View.OnClickListener,
        ShowListListener {

    /**
     * Shows the long label of side A's unit, as set by refreshValues from getUnitLabel.
     */
    private TextView hintText1;
    private EditText primaryInput;
    /**
     * Shows side A's short unit symbol and serves as the anchor view for primaryPicker.
     */
    private TextView primaryAction;

    private TextView hintText2;
    private EditText secondaryInput;
    private TextView secondaryAction;

    private RadioButton radioFirst;
    private RadioButton radioSecond;
    private RadioButton radioThird;

    /**
     * Wraps hintText1, primaryInput and primaryAction, and reports typed values and activation
     * back to this fragment through listeners.
     */
    private NumericInput primaryConverter;
    private NumericInput secondaryConverter;

    /**
     * Index of the side A label that is currently activated, or -1 before the first selection.
     * selectUnitA reads it to clear the old highlight. After a selection it equals
     * UnitPreferences.volumePos1.
     */
    private int selectedUnitA;
    private int selectedUnitB;

    /**
     * Popup alternative to the A label list. It reports the chosen index through UnitPickListener.
     */
    private UnitPopupMenu primaryPicker;
    private UnitPopupMenu secondaryPicker;

    private TextView unitLabelA0;
    private TextView unitLabelA1;
    private TextView unitLabelA2;
    private TextView unitLabelA3;
    private TextView unitLabelA4;
    private TextView unitLabelA5;
    private TextView unitLabelA6;
    private TextView unitLabelA7;
    private TextView unitLabelA8;
    private TextView unitLabelA9;
    private TextView unitLabelA10;
    private TextView unitLabelA11;
    private TextView unitLabelB0;
    private TextView unitLabelB1;
    private TextView unitLabelB2;
    private TextView unitLabelB3;
    private TextView unitLabelB4;
    private TextView unitLabelB5;
    private TextView unitLabelB6;
    private TextView unitLabelB7;
    private TextView unitLabelB8;
    private TextView unitLabelB9;
    private TextView unitLabelB10;
    private TextView unitLabelB11;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_einheit_length, container, false);

        // input rows
        hintText1 = view.findViewById(R.id.hintText1);
        primaryInput = view.findViewById(R.id.editTextWert1);
        primaryAction = view.findViewById(R.id.einheit_actionWert1);

        hintText2 = view.findViewById(R.id.hintText2);
        secondaryInput = view.findViewById(R.id.editTextWert2);
        secondaryAction = view.findViewById(R.id.einheit_actionWert2);

        // mode radios
        radioFirst = view.findViewById(R.id.radioButton);
        radioSecond = view.findViewById(R.id.radioButton2);
        radioThird = view.findViewById(R.id.radioButton3);

        TextView modeLabel = view.findViewById(R.id.hintTextAufrunden);
        // Caption above the three radios that choose output precision.
        modeLabel.setText(LocaleStrings.roundUpValue);

        unitLabelA0 = view.findViewById(R.id.item0a);
        unitLabelA1 = view.findViewById(R.id.item1a);
        unitLabelA2 = view.findViewById(R.id.item2a);
        unitLabelA3 = view.findViewById(R.id.item3a);
        unitLabelA4 = view.findViewById(R.id.item4a);
        unitLabelA5 = view.findViewById(R.id.item5a);
        unitLabelA6 = view.findViewById(R.id.item6a);
        unitLabelA7 = view.findViewById(R.id.item7a);
        unitLabelA8 = view.findViewById(R.id.item8a);
        unitLabelA9 = view.findViewById(R.id.item9a);
        unitLabelA10 = view.findViewById(R.id.item10a);
        unitLabelA11 = view.findViewById(R.id.item11a);

        unitLabelB0 = view.findViewById(R.id.item0b);
        unitLabelB1 = view.findViewById(R.id.item1b);
        unitLabelB2 = view.findViewById(R.id.item2b);
        unitLabelB3 = view.findViewById(R.id.item3b);
        unitLabelB4 = view.findViewById(R.id.item4b);
        unitLabelB5 = view.findViewById(R.id.item5b);
        unitLabelB6 = view.findViewById(R.id.item6b);
        unitLabelB7 = view.findViewById(R.id.item7b);
        unitLabelB8 = view.findViewById(R.id.item8b);
        unitLabelB9 = view.findViewById(R.id.item9b);
        unitLabelB10 = view.findViewById(R.id.item10b);
        unitLabelB11 = view.findViewById(R.id.item11b);

        unitLabelA0.setText(LocaleStrings.cubicMetreLabel);
        unitLabelA1.setText(LocaleStrings.cubicInchLabel);
        unitLabelA2.setText(LocaleStrings.cubicFootLabel);
        unitLabelA3.setText(LocaleStrings.litreLabel);
        unitLabelA4.setText(LocaleStrings.cubicCentimetreLabel);
        unitLabelA5.setText(LocaleStrings.cubicYardLabel);
        unitLabelA6.setText(LocaleStrings.gallonUsLabel);
        unitLabelA7.setText(LocaleStrings.quartUsLabel);
        unitLabelA8.setText(LocaleStrings.pintUsLabel);
        unitLabelA9.setText(LocaleStrings.gallonGbLabel);
        unitLabelA10.setText(LocaleStrings.quartGbLabel);
        unitLabelA11.setText(LocaleStrings.pintGbLabel);

        unitLabelB0.setText(LocaleStrings.cubicMetreLabel);
        unitLabelB1.setText(LocaleStrings.cubicInchLabel);
        unitLabelB2.setText(LocaleStrings.cubicFootLabel);
        unitLabelB3.setText(LocaleStrings.litreLabel);
        unitLabelB4.setText(LocaleStrings.cubicCentimetreLabel);
        unitLabelB5.setText(LocaleStrings.cubicYardLabel);
        unitLabelB6.setText(LocaleStrings.gallonUsLabel);
        unitLabelB7.setText(LocaleStrings.quartUsLabel);
        unitLabelB8.setText(LocaleStrings.pintUsLabel);
        unitLabelB9.setText(LocaleStrings.gallonGbLabel);
        unitLabelB10.setText(LocaleStrings.quartGbLabel);
        unitLabelB11.setText(LocaleStrings.pintGbLabel);

        // The -1 sentinel matches no case in the selectUnit switches, so the first
        // selectUnitA/selectUnitB call clears no highlight and only activates the chosen label.
        selectedUnitA = -1;
        selectedUnitB = -1;

        // Each side gets its own popup, so a pick only changes that side's unit.
        primaryPicker = new UnitPopupMenu(getActivity(), 2);
        primaryPicker.setListener(new UnitPopupMenu.UnitPickListener() {
            @Override
            public void onUnitPicked(int unit) {
                // A popup pick is not routed through onClick, so the keyboard is hidden here
                // before the unit change.
                hideKeyboard(primaryInput);
                selectUnitA(unit, true);
            }
        });

        secondaryPicker = new UnitPopupMenu(getActivity(), 2);
        secondaryPicker.setListener(new UnitPopupMenu.UnitPickListener() {
            @Override
            public void onUnitPicked(int unit) {
                hideKeyboard(secondaryInput);
                selectUnitB(unit, true);
            }
        });

        // The value listener converts first and sets the last-edited flag afterwards. Both happen
        // before any later updateConversion reads that flag.
        primaryConverter = new NumericInput(getContext(), hintText1, primaryInput, primaryAction);
        primaryConverter.setValueListener(new NumericInput.ValueListener() {
            @Override
            public void onValueChanged(String value) {
                onPrimaryInputChanged(value);
                // Records that field 1 holds the user's text, so a later unit or mode change
                // recomputes field 2 from it rather than overwriting field 1.
                UnitPreferences.volumeHasEdit1LastInput = true;
            }
        });
        // Opens the popup at the side's stored unit index, so the current unit is the starting
        // point.
        primaryConverter.setFocusListener(new NumericInput.FocusListener() {
            @Override
            public void onActivate() {
                if (primaryPicker != null) {
                    primaryPicker.show(primaryAction, UnitPreferences.volumePos1);
                }
            }
        });

        secondaryConverter = new NumericInput(getContext(), hintText2, secondaryInput, secondaryAction);
        secondaryConverter.setValueListener(new NumericInput.ValueListener() {
            @Override
            public void onValueChanged(String value) {
                onSecondaryInputChanged(value);
                // Field 2 is now the source, so updateConversion will recompute field 1 from it.
                UnitPreferences.volumeHasEdit1LastInput = false;
            }
        });
        secondaryConverter.setFocusListener(new NumericInput.FocusListener() {
            @Override
            public void onActivate() {
                if (secondaryPicker != null) {
                    secondaryPicker.show(secondaryAction, UnitPreferences.volumePos2);
                }
            }
        });

        unitLabelA0.setOnClickListener(this);
        unitLabelA1.setOnClickListener(this);
        unitLabelA2.setOnClickListener(this);
        unitLabelA3.setOnClickListener(this);
        unitLabelA4.setOnClickListener(this);
        unitLabelA5.setOnClickListener(this);
        unitLabelA6.setOnClickListener(this);
        unitLabelA7.setOnClickListener(this);
        unitLabelA8.setOnClickListener(this);
        unitLabelA9.setOnClickListener(this);
        unitLabelA10.setOnClickListener(this);
        unitLabelA11.setOnClickListener(this);
        unitLabelB0.setOnClickListener(this);
        unitLabelB1.setOnClickListener(this);
        unitLabelB2.setOnClickListener(this);
        unitLabelB3.setOnClickListener(this);
        unitLabelB4.setOnClickListener(this);
        unitLabelB5.setOnClickListener(this);
        unitLabelB6.setOnClickListener(this);
        unitLabelB7.setOnClickListener(this);
        unitLabelB8.setOnClickListener(this);
        unitLabelB9.setOnClickListener(this);
        unitLabelB10.setOnClickListener(this);
        unitLabelB11.setOnClickListener(this);

        // refreshValues must run after both converters exist because it calls setTextQuietly on
        // them. The selectUnit calls pass false, so they only set the highlights and store the
        // indexes, and the restored texts are not recalculated on creation.
        refreshValues();
        setupRadioButtons();
        selectUnitA(UnitPreferences.volumePos1, false);
        selectUnitB(UnitPreferences.volumePos2, false);

        return view;
    }

    /**
     * ShowListListener callback: applies the current UnitPreferences.showList to all 24 labels.
     */
    @Override
    public void onShowListChanged() {
        setUnitLabelsVisible(UnitPreferences.showList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // roundMode is static, so the radios are set from it again on every resume. A value
        // outside 0..2 leaves all three as they are.
        if (radioFirst != null && radioSecond != null && radioThird != null) {
            if (UnitPreferences.roundMode == 0) {
                radioSecond.setChecked(false);
                radioThird.setChecked(false);
                radioFirst.setChecked(true);
            } else if (UnitPreferences.roundMode == 1) {
                radioFirst.setChecked(false);
                radioThird.setChecked(false);
                radioSecond.setChecked(true);
            } else if (UnitPreferences.roundMode == 2) {
                radioFirst.setChecked(false);
                radioSecond.setChecked(false);
                radioThird.setChecked(true);
            }
        }
        // Visibility of the label lists is also re-applied here, because showList is static state
        // that onCreateView does not apply.
        setUnitLabelsVisible(UnitPreferences.showList);
    }

    /**
     * Reads the stored unit indexes and texts rather than the fields, so it must run after
     * selectUnitA/selectUnitB have written volumePos1/volumePos2. It is called from onCreateView
     * and from both selectUnit methods when a calculation is triggered.
     */
    private void refreshValues() {
        int unitA = UnitPreferences.volumePos1;
        int unitB = UnitPreferences.volumePos2;
        hintText1.setText(getUnitLabel(unitA));
        hintText2.setText(getUnitLabel(unitB));
        primaryAction.setText(getUnitName(unitA));
        secondaryAction.setText(getUnitName(unitB));
        // Restores both field texts from UnitPreferences, which keep the user's raw text on the
        // edited side and the formatted result on the other.
        primaryConverter.setTextQuietly(UnitPreferences.volumeValue1);
        secondaryConverter.setTextQuietly(UnitPreferences.volumeValue2);
        // The keyboard's action key shows the unit symbol, so it changes whenever the unit
        // changes.
        primaryInput.setImeActionLabel(getUnitName(unitA), R.id.editTextWert1);
        secondaryInput.setImeActionLabel(getUnitName(unitB), R.id.editTextWert2);
    }

    /**
     * Wires the radios to roundMode and checks the one matching the stored mode. Each click
     * handler clears the other two itself, sets roundMode and then recomputes.
     */
    private void setupRadioButtons() {
        // With state saving off, Android will not restore the radios' checked state on recreation,
        // so only roundMode decides which radio is checked.
        radioFirst.setSaveEnabled(false);
        radioSecond.setSaveEnabled(false);
        radioThird.setSaveEnabled(false);

        // roundMode must be set before updateConversion because formatValue reads it.
        radioFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioSecond.setChecked(false);
                radioThird.setChecked(false);
                radioFirst.setChecked(true);
                UnitPreferences.roundMode = 0;
                updateConversion();
            }
        });

        radioSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioFirst.setChecked(false);
                radioThird.setChecked(false);
                radioSecond.setChecked(true);
                UnitPreferences.roundMode = 1;
                updateConversion();
            }
        });

        radioThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                radioFirst.setChecked(false);
                radioSecond.setChecked(false);
                radioThird.setChecked(true);
                UnitPreferences.roundMode = 2;
                updateConversion();
            }
        });

        // Same mapping as in onResume. Mode 0 gives two decimals, 1 gives six and 2 gives twelve
        // in formatValue.
        if (UnitPreferences.roundMode == 0) {
            radioSecond.setChecked(false);
            radioThird.setChecked(false);
            radioFirst.setChecked(true);
        } else if (UnitPreferences.roundMode == 1) {
            radioFirst.setChecked(false);
            radioThird.setChecked(false);
            radioSecond.setChecked(true);
        } else if (UnitPreferences.roundMode == 2) {
            radioFirst.setChecked(false);
            radioSecond.setChecked(false);
            radioThird.setChecked(true);
        }
    }

    // converts a value of the given unit into cubic metres
    private double toBaseUnit(int unit, double value) {
        // Unit 0 matches no branch, so cubic metres pass through unchanged. Any index outside
        // 1..11 also leaves the value unchanged. Example: 10 ft³ (unit 2) becomes 10 ×
        // 0.0283168465 = 0.283168465 m³.
        if (unit == 1) {
            value *= 1.63871e-05;
        }
        if (unit == 2) {
            value *= 0.0283168465;
        }
        if (unit == 3) {
            value *= 0.001;
        }
        if (unit == 4) {
            value *= 1.0e-6;
        }
        if (unit == 5) {
            value *= 0.764555;
        }
        if (unit == 6) {
            value *= 0.003785412;
        }
        if (unit == 7) {
            value *= 0.000946353;
        }
        if (unit == 8) {
            value *= 0.0004731765;
        }
        if (unit == 9) {
            value *= 0.00454609;
        }
        if (unit == 10) {
            value *= 1.13652e-3;
        }
        if (unit == 11) {
            value *= 0.568261e-3;
        }
        return value;
    }

    /**
     * Builds the output text for the non-edited field. Trailing zeros are dropped because of the
     * '#' pattern: with roundMode 0, 283.168465 becomes "283.17" and 5.0 becomes "5".
     */
    private String formatValue(double value) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // The separator is forced to '.' whatever the default locale is, so the output always
        // parses again through parseNumber.
        symbols.setDecimalSeparator('.');
        DecimalFormat format;
        // DecimalFormat rounds half-even by default. For example, 0.125 with two decimals gives
        // "0.12".
        if (UnitPreferences.roundMode == 1) {
            format = new DecimalFormat("#.######", symbols);
        } else if (UnitPreferences.roundMode == 0) {
            format = new DecimalFormat("#.##", symbols);
        } else {
            format = new DecimalFormat("#.############", symbols);
        }
        // Grouping is turned off so large results carry no thousands separators, which
        // Double.parseDouble would reject when the text is read back.
        format.setGroupingUsed(false);
        return format.format(value);
    }

    /**
     * Moves side A's highlight from selectedUnitA to unit, then stores unit in the field and in
     * UnitPreferences.volumePos1. With triggerCalculation, the texts are refreshed for the new
     * unit and the value is converted again.
     */
    private void selectUnitA(int unit, boolean triggerCalculation) {
        // The first switch deactivates the previous label. An index outside 0..11 (including the
        // initial -1) deactivates nothing.
        switch (selectedUnitA) {
            case 0:
                unitLabelA0.setActivated(false);
                break;
            case 1:
                unitLabelA1.setActivated(false);
                break;
            case 2:
                unitLabelA2.setActivated(false);
                break;
            case 3:
                unitLabelA3.setActivated(false);
                break;
            case 4:
                unitLabelA4.setActivated(false);
                break;
            case 5:
                unitLabelA5.setActivated(false);
                break;
            case 6:
                unitLabelA6.setActivated(false);
                break;
            case 7:
                unitLabelA7.setActivated(false);
                break;
            case 8:
                unitLabelA8.setActivated(false);
                break;
            case 9:
                unitLabelA9.setActivated(false);
                break;
            case 10:
                unitLabelA10.setActivated(false);
                break;
            case 11:
                unitLabelA11.setActivated(false);
                break;
        }

        // Activates the new label. An index outside 0..11 activates no label but is still stored
        // below.
        switch (unit) {
            case 0:
                unitLabelA0.setActivated(true);
                break;
            case 1:
                unitLabelA1.setActivated(true);
                break;
            case 2:
                unitLabelA2.setActivated(true);
                break;
            case 3:
                unitLabelA3.setActivated(true);
                break;
            case 4:
                unitLabelA4.setActivated(true);
                break;
            case 5:
                unitLabelA5.setActivated(true);
                break;
            case 6:
                unitLabelA6.setActivated(true);
                break;
            case 7:
                unitLabelA7.setActivated(true);
                break;
            case 8:
                unitLabelA8.setActivated(true);
                break;
            case 9:
                unitLabelA9.setActivated(true);
                break;
            case 10:
                unitLabelA10.setActivated(true);
                break;
            case 11:
                unitLabelA11.setActivated(true);
                break;
        }

        // Both copies must be updated: selectedUnitA drives the next highlight change, and
        // volumePos1 drives refreshValues and the conversion.
        selectedUnitA = unit;
        UnitPreferences.volumePos1 = unit;

        // refreshValues runs first so the labels and restored texts match the new unit.
        // updateConversion then overwrites the non-edited field.
        if (triggerCalculation) {
            refreshValues();
            updateConversion();
        }
    }

    // converts a value in cubic metres into the given unit
    private double fromBaseUnit(int unit, double value) {
        // Unit 0 and any index outside 1..11 return the cubic-metre value unchanged. Example:
        // 0.283168465 m³ to litres (unit 3) gives 283.168465.
        if (unit == 1) {
            value *= 61023.744;
        }
        if (unit == 2) {
            value *= 35.3147;
        }
        if (unit == 3) {
            value *= 1000.0;
        }
        if (unit == 4) {
            value *= 1000000.0;
        }
        if (unit == 5) {
            value *= 1.30795;
        }
        if (unit == 6) {
            value *= 264.172;
        }
        if (unit == 7) {
            value *= 1056.688;
        }
        if (unit == 8) {
            value *= 2113.376;
        }
        if (unit == 9) {
            value *= 219.9692;
        }
        if (unit == 10) {
            value *= 879.877;
        }
        if (unit == 11) {
            value *= 1759.754;
        }
        // The factors here are rounded reciprocals of those in toBaseUnit, so a round trip drifts
        // slightly. For example, 1 ft³ gives 0.0283168465 × 35.3147 ≈ 1.0000009, which shows as
        // 1.000001 with six decimals.
        return value;
    }

    /**
     * Mirror of selectUnitA for side B. It tracks selectedUnitB and writes
     * UnitPreferences.volumePos2.
     */
    private void selectUnitB(int unit, boolean triggerCalculation) {
        switch (selectedUnitB) {
            case 0:
                unitLabelB0.setActivated(false);
                break;
            case 1:
                unitLabelB1.setActivated(false);
                break;
            case 2:
                unitLabelB2.setActivated(false);
                break;
            case 3:
                unitLabelB3.setActivated(false);
                break;
            case 4:
                unitLabelB4.setActivated(false);
                break;
            case 5:
                unitLabelB5.setActivated(false);
                break;
            case 6:
                unitLabelB6.setActivated(false);
                break;
            case 7:
                unitLabelB7.setActivated(false);
                break;
            case 8:
                unitLabelB8.setActivated(false);
                break;
            case 9:
                unitLabelB9.setActivated(false);
                break;
            case 10:
                unitLabelB10.setActivated(false);
                break;
            case 11:
                unitLabelB11.setActivated(false);
                break;
        }

        switch (unit) {
            case 0:
                unitLabelB0.setActivated(true);
                break;
            case 1:
                unitLabelB1.setActivated(true);
                break;
            case 2:
                unitLabelB2.setActivated(true);
                break;
            case 3:
                unitLabelB3.setActivated(true);
                break;
            case 4:
                unitLabelB4.setActivated(true);
                break;
            case 5:
                unitLabelB5.setActivated(true);
                break;
            case 6:
                unitLabelB6.setActivated(true);
                break;
            case 7:
                unitLabelB7.setActivated(true);
                break;
            case 8:
                unitLabelB8.setActivated(true);
                break;
            case 9:
                unitLabelB9.setActivated(true);
                break;
            case 10:
                unitLabelB10.setActivated(true);
                break;
            case 11:
                unitLabelB11.setActivated(true);
                break;
        }

        selectedUnitB = unit;
        UnitPreferences.volumePos2 = unit;

        if (triggerCalculation) {
            refreshValues();
            updateConversion();
        }
    }

    /**
     * Uses the given view only for its window token. Any view attached to the fragment's window
     * closes the keyboard.
     */
    private void hideKeyboard(View view) {
        Context context = getContext();
        // When getContext() yields null there is nothing to hide, so the method returns.
        if (context == null) {
            return;
        }
        // getSystemService may return null, so the manager is checked before use.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Converts field 1's text from unit volumePos1 into unit volumePos2, writes the formatted
     * result into field 2 and stores both texts. Empty or unparsable text counts as 0.0, which
     * gives "0".
     */
    private void onPrimaryInputChanged(String raw) {
        double parsed = parseNumber(raw);
        int sourceUnit = UnitPreferences.volumePos1;
        int targetUnit = UnitPreferences.volumePos2;
        // When both sides use the same unit, the value is only formatted. This skips the
        // round-trip drift of the conversion factors, so 1 stays "1" instead of 1.000001.
        double converted = parsed;
        if (sourceUnit != targetUnit) {
            converted = fromBaseUnit(targetUnit, toBaseUnit(sourceUnit, parsed));
        }
        // Example with roundMode 0, source unit 6 and target unit 3: "1" becomes 0.003785412 m³,
        // then 3.785412, shown as "3.79".
        String result = formatValue(converted);
        secondaryConverter.setTextQuietly(result);
        // The source side keeps its raw text unformatted, so the user's own input is not rewritten
        // when the screen is rebuilt.
        UnitPreferences.volumeValue1 = raw;
        UnitPreferences.volumeValue2 = result;
    }

    /**
     * Same as onPrimaryInputChanged with the roles swapped: field 2 is the source and the result
     * goes to field 1.
     */
    private void onSecondaryInputChanged(String raw) {
        double parsed = parseNumber(raw);
        int sourceUnit = UnitPreferences.volumePos2;
        int targetUnit = UnitPreferences.volumePos1;
        double converted = parsed;
        if (sourceUnit != targetUnit) {
            converted = fromBaseUnit(targetUnit, toBaseUnit(sourceUnit, parsed));
        }
        String result = formatValue(converted);
        primaryConverter.setTextQuietly(result);
        UnitPreferences.volumeValue2 = raw;
        UnitPreferences.volumeValue1 = result;
    }

    /**
     * Commas are turned into dots first, so "1,5" parses as 1.5. Empty or otherwise unparsable
     * text yields 0.0 instead of an exception.
     */
    private double parseNumber(String raw) {
        try {
            return Double.parseDouble(raw.replace(",", "."));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Short unit symbol for the action view and the keyboard action label. An index outside 0..11
     * gives an empty string.
     */
    static String getUnitName(int index) {
        String result = "";
        if (index == 0) {
            result = LocaleStrings.unitM3;
        }
        if (index == 1) {
            result = LocaleStrings.unitIn3;
        }
        if (index == 2) {
            result = LocaleStrings.unitFt3;
        }
        if (index == 3) {
            result = LocaleStrings.unitL;
        }
        if (index == 4) {
            result = LocaleStrings.unitCm3;
        }
        if (index == 5) {
            result = LocaleStrings.unitYd3;
        }
        if (index == 6) {
            result = LocaleStrings.unitGal;
        }
        if (index == 7) {
            result = LocaleStrings.unitQt;
        }
        if (index == 8) {
            result = LocaleStrings.unitPt;
        }
        if (index == 9) {
            result = LocaleStrings.unitGalAlt;
        }
        if (index == 10) {
            result = LocaleStrings.unitQtAlt;
        }
        if (index == 11) {
            result = LocaleStrings.pintUnit;
        }
        return result;
    }

    /**
     * Long unit label shown in the hint text. It uses the same strings as the 24 list labels, and
     * an index outside 0..11 gives an empty string.
     */
    static String getUnitLabel(int index) {
        String result = "";
        if (index == 0) {
            result = LocaleStrings.cubicMetreLabel;
        }
        if (index == 1) {
            result = LocaleStrings.cubicInchLabel;
        }
        if (index == 2) {
            result = LocaleStrings.cubicFootLabel;
        }
        if (index == 3) {
            result = LocaleStrings.litreLabel;
        }
        if (index == 4) {
            result = LocaleStrings.cubicCentimetreLabel;
        }
        if (index == 5) {
            result = LocaleStrings.cubicYardLabel;
        }
        if (index == 6) {
            result = LocaleStrings.gallonUsLabel;
        }
        if (index == 7) {
            result = LocaleStrings.quartUsLabel;
        }
        if (index == 8) {
            result = LocaleStrings.pintUsLabel;
        }
        if (index == 9) {
            result = LocaleStrings.gallonGbLabel;
        }
        if (index == 10) {
            result = LocaleStrings.quartGbLabel;
        }
        if (index == 11) {
            result = LocaleStrings.pintGbLabel;
        }
        return result;
    }

    /**
     * Shows or removes both 12-label lists together. GONE also frees their layout space, leaving
     * the popups as the only way to pick a unit.
     */
    private void setUnitLabelsVisible(boolean visible) {
        if (visible) {
            // unitLabelB11 is the last label assigned in onCreateView, so a null value means no
            // view exists yet and nothing is changed.
            if (unitLabelB11 == null) {
                return;
            }
            unitLabelA0.setVisibility(View.VISIBLE);
            unitLabelA1.setVisibility(View.VISIBLE);
            unitLabelA2.setVisibility(View.VISIBLE);
            unitLabelA3.setVisibility(View.VISIBLE);
            unitLabelA4.setVisibility(View.VISIBLE);
            unitLabelA5.setVisibility(View.VISIBLE);
            unitLabelA6.setVisibility(View.VISIBLE);
            unitLabelA7.setVisibility(View.VISIBLE);
            unitLabelA8.setVisibility(View.VISIBLE);
            unitLabelA9.setVisibility(View.VISIBLE);
            unitLabelA10.setVisibility(View.VISIBLE);
            unitLabelA11.setVisibility(View.VISIBLE);
            unitLabelB0.setVisibility(View.VISIBLE);
            unitLabelB1.setVisibility(View.VISIBLE);
            unitLabelB2.setVisibility(View.VISIBLE);
            unitLabelB3.setVisibility(View.VISIBLE);
            unitLabelB4.setVisibility(View.VISIBLE);
            unitLabelB5.setVisibility(View.VISIBLE);
            unitLabelB6.setVisibility(View.VISIBLE);
            unitLabelB7.setVisibility(View.VISIBLE);
            unitLabelB8.setVisibility(View.VISIBLE);
            unitLabelB9.setVisibility(View.VISIBLE);
            unitLabelB10.setVisibility(View.VISIBLE);
            unitLabelB11.setVisibility(View.VISIBLE);
        } else {
            if (unitLabelB11 == null) {
                return;
            }
            unitLabelA0.setVisibility(View.GONE);
            unitLabelA1.setVisibility(View.GONE);
            unitLabelA2.setVisibility(View.GONE);
            unitLabelA3.setVisibility(View.GONE);
            unitLabelA4.setVisibility(View.GONE);
            unitLabelA5.setVisibility(View.GONE);
            unitLabelA6.setVisibility(View.GONE);
            unitLabelA7.setVisibility(View.GONE);
            unitLabelA8.setVisibility(View.GONE);
            unitLabelA9.setVisibility(View.GONE);
            unitLabelA10.setVisibility(View.GONE);
            unitLabelA11.setVisibility(View.GONE);
            unitLabelB0.setVisibility(View.GONE);
            unitLabelB1.setVisibility(View.GONE);
            unitLabelB2.setVisibility(View.GONE);
            unitLabelB3.setVisibility(View.GONE);
            unitLabelB4.setVisibility(View.GONE);
            unitLabelB5.setVisibility(View.GONE);
            unitLabelB6.setVisibility(View.GONE);
            unitLabelB7.setVisibility(View.GONE);
            unitLabelB8.setVisibility(View.GONE);
            unitLabelB9.setVisibility(View.GONE);
            unitLabelB10.setVisibility(View.GONE);
            unitLabelB11.setVisibility(View.GONE);
        }
    }

    // recalculates from whichever field was edited last
    private void updateConversion() {
        // Recomputes from the field the user edited last, using that field's current text. This
        // keeps the user's input and rewrites only the derived field after a unit or precision
        // change.
        if (UnitPreferences.volumeHasEdit1LastInput) {
            onPrimaryInputChanged(primaryConverter.getText());
        } else {
            onSecondaryInputChanged(secondaryConverter.getText());
        }
    }

    /**
     * Shared handler for all 24 list labels. The id decides both the side (suffix a or b) and the
     * unit index.
     */
    @Override
    public void onClick(View view) {
        // The clicked label supplies the window token for closing the keyboard, before the unit
        // change refreshes the fields.
        hideKeyboard(view);
        switch (view.getId()) {
            case R.id.item0a:
                selectUnitA(0, true);
                break;
            case R.id.item0b:
                selectUnitB(0, true);
                break;
            case R.id.item10a:
                selectUnitA(10, true);
                break;
            case R.id.item10b:
                selectUnitB(10, true);
                break;
            case R.id.item11a:
                selectUnitA(11, true);
                break;
            case R.id.item11b:
                selectUnitB(11, true);
                break;
            case R.id.item1a:
                selectUnitA(1, true);
                break;
            case R.id.item1b:
                selectUnitB(1, true);
                break;
            case R.id.item2a:
                selectUnitA(2, true);
                break;
            case R.id.item2b:
                selectUnitB(2, true);
                break;
            case R.id.item3a:
                selectUnitA(3, true);
                break;
            case R.id.item3b:
                selectUnitB(3, true);
                break;
            case R.id.item4a:
                selectUnitA(4, true);
                break;
            case R.id.item4b:
                selectUnitB(4, true);
                break;
            case R.id.item5a:
                selectUnitA(5, true);
                break;
            case R.id.item5b:
                selectUnitB(5, true);
                break;
            case R.id.item6a:
                selectUnitA(6, true);
                break;
            case R.id.item6b:
                selectUnitB(6, true);
                break;
            case R.id.item7a:
                selectUnitA(7, true);
                break;
            case R.id.item7b:
                selectUnitB(7, true);
                break;
            case R.id.item8a:
                selectUnitA(8, true);
                break;
            case R.id.item8b:
                selectUnitB(8, true);
                break;
            case R.id.item9a:
                selectUnitA(9, true);
                break;
            case R.id.item9b:
                selectUnitB(9, true);
                break;
            // Clicks from views that are not list labels change nothing.
            default:
                break;
        }
    }
}
