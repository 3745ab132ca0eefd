/*
 * Two-field area converter. A value typed in either field is converted through square metres into
 * the unit of the other field, formatted by the current round mode and written into that field.
 * Unit indices 0–7 are shared by the item lists, the popups, the conversion tables and the name
 * lookups. The chosen units, both field texts, the round mode and which field was edited last all
 * live in static UnitPreferences fields, so they survive the view being rebuilt. onCreateView
 * wires the views, restores the texts and highlights the saved units. Later unit picks, item
 * clicks and round-mode clicks all end in recalculate, which reruns the conversion from the
 * last-edited side.
 */
package de.selrilor.kubikmeter.einheit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
 * Area unit conversion screen. Uses a {@link UnitPopupMenu}
 * to pick the unit paired with each {@link NumericInput} value field.
 *
 * <p>Operates on the primary/secondary values held in {@link UnitPreferences}: changes to
 * one value recompute the other, and the round-mode radio buttons control
 * which decimals the formatter emits.
 */
public class AreaFragment extends Fragment implements OnClickListener, ShowListListener
{
    // View references for both the primary ("a") and secondary ("b") value sides,
    // the round-mode radio buttons and the unit lists.
    private TextView      hintText1;
    /**
     * Fields ending in 1 belong to the primary side and those ending in 2 to the secondary side.
     * editTextWert is the value field, actionWert shows the unit abbreviation and hintText shows
     * the unit name.
     */
    private EditText      editTextWert1;
    private TextView      actionWert1;
    private TextView      hintText2;
    private EditText      editTextWert2;
    private TextView      actionWert2;
    /**
     * radio0, radio1 and radio2 stand for round modes 0, 1 and 2.
     */
    private RadioButton   radio0;
    private RadioButton   radio1;
    private RadioButton   radio2;
    /**
     * itemNa and itemNb select unit N for the primary and secondary side, where N is the same
     * index used by the conversion and lookup methods.
     */
    private TextView      item0a, item1a, item2a, item3a, item4a, item5a, item6a, item7a;
    private TextView      item0b, item1b, item2b, item3b, item4b, item5b, item6b, item7b;

    /**
     * Index of the item currently shown activated on each side, which selectUnit1 and selectUnit2
     * use to turn the previous item off. It is set together with UnitPreferences.areaPos1 and
     * areaPos2 on every selectUnit call.
     */
    private int selectedUnit1;
    private int selectedUnit2;

    /** Popup-menu shown next to the primary unit selector. */
    private UnitPopupMenu primaryPopup;
    /** Popup-menu shown next to the secondary unit selector. */
    private UnitPopupMenu secondaryPopup;

    /** Input helper for the primary value field. */
    private NumericInput primaryInput;
    /** Input helper for the secondary value field. */
    private NumericInput secondaryInput;

    // ── Helpers ──────────────────────────────────────────────────────────

    /** Shows or hides the unit selection lists of both sides. */
    private void setUnitListsVisible(boolean visible) {
        // item7b is the last view assigned while the layout is built. If it is non-null, every
        // list item is set; before that, the call is skipped.
        if (item7b == null) return;
        // GONE rather than INVISIBLE, so hidden lists give their space back to the rest of the
        // layout. The same value is applied to all sixteen items.
        int vis = visible ? View.VISIBLE : View.GONE;
        item0a.setVisibility(vis); item1a.setVisibility(vis); item2a.setVisibility(vis); item3a.setVisibility(vis);
        item4a.setVisibility(vis); item5a.setVisibility(vis); item6a.setVisibility(vis); item7a.setVisibility(vis);
        item0b.setVisibility(vis); item1b.setVisibility(vis); item2b.setVisibility(vis); item3b.setVisibility(vis);
        item4b.setVisibility(vis); item5b.setVisibility(vis); item6b.setVisibility(vis); item7b.setVisibility(vis);
    }

    /** Re-runs the conversion as if the currently-active input field had just changed. */
    private void recalculate() {
        // The side the user typed into last stays the source, so changing a unit or round mode
        // rewrites only the other field.
        if (UnitPreferences.areaHasEdit1LastInput) {
            // Only one direction runs per call, so the source field's text is never rewritten by a
            // recalculation.
            onPrimaryValueChanged(primaryInput.getText());
        } else {
            onSecondaryValueChanged(secondaryInput.getText());
        }
    }

    // ── Lifecycle ────────────────────────────────────────────────────────

    @Override @SuppressLint("SetTextI18n")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated fresh on each call, so every view field below is reassigned and refers to this
        // view hierarchy.
        View rootView = inflater.inflate(R.layout.fragment_einheit_length, container, false);

        hintText1     = rootView.findViewById(R.id.hintText1);
        editTextWert1 = rootView.findViewById(R.id.editTextWert1);
        actionWert1   = rootView.findViewById(R.id.einheit_actionWert1);
        hintText2     = rootView.findViewById(R.id.hintText2);
        editTextWert2 = rootView.findViewById(R.id.editTextWert2);
        actionWert2   = rootView.findViewById(R.id.einheit_actionWert2);
        radio0        = rootView.findViewById(R.id.radioButton);
        radio1        = rootView.findViewById(R.id.radioButton2);
        radio2        = rootView.findViewById(R.id.radioButton3);

        TextView hintAufrunden = rootView.findViewById(R.id.hintTextAufrunden);
        hintAufrunden.setText(LocaleStrings.roundUpValue);

        item0a = rootView.findViewById(R.id.item0a); item1a = rootView.findViewById(R.id.item1a);
        item2a = rootView.findViewById(R.id.item2a); item3a = rootView.findViewById(R.id.item3a);
        item4a = rootView.findViewById(R.id.item4a); item5a = rootView.findViewById(R.id.item5a);
        item6a = rootView.findViewById(R.id.item6a); item7a = rootView.findViewById(R.id.item7a);
        item0b = rootView.findViewById(R.id.item0b); item1b = rootView.findViewById(R.id.item1b);
        item2b = rootView.findViewById(R.id.item2b); item3b = rootView.findViewById(R.id.item3b);
        item4b = rootView.findViewById(R.id.item4b); item5b = rootView.findViewById(R.id.item5b);
        item6b = rootView.findViewById(R.id.item6b); item7b = rootView.findViewById(R.id.item7b);

        // Items are labelled in unit index order, from 0 square metre to 7 hectare, matching
        // unitName so the list and the hint text agree.
        item0a.setText(LocaleStrings.squareMetreLabel);    item1a.setText(LocaleStrings.squareFootLabel);
        item2a.setText(LocaleStrings.squareCentimetreLabel); item3a.setText(LocaleStrings.squareInchLabel);
        item4a.setText(LocaleStrings.squareKilometreLabel); item5a.setText(LocaleStrings.squareYardLabel);
        // Acre is a fixed string on both sides, as in unitName.
        item6a.setText("Acre");                             item7a.setText(LocaleStrings.hectareLabel);
        item0b.setText(LocaleStrings.squareMetreLabel);    item1b.setText(LocaleStrings.squareFootLabel);
        item2b.setText(LocaleStrings.squareCentimetreLabel); item3b.setText(LocaleStrings.squareInchLabel);
        item4b.setText(LocaleStrings.squareKilometreLabel); item5b.setText(LocaleStrings.squareYardLabel);
        item6b.setText("Acre");                             item7b.setText(LocaleStrings.hectareLabel);

        // -1 means no item is activated yet, so the first selectUnit call has nothing to
        // deactivate.
        selectedUnit1 = -1;
        selectedUnit2 = -1;

        primaryPopup   = new UnitPopupMenu(getActivity(), 3);
        // Each side gets its own popup, so each can preselect its own unit.
        secondaryPopup = new UnitPopupMenu(getActivity(), 3);

        primaryPopup.setListener(new UnitPopupMenu.UnitPickListener() {
            @Override public void onUnitPicked(int unitIndex) {
                // The keyboard is hidden before the unit switch, because the switch rewrites both
                // fields.
                hideKeyboard(editTextWert1);
                // The popup reports an index in the same 0–7 order, so it goes straight to
                // selectUnit1.
                selectUnit1(unitIndex, true);
            }
        });
        secondaryPopup.setListener(new UnitPopupMenu.UnitPickListener() {
            @Override public void onUnitPicked(int unitIndex) {
                // Hides the secondary field's keyboard before its unit switches, mirroring the
                // primary popup.
                hideKeyboard(editTextWert2);
                selectUnit2(unitIndex, true);
            }
        });

        // Each NumericInput ties together the hint, the value field and the unit label of one
        // side. Its value listener drives the conversion, and its focus listener opens that side's
        // unit popup.
        primaryInput = new NumericInput(getContext(), hintText1, editTextWert1, actionWert1);
        primaryInput.setValueListener(new NumericInput.ValueListener() {
            @Override public void onValueChanged(String text) {
                onPrimaryValueChanged(text);
                // Set after the conversion runs. recalculate reads this flag to decide which side
                // is the source when the unit or round mode changes.
                UnitPreferences.areaHasEdit1LastInput = true;
            }
        });
        primaryInput.setFocusListener(new NumericInput.FocusListener() {
            @Override public void onActivate() {
                // The popup opens with the current primary unit preselected.
                if (primaryPopup != null) primaryPopup.show(actionWert1, UnitPreferences.areaPos1);
            }
        });

        // Built the same way as primaryInput, but its listeners write the secondary side and open
        // the secondary popup.
        secondaryInput = new NumericInput(getContext(), hintText2, editTextWert2, actionWert2);
        secondaryInput.setValueListener(new NumericInput.ValueListener() {
            @Override public void onValueChanged(String text) {
                onSecondaryValueChanged(text);
                // Marks the secondary field as the source for later recalculations.
                UnitPreferences.areaHasEdit1LastInput = false;
            }
        });
        secondaryInput.setFocusListener(new NumericInput.FocusListener() {
            @Override public void onActivate() {
                // The popup opens with the current secondary unit preselected.
                if (secondaryPopup != null) secondaryPopup.show(actionWert2, UnitPreferences.areaPos2);
            }
        });

        // All sixteen items share onClick, which tells them apart by view id.
        item0a.setOnClickListener(this); item1a.setOnClickListener(this);
        item2a.setOnClickListener(this); item3a.setOnClickListener(this);
        item4a.setOnClickListener(this); item5a.setOnClickListener(this);
        item6a.setOnClickListener(this); item7a.setOnClickListener(this);
        item0b.setOnClickListener(this); item1b.setOnClickListener(this);
        item2b.setOnClickListener(this); item3b.setOnClickListener(this);
        item4b.setOnClickListener(this); item5b.setOnClickListener(this);
        item6b.setOnClickListener(this); item7b.setOnClickListener(this);

        // This must come after primaryInput and secondaryInput exist, because refreshDisplay
        // writes the stored values through them.
        refreshDisplay();
        // initRadioButtons also sets the checked button from UnitPreferences.roundMode, and
        // onResume repeats that sync later.
        initRadioButtons();
        // false only re-highlights the saved units. refreshDisplay has already restored the stored
        // values, so nothing is recomputed here.
        selectUnit1(UnitPreferences.areaPos1, false);
        selectUnit2(UnitPreferences.areaPos2, false);
        return rootView;
    }

    /** Applies the unit list visibility setting. */
    @Override
    public void onShowListChanged() {
        setUnitListsVisible(UnitPreferences.showList);
    }

    @Override
    public void onResume() {
        // Fragment requires super.onResume to be called.
        super.onResume();

        // The radio buttons are null until the layout has been inflated, so this sync is skipped
        // until then.
        if (radio0 != null && radio1 != null && radio2 != null) {
            // A roundMode outside 0–2 leaves the buttons as they are, while formatValue treats it
            // like mode 2.
            if (UnitPreferences.roundMode == 0) {
                // The other buttons are cleared before the active one is checked, in the same
                // order the click listeners use.
                radio1.setChecked(false); radio2.setChecked(false); radio0.setChecked(true);
            } else if (UnitPreferences.roundMode == 1) {
                radio0.setChecked(false); radio2.setChecked(false); radio1.setChecked(true);
            } else if (UnitPreferences.roundMode == 2) {
                radio0.setChecked(false); radio1.setChecked(false); radio2.setChecked(true);
            }
        }

        // List visibility is reapplied here and in onShowListChanged, so a change to
        // UnitPreferences.showList made elsewhere shows up when the screen is seen again.
        setUnitListsVisible(UnitPreferences.showList);
    }

    // ── Conversion helpers ───────────────────────────────────────────────

    /** Converts a square-meter area to the unit identified by {@code targetUnit}. */
    private double fromSquareMeters(int targetUnit, double squareMeters) {
        // Unit 0 (square meter) and any index outside 1–7 fall through with factor 1. The indices
        // must match toSquareMeters, unitName, unitAbbreviation and the item lists.
        double result = squareMeters;
        // Example: 5000000 m² to unit 4 gives 5000000 × 0.000001 = 5 km².
        if (targetUnit == 1) result *= 10.7639;
        // This factor is exact: 1 m² is 100 cm × 100 cm, which is 10000 cm².
        if (targetUnit == 2) result *= 10000;
        if (targetUnit == 3) result *= 1550.0031;
        if (targetUnit == 4) result *= 0.000001;
        if (targetUnit == 5) result *= 1.19599;
        if (targetUnit == 6) result *= 0.000247105;  // Acre
        if (targetUnit == 7) result *= 0.0001;       // Hectare
        return result;
    }

    /** Converts a value in {@code sourceUnit} to square meters. */
    private double toSquareMeters(int sourceUnit, double value) {
        // Example: unit 7 with value 2 gives 20000 m². fromSquareMeters(1, …) then gives 215278
        // ft².
        double result = value;
        // Each factor here is the size in m² of one source unit, close to the inverse of the
        // matching factor in fromSquareMeters. For example, 1 ft² is 0.09290304 m², while
        // fromSquareMeters uses 10.7639 ft² per m².
        if (sourceUnit == 1) result *= 0.09290304;
        if (sourceUnit == 2) result *= 0.0001;
        if (sourceUnit == 3) result *= 0.00064516;
        if (sourceUnit == 4) result *= 1000000;
        if (sourceUnit == 5) result *= 0.836127;
        if (sourceUnit == 6) result *= 4046.85642;   // Acre
        // Example: 3 acres gives 3 × 4046.85642 = 12140.56926 m².
        if (sourceUnit == 7) result *= 10000;        // Hectare
        return result;
    }

    /** Formats a computed area value for display, using the user's rounding mode. */
    private String formatValue(double value) {
        // The decimal separator is forced to '.' whatever the locale, so parseInput can read the
        // formatted text back when the other field becomes the source.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        DecimalFormat format;
        // Mode 1 keeps up to 6 decimals, mode 0 up to 2, and any other mode up to 12. '#' drops
        // trailing zeros, so 0.5 shows as "0.5".
        if (UnitPreferences.roundMode == 1) {
            // Example: 1234.5678901 in mode 1 gives "1234.56789", because the sixth decimal rounds
            // to 0 and is dropped.
            format = new DecimalFormat("#.######", symbols);
        } else if (UnitPreferences.roundMode == 0) {
            // DecimalFormat rounds HALF_EVEN by default, so 0.125 in mode 0 shows as "0.12".
            format = new DecimalFormat("#.##", symbols);
        } else {
            format = new DecimalFormat("#.############", symbols);
        }
        // Grouping is off so large results carry no separators that parseInput could not parse.
        // Example: 1234.56789 in mode 0 becomes "1234.57", not "1,234.57".
        format.setGroupingUsed(false);
        return format.format(value);
    }

    /**
     * Select a unit for the primary (left) value.
     * @param index The area unit index (0-7)
     * @param updateFields If true, recalculate and update all displayed values
     */
    private void selectUnit1(int index, boolean updateFields)
    {
        // Deactivate previously selected unit item
        switch (selectedUnit1) {
            case 0: item0a.setActivated(false); break;
            case 1: item1a.setActivated(false); break;
            case 2: item2a.setActivated(false); break;
            case 3: item3a.setActivated(false); break;
            case 4: item4a.setActivated(false); break;
            case 5: item5a.setActivated(false); break;
            case 6: item6a.setActivated(false); break;
            case 7: item7a.setActivated(false); break;
        }
        // Activate newly selected unit item
        switch (index) {
            // An index outside 0–7 matches no case, so it activates no item but is still stored in
            // selectedUnit1 and UnitPreferences.areaPos1.
            case 0: item0a.setActivated(true); break;
            case 1: item1a.setActivated(true); break;
            case 2: item2a.setActivated(true); break;
            case 3: item3a.setActivated(true); break;
            case 4: item4a.setActivated(true); break;
            case 5: item5a.setActivated(true); break;
            case 6: item6a.setActivated(true); break;
            case 7: item7a.setActivated(true); break;
        }
        // selectedUnit1 follows the new index, so the next call deactivates the item activated
        // here.
        selectedUnit1 = index;
        // Saved here so that onCreateView restores this choice the next time the view is built.
        UnitPreferences.areaPos1 = index;
        // Unit changes first reload labels and stored text, then recompute from the active side so
        // the other field matches the new unit.
        if (updateFields) {
            // Example: with 1 typed on the primary side in m² and the secondary switched to unit
            // 1, the secondary becomes 1 × 10.7639, shown as "10.76" in round mode 0.
            refreshDisplay();
            recalculate();
        }
    }

    /**
     * Select a unit for the secondary (right) value.
     *
     * @param index The area unit index (0-7)
     * @param updateFields If true, recalculate and update all displayed values
     */
    private void selectUnit2(int index, boolean updateFields)
    {
        // Deactivate previously selected unit item
        switch (selectedUnit2) {
            case 0: item0b.setActivated(false); break;
            case 1: item1b.setActivated(false); break;
            case 2: item2b.setActivated(false); break;
            case 3: item3b.setActivated(false); break;
            case 4: item4b.setActivated(false); break;
            case 5: item5b.setActivated(false); break;
            case 6: item6b.setActivated(false); break;
            case 7: item7b.setActivated(false); break;
        }
        // Activate newly selected unit item
        switch (index) {
            case 0: item0b.setActivated(true); break;
            case 1: item1b.setActivated(true); break;
            case 2: item2b.setActivated(true); break;
            case 3: item3b.setActivated(true); break;
            case 4: item4b.setActivated(true); break;
            case 5: item5b.setActivated(true); break;
            case 6: item6b.setActivated(true); break;
            case 7: item7b.setActivated(true); break;
        }
        // Same bookkeeping as selectUnit1, applied to the b items and UnitPreferences.areaPos2.
        selectedUnit2 = index;
        UnitPreferences.areaPos2 = index;
        if (updateFields) {
            refreshDisplay();
            recalculate();
        }
    }

    @Override
    public void onClick(View v)
    {
        // The keyboard is hidden first, for list items and any other view routed here.
        hideKeyboard(v);

        // Ids ending in "a" select the primary unit and ids ending in "b" the secondary. Unknown
        // ids are ignored.
        switch (v.getId())
        {
            case R.id.item0a: selectUnit1(0, true); break;
            case R.id.item0b: selectUnit2(0, true); break;
            case R.id.item1a: selectUnit1(1, true); break;
            case R.id.item1b: selectUnit2(1, true); break;
            case R.id.item2a: selectUnit1(2, true); break;
            case R.id.item2b: selectUnit2(2, true); break;
            case R.id.item3a: selectUnit1(3, true); break;
            case R.id.item3b: selectUnit2(3, true); break;
            case R.id.item4a: selectUnit1(4, true); break;
            case R.id.item4b: selectUnit2(4, true); break;
            case R.id.item5a: selectUnit1(5, true); break;
            case R.id.item5b: selectUnit2(5, true); break;
            case R.id.item6a: selectUnit1(6, true); break;
            case R.id.item6b: selectUnit2(6, true); break;
            case R.id.item7a: selectUnit1(7, true); break;
            case R.id.item7b: selectUnit2(7, true); break;
        }
    }

    // ── NumericInput callbacks ───────────────────────────────────────────

    private void onPrimaryValueChanged(String valueString) {
        // parseInput yields 0 for empty text, so clearing this field shows "0" on the other side
        // while "" is stored for this side.
        double value = parseInput(valueString);
        int src = UnitPreferences.areaPos1;
        int tgt = UnitPreferences.areaPos2;
        // Equal units pass the typed value through unchanged instead of round-tripping it through
        // square meters. Example: 2 ft² to yd² gives 2 × 0.09290304 = 0.18580608 m², then ×
        // 1.19599 ≈ 0.2222222, shown as "0.22" in round mode 0.
        double result = (src == tgt) ? value : fromSquareMeters(tgt, toSquareMeters(src, value));
        String formatted = formatValue(result);
        // Only the other field is rewritten, so the field being typed into keeps its exact text.
        secondaryInput.setTextQuietly(formatted);
        // The raw typed string is kept for this side and the formatted result for the other, so
        // refreshDisplay can restore both fields exactly.
        UnitPreferences.areaValue1 = valueString;
        UnitPreferences.areaValue2 = formatted;
    }

    private void onSecondaryValueChanged(String valueString) {
        // Same flow as onPrimaryValueChanged, with the roles of the two sides swapped.
        double value = parseInput(valueString);
        int src = UnitPreferences.areaPos2;
        int tgt = UnitPreferences.areaPos1;
        // Example: 1 typed here in hectares with the primary side in acres gives 10000 m² ×
        // 0.000247105 = 2.47105, shown as "2.47105" in round mode 1.
        double result = (src == tgt) ? value : fromSquareMeters(tgt, toSquareMeters(src, value));
        String formatted = formatValue(result);
        primaryInput.setTextQuietly(formatted);
        // Mirror of onPrimaryValueChanged, so the stored value pair stays consistent whichever
        // side was edited.
        UnitPreferences.areaValue2 = valueString;
        UnitPreferences.areaValue1 = formatted;
    }

    /**
     * Shared by both value callbacks, so both fields accept the same input forms.
     */
    private double parseInput(String text) {
        // Double.parseDouble also trims surrounding whitespace and accepts forms like "1e3", which
        // then convert as 1000. Example: "1,5" becomes 1.5, while "1.234,5" becomes "1.234.5",
        // which fails to parse and gives 0.
        double value = 0;
        try {
            // Commas are accepted as decimal separators. Empty or unparsable text yields 0, so the
            // other field shows "0" rather than keeping a stale value. The text must not be null.
            value = Double.parseDouble(text.replace(",", "."));
        } catch (NumberFormatException ignored) {}
        return value;
    }

    // ── Unit lookup helpers ──────────────────────────────────────────────

    static String unitAbbreviation(int index) {
        // Indices outside 0–7 return an empty string.
        String abbr = "";
        // Indices follow the same order as fromSquareMeters, toSquareMeters and the item lists.
        // Acre and hectare use fixed abbreviations instead of LocaleStrings entries.
        if (index == 0) abbr = LocaleStrings.squareMetreUnit;
        if (index == 1) abbr = LocaleStrings.squareFootUnit;
        if (index == 2) abbr = LocaleStrings.squareCentimetreUnit;
        if (index == 3) abbr = LocaleStrings.squareInchUnit;
        if (index == 4) abbr = LocaleStrings.squareKilometreUnit;
        if (index == 5) abbr = LocaleStrings.squareYardUnit;
        if (index == 6) abbr = "ac";
        if (index == 7) abbr = "ha";
        return abbr;
    }

    static String unitName(int index) {
        // Same index order as unitAbbreviation. Acre uses a fixed label, not a LocaleStrings
        // entry.
        String name = "";
        if (index == 0) name = LocaleStrings.squareMetreLabel;
        if (index == 1) name = LocaleStrings.squareFootLabel;
        if (index == 2) name = LocaleStrings.squareCentimetreLabel;
        if (index == 3) name = LocaleStrings.squareInchLabel;
        if (index == 4) name = LocaleStrings.squareKilometreLabel;
        if (index == 5) name = LocaleStrings.squareYardLabel;
        if (index == 6) name = "Acre";
        if (index == 7) name = LocaleStrings.hectareLabel;
        return name;
    }

    /** Updates hint texts, EditText IME labels, and unit abbreviation labels for current units. */
    private void refreshDisplay() {
        int p = UnitPreferences.areaPos1;
        int s = UnitPreferences.areaPos2;
        // Both labels come from UnitPreferences rather than selectedUnit1 and selectedUnit2, so a
        // new unit must be stored there before this runs.
        hintText1.setText(unitName(p));
        hintText2.setText(unitName(s));
        actionWert1.setText(unitAbbreviation(p));
        actionWert2.setText(unitAbbreviation(s));
        // Restores the texts saved by the value callbacks, so a rebuilt view shows the last values
        // without recomputing them.
        primaryInput.setTextQuietly(UnitPreferences.areaValue1);
        secondaryInput.setTextQuietly(UnitPreferences.areaValue2);
        // The IME action label shows the unit abbreviation, keeping it in step with the unit label
        // beside the field.
        editTextWert1.setImeActionLabel(unitAbbreviation(p), R.id.editTextWert1);
        editTextWert2.setImeActionLabel(unitAbbreviation(s), R.id.editTextWert2);
    }

    // ── Rounding mode radio buttons ──────────────────────────────────────

    private void initRadioButtons() {
        // The buttons do not save their own state, so the system cannot restore a stale check over
        // the one derived from UnitPreferences.roundMode.
        radio0.setSaveEnabled(false); radio1.setSaveEnabled(false); radio2.setSaveEnabled(false);

        // Each click stores the mode and reruns the conversion, even when that button was already
        // checked.
        radio0.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // The other two buttons are cleared explicitly so exactly one stays checked. The
                // new mode is then applied to the displayed result at once.
                radio1.setChecked(false); radio2.setChecked(false); radio0.setChecked(true);
                // recalculate runs after the mode is stored, because formatValue reads
                // UnitPreferences.roundMode.
                UnitPreferences.roundMode = 0; recalculate();
            }
        });
        radio1.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                radio0.setChecked(false); radio2.setChecked(false); radio1.setChecked(true);
                UnitPreferences.roundMode = 1; recalculate();
            }
        });
        radio2.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                radio0.setChecked(false); radio1.setChecked(false); radio2.setChecked(true);
                UnitPreferences.roundMode = 2; recalculate();
            }
        });

        // Same sync as in onResume, so a roundMode outside 0–2 leaves the buttons as the layout
        // set them.
        if (UnitPreferences.roundMode == 0) {
            radio1.setChecked(false); radio2.setChecked(false); radio0.setChecked(true);
        } else if (UnitPreferences.roundMode == 1) {
            radio0.setChecked(false); radio2.setChecked(false); radio1.setChecked(true);
        } else if (UnitPreferences.roundMode == 2) {
            radio0.setChecked(false); radio1.setChecked(false); radio2.setChecked(true);
        }
    }

    private void hideKeyboard(View view) {
        Context context = getContext();
        // Without a context there is no input method service to ask, so nothing is hidden.
        if (context == null) return;
        // getSystemService can return null, so the manager is checked before use.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0 hides the keyboard whether it was shown explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
