/*
 * Drives the tile calculator through its UI from Main. Each job is written once as a private
 * method and run twice, once by a phone test and once by a test with the sw600dp qualifier. Before
 * each test the notes, the snackbar and the static preset store are cleared. start() opens Main's
 * row 1 into ActivityTile and keeps the controller, and leave() destroys both activities so their
 * stores are written. Helpers type, tap, pick menu items and read dialogs, lists and the snackbar,
 * idling the main looper after each change.
 */
package de.selrilor.kubikmeter.tile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.Main;
import de.selrilor.kubikmeter.main.NoteCardStore;
import de.selrilor.kubikmeter.main.Screens;
import de.selrilor.kubikmeter.main.UpNavigation;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The tile calculator's jobs as a user runs them from Main, each on the phone screens and on the
 * tablet screen (sw600dp).
 */
@RunWith(RobolectricTestRunner.class)
public class TileJobsTest {

    private static final String TABLET = "sw600dp";

    private ActivityController<Main> main;
    /**
     * Replaced by every start(); tile is the running calculator that the helpers act on.
     */
    private ActivityController<ActivityTile> controller;
    private ActivityTile tile;

    @Before
    public void forgetStores() throws Exception {
        Screens.forgetNotes();
        Screens.forgetSnackbar();
        forgetPresets();
    }

    /** The preset store is static like the notes; a restart of the app loads it anew. */
    private static void forgetPresets() throws Exception {
        // Reached by reflection and set on a null receiver because the field is static; if the
        // field is renamed, this throws NoSuchFieldException.
        Field presets = TilePresetStore.class.getDeclaredField("presets");
        presets.setAccessible(true);
        presets.set(null, null);
    }

    /** Starts Main and taps its tile row. */
    private void start() {
        // Each call starts a new Main and then taps its row 1.
        main = Screens.startMain();
        controller = Screens.open(main.get(), 1, ActivityTile.class);
        tile = controller.get();
    }

    /** Leaves the calculator as the system does (pause, stop, destroy), which saves its stores. */
    private void leave() {
        // The tile calculator goes first, then Main; each passes through pause and stop before
        // destroy.
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }

    private void type(int id, String text) {
        EditText field = tile.findViewById(id);
        field.requestFocus();
        field.setText(text);
        Screens.idle();
    }

    private String shown(int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    /** The tile screen's own tab on the phone; the tablet has no tabs. */
    private void tab(int position) {
        // findViewById gives null on the tablet layout, which has no TabLayout, so there the call
        // does nothing.
        TabLayout tabs = tile.findViewById(R.id.tabLayout);
        if (tabs != null) {
            tabs.getTabAt(position).select();
            Screens.idle();
        }
    }

    private Toolbar toolbar() {
        return tile.findViewById(R.id.toolbar);
    }

    private void menu(int id) {
        toolbar().getMenu().performIdentifierAction(id, 0);
        Screens.idle();
    }

    private void navigationIcon() {
        // Clicks the first ImageButton child of the toolbar and fails the test when there is none.
        for (int i = 0; i < toolbar().getChildCount(); i++) {
            View child = toolbar().getChildAt(i);
            if (child instanceof ImageButton) {
                Screens.click(child);
                return;
            }
        }
        throw new AssertionError("no navigation icon");
    }

    /** Item 0 (open) or 1 (save) of the popup behind the tile size's icon. */
    private void presetMenu(int item) {
        Screens.click(tile.findViewById(R.id.til1_secondaryAction));
        // The icon opens a popup; the latest popup window known to the application shadow is that
        // one.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Screens.click(popup.findViewById(item == 0 ? R.id.item0 : R.id.item1));
    }

    private View dialog(String tag) {
        DialogFragment dialog = Screens.dialog(tile, tag);
        // Null when no fragment has the tag, which lets a test check that a dialog has closed.
        return dialog == null ? null : dialog.getView();
    }

    /** Types into the dialog's name field and taps its create button. */
    private void saveAs(String tag, String name) {
        ((EditText) dialog(tag).findViewById(R.id.dialog_editText1)).setText(name);
        // A refused name leaves the dialog open, so its error can be read next.
        Screens.click(dialog(tag).findViewById(R.id.dialog_btnCreate));
    }

    private void confirmDelete() {
        // The same delete dialog serves single deletes and delete all.
        Screens.click(dialog("DIALOG_DELETE_TAG").findViewById(R.id.dialog_btnDelete));
    }

    /** The text of the snackbar shown last. */
    private String message() {
        TextView text = tile.findViewById(com.google.android.material.R.id.snackbar_text);
        // Cleared after reading, so the next call sees only a newer snackbar; null when none was
        // shown.
        Screens.forgetSnackbar();
        return text == null ? null : text.getText().toString();
    }

    private RecyclerView list() {
        return tile.findViewById(R.id.myRecyclerView);
    }

    /** Taps the row's delete icon; returns the row. */
    private View trash(int row) {
        // The row view is returned so the caller can pass it to Screens.tapRemoved once the delete
        // is confirmed.
        View shown = Screens.rowOf(list(), row);
        Screens.click(shown.findViewById(R.id.itemRowSecondaryAction));
        return shown;
    }

    private void size30x60x2() {
        // 30 cm wide, 60 cm high, with a 2 mm joint, each in its field's starting unit.
        type(R.id.til1_editTextTileWidth, "30");
        type(R.id.til1_editTextTileHeight, "60");
        type(R.id.til1_editTextTileFuge, "2");
    }

    // ---------------------------------------------------------------- job 1: tile size

    /**
     * Width, height and joint start in cm, cm and mm; each swap button makes its unit the active
     * one, and the summary follows.
     */
    private void tileSize() {
        start();
        size30x60x2();
        assertEquals("30cm x 60cm + 2mm", shown(R.id.til1_ergebnisTilesize));

        // Each unit button swaps its label with the active unit: the width goes from cm to mm, the
        // height from cm to m and the joint from mm to cm. The values stay 30, 60 and 2.
        Screens.click(tile.findViewById(R.id.til1_tileWidth_actionbtn1));
        Screens.click(tile.findViewById(R.id.til1_tileHeight_actionbtn2));
        Screens.click(tile.findViewById(R.id.til1_tileFuge_actionbtn1));
        assertEquals("30mm x 60m + 2cm", shown(R.id.til1_ergebnisTilesize));
        assertEquals("mm", shown(R.id.til1_tileWidth_action));
        // The width's first button now offers the cm that was active before.
        assertEquals("cm", shown(R.id.til1_tileWidth_actionbtn1));
        tab(1);
        // The second tab repeats the size, in brackets, as its hint.
        assertEquals("(30mm x 60m + 2cm)", shown(R.id.til2_hintTilesize));
    }

    @Test
    public void tileSizeWithUnitsOnPhone() {
        tileSize();
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tileSizeWithUnitsOnTablet() {
        tileSize();
    }

    // ---------------------------------------------------------------- job 2: count and area

    /**
     * Wall 2.5 m x 2.4 m with 30 x 60 cm tiles and 2 mm joints: ceil(2.5 / 0.302) = 9 across,
     * ceil(2.4 / 0.602) = 4 up, 36 tiles on 6 m². Floor 300 cm x 4 m: 10 x 7 = 70 tiles on 12 m².
     */
    private void countAndArea() {
        start();
        size30x60x2();
        tab(1);
        type(R.id.til2a_editTextTileWallWidth, "2.5");
        type(R.id.til2a_editTextTileWallHeight, "2.4");
        assertEquals("36", shown(R.id.til2_ergebnisTileAnzahl));
        assertEquals("6.00m²", shown(R.id.til2_ergebnisTileFlaeche));

        // 5 % waste: 36 × 1.05 = 37.8, shown as 38, and 6 × 1.05 = 6.30 m². 10 % waste: 39.6,
        // shown as 40, and 6.60 m².
        Screens.click(tile.findViewById(R.id.radioButton2));
        assertEquals("38", shown(R.id.til2_ergebnisTileAnzahl));
        assertEquals("6.30m²", shown(R.id.til2_ergebnisTileFlaeche));
        Screens.click(tile.findViewById(R.id.radioButton3));
        assertEquals("40", shown(R.id.til2_ergebnisTileAnzahl));
        assertEquals("6.60m²", shown(R.id.til2_ergebnisTileFlaeche));

        ((Spinner) tile.findViewById(R.id.til2_spinner)).setSelection(1);
        Screens.idle();
        assertEquals(View.GONE, tile.findViewById(R.id.til2a_editTextTileWallWidth).getVisibility());
        // radioButton sets the waste back to none.
        Screens.click(tile.findViewById(R.id.radioButton));
        type(R.id.til2b_editTextTileWallWidth, "300");
        // The floor width's second button makes cm active, so 300 is 3 m; the height stays in m.
        Screens.click(tile.findViewById(R.id.til2b_tileWallWidth_actionbtn2));
        assertEquals("cm", shown(R.id.til2b_tileWallWidth_action));
        type(R.id.til2b_editTextTileWallHeight, "4");
        assertEquals("70", shown(R.id.til2_ergebnisTileAnzahl));
        assertEquals("12.00m²", shown(R.id.til2_ergebnisTileFlaeche));
        tab(0);
        // Back on the size tab, the height field's hint now reads as a length for the floor.
        assertEquals("Tile length", shown(R.id.til1_hintTextTileHeight));
    }

    @Test
    public void countAndAreaOnPhone() {
        countAndArea();
    }

    @Test
    @Config(qualifiers = TABLET)
    public void countAndAreaOnTablet() {
        countAndArea();
    }

    /**
     * A comma counts as the decimal mark, and a tile with no size gives no count while the area
     * still shows: 2.5 m x 2.4 m = 6.00 m².
     */
    private void countRules() {
        start();
        // Width 0 and joint 0 give a tile that covers no width.
        type(R.id.til1_editTextTileWidth, "0");
        type(R.id.til1_editTextTileFuge, "0");
        tab(1);
        type(R.id.til2a_editTextTileWallWidth, "2,5");
        type(R.id.til2a_editTextTileWallHeight, "2.4");
        assertEquals("0", shown(R.id.til2_ergebnisTileAnzahl));
        assertEquals("6.00m²", shown(R.id.til2_ergebnisTileFlaeche));
        tab(0);
        // The comma works for the tile width too: 29,8 is 29.8 cm.
        type(R.id.til1_editTextTileWidth, "29,8");
        type(R.id.til1_editTextTileHeight, "60");
        type(R.id.til1_editTextTileFuge, "2");
        tab(1);
        // 0.298 + 0.002 = 0.3 m laid: ceil(8.33) = 9 across, ceil(2.4 / 0.602) = 4 up.
        assertEquals("36", shown(R.id.til2_ergebnisTileAnzahl));
        // An exact fit stays whole: 2.1 / 0.3 = 7 across and 2.4 / 0.6 = 4 up, 28 tiles.
        tab(0);
        type(R.id.til1_editTextTileWidth, "30");
        // Joint 0 makes the laid tile exactly 0.3 m by 0.6 m.
        type(R.id.til1_editTextTileFuge, "0");
        tab(1);
        type(R.id.til2a_editTextTileWallWidth, "2.1");
        assertEquals("28", shown(R.id.til2_ergebnisTileAnzahl));
    }

    @Test
    public void countRulesOnPhone() {
        countRules();
    }

    @Test
    @Config(qualifiers = TABLET)
    public void countRulesOnTablet() {
        countRules();
    }

    // ---------------------------------------------------------------- job 3: .til files

    /**
     * Saves under a name (after the empty and the taken name are refused), reopens it from the
     * open list and from Main's list with every field as saved, and deletes it.
     */
    private void saveOpenDelete() {
        start();
        size30x60x2();
        tab(1);
        ((Spinner) tile.findViewById(R.id.til2_spinner)).setSelection(1);
        Screens.idle();
        // Floor mode; the width's first button makes mm active, so 3200 is 3.2 m. The waste is 5
        // %.
        Screens.click(tile.findViewById(R.id.til2b_tileWallWidth_actionbtn1));
        type(R.id.til2b_editTextTileWallWidth, "3200");
        type(R.id.til2b_editTextTileWallHeight, "4");
        Screens.click(tile.findViewById(R.id.radioButton2));
        // A snapshot of all settings before saving, compared later with what opening the file from
        // Main restores.
        ArrayList<String> saved = TileSettings.toStringList();

        menu(R.id.action_save);
        saveAs("dialogSaveTag", "");
        assertEquals("Filename empty.", error(dialog("dialogSaveTag")));
        saveAs("dialogSaveTag", "bath");
        // A good name closes the dialog and shows the saved message.
        assertNull(dialog("dialogSaveTag"));
        assertEquals("File saved.", message());
        File file = new File(tile.getFilesDir(), "bath.til");
        assertTrue(file.exists());
        menu(R.id.action_save);
        saveAs("dialogSaveTag", "bath");
        assertEquals("Filename already exists.", error(dialog("dialogSaveTag")));
        Screens.click(dialog("dialogSaveTag").findViewById(R.id.dialog_btnCancel));

        tab(0);
        // Changed so that opening the file has something to undo.
        type(R.id.til1_editTextTileWidth, "45");
        menu(R.id.action_open);
        assertArrayEquals(new String[] {"bath.til | Tiles"}, Screens.rows(list()));
        Screens.click(Screens.rowOf(list(), 0));
        assertEquals("30", shown(R.id.til1_editTextTileWidth));
        assertEquals("30cm x 60cm + 2mm", shown(R.id.til1_ergebnisTilesize));
        assertEquals("81", shown(R.id.til2_ergebnisTileAnzahl));
        leave();

        // Main's list: four calculators, the header, then the file. 3200 mm x 4 m with 5 % waste:
        // ceil(3.2 / 0.302) = 11 x 7 = 77 tiles, 80.85 shown as 81; 12.8 m² x 1.05 = 13.44 m².
        start();
        // The width is changed once more and kept by leave(), so only the file can bring back 30.
        type(R.id.til1_editTextTileWidth, "45");
        leave();
        main = Screens.startMain();
        // Row 5 is the first saved file in Main's list.
        controller = Screens.open(main.get(), 5, ActivityTile.class);
        tile = controller.get();
        // Opening the file from Main must restore exactly the settings captured before the save.
        assertEquals(saved, TileSettings.toStringList());
        assertEquals("3200", shown(R.id.til2b_editTextTileWallWidth));
        assertEquals("mm", shown(R.id.til2b_tileWallWidth_action));
        assertEquals("81", shown(R.id.til2_ergebnisTileAnzahl));
        assertEquals("13.44m²", shown(R.id.til2_ergebnisTileFlaeche));

        menu(R.id.action_open);
        View removed = trash(0);
        confirmDelete();
        Screens.tapRemoved(removed);
        assertEquals(0, list().getAdapter().getItemCount());
        // Deleting the row also removes the file from storage.
        assertFalse(file.exists());
    }

    private static String error(View dialog) {
        TextView error = dialog.findViewById(R.id.dialog_errortextView1);
        // An error view that is not visible counts as no error, so an empty string comes back.
        return error.getVisibility() == View.VISIBLE ? error.getText().toString() : "";
    }

    @Test
    public void saveOpenDeleteFileOnPhone() {
        saveOpenDelete();
    }

    @Test
    @Config(qualifiers = TABLET)
    public void saveOpenDeleteFileOnTablet() {
        saveOpenDelete();
    }

    /** A .til file that holds no tile calculation leaves the calculator at its defaults. */
    @Test
    public void foreignFileOpensDefaults() throws Exception {
        // Started and left once, so tile names an activity whose files directory can take the
        // file.
        start();
        leave();
        try (FileWriter out = new FileWriter(new File(tile.getFilesDir(), "x.til"))) {
            // A file with the .til suffix whose lines are not a tile calculation.
            out.write("type_kubic\n1\n2\n");
        }
        main = Screens.startMain();
        // Row 5 is this file; the calculator shows its defaults, 16 cm by 16 cm with a 5 mm joint.
        tile = Screens.open(main.get(), 5, ActivityTile.class).get();
        assertEquals("16cm x 16cm + 5mm", shown(R.id.til1_ergebnisTilesize));
    }

    // ---------------------------------------------------------------- job 4: size presets

    /**
     * Saves two presets (the empty name gives "Tile"), applies one, deletes the other, and finds
     * the one kept in tile.prs after a restart, where applying it gives back all its units.
     */
    private void presets() throws Exception {
        start();
        size30x60x2();
        presetMenu(1);
        // The preset save dialog has its own tag, separate from the file save dialog.
        saveAs("dialogSaveTileChildTag", "Big");
        assertEquals("Tile saved.", message());
        // Width to mm, then 150, so the second preset differs from Big in both value and unit.
        Screens.click(tile.findViewById(R.id.til1_tileWidth_actionbtn1));
        type(R.id.til1_editTextTileWidth, "150");
        presetMenu(1);
        // An empty name is not refused here; the preset is kept under the name Tile.
        saveAs("dialogSaveTileChildTag", "");

        presetMenu(0);
        // Newest first: Tile at row 0 and Big at row 1, each shown as name | size.
        assertArrayEquals(new String[] {"Tile | 150mm x 60cm + 2mm", "Big | 30cm x 60cm + 2mm"},
                Screens.rows(list()));
        Screens.click(Screens.rowOf(list(), 1));
        assertEquals("30cm x 60cm + 2mm", shown(R.id.til1_ergebnisTilesize));
        presetMenu(0);
        View removed = trash(1);
        confirmDelete();
        Screens.tapRemoved(removed);
        assertArrayEquals(new String[] {"Tile | 150mm x 60cm + 2mm"}, Screens.rows(list()));
        // a save that fails, while tile.prs can't be written, leaves the change for the next one
        File store = new File(tile.getFilesDir(), "tile.prs");
        // A directory named tile.prs makes writing the store fail at pause. It is removed before
        // leave(), whose pause must then write the change that is still pending.
        assertTrue(store.mkdir());
        controller.pause();
        assertTrue(store.delete());
        controller.resume();
        leave();

        // The static store is emptied again, so after start() the list can only come from tile.prs
        // on disk.
        forgetPresets();
        start();
        // The height is changed to 20 so that applying the preset visibly sets 60 back.
        type(R.id.til1_editTextTileHeight, "20");
        presetMenu(0);
        assertArrayEquals(new String[] {"Tile | 150mm x 60cm + 2mm"}, Screens.rows(list()));
        Screens.click(Screens.rowOf(list(), 0));
        assertEquals("150", shown(R.id.til1_editTextTileWidth));
        assertEquals("mm", shown(R.id.til1_tileWidth_action));
        // All three width labels come back: mm active, with cm and m on the buttons.
        assertEquals("cm", shown(R.id.til1_tileWidth_actionbtn1));
        assertEquals("m", shown(R.id.til1_tileWidth_actionbtn2));
        assertEquals("60", shown(R.id.til1_editTextTileHeight));
        assertEquals("mm", shown(R.id.til1_tileFuge_action));
        assertEquals("150mm x 60cm + 2mm", shown(R.id.til1_ergebnisTilesize));
    }

    @Test
    public void sizePresetsOnPhone() throws Exception {
        presets();
    }

    @Test
    @Config(qualifiers = TABLET)
    public void sizePresetsOnTablet() throws Exception {
        presets();
    }

    // ---------------------------------------------------------------- job 5: notes

    private static final String WALL_NOTE = "Number: 36\n30cm x 60cm + 2mm\n6.00m²\nW: 2.5m x H: 2.4m\nWaste: 0%";

    private void wall() {
        tab(1);
        type(R.id.til2a_editTextTileWallWidth, "2.5");
        type(R.id.til2a_editTextTileWallHeight, "2.4");
    }

    /** Lists the notes, opens the first, deletes it, then deletes all. */
    private void noteList(String... rows) {
        menu(R.id.action_show_notelist);
        // Rows are expected newest first.
        assertArrayEquals(rows, Screens.rows(list()));
        Screens.click(Screens.rowOf(list(), 0));
        // The note dialog shows the same title | text as its row.
        assertEquals(rows[0], Screens.texts(dialog("DIALOG_NOTE_TAG")));
        // Dismissed before the list is touched again.
        Screens.dialog(tile, "DIALOG_NOTE_TAG").dismiss();
        Screens.idle();
        View removed = trash(0);
        confirmDelete();
        Screens.tapRemoved(removed);
        assertEquals(rows.length - 1, list().getAdapter().getItemCount());
        menu(R.id.action_delete_all_notes);
        confirmDelete();
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(0, NoteCardStore.getNotes().size());
    }

    @Test
    public void notesFromBothTabsOnPhone() {
        start();
        size30x60x2();
        // On the size tab the note holds only the tile size and is titled Tile size.
        menu(R.id.action_add_note);
        assertEquals("Note added.", message());
        wall();
        // On the wall tab the note holds the count, size, area, wall and waste.
        menu(R.id.action_add_note);
        noteList("Tiles Wall | " + WALL_NOTE, "Tile size | 30cm x 60cm + 2mm");
    }

    @Test
    @Config(qualifiers = TABLET)
    public void notesOnTablet() {
        start();
        size30x60x2();
        wall();
        // There is one screen, so the first note is already the full wall note.
        menu(R.id.action_add_note);
        assertEquals("Note added.", message());
        ((Spinner) tile.findViewById(R.id.til2_spinner)).setSelection(1);
        Screens.idle();
        // Floor 3 m x 4 m in the default m: 10 x 7 = 70 tiles on 12 m².
        type(R.id.til2b_editTextTileWallWidth, "3");
        type(R.id.til2b_editTextTileWallHeight, "4");
        menu(R.id.action_add_note);
        noteList("Tiles Floor | Number: 70\n30cm x 60cm + 2mm\n12.00m²\nW: 3m x L: 4m\nWaste: 0%",
                "Tiles Wall | " + WALL_NOTE);
    }

    // ---------------------------------------------------------------- job 6: navigation, languages, restart

    /**
     * The close icons and Back lead from the lists to the calculator; Back there leaves it.
     */
    private void navigation() {
        start();
        menu(R.id.action_open);
        navigationIcon();
        // The preset list opens from the size icon's popup and takes over the toolbar title.
        presetMenu(0);
        assertEquals("Tile size", toolbar().getTitle());
        navigationIcon();
        menu(R.id.action_show_notelist);
        assertEquals("Note list", toolbar().getTitle());
        // Back from the note list returns to the calculator titled Tiles without finishing it.
        tile.onBackPressed();
        Screens.idle();
        assertEquals("Tiles", toolbar().getTitle());
        assertFalse(tile.isFinishing());
        tile.onBackPressed();
        assertTrue(tile.isFinishing());

        // The arrow goes up to Main.
        start();
        // up is static, so it is cleared before the arrow is tapped.
        UpNavigation.up = null;
        navigationIcon();
        assertEquals(Main.class.getName(), UpNavigation.up.getComponent().getClassName());
        assertTrue(tile.isFinishing());
    }

    @Test
    @Config(shadows = UpNavigation.class)
    public void closeBackAndArrowOnPhone() {
        navigation();
    }

    @Test
    @Config(qualifiers = TABLET, shadows = UpNavigation.class)
    public void closeBackAndArrowOnTablet() {
        navigation();
    }

    /**
     * Each language picked in Main reaches the calculator through SAVED_LANGUAGE, even when the
     * texts were in another language when the calculator started.
     */
    private void languages() {
        // Titles in the order of the language dialog's items 0 to 5.
        String[] titles = {"Fliesen", "Tiles", "Carrelage", "Piastrelle", "Ubin", "Azulejos"};
        int[] items = {R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5};
        for (int language = 1; language <= 6; language++) {
            main = Screens.startMain();
            // Opens Main's language dialog from its menu, then picks the item for this pass.
            shadowOf(main.get()).clickMenuItem(R.id.action_sprache);
            Screens.idle();
            Screens.click(Screens.dialog(main.get(), "DIALOG_LANGUAGE_TAG").getView().findViewById(items[language - 1]));
            Screens.click(Screens.row(main.get(), 1));
            // Set against the pick: setEnglish for the first item and setGerman for the rest, so
            // the title comes out right only if SAVED_LANGUAGE carried the pick.
            if (language == 1) LocaleStrings.setEnglish(); else LocaleStrings.setGerman();
            tile = Screens.startNext(main.get(), ActivityTile.class).get();
            assertEquals(titles[language - 1], toolbar().getTitle());
            // The activity's own title must match the toolbar.
            assertEquals(titles[language - 1], tile.getTitle());
        }
    }

    @Test
    public void sixLanguagesOnPhone() {
        languages();
    }

    @Test
    @Config(qualifiers = TABLET)
    public void sixLanguagesOnTablet() {
        languages();
    }

    /**
     * Everything entered comes back after a restart, the floor width's unit buttons included.
     * Floor 300 cm x 4 m with 10 % waste: 10 x 7 = 70 tiles, 77 with waste; 13.20 m².
     */
    private void restart() {
        start();
        size30x60x2();
        tab(1);
        ((Spinner) tile.findViewById(R.id.til2_spinner)).setSelection(1);
        Screens.idle();
        // The floor width's second button makes cm active, and that unit is stored along with the
        // value.
        Screens.click(tile.findViewById(R.id.til2b_tileWallWidth_actionbtn2));
        type(R.id.til2b_editTextTileWallWidth, "300");
        type(R.id.til2b_editTextTileWallHeight, "4");
        Screens.click(tile.findViewById(R.id.radioButton3));
        leave();

        // A fresh Main and calculator must read back everything that leave() stored.
        start();
        assertEquals("30cm x 60cm + 2mm", shown(R.id.til1_ergebnisTilesize));
        // The spinner is still on the floor, and the floor width field is shown.
        assertEquals(1, ((Spinner) tile.findViewById(R.id.til2_spinner)).getSelectedItemPosition());
        assertEquals(View.VISIBLE, tile.findViewById(R.id.til2b_editTextTileWallWidth).getVisibility());
        assertEquals("300", shown(R.id.til2b_editTextTileWallWidth));
        assertEquals("cm", shown(R.id.til2b_tileWallWidth_action));
        // Both unit buttons keep their labels as well.
        assertEquals("mm", shown(R.id.til2b_tileWallWidth_actionbtn1));
        assertEquals("m", shown(R.id.til2b_tileWallWidth_actionbtn2));
        assertTrue(((RadioButton) tile.findViewById(R.id.radioButton3)).isChecked());
        assertEquals("77", shown(R.id.til2_ergebnisTileAnzahl));
        assertEquals("13.20m²", shown(R.id.til2_ergebnisTileFlaeche));
    }

    @Test
    public void settingsKeptOnPhone() {
        restart();
        // On the phone, the second tab, last shown before leaving, is selected again.
        assertEquals(1, ((TabLayout) tile.findViewById(R.id.tabLayout)).getSelectedTabPosition());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void settingsKeptOnTablet() {
        restart();
    }
}
