/*
 * Shared Robolectric jobs for the volume calculator, with no runner of their own; concrete
 * subclasses run them. open() starts Main, taps its row and stores the controller and the activity
 * in fields that every helper then reads, so each test calls open() first and again after
 * destroying the controller. tab() does nothing on the tablet, so one test body covers both
 * layouts, and tablet() chooses the branch where they differ. Typing, taps and menu actions end in
 * Screens.idle or Screens.click, so results are read after recalculation.
 */
package de.selrilor.kubikmeter.kubic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.Main;
import de.selrilor.kubikmeter.main.Screens;
import de.selrilor.kubikmeter.main.UpNavigation;

import java.io.File;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The jobs of the volume calculator as a user runs them from Main; KubicPhoneTest runs them on
 * the phone's tabs, KubicTabletTest on the tablet's single screen.
 */
public abstract class KubicJobs {

    /**
     * Set by open() and replaced when a test reopens the calculator; settingsKeptAcrossARestart
     * destroys it to leave the screen.
     */
    protected ActivityController<ActivityKubic> controller;
    /**
     * The activity all helpers look views up in; saveOpenAndDeleteACalculation and
     * helpBackArrowAndLanguages point it at activities started another way.
     */
    protected ActivityKubic kubic;

    @Before
    public void forgetNotes() throws Exception {
        // Notes and the last snackbar are cleared so note counts and snackbar texts start fresh in
        // each test.
        Screens.forgetNotes();
        Screens.forgetSnackbar();
    }

    @Test
    public void volumeOfCuboidCylinderAndSphere() {
        open();
        // 2 m × 150 mm × 50 cm = 2 × 0.15 × 0.5 m³
        type(R.id.kub1a_editTextLength, "2");
        type(R.id.kub1a_editTextWidth, "150");
        // Width 150 is switched to mm by actionbtn1, so the typed number is kept and counts as
        // 0.15 m.
        swap(R.id.kub1a_editTextWidth, R.id.kub1a_width_actionbtn1);
        type(R.id.kub1a_editTextHeight, "50");
        // Height 50 becomes 50 cm, i.e. 0.5 m, so 2 × 0.15 × 0.5 = 0.15.
        swap(R.id.kub1a_editTextHeight, R.id.kub1a_height_actionbtn2);
        assertEquals("mm cm", text(R.id.kub1a_width_action) + " " + text(R.id.kub1a_height_action));
        assertEquals("0.15 m³", text(R.id.kub1_ergebnisKubikmeter));

        // diameter 200 cm, height 1000 mm: π · 1² · 1
        pick(R.id.kub1_spinner, 1);
        // Spinner position 1 shows the cylinder fields kub1b; 200 cm gives a radius of 1 m.
        type(R.id.kub1b_editTextWidth, "200");
        swap(R.id.kub1b_editTextWidth, R.id.kub1b_width_actionbtn2);
        type(R.id.kub1b_editTextHeight, "1000");
        // 1000 mm is 1 m, so π × 1² × 1 = 3.14 after rounding.
        swap(R.id.kub1b_editTextHeight, R.id.kub1b_height_actionbtn1);
        assertEquals("3.14 m³", text(R.id.kub1_ergebnisKubikmeter));

        // diameter 3 m: 4/3 · π · 1.5³ = 14.137
        pick(R.id.kub1_spinner, 2);
        // Position 2 is the sphere, sized by its kub1c width field.
        type(R.id.kub1c_editTextWidth, "3");
        assertEquals("14.14 m³", text(R.id.kub1_ergebnisKubikmeter));
        // With the sphere chosen, the cuboid's fields are hidden.
        assertEquals(View.GONE, kubic.findViewById(R.id.kub1a_editTextLength).getVisibility());
    }

    /** Types the cuboid's length, width and height, in metres. */
    private void box(String length, String width, String height) {
        // No unit button is tapped, so each field keeps the unit already set on it.
        type(R.id.kub1a_editTextLength, length);
        type(R.id.kub1a_editTextWidth, width);
        type(R.id.kub1a_editTextHeight, height);
    }

    /** Rows item0 to item11 of the unit popups and the language dialog. */
    private static final int[] ITEMS = {R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4,
            R.id.item5, R.id.item6, R.id.item7, R.id.item8, R.id.item9, R.id.item10, R.id.item11};

    @Test
    public void resultInEachVolumeUnitWithAndWithoutGrouping() {
        open();
        // 10 × 10 × 10 = 1000 m³.
        box("10", "10", "10");
        // 1000 m³ times each unit's factor from m³
        String[] plain = {"1000 m³", "61023744 in³", "35314.7 ft³", "1000000 l", "1000000000 cm³",
                "1307.95 yd³", "264172 gal", "1056688 qt", "2113376 pt", "219969.2 gal", "879877 qt", "1759754 pt"};
        String[] grouped = {"1,000 m³", "61,023,744 in³", "35,314.7 ft³", "1,000,000 l", "1,000,000,000 cm³",
                "1,307.95 yd³", "264,172 gal", "1,056,688 qt", "2,113,376 pt", "219,969.2 gal", "879,877 qt",
                "1,759,754 pt"};
        String[] names = {"Cubic metre", "Cubic inches", "Cubic feet", "Litre", "Cubic centimetre", "Cubic yard",
                "Gallon (USA)", "Quart (USA)", "Pint (USA)", "Gallon (GB)", "Quart (GB)", "Pint (GB)"};
        String[] titles = {"m³", "in³", "ft³", "Litre", "cm³", "yd³", "gal", "qt", "pt", "gal", "qt", "pt"};
        for (int unit = 0; unit < 12; unit++) {
            // ITEMS[unit] is popup row `unit`, and the arrays follow that row order.
            popup(R.id.kub1_secondaryAction, ITEMS[unit]);
            // E.g. row 1: 1000 m³ × 61023.744 in³ per m³ = 61023744 in³.
            assertEquals(plain[unit], text(R.id.kub1_ergebnisKubikmeter));
            assertEquals(names[unit], text(R.id.kub1_hintTextKubikmeter));
            if (!tablet()) {
                // On the phone the first tab's title follows the result unit, trimmed of padding,
                // and spells out Litre.
                assertEquals(titles[unit], tabTitle(0).trim());
            }
        }
        // the popup's checkbox turns grouping on and stays open
        popup(R.id.kub1_secondaryAction, R.id.item6_checkgroup);
        // Grouping applies to the unit still chosen, Pint (GB), from the loop's last pass.
        assertEquals(grouped[11], text(R.id.kub1_ergebnisKubikmeter));
        for (int unit = 0; unit < 12; unit++) {
            popup(R.id.kub1_secondaryAction, ITEMS[unit]);
            assertEquals(grouped[unit], text(R.id.kub1_ergebnisKubikmeter));
        }
        popup(R.id.kub1_secondaryAction, R.id.item6_checkgroup);
        // A second tap turns grouping off again; the unit is still row 11.
        assertEquals(plain[11], text(R.id.kub1_ergebnisKubikmeter));
    }

    @Test
    public void weightFromDensityInEachWeightUnit() {
        open();
        // 2 × 1 × 1 = 2 m³.
        box("2", "1", "1");
        // Tab 1 is weight; on the tablet everything is on one page and tab() does nothing.
        tab(1);
        // a typed density turns the preset to "custom": 2 m³ × 1200 kg/m³
        type(R.id.kub2_editTextDichte, "1200");
        // Position 0 is the custom entry.
        assertEquals(0, ((Spinner) view(R.id.kub2_spinner)).getSelectedItemPosition());
        assertEquals("2400 kg", text(R.id.kub2_ergebnisGewicht));
        // 2 m³ of sand at 1500 kg/m³, then the same preset written in g/cm³
        pick(R.id.kub2_spinner, 1);
        // Preset 1 fills in 1500.
        assertEquals("1500", text(R.id.kub2_editTextDichte));
        assertEquals("3000 kg", text(R.id.kub2_ergebnisGewicht));
        swap(R.id.kub2_editTextDichte, R.id.kub2_dichte_actionbtn1);
        // actionbtn1 rewrites 1500 kg/m³ as 1.5 g/cm³, so the weight stays 3000 kg.
        assertEquals("1.5 g/cm³", text(R.id.kub2_editTextDichte) + " " + text(R.id.kub2_dichte_action));
        assertEquals("3000 kg", text(R.id.kub2_ergebnisGewicht));
        // 2 g/cm³ = 2000 kg/m³: 4000 kg in each weight unit
        type(R.id.kub2_editTextDichte, "2");
        // 2 m³ × 2000 kg/m³ = 4000 kg; e.g. 4000 / 0.45359237 = 8818.48 lb.
        String[] weights = {"4000 kg", "4 t", "4000000 g", "8818.48 lb", "141096 oz", "629.89 st", "4.41 tn. sh.",
                "3.94 tn. l."};
        String[] titles = {"kg", "t", "g", "lb", "oz", "st", "tn. sh.", "tn. l."};
        for (int unit = 0; unit < 8; unit++) {
            popup(R.id.kub2_secondaryAction, ITEMS[unit]);
            assertEquals(weights[unit], text(R.id.kub2_ergebnisGewicht));
            if (!tablet()) {
                // On the phone the second tab's title follows the weight unit.
                assertEquals(titles[unit], tabTitle(1).trim());
            }
        }
        // a typed volume of 5 m³ instead of the computed 2: 10000 kg = 9.84 long tons
        int custom = tablet() ? R.id.kub1_switch1 : R.id.kub2_switch1;
        Screens.click(view(custom));
        type(tablet() ? R.id.kub1_editTextKubikmeter : R.id.kub2_editTextKubikmeter, "5");
        // 5 m³ × 2000 kg/m³ = 10000 kg, and 10000 / 1016.05 = 9.84; the unit stays the last one
        // picked, row 7.
        assertEquals("9.84 tn. l.", text(R.id.kub2_ergebnisGewicht));
        Screens.click(view(custom));
        // Switching off brings back the computed 2 m³: 4000 kg is 3.94 tn. l.
        assertEquals("3.94 tn. l.", text(R.id.kub2_ergebnisGewicht));
    }

    @Test
    public void bagsFromYieldInLitreCubicMetreAndCubicFoot() {
        open();
        // 1 × 1 × 0.9 = 0.9 m³.
        box("1", "1", "0.9");
        // Tab 2 is bags.
        tab(2);
        // 0.9 m³ / 0.03 m³ is an exact 30; typing makes the preset "custom"
        type(R.id.kub3_editTextErgiebigkeit, "30");
        // Typing switches the preset back to position 0, custom.
        assertEquals(0, ((Spinner) view(R.id.kub3_spinner)).getSelectedItemPosition());
        assertEquals("30", text(R.id.kub3_ergebnisAnzahlSaecke));
        // 1 m³ / 0.03 m³ = 33.3, rounded up
        tab(0);
        // Height 1 makes 1 m³, and the bag count on tab 2 follows without typing it again.
        type(R.id.kub1a_editTextHeight, "1");
        tab(2);
        // 33.3 rounded up gives 34, so a partial bag counts as a whole one.
        assertEquals("34", text(R.id.kub3_ergebnisAnzahlSaecke));
        type(R.id.kub3_editTextErgiebigkeit, "0");
        // A zero yield gives a count of 0 instead of an error.
        assertEquals("0", text(R.id.kub3_ergebnisAnzahlSaecke));
        // presets: 1 m³ / 20 l = 50, 1 m³ / 27 l = 37.04
        pick(R.id.kub3_spinner, 1);
        assertEquals("50", text(R.id.kub3_ergebnisAnzahlSaecke));
        pick(R.id.kub3_spinner, 2);
        // 37.04 rounds up to 38.
        assertEquals("38", text(R.id.kub3_ergebnisAnzahlSaecke));
        // the preset rewritten in m³ and in ft³ gives the same count
        swap(R.id.kub3_editTextErgiebigkeit, R.id.kub3_ergiebigkeit_actionbtn1);
        // actionbtn1 rewrites 27 l as 0.027 m³.
        assertEquals("0.027 m³", text(R.id.kub3_editTextErgiebigkeit) + " " + text(R.id.kub3_ergiebigkeit_action));
        assertEquals("38", text(R.id.kub3_ergebnisAnzahlSaecke));
        swap(R.id.kub3_editTextErgiebigkeit, R.id.kub3_ergiebigkeit_actionbtn2);
        // actionbtn2 gives 0.027 m³ / 0.0283168 m³ per ft³ = 0.9535 ft³, and the count is
        // unchanged.
        assertEquals("0.9535 ft³", text(R.id.kub3_editTextErgiebigkeit) + " " + text(R.id.kub3_ergiebigkeit_action));
        assertEquals("38", text(R.id.kub3_ergebnisAnzahlSaecke));
        // 10 ft³ bags: 1 m³ = 35.31 ft³ gives 3.5, whether the volume is shown in m³ or in ft³
        type(R.id.kub3_editTextErgiebigkeit, "10");
        // 10 is read in the ft³ unit just chosen: 35.31 / 10 = 3.53, rounded up to 4.
        assertEquals("4", text(R.id.kub3_ergebnisAnzahlSaecke));
        tab(0);
        // Result row 2 is ft³; the count comes from the volume, not from the number shown.
        popup(R.id.kub1_secondaryAction, R.id.item2);
        tab(2);
        assertEquals("4", text(R.id.kub3_ergebnisAnzahlSaecke));
        // in litres the volume is 1000 l: 1 m³ / 0.2832 m³
        tab(0);
        // Row 3 shows the result in litres.
        popup(R.id.kub1_secondaryAction, R.id.item3);
        tab(2);
        assertEquals("4", text(R.id.kub3_ergebnisAnzahlSaecke));
    }

    @Test
    public void saveOpenAndDeleteACalculation() {
        open();
        // 3 m × 20 cm × 1 m = 0.6 m³ = 600 l of water, 600 kg
        type(R.id.kub1a_editTextLength, "3");
        type(R.id.kub1a_editTextWidth, "20");
        swap(R.id.kub1a_editTextWidth, R.id.kub1a_width_actionbtn2);
        type(R.id.kub1a_editTextHeight, "1");
        // The result is shown in litres, row 3.
        popup(R.id.kub1_secondaryAction, R.id.item3);
        tab(1);
        // Spinner position 4 has the density 1000 that assertSaved reads, so 0.6 × 1000 = 600 kg.
        pick(R.id.kub2_spinner, 4);
        assertEquals("600 kg", text(R.id.kub2_ergebnisGewicht));

        menu(R.id.action_save);
        // The save dialog is found by its fragment tag.
        View save = Screens.dialog(kubic, "dialogSaveTag").getView();
        Screens.click(save.findViewById(R.id.dialog_btnCreate));
        // Create with an empty name shows an error and keeps the dialog open.
        assertEquals("Filename empty.", Screens.texts(save.findViewById(R.id.dialog_errortextView1)));
        ((EditText) save.findViewById(R.id.dialog_editText1)).setText("plot");
        Screens.click(save.findViewById(R.id.dialog_btnCreate));
        // A named save closes the dialog and shows a snackbar.
        assertNull(Screens.dialog(kubic, "dialogSaveTag"));
        assertEquals("File saved.", snackbar());
        menu(R.id.action_save);
        save = Screens.dialog(kubic, "dialogSaveTag").getView();
        ((EditText) save.findViewById(R.id.dialog_editText1)).setText("plot");
        Screens.click(save.findViewById(R.id.dialog_btnCreate));
        // The same name a second time is refused, and the dialog stays until Cancel.
        assertEquals("Filename already exists.", Screens.texts(save.findViewById(R.id.dialog_errortextView1)));
        Screens.click(save.findViewById(R.id.dialog_btnCancel));

        // changed, then opened again from the open list
        tab(0);
        type(R.id.kub1a_editTextLength, "5");
        // 5 × 0.2 × 1 = 1 m³ = 1000 l, different from the saved 600 l.
        assertEquals("1000 l", text(R.id.kub1_ergebnisKubikmeter));
        menu(R.id.action_open);
        RecyclerView list = (RecyclerView) view(R.id.myRecyclerView);
        // The file is listed by its name with the .kub extension.
        assertArrayEquals(new String[] {"plot.kub | Cubic metre"}, Screens.rows(list));
        Screens.click(Screens.rowOf(list, 0));
        // Opening the file puts the saved values back over the changed ones.
        assertSaved();

        // and from Main's list, below its header
        Main main = Screens.startMain().get();
        // Main's row 5 holds the saved file below its header, and opening it starts a new
        // calculator.
        controller = Screens.open(main, 5, ActivityKubic.class);
        // kubic now points to the new activity, which all helpers then use.
        kubic = controller.get();
        assertSaved();

        menu(R.id.action_open);
        list = (RecyclerView) view(R.id.myRecyclerView);
        // The row's secondary action opens the delete dialog, titled with the file name.
        Screens.click(Screens.rowOf(list, 0).findViewById(R.id.itemRowSecondaryAction));
        View delete = Screens.dialog(kubic, "DIALOG_DELETE_TAG").getView();
        assertEquals("plot.kub", Screens.texts(delete.findViewById(R.id.dialog_title)));
        Screens.click(delete.findViewById(R.id.dialog_btnDelete));
        assertEquals(0, list.getAdapter().getItemCount());
        // Deleting removes the file itself from the app's files directory.
        assertFalse(new File(kubic.getFilesDir(), "plot.kub").exists());
    }

    /** The fields saved as "plot" are shown again. */
    private void assertSaved() {
        tab(0);
        // The width keeps its cm unit.
        assertEquals("3 20 cm 1", text(R.id.kub1a_editTextLength) + " " + text(R.id.kub1a_editTextWidth) + " "
                + text(R.id.kub1a_width_action) + " " + text(R.id.kub1a_editTextHeight));
        // 0.6 m³ in litres.
        assertEquals("600 l", text(R.id.kub1_ergebnisKubikmeter));
        tab(1);
        // Spinner position 4 and its density of 1000.
        assertEquals(4, ((Spinner) view(R.id.kub2_spinner)).getSelectedItemPosition());
        assertEquals("1000 600 kg", text(R.id.kub2_editTextDichte) + " " + text(R.id.kub2_ergebnisGewicht));
    }

    @Test
    public void addListOpenAndDeleteNotes() {
        open();
        // 0.15 m³ as in the first job, sand 1500 kg/m³ and 20 l bags as preset
        type(R.id.kub1a_editTextLength, "2");
        type(R.id.kub1a_editTextWidth, "150");
        swap(R.id.kub1a_editTextWidth, R.id.kub1a_width_actionbtn1);
        type(R.id.kub1a_editTextHeight, "50");
        swap(R.id.kub1a_editTextHeight, R.id.kub1a_height_actionbtn2);
        // Body of the volume note: the result first, then each size with its unit.
        String volume = "0.15 m³\nWidth: 150mm\nLength: 2m\nHeight: 50cm";
        String[] notes;
        if (tablet()) {
            // one note with everything: 0.15 × 1500 = 225 kg, 0.15 / 0.02 = 7.5 bags
            menu(R.id.action_add_note);
            // Each added note is confirmed by a snackbar.
            assertEquals("Note added.", snackbar());
            notes = new String[] {"Cubic metre Cuboid (Rectangular) | " + volume
                    + "\n225 kg\nDensity: 1500 kg/m³\n8 Bags\nBag yields: 20 litre"};
        } else {
            // one note for each tab, newest first
            for (int tab = 0; tab < 3; tab++) {
                // On the phone each tab's note leads with that tab's own result.
                tab(tab);
                menu(R.id.action_add_note);
                assertEquals("Note added.", snackbar());
            }
            // The three per-tab notes, newest first, so bags lead.
            notes = new String[] {"Cubic metre Number of bags | 8 Bags\n0.15 m³\nBag yields: 20 litre",
                    "Cubic metre Weight | 225 kg\n0.15 m³\nDensity: 1500 kg/m³",
                    "Cubic metre Cuboid (Rectangular) | " + volume};
        }
        // One more note from whatever is shown now; it becomes row 0, above the notes checked
        // below.
        menu(R.id.action_add_note);

        menu(R.id.action_show_notelist);
        RecyclerView list = (RecyclerView) view(R.id.myRecyclerView);
        String[] rows = Screens.rows(list);
        // The rows are the expected notes plus that extra one at the top.
        assertEquals(notes.length + 1, rows.length);
        assertArrayEquals(notes, Arrays.copyOfRange(rows, 1, rows.length));
        // Row 1 is notes[0], opened in the note dialog.
        Screens.click(Screens.rowOf(list, 1));
        assertEquals(notes[0], Screens.texts(Screens.dialog(kubic, "DIALOG_NOTE_TAG").getView()));

        // Deleting row 0, the extra note, leaves exactly the expected list.
        Screens.click(Screens.rowOf(list, 0).findViewById(R.id.itemRowSecondaryAction));
        Screens.click(Screens.dialog(kubic, "DIALOG_DELETE_TAG").getView().findViewById(R.id.dialog_btnDelete));
        assertArrayEquals(notes, Screens.rows(list));
        menu(R.id.action_delete_all_notes);
        View deleteAll = Screens.dialog(kubic, "DIALOG_DELETE_TAG").getView();
        assertEquals("Delete all notes.", Screens.texts(deleteAll.findViewById(R.id.dialog_title)));
        Screens.click(deleteAll.findViewById(R.id.dialog_btnDelete));
        // Delete all empties the adapter.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    @Config(shadows = UpNavigation.class)
    public void helpBackArrowAndLanguages() {
        open();
        // The info item opens the help dialog tagged DialogHilfe, whose texts are read in order
        // and joined by " | ".
        menu(R.id.action_info);
        assertEquals("Cuboid (Rectangular) | Driveway, Car trailer, Pond | Cylinder | Pond, Swimming pool | Sphere"
                + " | Hot air balloon, Balloon | Density | To calculate the weight (mass), one has to know the density"
                + " of the material. | Bag yields | Yield: instructions on the cement bag.",
                Screens.texts(Screens.dialog(kubic, "DialogHilfe").getView()));
        // Dismissed and idled before the next menu action.
        Screens.dialog(kubic, "DialogHilfe").dismiss();
        Screens.idle();

        // Back and the close icon leave the open list and the note list for the calculator
        menu(R.id.action_open);
        // The open list replaces the calculator and retitles the toolbar.
        assertEquals("Open file", String.valueOf(((Toolbar) view(R.id.toolbar)).getTitle()));
        // Back leaves the list.
        kubic.onBackPressed();
        Screens.idle();
        menu(R.id.action_show_notelist);
        assertEquals("Note list", String.valueOf(((Toolbar) view(R.id.toolbar)).getTitle()));
        // The note list's close icon also leads back.
        navigate();
        assertEquals("Cubic metre", String.valueOf(((Toolbar) view(R.id.toolbar)).getTitle()));
        // Leaving a list does not finish the activity.
        assertFalse(kubic.isFinishing());
        // on the calculator, Back leaves the activity, and the arrow goes up to Main
        kubic.onBackPressed();
        assertTrue(kubic.isFinishing());
        // Cleared so the assertion below sees only the intent from this tap, as recorded by the
        // UpNavigation shadow that @Config installs.
        UpNavigation.up = null;
        navigate();
        // Up navigation targets Main.
        assertEquals(Main.class.getName(), UpNavigation.up.getComponent().getClassName());

        String[] titles = {"Kubikmeter", "Cubic metre", "Mètre cube", "Metro cubo", "Meter kubik", "Metro cúbico"};
        String[] lengths = {"Länge", "Length", "Longueur", "Lunghezza", "Panjang", "Comprimento"};
        // `language` runs from 1 to 6 and picks dialog row ITEMS[language - 1].
        for (int language = 1; language <= 6; language++) {
            Main main = Screens.startMain().get();
            shadowOf(main).clickMenuItem(R.id.action_sprache);
            Screens.idle();
            Screens.click(Screens.dialog(main, "DIALOG_LANGUAGE_TAG").getView().findViewById(ITEMS[language - 1]));
            // Main's row 0 opens the calculator with the picked language in its intent.
            Screens.click(Screens.row(main, 0));
            // as after a restart of the process: the strings are another language's, the intent keeps its extra
            if (language == 1) {
                // The first pick expects German titles, so English is set there and German for the
                // rest; a title read from the statics would then always be wrong.
                LocaleStrings.setEnglish();
            } else {
                LocaleStrings.setGerman();
            }
            // startNext takes the activity that Main started, together with its intent.
            kubic = Screens.startNext(main, ActivityKubic.class).get();
            assertEquals(titles[language - 1], String.valueOf(((Toolbar) view(R.id.toolbar)).getTitle()));
            // The cuboid's length hint is translated too.
            assertEquals(lengths[language - 1], text(R.id.kub1a_hintTextLength));
        }
    }

    @Test
    public void settingsKeptAcrossARestart() {
        open();
        // a sphere of 200 cm: 4/3 · π m³ = 4188.79 l, grouped; water 4.19 m³ = 4.19 t; 4.1888 m³ / 27 l
        pick(R.id.kub1_spinner, 2);
        // Sphere width 200 in cm: radius 1 m, so 4/3 × π = 4.18879 m³.
        type(R.id.kub1c_editTextWidth, "200");
        swap(R.id.kub1c_editTextWidth, R.id.kub1c_width_actionbtn2);
        // Litres first, then grouping on: 4,188.79 l.
        popup(R.id.kub1_secondaryAction, R.id.item3);
        popup(R.id.kub1_secondaryAction, R.id.item6_checkgroup);
        tab(1);
        pick(R.id.kub2_spinner, 4);
        // Water, preset 4, with tonnes from row 1: 4.19 t.
        popup(R.id.kub2_secondaryAction, R.id.item1);
        tab(2);
        // Bags of 27 l: 4188.79 / 27 = 155.14, rounded up to 156.
        pick(R.id.kub3_spinner, 2);
        // The activity is fully destroyed, and open() then starts a new one.
        controller.pause().stop().destroy();

        open();
        if (!tablet()) {
            // Tab 2 was the last one shown on the phone.
            assertEquals(2, ((ViewPager) view(R.id.viewpager)).getCurrentItem());
            // The tab titles carry the restored units.
            assertEquals("Litre t", tabTitle(0).trim() + " " + tabTitle(1).trim());
        }
        assertEquals(2, ((Spinner) view(R.id.kub3_spinner)).getSelectedItemPosition());
        assertEquals("27 156", text(R.id.kub3_editTextErgiebigkeit) + " " + text(R.id.kub3_ergebnisAnzahlSaecke));
        tab(1);
        assertEquals(4, ((Spinner) view(R.id.kub2_spinner)).getSelectedItemPosition());
        assertEquals("4.19 t", text(R.id.kub2_ergebnisGewicht));
        tab(0);
        assertEquals(2, ((Spinner) view(R.id.kub1_spinner)).getSelectedItemPosition());
        assertEquals("200 cm", text(R.id.kub1c_editTextWidth) + " " + text(R.id.kub1c_width_action));
        // Grouping comes back together with the unit.
        assertEquals("4,188.79 l", text(R.id.kub1_ergebnisKubikmeter));
    }

    // ---- helpers ----

    /** True on the tablet screen (one page), false on the phone's tabs. */
    protected boolean tablet() {
        // Read from resources, so the resource qualifiers in effect decide.
        return kubic.getResources().getBoolean(R.bool.isTablet);
    }

    /** Starts Main and taps its first row, the volume calculator. */
    protected void open() {
        Main main = Screens.startMain().get();
        // Row index 0; the controller is kept so a test can destroy the activity and open it
        // again.
        controller = Screens.open(main, 0, ActivityKubic.class);
        kubic = controller.get();
    }

    protected View view(int id) {
        View view = kubic.findViewById(id);
        if (view == null) {
            // Fails with the resource entry name, which tells which view this layout lacks,
            // instead of a NullPointerException in the caller.
            throw new AssertionError("no view " + kubic.getResources().getResourceEntryName(id));
        }
        return view;
    }

    protected String text(int id) {
        // The view must be a TextView or a subclass such as EditText.
        return ((TextView) view(id)).getText().toString();
    }

    /** Focuses the field, as a tap does, and types the text. */
    protected void type(int id, String value) {
        EditText field = (EditText) view(id);
        // Focus before the text, so the field is the focused one when its change is handled, as
        // after a real tap.
        field.requestFocus();
        field.setText(value);
        // Idle so results are recalculated before they are read.
        Screens.idle();
    }

    /** Focuses the field, which shows its unit buttons, and taps one of them. */
    protected void swap(int field, int button) {
        view(field).requestFocus();
        // The tapped button changes the field's unit and keeps the typed number, e.g. 150 becomes
        // 150 mm.
        Screens.click(view(button));
    }

    protected void pick(int spinner, int position) {
        ((Spinner) view(spinner)).setSelection(position);
        // Spinner selection callbacks are posted rather than run at once, so idling runs them
        // before results are read.
        Screens.idle();
    }

    /** Taps the popup's anchor and then one row of the popup it opens. */
    protected void popup(int anchor, int item) {
        Screens.click(view(anchor));
        // The application's latest popup is the one the anchor just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The row is looked up in the popup's content view.
        Screens.click(popup.getContentView().findViewById(item));
    }

    /** Selects a tab on the phone; the tablet shows everything on one page. */
    protected void tab(int index) {
        if (!tablet()) {
            ((TabLayout) view(R.id.tabLayout)).getTabAt(index).select();
            // Selecting the Tab object switches the page without finding the tab's view, and idle
            // lets the page change finish.
            Screens.idle();
        }
    }

    protected String tabTitle(int index) {
        // A null title becomes "null" through String.valueOf.
        return String.valueOf(((TabLayout) view(R.id.tabLayout)).getTabAt(index).getText());
    }

    /** Taps an item of the shown screen's toolbar menu. */
    protected void menu(int item) {
        ((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(item, 0);
        // performIdentifierAction runs the item's action directly, and idle lets dialogs and
        // screen changes settle.
        Screens.idle();
    }

    /** Taps the toolbar's navigation icon (arrow or close). */
    protected void navigate() {
        Toolbar toolbar = (Toolbar) view(R.id.toolbar);
        // The first ImageButton child is the navigation icon.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                Screens.click(toolbar.getChildAt(i));
                return;
            }
        }
        throw new AssertionError("no navigation icon");
    }

    /** The text of the snackbar shown last, or null. */
    protected String snackbar() {
        // Searches the window's whole view tree for the snackbar's text view.
        String shown = snackbar(kubic.getWindow().getDecorView());
        // Cleared after reading, as before each test, so a later check cannot see this snackbar.
        Screens.forgetSnackbar();
        return shown;
    }

    private static String snackbar(View view) {
        // Depth-first over the tree; a match later in child order replaces an earlier one, so with
        // several snackbars the last in the tree wins.
        String found = null;
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            found = ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String inside = snackbar(group.getChildAt(i));
                if (inside != null) {
                    found = inside;
                }
            }
        }
        // Null when no view in the subtree has the snackbar_text id.
        return found;
    }
}
