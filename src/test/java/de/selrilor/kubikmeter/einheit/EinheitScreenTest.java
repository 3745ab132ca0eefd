/*
 * Robolectric tests of the converter's toolbar actions, note list, language handling, restored
 * state and tablet layout, each started from a fresh Main. Tests toggle the unit lists and add,
 * open and delete notes through the toolbar menu and through dialogs found by tag. Other tests
 * pick a language in Main, or destroy and reopen the converter, to check what it shows afterwards.
 * The helpers come from Converter and Screens.
 */
package de.selrilor.kubikmeter.einheit;

import static de.selrilor.kubikmeter.einheit.Converter.fields;
import static de.selrilor.kubikmeter.einheit.Converter.menu;
import static de.selrilor.kubikmeter.einheit.Converter.page;
import static de.selrilor.kubikmeter.einheit.Converter.tab;
import static de.selrilor.kubikmeter.einheit.Converter.text;
import static de.selrilor.kubikmeter.einheit.Converter.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.Main;
import de.selrilor.kubikmeter.main.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Jobs 2 to 4 of the unit converter: the unit lists, the notes, the languages and the state kept
 * across a restart; and the tablet screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EinheitScreenTest {

    @Before
    public void setUp() throws Exception {
        // Each test counts notes from zero, so stored notes from other tests are cleared first.
        Screens.forgetNotes();
    }

    @Test
    public void unitListsHideAndShowFromToolbarOnEveryTab() {
        ActivityEinheit converter = Converter.open(Screens.startMain().get()).get();
        // The unit lists are shown at first.
        assertEquals(View.VISIBLE, page(converter).findViewById(R.id.item7a).getVisibility());

        // action_listezeigen toggles the lists; the first tap hides rows in both columns, a and b.
        menu(converter, R.id.action_listezeigen);
        assertEquals(View.GONE, page(converter).findViewById(R.id.item0a).getVisibility());
        assertEquals(View.GONE, page(converter).findViewById(R.id.item7b).getVisibility());
        tab(converter, 2);
        // The hidden state also holds on a page reached after the toggle.
        assertEquals(View.GONE, page(converter).findViewById(R.id.item0a).getVisibility());

        // A second tap shows the lists again, checked here on the volume page and on the
        // temperature page.
        menu(converter, R.id.action_listezeigen);
        assertEquals(View.VISIBLE, page(converter).findViewById(R.id.item11a).getVisibility());
        assertEquals(View.VISIBLE, page(converter).findViewById(R.id.item0b).getVisibility());
        tab(converter, 4);
        assertEquals(View.VISIBLE, page(converter).findViewById(R.id.item2b).getVisibility());
    }

    @Test
    public void notesAreAddedListedOpenedAndDeleted() {
        ActivityEinheit converter = Converter.open(Screens.startMain().get()).get();
        // Each note records the values shown: first 2 in = 5.08 cm, then 3 in = 7.62 cm.
        type(page(converter), 1, "2");
        menu(converter, R.id.action_add_note);
        type(page(converter), 1, "3");
        menu(converter, R.id.action_add_note);

        menu(converter, R.id.action_show_notelist);
        RecyclerView list = converter.findViewById(R.id.myRecyclerView);
        // The newest note comes first, and a row reads "units | value 1\nvalue 2".
        assertArrayEquals(new String[] {"Inch = Centimetre | 3 in\n7.62 cm", "Inch = Centimetre | 2 in\n5.08 cm"},
                Screens.rows(list));

        // Row 1 is the older note, 2 in; tapping a row opens it in the note dialog.
        Screens.click(Screens.rowOf(list, 1));
        DialogFragment note = Screens.dialog(converter, "DIALOG_NOTE_TAG");
        assertEquals("Inch = Centimetre | 2 in\n5.08 cm", Screens.texts(note.getView()));
        note.dismiss();
        // Idle after dismissing so the dialog is gone before the list is tapped again.
        Screens.idle();

        // The row's secondary action asks before deleting; confirming removes only that row and
        // leaves the 3 in note.
        Screens.click(Screens.rowOf(list, 1).findViewById(R.id.itemRowSecondaryAction));
        Screens.click(Screens.dialog(converter, "DIALOG_DELETE_TAG").getView().findViewById(R.id.dialog_btnDelete));
        assertArrayEquals(new String[] {"Inch = Centimetre | 3 in\n7.62 cm"}, Screens.rows(list));

        // Delete all uses the same dialog tag, with its own title.
        menu(converter, R.id.action_delete_all_notes);
        DialogFragment deleteAll = Screens.dialog(converter, "DIALOG_DELETE_TAG");
        assertEquals("Delete all notes.", text(deleteAll.getView(), R.id.dialog_title));
        Screens.click(deleteAll.getView().findViewById(R.id.dialog_btnDelete));
        assertEquals(0, Screens.rows(list).length);

        // The close icon leaves the empty list for the converter, whose fields are unchanged.
        Converter.navigation(converter);
        assertEquals("Inch 3 in = Centimetre 7.62 cm", fields(page(converter)));
        menu(converter, R.id.action_show_notelist);
        assertEquals(0, Screens.rows((RecyclerView) converter.findViewById(R.id.myRecyclerView)).length);
        // Back also leaves the list and keeps the fields.
        converter.onBackPressed();
        Screens.idle();
        assertEquals("Inch 3 in = Centimetre 7.62 cm", fields(page(converter)));
    }

    @Test
    public void eachTabNotesItsOwnUnitsAndValues() {
        ActivityEinheit converter = Converter.open(Screens.startMain().get()).get();
        // One value per tab, in tab order 0 to 4.
        String[] typed = {"2", "10", "2", "2", "100"};
        for (int tab = 0; tab < 5; tab++) {
            tab(converter, tab);
            type(page(converter), 1, typed[tab]);
            // Each tab's note uses that tab's unit pair as set at start, with the value typed in
            // field 1.
            menu(converter, R.id.action_add_note);
        }
        menu(converter, R.id.action_show_notelist);
        // Newest first, so temperature leads: 100 C = 212 F; 2 m² × 10.7639 = 21.53 ft²; 10 lb =
        // 4.54 kg.
        assertArrayEquals(new String[] {
                "Celsius = Fahrenheit | 100 C°\n212 F°",
                "Square metre = Square feet | 2 m²\n21.53 ft²",
                "Cubic metre = Cubic inches | 2 m³\n122047.49 in³",
                "Pound = Kilogram | 10 lb\n4.54 kg",
                "Inch = Centimetre | 2 in\n5.08 cm"},
                Screens.rows((RecyclerView) converter.findViewById(R.id.myRecyclerView)));
    }

    @Test
    public void sixLanguagesFromMain() {
        // Dialog rows 0 to 5 pick the six languages, in the same order as `expected`.
        int[] rows = {R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5};
        String[] expected = {"Einheiten umrechnen: Länge", "Convert units: Length", "Convertir des unités: Longueur",
                "Converti unità: Lunghezza", "Mengkonversi unit: Panjang", "Conversor de unidades: Comprimento"};
        Main main = Screens.startMain().get();
        for (int language = 0; language < 6; language++) {
            // Main's language menu opens the dialog found by DIALOG_LANGUAGE_TAG.
            shadowOf(main).clickMenuItem(R.id.action_sprache);
            Screens.idle();
            Screens.click(Screens.dialog(main, "DIALOG_LANGUAGE_TAG").getView().findViewById(rows[language]));
            // As after a restart of the process: the converter applies the language of its intent.
            LocaleStrings.setGerman();
            // Both statics are reset to the same values whatever was picked, so the title can be
            // right only if the converter takes the language from its intent.
            LocaleStrings.languageId = 0;
            ActivityController<ActivityEinheit> controller = Converter.open(main);
            ActivityEinheit converter = controller.get();
            Toolbar toolbar = converter.findViewById(R.id.toolbar);
            ViewPager pager = converter.findViewById(R.id.viewpager);
            // Checked as the toolbar title plus the first page's title, e.g. "Convert units:
            // Length" in English.
            assertEquals(expected[language], toolbar.getTitle() + ": " + pager.getAdapter().getPageTitle(0));
            // Each converter is ended before the next language opens a new one.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void tabUnitsValuesAndChoicesKeptAcrossRestart() {
        Main main = Screens.startMain().get();
        ActivityController<ActivityEinheit> first = Converter.open(main);
        ActivityEinheit converter = first.get();
        // Length page: 2 in, with radioButton2 for rounding.
        type(page(converter), 1, "2");
        Screens.click(page(converter).findViewById(R.id.radioButton2));
        tab(converter, 1);
        // Weight page: 3 kg typed in field 2.
        type(page(converter), 2, "3");
        tab(converter, 2);
        Screens.click(page(converter).findViewById(R.id.item3a));
        // Volume page: item3a sets field 1 to Litre, then 1 in³ is typed in field 2.
        type(page(converter), 2, "1");
        tab(converter, 4);
        Screens.click(page(converter).findViewById(R.id.item2b));
        // Temperature page: Kelvin in field 2 from item2b, and 100 C in field 1.
        type(page(converter), 1, "100");
        tab(converter, 3);
        type(page(converter), 1, "2");
        // The area tab is shown last, so tab 3 is current when the activity ends, with the lists
        // hidden.
        menu(converter, R.id.action_listezeigen);
        // The whole lifecycle ends, so the next open builds a new activity that shows only what
        // the converter kept.
        first.pause().stop().destroy();

        converter = Converter.open(main).get();
        View page = page(converter);
        // The last tab shown comes back as the current one.
        assertEquals(3, ((ViewPager) converter.findViewById(R.id.viewpager)).getCurrentItem());
        // 2 m² × 10.7639 = 21.5278 ft², with more digits than the 21.53 of the default rounding,
        // because the radioButton2 choice is restored and also holds on this page.
        assertEquals("Square metre 2 m² = Square feet 21.5278 ft²", fields(page));
        assertTrue(((RadioButton) page.findViewById(R.id.radioButton2)).isChecked());
        assertEquals(View.GONE, page.findViewById(R.id.item0a).getVisibility());
        tab(converter, 4);
        // 100 + 273.15 = 373.15 K.
        assertEquals("Celsius 100 C° = Kelvin 373.15 K", fields(page(converter)));
        tab(converter, 2);
        // 1 in³ is 0.016387 l.
        assertEquals("Litre 0.016387 l = Cubic inches 1 in³", fields(page(converter)));
        tab(converter, 1);
        // 3 kg is 6.61386 lb.
        assertEquals("Pound 6.61386 lb = Kilogram 3 kg", fields(page(converter)));
        tab(converter, 0);
        assertEquals("Inch 2 in = Centimetre 5.08 cm", fields(page(converter)));
        // Field 1 was typed in last, so it stays the source when its unit changes.
        Converter.pick(page(converter), 1, 6);
        // Row 6 of field 1 is Feet: 2 ft × 30.48 = 60.96 cm.
        assertEquals("Feet 2 ft = Centimetre 60.96 cm", fields(page(converter)));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletConvertsAndKeepsNotes() {
        // The sw600dp qualifier selects the tablet resources, confirmed by R.bool.isTablet.
        ActivityEinheit converter = Converter.open(Screens.startMain().get()).get();
        assertTrue(converter.getResources().getBoolean(R.bool.isTablet));
        tab(converter, 3);
        // Field 2 on the area page converts the other way: 10.7639 ft² is 1 m².
        type(page(converter), 2, "10.7639");
        assertEquals("Square metre 1 m² = Square feet 10.7639 ft²", fields(page(converter)));
        menu(converter, R.id.action_add_note);
        menu(converter, R.id.action_show_notelist);
        // The note list also works on the tablet, holding the single note.
        assertArrayEquals(new String[] {"Square metre = Square feet | 1 m²\n10.7639 ft²"},
                Screens.rows((RecyclerView) converter.findViewById(R.id.myRecyclerView)));
        // Back returns from the list to the converter with its values.
        converter.onBackPressed();
        Screens.idle();
        assertEquals("Square metre 1 m² = Square feet 10.7639 ft²", fields(page(converter)));
    }
}
