/*
 * Keeps two number fields showing the same weight in two selectable units, and holds all state in
 * static UnitPreferences fields so it outlives the view. A keystroke reaches onPrimaryInputChanged
 * or onSecondaryInputChanged through a NumericInput listener. The handler parses the text, scales
 * it into kilograms and out to the other unit, formats it by roundMode, writes it into the
 * opposite field and stores both texts. A unit pick from a popup or a list item goes through
 * setPrimaryUnit or setSecondaryUnit, which store the index and then run refreshDisplay and
 * recalculate. The rounding buttons change roundMode and recalculate, and onCreateView rebuilds
 * everything from the stored values.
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
 * Converts one value between two of eight weight units (0 t, 1 kg, 2 g, 3 lb, 4 oz, 5 st, 6 US
 * ton, 7 UK ton). The primary side is stored in weightOutputSpinnerPos and weightValue1, the
 * secondary side in weightInputSpinnerPos and weightInput. Editing either side rewrites the other.
 */
public class WeightFragment extends Fragment implements View.OnClickListener, ShowListListener {

    /**
     * Each side has a hint label, an edit field and a unit label, and onCreateView hands each trio
     * to one NumericInput.
     */
    private TextView primaryHint, primaryUnit, secondaryHint, secondaryUnit;
    private EditText primaryEdit, secondaryEdit;
    /**
     * These are the three rounding choices for roundMode 0, 1 and 2, kept mutually exclusive by
     * setupRadioButtons and onResume.
     */
    private RadioButton optionRadio0, optionRadio1, optionRadio2;

    // Unit items of both sides
    private TextView primaryItem0, primaryItem1, primaryItem2, primaryItem3, primaryItem4,
            primaryItem5, primaryItem6, primaryItem7;
    private TextView secondaryItem0, secondaryItem1, secondaryItem2, secondaryItem3, secondaryItem4,
            secondaryItem5, secondaryItem6, secondaryItem7;

    // Selected indices for each side
    private int primaryIndex;
    /**
     * These indices only record which item to deactivate on the next change; the conversions read
     * the positions from UnitPreferences instead.
     */
    private int secondaryIndex;

    // Popup menus
    private UnitPopupMenu primaryPicker;
    /**
     * Both pickers are built with getActivity() and the argument 1, and a pick passes its index
     * straight to setPrimaryUnit or setSecondaryUnit.
     */
    private UnitPopupMenu secondaryPicker;

    // Helpers for value <-> display field synchronization
    private NumericInput primaryInput;
    /**
     * Each input's value listener runs the conversion for its side, and its focus listener opens
     * that side's picker.
     */
    private NumericInput secondaryInput;

    /**
     * Short labels for the unit fields. Indices 6 and 7 use different strings from getUnitName. An
     * index outside 0..7 gives "".
     */
    private static String getUnitAbbreviation(int index) {
        String abbr = "";
        if (index == 0) abbr = LocaleStrings.unitT;
        if (index == 1) abbr = LocaleStrings.unitKg;
        if (index == 2) abbr = LocaleStrings.unitG;
        if (index == 3) abbr = LocaleStrings.unitLb;
        if (index == 4) abbr = LocaleStrings.unitOz;
        if (index == 5) abbr = LocaleStrings.unitSt;
        if (index == 6) abbr = LocaleStrings.unitTn;
        if (index == 7) abbr = LocaleStrings.unitTnAlt;
        return abbr;
    }

    /**
     * Uses the same index scheme as getUnitAbbreviation, but indices 6 and 7 read unitTnSh and
     * unitTnL. An index outside 0..7 leaves the empty string.
     */
    static String getUnitName(int index) {
        String name = "";
        if (index == 0) name = LocaleStrings.unitT;
        if (index == 1) name = LocaleStrings.unitKg;
        if (index == 2) name = LocaleStrings.unitG;
        if (index == 3) name = LocaleStrings.unitLb;
        if (index == 4) name = LocaleStrings.unitOz;
        if (index == 5) name = LocaleStrings.unitSt;
        if (index == 6) name = LocaleStrings.unitTnSh;
        if (index == 7) name = LocaleStrings.unitTnL;
        return name;
    }

    /**
     * Long labels, matching the texts set on the unit items in onCreateView.
     */
    static String getUnitTitle(int index) {
        String title = "";
        if (index == 0) title = LocaleStrings.tonValue;
        if (index == 1) title = LocaleStrings.kilogramValue;
        if (index == 2) title = LocaleStrings.gramValue;
        if (index == 3) title = LocaleStrings.poundValue;
        if (index == 4) title = LocaleStrings.ounceValue;
        if (index == 5) title = LocaleStrings.stoneValue;
        if (index == 6) title = LocaleStrings.tonUsaValue;
        if (index == 7) title = LocaleStrings.tonGbLabel;
        return title;
    }

    /**
     * Shows or hides all sixteen unit items together, and GONE also frees their layout space.
     * onShowListChanged and onResume both call it with UnitPreferences.showList.
     */
    private void setItemsVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // secondaryItem7 is assigned last in onCreateView. If it is null, the views are not bound
        // yet, so nothing is touched.
        if (secondaryItem7 == null) return;
        // Primary side items
        primaryItem0.setVisibility(visibility);
        primaryItem1.setVisibility(visibility);
        primaryItem2.setVisibility(visibility);
        primaryItem3.setVisibility(visibility);
        primaryItem4.setVisibility(visibility);
        primaryItem5.setVisibility(visibility);
        primaryItem6.setVisibility(visibility);
        primaryItem7.setVisibility(visibility);
        secondaryItem0.setVisibility(visibility);
        secondaryItem1.setVisibility(visibility);
        secondaryItem2.setVisibility(visibility);
        secondaryItem3.setVisibility(visibility);
        secondaryItem4.setVisibility(visibility);
        secondaryItem5.setVisibility(visibility);
        secondaryItem6.setVisibility(visibility);
        secondaryItem7.setVisibility(visibility);
    }

    /**
     * Handles a primary edit and also serves the recalculate path. Example: 5 with primary lb (3)
     * and secondary kg (1) gives 5 * 0.453592 = 2.26796 kg. Index 1 passes that through unchanged,
     * and roundMode 0 shows "2.27" in the secondary field.
     */
    private void onPrimaryInputChanged(String newText) {
        double inputValue = parseNumber(newText);
        int primaryPos = UnitPreferences.weightOutputSpinnerPos;
        int secondaryPos = UnitPreferences.weightInputSpinnerPos;

        double converted;
        // Equal units copy the value directly, so the base-unit round trip cannot drift it.
        if (primaryPos == secondaryPos) {
            converted = inputValue;
        } else {
            // Kilograms are the only intermediate unit, so each unit needs one factor in
            // toBaseUnit and one in fromBaseUnit rather than a factor for every pair.
            double baseValue = toBaseUnit(primaryPos, inputValue);
            converted = fromBaseUnit(secondaryPos, baseValue);
        }

        // Only the derived side is rounded; the typed side keeps its text unchanged.
        String display = formatValue(converted);
        secondaryInput.setTextQuietly(display);

        // Both sides' text is stored, so refreshDisplay can restore the pair exactly as shown.
        UnitPreferences.weightValue1 = newText;
        UnitPreferences.weightInput = display;
    }

    /**
     * Same steps as onPrimaryInputChanged with the roles swapped. Example: 1 with secondary t (0)
     * and primary g (2) gives 1000 kg, then 1000000 g, shown as "1000000" because grouping is off.
     */
    private void onSecondaryInputChanged(String newText) {
        double inputValue = parseNumber(newText);
        int primaryPos = UnitPreferences.weightOutputSpinnerPos;
        int secondaryPos = UnitPreferences.weightInputSpinnerPos;

        double converted;
        if (primaryPos == secondaryPos) {
            converted = inputValue;
        } else {
            double baseValue = toBaseUnit(secondaryPos, inputValue);
            converted = fromBaseUnit(primaryPos, baseValue);
        }

        String display = formatValue(converted);
        primaryInput.setTextQuietly(display);

        // The stored roles flip here as well: the typed text goes to weightInput and the computed
        // text to weightValue1.
        UnitPreferences.weightInput = newText;
        UnitPreferences.weightValue1 = display;
    }

    /**
     * Only a comma is mapped to a dot, so both "1,5" and "1.5" read as 1.5. Empty or unparsable
     * text, including "1,5.2", counts as 0, so the other field then shows "0".
     */
    private double parseNumber(String text) {
        try {
            String normalized = text.replace(",", ".");
            // Double.parseDouble also trims surrounding whitespace and accepts forms such as
            // "1e3", "NaN" and "Infinity", which then go into the conversion as they are. Only
            // NumberFormatException is caught, so a null text is not mapped to 0.
            return Double.parseDouble(normalized);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    /**
     * Scales a value to kilograms, the common base. Index 1 and any index outside 0..7 pass
     * through unchanged. Example: 2 lb gives 2 * 0.453592 = 0.907184 kg.
     */
    private double toBaseUnit(int fromPos, double value) {
        double baseValue;
        // This sets only the tonne factor and the pass-through default. The lines below overwrite
        // it for indices 2..7.
        baseValue = fromPos == 0 ? value * 1000.0 : value;
        // Each factor is the number of kilograms in one source unit. Example: 3 st gives 3 *
        // 6.35029 = 19.05087 kg.
        if (fromPos == 2) baseValue = value * 0.001; //g
        if (fromPos == 3) baseValue = value * 0.453592; //lb
        if (fromPos == 4) baseValue = value * 0.0283495; //oz
        if (fromPos == 5) baseValue = value * 6.35029; //St
        if (fromPos == 6) baseValue = value * 907.1847; //ton US
        if (fromPos == 7) baseValue = value * 1016.047;//ton GB
        return baseValue;
    }

    /**
     * Scales kilograms to the target unit. Index 1 and unknown indices pass through. The factors
     * are rounded reciprocals of those in toBaseUnit, so a round trip can drift: 1 lb gives
     * 0.453592 kg, which gives 0.999998 lb.
     */
    private double fromBaseUnit(int toPos, double baseValue) {
        // Example: 10 kg with toPos 4 gives 10 * 35.274 = 352.74 oz, and with toPos 0 gives 0.01
        // t.
        double value = toPos == 0 ? baseValue * 0.001 : baseValue;
        if (toPos == 2) value = baseValue * 1000.0; //g
        if (toPos == 3) value = baseValue * 2.20462; //lb
        if (toPos == 4) value = baseValue * 35.274; //oz
        if (toPos == 5) value = baseValue * 0.157473; //St
        if (toPos == 6) value = baseValue * 0.001102311; //ton US
        if (toPos == 7) value = baseValue * 0.000984207; //ton GB
        return value;
    }

    /**
     * Digits after the point depend on roundMode: 0 gives 2, 1 gives 6, and any other value gives
     * 12. "#" drops trailing zeros, so 0.4535924 in mode 0 gives "0.45" and 2.50 gives "2.5".
     */
    private String formatValue(double val) {
        // Always use '.' as decimal separator
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // new DecimalFormatSymbols() takes the default locale's symbols, and only the decimal
        // separator is replaced. The minus sign and the other symbols still follow the locale.
        symbols.setDecimalSeparator('.');

        DecimalFormat df;
        // DecimalFormat rounds HALF_EVEN by default, so 1.125 in mode 0 shows "1.12", not "1.13".
        if (UnitPreferences.roundMode == 1) {
            df = new DecimalFormat("#.######", symbols);
        } else if (UnitPreferences.roundMode == 0) {
            df = new DecimalFormat("#.##", symbols);
        } else {
            df = new DecimalFormat("#.############", symbols);
        }
        // No grouping, so 1500000 stays "1500000". A grouped "1,500,000" would not parse back.
        df.setGroupingUsed(false);
        // Infinity and NaN coming from parseNumber are printed with the symbols' infinity and NaN
        // strings instead of digits.
        return df.format(val);
    }

    /**
     * Moves the highlight from the old unit item to the new one and stores the index. An index
     * outside 0..7 highlights nothing but is still stored.
     */
    private void setPrimaryUnit(int index, boolean triggerRecalc) {
        // Deactivate previous
        switch (primaryIndex) {
            // Deactivating the old item before activating the new one keeps exactly one item per
            // side activated while the index stays within 0..7.
            case 0: primaryItem0.setActivated(false); break;
            case 1: primaryItem1.setActivated(false); break;
            case 2: primaryItem2.setActivated(false); break;
            case 3: primaryItem3.setActivated(false); break;
            case 4: primaryItem4.setActivated(false); break;
            case 5: primaryItem5.setActivated(false); break;
            case 6: primaryItem6.setActivated(false); break;
            case 7: primaryItem7.setActivated(false); break;
        }
        // Activate new
        switch (index) {
            case 0: primaryItem0.setActivated(true); break;
            case 1: primaryItem1.setActivated(true); break;
            case 2: primaryItem2.setActivated(true); break;
            case 3: primaryItem3.setActivated(true); break;
            case 4: primaryItem4.setActivated(true); break;
            case 5: primaryItem5.setActivated(true); break;
            case 6: primaryItem6.setActivated(true); break;
            case 7: primaryItem7.setActivated(true); break;
        }
        primaryIndex = index;
        // This is set before refreshDisplay and recalculate run, because both read the position
        // from UnitPreferences, not from primaryIndex.
        UnitPreferences.weightOutputSpinnerPos = index;
        // Order matters here. refreshDisplay first puts back the stored texts and labels. Then
        // recalculate overwrites the derived field from the last edited side under the new unit.
        if (triggerRecalc) {
            refreshDisplay();
            recalculate();
        }
    }

    /**
     * Mirror of setPrimaryUnit for the secondary column. It stores the index in
     * weightInputSpinnerPos, again before refreshDisplay and recalculate run.
     */
    private void setSecondaryUnit(int index, boolean triggerRecalc) {
        switch (secondaryIndex) {
            case 0: secondaryItem0.setActivated(false); break;
            case 1: secondaryItem1.setActivated(false); break;
            case 2: secondaryItem2.setActivated(false); break;
            case 3: secondaryItem3.setActivated(false); break;
            case 4: secondaryItem4.setActivated(false); break;
            case 5: secondaryItem5.setActivated(false); break;
            case 6: secondaryItem6.setActivated(false); break;
            case 7: secondaryItem7.setActivated(false); break;
        }
        switch (index) {
            case 0: secondaryItem0.setActivated(true); break;
            case 1: secondaryItem1.setActivated(true); break;
            case 2: secondaryItem2.setActivated(true); break;
            case 3: secondaryItem3.setActivated(true); break;
            case 4: secondaryItem4.setActivated(true); break;
            case 5: secondaryItem5.setActivated(true); break;
            case 6: secondaryItem6.setActivated(true); break;
            case 7: secondaryItem7.setActivated(true); break;
        }
        secondaryIndex = index;
        UnitPreferences.weightInputSpinnerPos = index;
        if (triggerRecalc) {
            refreshDisplay();
            recalculate();
        }
    }

    /**
     * Rebuilds both sides from UnitPreferences alone and never from the index fields. It runs at
     * the end of onCreateView to restore state, and before recalculate on each unit change.
     */
    private void refreshDisplay() {
        int p = UnitPreferences.weightOutputSpinnerPos;
        int s = UnitPreferences.weightInputSpinnerPos;

        primaryHint.setText(getUnitTitle(p));
        secondaryHint.setText(getUnitTitle(s));
        primaryUnit.setText(getUnitAbbreviation(p));
        secondaryUnit.setText(getUnitAbbreviation(s));

        // Update input fields as well
        primaryInput.setTextQuietly(UnitPreferences.weightValue1);
        secondaryInput.setTextQuietly(UnitPreferences.weightInput);

        // Refresh keyboard actions
        primaryEdit.setImeActionLabel(getUnitAbbreviation(p), R.id.editTextWert1);
        secondaryEdit.setImeActionLabel(getUnitAbbreviation(s), R.id.editTextWert2);
    }

    /**
     * When getContext() yields null, the keyboard is left as is.
     */
    private void hideKeyboard(View view) {
        Context context = this.getContext();
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // Flags 0 hides the keyboard however it was opened. The window token comes from
                // the view passed in, which may be a tapped list item rather than an edit field.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * The side the user typed in last stays the source, so a unit or rounding change recomputes
     * only the opposite field.
     */
    private void recalculate() {
        // weightHasEdit1LastInput is a static flag in UnitPreferences, so the chosen source side
        // carries over when the view is rebuilt. The live field text is converted again, not the
        // stored string. Example: primary shows 2 lb and secondary switches from kg to g. Then 2 *
        // 0.453592 = 0.907184 kg becomes 907.184 g, shown as "907.18" in mode 0.
        if (UnitPreferences.weightHasEdit1LastInput) {
            onPrimaryInputChanged(primaryInput.getText());
        } else {
            onSecondaryInputChanged(secondaryInput.getText());
        }
    }

    /**
     * Binds the three rounding buttons to roundMode values 0, 1 and 2, then checks the button that
     * matches the stored mode.
     */
    private void setupRadioButtons() {
        // Saving is off, so view state restore cannot override the checked state set from
        // UnitPreferences.roundMode.
        optionRadio0.setSaveEnabled(false);
        optionRadio1.setSaveEnabled(false);
        optionRadio2.setSaveEnabled(false);

        // Each click unchecks the other two buttons explicitly, so exactly one stays checked.
        optionRadio0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionRadio1.setChecked(false);
                optionRadio2.setChecked(false);
                optionRadio0.setChecked(true);
                // roundMode is written before recalculate because formatValue reads it when it
                // formats the derived field.
                UnitPreferences.roundMode = 0;
                recalculate();
            }
        });

        optionRadio1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionRadio0.setChecked(false);
                optionRadio2.setChecked(false);
                optionRadio1.setChecked(true);
                UnitPreferences.roundMode = 1;
                recalculate();
            }
        });

        optionRadio2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionRadio0.setChecked(false);
                optionRadio1.setChecked(false);
                optionRadio2.setChecked(true);
                UnitPreferences.roundMode = 2;
                recalculate();
            }
        });

        // A roundMode other than 0..2 leaves all three unchecked, while formatValue still uses 12
        // digits.
        if (UnitPreferences.roundMode == 0) {
            optionRadio1.setChecked(false);
            optionRadio2.setChecked(false);
            optionRadio0.setChecked(true);
        } else if (UnitPreferences.roundMode == 1) {
            optionRadio0.setChecked(false);
            optionRadio2.setChecked(false);
            optionRadio1.setChecked(true);
        } else if (UnitPreferences.roundMode == 2) {
            optionRadio0.setChecked(false);
            optionRadio1.setChecked(false);
            optionRadio2.setChecked(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view reference, picker and NumericInput must be assigned before the restore calls
        // at the end, since those calls use all of them.
        View view = inflater.inflate(R.layout.fragment_einheit_length, container, false);

        primaryHint = (TextView) view.findViewById(R.id.hintText1);
        primaryEdit = (EditText) view.findViewById(R.id.editTextWert1);
        primaryUnit = (TextView) view.findViewById(R.id.einheit_actionWert1);
        secondaryHint = (TextView) view.findViewById(R.id.hintText2);
        secondaryEdit = (EditText) view.findViewById(R.id.editTextWert2);
        secondaryUnit = (TextView) view.findViewById(R.id.einheit_actionWert2);
        optionRadio0 = (RadioButton) view.findViewById(R.id.radioButton);
        optionRadio1 = (RadioButton) view.findViewById(R.id.radioButton2);
        optionRadio2 = (RadioButton) view.findViewById(R.id.radioButton3);

        // Set "round up" label
        TextView labelAufrunden = (TextView) view.findViewById(R.id.hintTextAufrunden);
        labelAufrunden.setText(LocaleStrings.roundUpValue);

        // Unit items of both sides
        primaryItem0 = (TextView) view.findViewById(R.id.item0a);
        primaryItem1 = (TextView) view.findViewById(R.id.item1a);
        primaryItem2 = (TextView) view.findViewById(R.id.item2a);
        primaryItem3 = (TextView) view.findViewById(R.id.item3a);
        primaryItem4 = (TextView) view.findViewById(R.id.item4a);
        primaryItem5 = (TextView) view.findViewById(R.id.item5a);
        primaryItem6 = (TextView) view.findViewById(R.id.item6a);
        primaryItem7 = (TextView) view.findViewById(R.id.item7a);

        secondaryItem0 = (TextView) view.findViewById(R.id.item0b);
        secondaryItem1 = (TextView) view.findViewById(R.id.item1b);
        secondaryItem2 = (TextView) view.findViewById(R.id.item2b);
        secondaryItem3 = (TextView) view.findViewById(R.id.item3b);
        secondaryItem4 = (TextView) view.findViewById(R.id.item4b);
        secondaryItem5 = (TextView) view.findViewById(R.id.item5b);
        secondaryItem6 = (TextView) view.findViewById(R.id.item6b);
        secondaryItem7 = (TextView) view.findViewById(R.id.item7b);

        // Set up menu item text labels
        primaryItem0.setText(LocaleStrings.tonValue);
        primaryItem1.setText(LocaleStrings.kilogramValue);
        primaryItem2.setText(LocaleStrings.gramValue);
        primaryItem3.setText(LocaleStrings.poundValue);
        primaryItem4.setText(LocaleStrings.ounceValue);
        primaryItem5.setText(LocaleStrings.stoneValue);
        primaryItem6.setText(LocaleStrings.tonUsaValue);
        primaryItem7.setText(LocaleStrings.tonGbLabel);

        secondaryItem0.setText(LocaleStrings.tonValue);
        secondaryItem1.setText(LocaleStrings.kilogramValue);
        secondaryItem2.setText(LocaleStrings.gramValue);
        secondaryItem3.setText(LocaleStrings.poundValue);
        secondaryItem4.setText(LocaleStrings.ounceValue);
        secondaryItem5.setText(LocaleStrings.stoneValue);
        secondaryItem6.setText(LocaleStrings.tonUsaValue);
        secondaryItem7.setText(LocaleStrings.tonGbLabel);

        // Reset indices
        primaryIndex = -1;
        // -1 matches no case in setPrimaryUnit or setSecondaryUnit, so the first restore call
        // deactivates no item of the freshly inflated view.
        secondaryIndex = -1;

        // Create popup menus
        primaryPicker = new UnitPopupMenu(getActivity(), 1);
        primaryPicker.setListener(new UnitPopupMenu.UnitPickListener() {
            @Override
            public void onUnitPicked(int index) {
                hideKeyboard(primaryEdit);
                setPrimaryUnit(index, true);
            }
        });

        secondaryPicker = new UnitPopupMenu(getActivity(), 1);
        secondaryPicker.setListener(new UnitPopupMenu.UnitPickListener() {
            @Override
            public void onUnitPicked(int index) {
                hideKeyboard(secondaryEdit);
                setSecondaryUnit(index, true);
            }
        });

        // Set up value <-> display field synchronization
        primaryInput = new NumericInput(getContext(), primaryHint, primaryEdit, primaryUnit);
        primaryInput.setValueListener(new NumericInput.ValueListener() {
            @Override
            public void onValueChanged(String text) {
                onPrimaryInputChanged(text);
                // The flag is set after the conversion. recalculate reads it only on later unit or
                // rounding changes.
                UnitPreferences.weightHasEdit1LastInput = true;
            }
        });
        // Activating the field opens the primary picker, anchored at the unit label and given the
        // stored primary position.
        primaryInput.setFocusListener(new NumericInput.FocusListener() {
            @Override
            public void onActivate() {
                if (primaryPicker != null) {
                    primaryPicker.show(primaryUnit, UnitPreferences.weightOutputSpinnerPos);
                }
            }
        });

        // Built like the primary input but on the secondary views; its picker receives the stored
        // secondary position.
        secondaryInput = new NumericInput(getContext(), secondaryHint, secondaryEdit, secondaryUnit);
        secondaryInput.setValueListener(new NumericInput.ValueListener() {
            @Override
            public void onValueChanged(String text) {
                onSecondaryInputChanged(text);
                // false makes the secondary text the source for the next recalculate.
                UnitPreferences.weightHasEdit1LastInput = false;
            }
        });
        secondaryInput.setFocusListener(new NumericInput.FocusListener() {
            @Override
            public void onActivate() {
                if (secondaryPicker != null) {
                    secondaryPicker.show(secondaryUnit, UnitPreferences.weightInputSpinnerPos);
                }
            }
        });

        // Register click listeners
        primaryItem0.setOnClickListener(this);
        primaryItem1.setOnClickListener(this);
        primaryItem2.setOnClickListener(this);
        primaryItem3.setOnClickListener(this);
        primaryItem4.setOnClickListener(this);
        primaryItem5.setOnClickListener(this);
        primaryItem6.setOnClickListener(this);
        primaryItem7.setOnClickListener(this);
        secondaryItem0.setOnClickListener(this);
        secondaryItem1.setOnClickListener(this);
        secondaryItem2.setOnClickListener(this);
        secondaryItem3.setOnClickListener(this);
        secondaryItem4.setOnClickListener(this);
        secondaryItem5.setOnClickListener(this);
        secondaryItem6.setOnClickListener(this);
        secondaryItem7.setOnClickListener(this);

        // Restore saved state from UnitPreferences
        refreshDisplay();
        setupRadioButtons();
        setPrimaryUnit(UnitPreferences.weightOutputSpinnerPos, false);
        setSecondaryUnit(UnitPreferences.weightInputSpinnerPos, false);

        return view;
    }

    /**
     * Reads showList itself instead of taking it as an argument. If onCreateView has not bound the
     * items yet, setItemsVisible returns without effect.
     */
    @Override
    public void onShowListChanged() {
        setItemsVisible(UnitPreferences.showList);
    }

    @Override
    public void onResume(){
        super.onResume();
        // The null checks cover a call before onCreateView has bound the buttons. The checked
        // state is set again from roundMode, since saving it is disabled.
        if(optionRadio0 != null && optionRadio1 != null && optionRadio2 != null){
            if(UnitPreferences.roundMode==0){
                optionRadio1.setChecked(false);
                optionRadio2.setChecked(false);
                optionRadio0.setChecked(true);
            }
            else if(UnitPreferences.roundMode==1){
                optionRadio0.setChecked(false);
                optionRadio2.setChecked(false);
                optionRadio1.setChecked(true);
            }
            else if(UnitPreferences.roundMode==2){
                optionRadio0.setChecked(false);
                optionRadio1.setChecked(false);
                optionRadio2.setChecked(true);
            }
        }
        // Applied on every resume, so the lists match the current showList even without an
        // onShowListChanged call.
        setItemsVisible(UnitPreferences.showList);
    }

    /**
     * Only the sixteen unit items are handled here. Any other id skips the switch, so the click
     * only hides the keyboard.
     */
    @Override
    public void onClick(View v) {
        hideKeyboard(v);
        // Items ending in "a" set the primary unit and items ending in "b" the secondary unit. The
        // digit is the unit index.
        switch (v.getId()) {
            // Example: tapping item3b calls setSecondaryUnit(3, true), which switches the
            // secondary side to lb and recomputes the field opposite the last edited one.
            case R.id.item0a: setPrimaryUnit(0, true); break;
            case R.id.item0b: setSecondaryUnit(0, true); break;
            case R.id.item1a: setPrimaryUnit(1, true); break;
            case R.id.item1b: setSecondaryUnit(1, true); break;
            case R.id.item2a: setPrimaryUnit(2, true); break;
            case R.id.item2b: setSecondaryUnit(2, true); break;
            case R.id.item3a: setPrimaryUnit(3, true); break;
            case R.id.item3b: setSecondaryUnit(3, true); break;
            case R.id.item4a: setPrimaryUnit(4, true); break;
            case R.id.item4b: setSecondaryUnit(4, true); break;
            case R.id.item5a: setPrimaryUnit(5, true); break;
            case R.id.item5b: setSecondaryUnit(5, true); break;
            case R.id.item6a: setPrimaryUnit(6, true); break;
            case R.id.item6b: setSecondaryUnit(6, true); break;
            case R.id.item7a: setPrimaryUnit(7, true); break;
            case R.id.item7b: setSecondaryUnit(7, true); break;
        }
    }
}
