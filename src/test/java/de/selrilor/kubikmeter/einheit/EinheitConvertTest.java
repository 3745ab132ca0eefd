/*
 * Robolectric tests that open the unit converter from Main and check what its two fields show
 * after typing, choosing units and changing the rounding. Each test starts a fresh Main and
 * converter, finds the shown page with Converter.page, and compares Converter.fields strings or
 * single field texts. convertsEachUnit runs the same two-way check for every row of a unit popup,
 * so one table per page covers all of that page's units. The expected numbers are the page's
 * output at its initial rounding unless a test changes it.
 */
package de.selrilor.kubikmeter.einheit;

import static de.selrilor.kubikmeter.einheit.Converter.fields;
import static de.selrilor.kubikmeter.einheit.Converter.page;
import static de.selrilor.kubikmeter.einheit.Converter.pick;
import static de.selrilor.kubikmeter.einheit.Converter.text;
import static de.selrilor.kubikmeter.einheit.Converter.type;
import static org.junit.Assert.assertEquals;

import android.view.View;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 1 of the unit converter: each page converts both ways, with units picked from the lists and
 * the popups, and rounds as chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class EinheitConvertTest {

    /**
     * Stored notes are cleared through Screens before each test so none carry over from an earlier
     * test.
     */
    @Before
    public void setUp() throws Exception {
        Screens.forgetNotes();
    }

    @Test
    public void lengthConvertsBothWaysWithListPopupAndRounding() {
        // A fresh Main, then the converter on its first tab, length, where Inch and Centimetre are
        // already set.
        ActivityEinheit converter = Converter.open(Screens.startMain().get()).get();
        View page = page(converter);
        assertEquals("Inch 0 in = Centimetre 0 cm", fields(page));

        type(page, 1, "2");
        // 2 in × 2.54 = 5.08 cm.
        assertEquals("Inch 2 in = Centimetre 5.08 cm", fields(page));
        type(page, 2, "127");
        // Typing in field 2 converts the other way: 127 cm / 2.54 = 50 in.
        assertEquals("Inch 50 in = Centimetre 127 cm", fields(page));

        // The field typed in last stays the source when a unit changes.
        Screens.click(page.findViewById(R.id.item1a));
        // item1a picks Metre for field 1; field 2 was typed in last, so its 127 cm stays and field
        // 1 becomes 1.27 m.
        assertEquals("Metre 1.27 m = Centimetre 127 cm", fields(page));
        assertEquals("Millimetre", pick(page, 2, 3));
        // Field 2 keeps 127, now read as mm: 0.127 m, shown rounded as 0.13.
        assertEquals("Metre 0.13 m = Millimetre 127 mm", fields(page));

        type(page, 1, "0.0012345678901");
        // 0.0012345678901 m is 1.2345678901 mm, shown with two decimals.
        assertEquals("1.23", text(page, R.id.editTextWert2));
        Screens.click(page.findViewById(R.id.radioButton2));
        // radioButton2 gives six decimals here: 1.234568.
        assertEquals("1.234568", text(page, R.id.editTextWert2));
        Screens.click(page.findViewById(R.id.radioButton3));
        // radioButton3 shows the full value.
        assertEquals("1.2345678901", text(page, R.id.editTextWert2));
        Screens.click(page.findViewById(R.id.radioButton));
        // Going back to radioButton applies two decimals again to the same value.
        assertEquals("1.23", text(page, R.id.editTextWert2));
    }

    @Test
    public void lengthUnitsConvertBothWays() {
        // Length page with Metre picked for field 2 from its list; e.g. the mi row: 1 mi → 1609.34
        // m, and 1000 m → 0.62 mi.
        convertsEachUnit(0, R.id.item1b, new String[][] {
                {"km", "2", "2000", "500", "0.5"},
                {"m", "3", "3", "4", "4"},
                {"cm", "250", "2.5", "0.5", "50"},
                {"mm", "2500", "2.5", "0.5", "500"},
                {"mi", "1", "1609.34", "1000", "0.62"},
                {"in", "100", "2.54", "1", "39.37"},
                {"ft", "10", "3.05", "1", "3.28"},
                {"yd", "10", "9.14", "1", "1.09"}});
    }

    @Test
    public void weightUnitsConvertBothWays() {
        // Weight page with kg in field 2. Two rows share the symbol tn, at 907.18 kg and at
        // 1016.05 kg per tn; the popup labels in the assertion keep them apart.
        convertsEachUnit(1, R.id.item1b, new String[][] {
                {"t", "2", "2000", "2500", "2.5"},
                {"kg", "3", "3", "4", "4"},
                {"g", "1500", "1.5", "0.25", "250"},
                {"lb", "10", "4.54", "1", "2.2"},
                {"oz", "16", "0.45", "1", "35.27"},
                {"st", "1", "6.35", "63.5", "10"},
                {"tn", "1", "907.18", "1000", "1.1"},
                {"tn", "1", "1016.05", "1000", "0.98"}});
    }

    @Test
    public void volumeUnitsConvertBothWays() {
        // Volume page with Litre in field 2 from item3b. The symbols gal, qt and pt each appear
        // twice with different factors, e.g. 1 gal → 3.79 l and then 4.55 l; pick's label tells
        // the rows apart.
        convertsEachUnit(2, R.id.item3b, new String[][] {
                {"m³", "2", "2000", "500", "0.5"},
                {"in³", "100", "1.64", "1", "61.02"},
                {"ft³", "1", "28.32", "100", "3.53"},
                {"l", "7", "7", "8", "8"},
                {"cm³", "2500", "2.5", "1.5", "1500"},
                {"yd³", "2", "1529.11", "1000", "1.31"},
                {"gal", "1", "3.79", "10", "2.64"},
                {"qt", "4", "3.79", "1", "1.06"},
                {"pt", "2", "0.95", "1", "2.11"},
                {"gal", "1", "4.55", "10", "2.2"},
                {"qt", "4", "4.55", "1", "0.88"},
                {"pt", "8", "4.55", "1", "1.76"}});
    }

    @Test
    public void areaUnitsConvertBothWays() {
        // Area page with square metre in field 2 from item0b; e.g. 1 ac → 4046.86 m², and 10000 m²
        // → 2.47 ac.
        convertsEachUnit(3, R.id.item0b, new String[][] {
                {"m²", "5", "5", "6", "6"},
                {"ft²", "100", "9.29", "1", "10.76"},
                {"cm²", "25000", "2.5", "0.5", "5000"},
                {"in²", "1000", "0.65", "1", "1550"},
                {"km²", "2", "2000000", "500000", "0.5"},
                {"yd²", "10", "8.36", "1", "1.2"},
                {"ac", "1", "4046.86", "10000", "2.47"},
                {"ha", "2", "20000", "5000", "0.5"}});
    }

    @Test
    public void temperatureConvertsBothWaysWithoutRounding() {
        ActivityEinheit converter = Converter.open(Screens.startMain().get()).get();
        // Tab 4 is temperature.
        Converter.tab(converter, 4);
        View page = page(converter);
        // The temperature page hides the rounding hint and the radioButton2 choice.
        assertEquals(View.GONE, page.findViewById(R.id.hintTextAufrunden).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.radioButton2).getVisibility());

        // Typed key by key, as the keyboard of a signed decimal field allows.
        Converter.press(page, 1, "-3.5");
        // -3.5 × 9/5 + 32 = 25.7 F; key presses show that the field accepts both the minus sign
        // and the point.
        assertEquals("Celsius -3.5 C° = Fahrenheit 25.7 F°", fields(page));
        type(page, 2, "-40");
        // -40 is where both scales agree: (-40 - 32) × 5/9 = -40.
        assertEquals("Celsius -40 C° = Fahrenheit -40 F°", fields(page));

        // item2b picks Kelvin for field 2.
        Screens.click(page.findViewById(R.id.item2b));
        type(page, 1, "25");
        // 25 + 273.15 = 298.15 K.
        assertEquals("Celsius 25 C° = Kelvin 298.15 K", fields(page));
        type(page, 2, "0");
        // 0 K - 273.15 gives -273.15 C.
        assertEquals("Celsius -273.15 C° = Kelvin 0 K", fields(page));

        assertEquals("Fahrenheit", pick(page, 1, 1));
        type(page, 1, "212");
        // Field 1 is now Fahrenheit; 212 F is 100 C, which is 373.15 K.
        assertEquals("Fahrenheit 212 F° = Kelvin 373.15 K", fields(page));
        type(page, 2, "0");
        // 0 K is -459.67 F.
        assertEquals("Fahrenheit -459.67 F° = Kelvin 0 K", fields(page));
        assertEquals("Celsius", pick(page, 2, 0));
        // Field 2 was typed in last with 0 and keeps that value, now in Celsius, so field 1 shows
        // 0 × 9/5 + 32 = 32 F.
        assertEquals("Fahrenheit 32 F° = Celsius 0 C°", fields(page));
    }

    /**
     * On page `tab`, with field 2 set to `base` from its list, picks each unit of field 1 from its
     * popup and converts both ways. A row: field 1's symbol, typed in field 1, shown in field 2,
     * typed in field 2, shown in field 1.
     */
    private static void convertsEachUnit(int tab, int base, String[][] rows) {
        // Each call starts its own Main and converter, so the tables don't affect each other.
        ActivityEinheit converter = Converter.open(Screens.startMain().get()).get();
        Converter.tab(converter, tab);
        View page = page(converter);
        // `base` is a list row that sets field 2's unit, which stays for the whole table.
        Screens.click(page.findViewById(base));
        for (int unit = 0; unit < rows.length; unit++) {
            String[] row = rows[unit];
            // Table row `unit` is checked against popup row `unit`, so a table must follow the
            // popup's order and have at most 12 rows.
            String label = pick(page, 1, unit);
            // The shown string is built step by step, so a failing row reports every value at once
            // instead of stopping at the first mismatch.
            String shown = text(page, R.id.hintText1) + " " + text(page, R.id.einheit_actionWert1) + ": ";
            type(page, 1, row[1]);
            shown += row[1] + " -> " + text(page, R.id.editTextWert2);
            type(page, 2, row[3]);
            shown += ", " + row[3] + " -> " + text(page, R.id.editTextWert1);
            // The expected string is built from the table in the same layout, with the popup label
            // before the symbol, e.g. "Mile mi: 1 -> 1609.34, 1000 -> 0.62" if the popup label
            // reads Mile.
            assertEquals(label + " " + row[0] + ": " + row[1] + " -> " + row[2] + ", " + row[3] + " -> " + row[4],
                    shown);
        }
    }
}
