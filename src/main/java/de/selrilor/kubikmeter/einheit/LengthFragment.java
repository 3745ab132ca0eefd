/*
 * Converts a length between two linked number fields, each with its own unit chosen from eight
 * (kilometre, metre, centimetre, millimetre, mile, inch, foot, yard), using metres as the common
 * base. Editing either field converts its value into the other field's unit, formats it with the
 * current rounding mode and writes it into the other field. Both texts, both unit indexes and the
 * last-edited side are kept in static UnitPreferences fields, so the screen can be rebuilt from
 * them. Units are picked from two lists of tappable rows or from a UnitPopupMenu, and a user's
 * unit or rounding change runs recalculate, which re-converts from the side edited last.
 * onCreateView must run first, since the other methods use the views and helpers it creates.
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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import app.dialogs.NumericInput;
import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

/**
 * Acts as the click listener for all sixteen unit rows, and as a ShowListListener so that a change
 * to the shared list-visibility flag shows or hides those rows.
 */
public class LengthFragment extends Fragment implements View.OnClickListener,
        ShowListListener {

    /**
     * Rows for field 1's units, in the same 0 to 7 order used by toBaseUnit, fromBaseUnit,
     * getUnitName and getUnitHint. The unit2 rows below mirror them for field 2.
     */
    private TextView unit1Item0;
    private TextView unit1Item1;
    private TextView unit1Item2;
    private TextView unit1Item3;
    private TextView unit1Item4;
    private TextView unit1Item5;
    private TextView unit1Item6;
    private TextView unit1Item7;
    private TextView unit2Item0;
    private TextView unit2Item1;
    private TextView unit2Item2;
    private TextView unit2Item3;
    private TextView unit2Item4;
    private TextView unit2Item5;
    private TextView unit2Item6;
    private TextView unit2Item7;
    /**
     * Index of the currently highlighted row in each list, or -1 before the first selectUnit call.
     * Only selectUnit1 and selectUnit2 read it, to know which row to deactivate.
     */
    private int selectedUnit1;
    private int selectedUnit2;

    /**
     * Rounding choices: radio0, radio1 and radio2 set roundMode to 0, 1 and 2, which formatValue
     * turns into at most 2, 6 and 12 decimal places.
     */
    private RadioButton radio0;
    private RadioButton radio1;
    private RadioButton radio2;

    /**
     * Field 1 uses unit lengthOutputSpinnerPos and stored text lengthValue1, while field 2 uses
     * lengthInputSpinnerPos and lengthInput.
     */
    private TextView hintText1;
    private EditText editTextWert1;
    private TextView einheit_actionWert1;
    private TextView hintText2;
    private EditText editTextWert2;
    private TextView einheit_actionWert2;

    private UnitPopupMenu unitPopup1;
    private UnitPopupMenu unitPopup2;

    /**
     * Each helper wraps one field's hint, edit text and unit label. Its value listener drives the
     * conversion, and its focus listener opens that side's unit popup.
     */
    private NumericInput inputHelper1;
    private NumericInput inputHelper2;

    /**
     * Re-applies the stored units and texts to both fields. Hints and unit labels come from each
     * side's unit index, and the texts are the last stored strings rather than new conversions.
     * The keyboard's action key is labelled with the unit name. It needs inputHelper1 and
     * inputHelper2 to exist, which is why onCreateView calls it only after creating them.
     */
    private void refreshFields() {
        int unit1 = UnitPreferences.lengthOutputSpinnerPos;
        int unit2 = UnitPreferences.lengthInputSpinnerPos;

        hintText1.setText(getUnitHint(unit1));
        hintText2.setText(getUnitHint(unit2));
        einheit_actionWert1.setText(getUnitName(unit1));
        einheit_actionWert2.setText(getUnitName(unit2));
        inputHelper1.setTextQuietly(UnitPreferences.lengthValue1);
        inputHelper2.setTextQuietly(UnitPreferences.lengthInput);
        editTextWert1.setImeActionLabel(getUnitName(unit1), R.id.editTextWert1);
        editTextWert2.setImeActionLabel(getUnitName(unit2), R.id.editTextWert2);
    }

    private void setupModeButtons() {
        // State saving is off so the checked state always comes from UnitPreferences.roundMode,
        // never from the framework's restored view state.
        radio0.setSaveEnabled(false);
        radio1.setSaveEnabled(false);
        radio2.setSaveEnabled(false);

        // Each handler unchecks the other two itself, so exactly one button is checked and
        // roundMode is 0, 1 or 2.
        radio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio0.setChecked(true);
                UnitPreferences.roundMode = 0;
                recalculate();
            }
        });
        radio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio0.setChecked(false);
                radio2.setChecked(false);
                radio1.setChecked(true);
                UnitPreferences.roundMode = 1;
                recalculate();
            }
        });
        radio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radio0.setChecked(false);
                radio1.setChecked(false);
                radio2.setChecked(true);
                UnitPreferences.roundMode = 2;
                recalculate();
            }
        });

        // Mirrors roundMode onto the buttons. A value outside 0..2 leaves them unchanged.
        switch (UnitPreferences.roundMode) {
            case 0:
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio0.setChecked(true);
                break;
            case 1:
                radio0.setChecked(false);
                radio2.setChecked(false);
                radio1.setChecked(true);
                break;
            case 2:
                radio0.setChecked(false);
                radio1.setChecked(false);
                radio2.setChecked(true);
                break;
        }
    }

    // Converts a value in the given unit to meters.
    private double toBaseUnit(int unit, double value) {
        // Unit 1 has no branch, so metres pass through unchanged, as does any index outside 0 to
        // 7. Example: 2 miles (unit 4) gives 2 × 1609.34 = 3218.68 m.
        if (unit == 0) {
            value *= 1000;
        }
        if (unit == 2) {
            value *= 0.01;
        }
        if (unit == 3) {
            value *= 0.001;
        }
        if (unit == 4) {
            value *= 1609.34;
        }
        if (unit == 5) {
            value *= 0.0254;
        }
        if (unit == 6) {
            value *= 0.3048;
        }
        if (unit == 7) {
            value *= 0.9144;
        }
        return value;
    }

    /**
     * Builds a new DecimalFormat on each call from roundMode: 1 keeps up to 6 decimals, 0 up to 2,
     * and any other value up to 12. The '#' digits drop trailing zeros, so 2.50 shows as 2.5. The
     * separator is forced to '.' whatever the device locale, and parseValue reads that back.
     */
    private String formatValue(double input) {
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        DecimalFormat format;
        if (UnitPreferences.roundMode == 1) {
            format = new DecimalFormat("#.######", symbols);
        } else if (UnitPreferences.roundMode == 0) {
            format = new DecimalFormat("#.##", symbols);
        } else {
            format = new DecimalFormat("#.############", symbols);
        }
        // Without grouping, a large result such as 1234567 gets no locale group separator, which
        // parseValue would otherwise turn into a decimal point.
        format.setGroupingUsed(false);
        // Rounds to the pattern's decimals. Example: 1.00000054 gives "1.000001" in mode 1 and "1"
        // in mode 0.
        return format.format(input);
    }

    /**
     * Highlights row which in field 1's list and stores it as field 1's unit. A which outside 0 to
     * 7 leaves no row highlighted but is still stored.
     */
    private void selectUnit1(int which, boolean updateFields) {
        // selectedUnit1 holds the previously activated item. It is -1 before the first call, so
        // no item is deactivated then.
        switch (selectedUnit1) {
            case 0:
                unit1Item0.setActivated(false);
                break;
            case 1:
                unit1Item1.setActivated(false);
                break;
            case 2:
                unit1Item2.setActivated(false);
                break;
            case 3:
                unit1Item3.setActivated(false);
                break;
            case 4:
                unit1Item4.setActivated(false);
                break;
            case 5:
                unit1Item5.setActivated(false);
                break;
            case 6:
                unit1Item6.setActivated(false);
                break;
            case 7:
                unit1Item7.setActivated(false);
                break;
            default:
                break;
        }

        switch (which) {
            case 0:
                unit1Item0.setActivated(true);
                break;
            case 1:
                unit1Item1.setActivated(true);
                break;
            case 2:
                unit1Item2.setActivated(true);
                break;
            case 3:
                unit1Item3.setActivated(true);
                break;
            case 4:
                unit1Item4.setActivated(true);
                break;
            case 5:
                unit1Item5.setActivated(true);
                break;
            case 6:
                unit1Item6.setActivated(true);
                break;
            case 7:
                unit1Item7.setActivated(true);
                break;
            default:
                break;
        }

        selectedUnit1 = which;
        // The stored index is what refreshFields, the converters and popup1 read, so it is set
        // before the refresh below.
        UnitPreferences.lengthOutputSpinnerPos = which;

        // Without updateFields, only the highlight and the stored unit change. Labels and values
        // are not recomputed.
        if (updateFields) {
            refreshFields();
            recalculate();
        }
    }

    // Converts a value in meters to the given unit.
    private double fromBaseUnit(int unit, double value) {
        // Inverse of toBaseUnit, but the factors are rounded, so a trip through metres is close to
        // the start value rather than equal to it. Example: 1 inch is 0.0254 m, and 0.0254 ×
        // 39.3701 = 1.00000054.
        if (unit == 0) {
            value *= 0.001;
        }
        if (unit == 2) {
            value *= 100;
        }
        if (unit == 3) {
            value *= 1000;
        }
        if (unit == 4) {
            value *= 0.000621371;
        }
        if (unit == 5) {
            value *= 39.3701;
        }
        if (unit == 6) {
            value *= 3.28084;
        }
        if (unit == 7) {
            value *= 1.09361;
        }
        return value;
    }

    /**
     * Same steps as selectUnit1, applied to field 2's list and storing the index in
     * lengthInputSpinnerPos.
     */
    private void selectUnit2(int which, boolean updateFields) {
        switch (selectedUnit2) {
            case 0:
                unit2Item0.setActivated(false);
                break;
            case 1:
                unit2Item1.setActivated(false);
                break;
            case 2:
                unit2Item2.setActivated(false);
                break;
            case 3:
                unit2Item3.setActivated(false);
                break;
            case 4:
                unit2Item4.setActivated(false);
                break;
            case 5:
                unit2Item5.setActivated(false);
                break;
            case 6:
                unit2Item6.setActivated(false);
                break;
            case 7:
                unit2Item7.setActivated(false);
                break;
            default:
                break;
        }

        switch (which) {
            case 0:
                unit2Item0.setActivated(true);
                break;
            case 1:
                unit2Item1.setActivated(true);
                break;
            case 2:
                unit2Item2.setActivated(true);
                break;
            case 3:
                unit2Item3.setActivated(true);
                break;
            case 4:
                unit2Item4.setActivated(true);
                break;
            case 5:
                unit2Item5.setActivated(true);
                break;
            case 6:
                unit2Item6.setActivated(true);
                break;
            case 7:
                unit2Item7.setActivated(true);
                break;
            default:
                break;
        }

        selectedUnit2 = which;
        UnitPreferences.lengthInputSpinnerPos = which;

        if (updateFields) {
            refreshFields();
            recalculate();
        }

    }

    /**
     * Hides the soft keyboard of the window holding the given view. Callers pass the edit field or
     * the tapped row before a unit change.
     */
    private void hideKeyboard(View view) {
        Context context = getContext();
        // Without a context from getContext(), the keyboard is left as is.
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Converts field 1's text into field 2's unit and shows it there. The raw text is stored for
     * field 1 unchanged, while field 2 stores the formatted result, so the typed side keeps
     * exactly what was entered.
     */
    private void convertFromFirst(String raw) {
        double value1 = parseValue(raw);
        int unit1 = UnitPreferences.lengthOutputSpinnerPos;
        int unit2 = UnitPreferences.lengthInputSpinnerPos;
        double result;
        // Equal units skip the trip through metres, which with the rounded factors would turn 1 in
        // into 1.00000054 in. This way 1 in stays 1.
        if (unit1 == unit2) {
            result = value1;
        } else {
            // Example: 10 in (unit 5) to cm (unit 2) gives 10 × 0.0254 = 0.254 m, then 0.254 × 100
            // = 25.4 cm.
            double base = toBaseUnit(unit1, value1);
            result = fromBaseUnit(unit2, base);
        }
        String formatted = formatValue(result);
        inputHelper2.setTextQuietly(formatted);
        UnitPreferences.lengthValue1 = raw;
        UnitPreferences.lengthInput = formatted;
    }

    /**
     * Mirror of convertFromFirst. Field 2's text goes into field 1's unit, lengthInput keeps the
     * raw text, and lengthValue1 keeps the formatted result.
     */
    private void convertFromSecond(String raw) {
        double value2 = parseValue(raw);
        int unit1 = UnitPreferences.lengthOutputSpinnerPos;
        int unit2 = UnitPreferences.lengthInputSpinnerPos;
        double result;
        if (unit1 == unit2) {
            result = value2;
        } else {
            double base = toBaseUnit(unit2, value2);
            result = fromBaseUnit(unit1, base);
        }
        String formatted = formatValue(result);
        inputHelper1.setTextQuietly(formatted);
        UnitPreferences.lengthInput = raw;
        UnitPreferences.lengthValue1 = formatted;
    }

    /**
     * Accepts ',' or '.' as the decimal mark, so "1,5" reads as 1.5. Text that does not parse as a
     * number counts as 0.0 instead of throwing.
     */
    private double parseValue(String raw) {
        try {
            return Double.parseDouble(raw.replace(",", "."));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Returns the short unit label for an index from 0 to 7, used on the unit labels and the
     * keyboard action key. Any other index gives an empty string.
     */
    static String getUnitName(int type) {
        String s = "";
        if (type == 0) {
            s = LocaleStrings.kilometreUnit;
        }
        if (type == 1) {
            s = LocaleStrings.metreUnit;
        }
        if (type == 2) {
            s = LocaleStrings.centimetreUnit;
        }
        if (type == 3) {
            s = LocaleStrings.unitMm;
        }
        if (type == 4) {
            s = LocaleStrings.unitMi;
        }
        if (type == 5) {
            s = LocaleStrings.unitIn;
        }
        if (type == 6) {
            s = LocaleStrings.unitFt;
        }
        if (type == 7) {
            s = LocaleStrings.unitYd;
        }
        return s;
    }

    /**
     * Returns the longer unit text for an index, the same strings shown on the list rows, used as
     * each field's hint. Other indexes give an empty string.
     */
    static String getUnitHint(int type) {
        String s = "";
        if (type == 0) {
            s = LocaleStrings.kilometreValue;
        }
        if (type == 1) {
            s = LocaleStrings.metreValue;
        }
        if (type == 2) {
            s = LocaleStrings.centimetreValue;
        }
        if (type == 3) {
            s = LocaleStrings.millimetreValue;
        }
        if (type == 4) {
            s = LocaleStrings.mileValue;
        }
        if (type == 5) {
            s = LocaleStrings.inchValue;
        }
        if (type == 6) {
            s = LocaleStrings.feetValue;
        }
        if (type == 7) {
            s = LocaleStrings.yardValue;
        }
        return s;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_einheit_length, container, false);

        hintText1 = (TextView) rootView.findViewById(R.id.hintText1);
        editTextWert1 = (EditText) rootView.findViewById(R.id.editTextWert1);
        einheit_actionWert1 = (TextView) rootView.findViewById(R.id.einheit_actionWert1);
        hintText2 = (TextView) rootView.findViewById(R.id.hintText2);
        editTextWert2 = (EditText) rootView.findViewById(R.id.editTextWert2);
        einheit_actionWert2 = (TextView) rootView.findViewById(R.id.einheit_actionWert2);

        radio0 = (RadioButton) rootView.findViewById(R.id.radioButton);
        radio1 = (RadioButton) rootView.findViewById(R.id.radioButton2);
        radio2 = (RadioButton) rootView.findViewById(R.id.radioButton3);

        TextView textView_Rundung = (TextView) rootView.findViewById(R.id.hintTextAufrunden);
        textView_Rundung.setText(LocaleStrings.roundUpValue);

        unit1Item0 = (TextView) rootView.findViewById(R.id.item0a);
        unit1Item1 = (TextView) rootView.findViewById(R.id.item1a);
        unit1Item2 = (TextView) rootView.findViewById(R.id.item2a);
        unit1Item3 = (TextView) rootView.findViewById(R.id.item3a);
        unit1Item4 = (TextView) rootView.findViewById(R.id.item4a);
        unit1Item5 = (TextView) rootView.findViewById(R.id.item5a);
        unit1Item6 = (TextView) rootView.findViewById(R.id.item6a);
        unit1Item7 = (TextView) rootView.findViewById(R.id.item7a);
        unit2Item0 = (TextView) rootView.findViewById(R.id.item0b);
        unit2Item1 = (TextView) rootView.findViewById(R.id.item1b);
        unit2Item2 = (TextView) rootView.findViewById(R.id.item2b);
        unit2Item3 = (TextView) rootView.findViewById(R.id.item3b);
        unit2Item4 = (TextView) rootView.findViewById(R.id.item4b);
        unit2Item5 = (TextView) rootView.findViewById(R.id.item5b);
        unit2Item6 = (TextView) rootView.findViewById(R.id.item6b);
        unit2Item7 = (TextView) rootView.findViewById(R.id.item7b);

        unit1Item0.setText(LocaleStrings.kilometreValue);
        unit1Item1.setText(LocaleStrings.metreValue);
        unit1Item2.setText(LocaleStrings.centimetreValue);
        unit1Item3.setText(LocaleStrings.millimetreValue);
        unit1Item4.setText(LocaleStrings.mileValue);
        unit1Item5.setText(LocaleStrings.inchValue);
        unit1Item6.setText(LocaleStrings.feetValue);
        unit1Item7.setText(LocaleStrings.yardValue);

        unit2Item0.setText(LocaleStrings.kilometreValue);
        unit2Item1.setText(LocaleStrings.metreValue);
        unit2Item2.setText(LocaleStrings.centimetreValue);
        unit2Item3.setText(LocaleStrings.millimetreValue);
        unit2Item4.setText(LocaleStrings.mileValue);
        unit2Item5.setText(LocaleStrings.inchValue);
        unit2Item6.setText(LocaleStrings.feetValue);
        unit2Item7.setText(LocaleStrings.yardValue);

        // Resetting to none keeps the selectUnit calls at the end from deactivating a row of an
        // earlier view.
        selectedUnit1 = -1;
        selectedUnit2 = -1;

        // A pick from this popup hides the keyboard, then switches field 1's unit and
        // recalculates. The second popup does the same for field 2.
        unitPopup1 = new UnitPopupMenu(getActivity(), 0);
        unitPopup1.setListener(new UnitPopupMenu.UnitPickListener() {
            @Override
            public void onUnitPicked(int which) {
                hideKeyboard(editTextWert1);
                selectUnit1(which, true);
            }
        });

        unitPopup2 = new UnitPopupMenu(getActivity(), 0);
        unitPopup2.setListener(new UnitPopupMenu.UnitPickListener() {
            @Override
            public void onUnitPicked(int which) {
                hideKeyboard(editTextWert2);
                selectUnit2(which, true);
            }
        });

        inputHelper1 = new NumericInput(getContext(),
                hintText1, editTextWert1, einheit_actionWert1);
        // Each edit converts into field 2 and then marks field 1 as the last edited side, which
        // recalculate later converts from.
        inputHelper1.setValueListener(new NumericInput.ValueListener() {
            @Override
            public void onValueChanged(String raw) {
                convertFromFirst(raw);
                UnitPreferences.lengthHasEdit1LastInput = true;
            }
        });
        // When the helper reports activation, the popup opens on field 1's unit label and is given
        // the current unit index.
        inputHelper1.setFocusListener(new NumericInput.FocusListener() {
            @Override
            public void onActivate() {
                if (unitPopup1 != null) {
                    unitPopup1.show(einheit_actionWert1, UnitPreferences.lengthOutputSpinnerPos);
                }
            }
        });

        inputHelper2 = new NumericInput(getContext(),
                hintText2, editTextWert2, einheit_actionWert2);
        // After converting into field 1, marks field 2 as the last edited side.
        inputHelper2.setValueListener(new NumericInput.ValueListener() {
            @Override
            public void onValueChanged(String raw) {
                convertFromSecond(raw);
                UnitPreferences.lengthHasEdit1LastInput = false;
            }
        });
        inputHelper2.setFocusListener(new NumericInput.FocusListener() {
            @Override
            public void onActivate() {
                if (unitPopup2 != null) {
                    unitPopup2.show(einheit_actionWert2, UnitPreferences.lengthInputSpinnerPos);
                }
            }
        });

        // All sixteen rows share this fragment's onClick, which tells them apart by view id.
        unit1Item0.setOnClickListener(this);
        unit1Item1.setOnClickListener(this);
        unit1Item2.setOnClickListener(this);
        unit1Item3.setOnClickListener(this);
        unit1Item4.setOnClickListener(this);
        unit1Item5.setOnClickListener(this);
        unit1Item6.setOnClickListener(this);
        unit1Item7.setOnClickListener(this);
        unit2Item0.setOnClickListener(this);
        unit2Item1.setOnClickListener(this);
        unit2Item2.setOnClickListener(this);
        unit2Item3.setOnClickListener(this);
        unit2Item4.setOnClickListener(this);
        unit2Item5.setOnClickListener(this);
        unit2Item6.setOnClickListener(this);
        unit2Item7.setOnClickListener(this);

        // Runs only after both helpers exist, since refreshFields writes through them.
        refreshFields();

        // Registers the rounding handlers and checks the button matching the stored roundMode.
        setupModeButtons();

        // updateFields is false so the values restored by refreshFields are kept instead of being
        // recalculated from one side.
        selectUnit1(UnitPreferences.lengthOutputSpinnerPos, false);
        selectUnit2(UnitPreferences.lengthInputSpinnerPos, false);
        return rootView;
    }

    @Override
    public void onShowListChanged() {
        // Applies the shared list visibility the toolbar toggle has just flipped.
        setUnitRowsVisible(UnitPreferences.showList);
    }

    /**
     * Shows or hides all sixteen rows together. Both branches return while unit2Item7 is null, as
     * it is before onCreateView. Because it is the last row assigned there, a non-null unit2Item7
     * means every row is set.
     */
    private void setUnitRowsVisible(boolean visible) {
        if (visible) {
            if (unit2Item7 == null) {
                return;
            }
        } else {
            if (unit2Item7 == null) {
                return;
            }
        }
        // GONE rather than INVISIBLE also frees the space of the hidden rows.
        int visibility = visible ? View.VISIBLE : View.GONE;

        unit1Item0.setVisibility(visibility);
        unit1Item1.setVisibility(visibility);
        unit1Item2.setVisibility(visibility);
        unit1Item3.setVisibility(visibility);
        unit1Item4.setVisibility(visibility);
        unit1Item5.setVisibility(visibility);
        unit1Item6.setVisibility(visibility);
        unit1Item7.setVisibility(visibility);

        unit2Item0.setVisibility(visibility);
        unit2Item1.setVisibility(visibility);
        unit2Item2.setVisibility(visibility);
        unit2Item3.setVisibility(visibility);
        unit2Item4.setVisibility(visibility);
        unit2Item5.setVisibility(visibility);
        unit2Item6.setVisibility(visibility);
        unit2Item7.setVisibility(visibility);
    }

    /**
     * Re-runs the conversion from whichever field was edited last, reading its current text. After
     * a unit or rounding change, the typed value stays and only the other field is rewritten.
     */
    private void recalculate() {
        if (UnitPreferences.lengthHasEdit1LastInput) {
            String value1 = inputHelper1.getText();
            convertFromFirst(value1);
        } else {
            String value2 = inputHelper2.getText();
            convertFromSecond(value2);
        }
    }

    @Override
    public void onResume() {
        // Re-applies roundMode to the buttons each time the fragment resumes, since the framework
        // does not save their state. The null checks skip this when no view has been created.
        super.onResume();
        if (radio0 != null && radio1 != null && radio2 != null) {
            switch (UnitPreferences.roundMode) {
                case 0:
                    radio1.setChecked(false);
                    radio2.setChecked(false);
                    radio0.setChecked(true);
                    break;
                case 1:
                    radio0.setChecked(false);
                    radio2.setChecked(false);
                    radio1.setChecked(true);
                    break;
                case 2:
                    radio0.setChecked(false);
                    radio1.setChecked(false);
                    radio2.setChecked(true);
                    break;
            }
        }

        // The rows follow the shared showList flag. This is a no-op until the view exists.
        setUnitRowsVisible(UnitPreferences.showList);
    }

    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        switch (v.getId()) {
            case R.id.item0a:
                selectUnit1(0, true);
                break;
            case R.id.item0b:
                selectUnit2(0, true);
                break;
            case R.id.item1a:
                selectUnit1(1, true);
                break;
            case R.id.item1b:
                selectUnit2(1, true);
                break;
            case R.id.item2a:
                selectUnit1(2, true);
                break;
            case R.id.item2b:
                selectUnit2(2, true);
                break;
            case R.id.item3a:
                selectUnit1(3, true);
                break;
            case R.id.item3b:
                selectUnit2(3, true);
                break;
            case R.id.item4a:
                selectUnit1(4, true);
                break;
            case R.id.item4b:
                selectUnit2(4, true);
                break;
            case R.id.item5a:
                selectUnit1(5, true);
                break;
            case R.id.item5b:
                selectUnit2(5, true);
                break;
            case R.id.item6a:
                selectUnit1(6, true);
                break;
            case R.id.item6b:
                selectUnit2(6, true);
                break;
            case R.id.item7a:
                selectUnit1(7, true);
                break;
            case R.id.item7b:
                selectUnit2(7, true);
                break;
            default:
                break;
        }
    }
}
