/*
 * Robolectric tests of the start screen, each starting a fresh Main through Screens after clearing
 * the static note list. Notes and saved files are added directly through NoteCardStore and
 * SavedFiles, and backToMain runs Main through a stop and restart so that its list picks them up.
 * The tests then tap rows, menu items and dialog buttons, and check row texts, started intents,
 * files under StorageHelper's base directory and the notes read back from disk. The default night
 * mode is static across tests, so it is reset after every test.
 */
package de.selrilor.kubikmeter.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.SavedFiles;
import app.dialogs.StorageHelper;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.einheit.ActivityEinheit;
import de.selrilor.kubikmeter.kubic.ActivityKubic;
import de.selrilor.kubikmeter.parkett.ActivityParkett;
import de.selrilor.kubikmeter.tile.ActivityTile;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start screen's jobs, driven from Main.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * The Main under test. It is reassigned when a test starts a new Main, so that backToMain and
     * menu() act on the new one.
     */
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void start() throws Exception {
        // The note list is static, so notes loaded by an earlier test would otherwise show up in
        // this test's list.
        Screens.forgetNotes();
        controller = Screens.startMain();
        main = controller.get();
    }

    @After
    public void resetNightMode() {
        // The default night mode is process-wide; without this reset, every test after the theme
        // test would start Main in night mode.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }

    /** Saves a note and a file the way the calculators do, then comes back to Main. */
    private void addNoteAndFile(String noteTitle, String fileName) {
        NoteCardStore.addNote(new Note(noteTitle, noteTitle + " text"));
        ArrayList<String> lines = new ArrayList<>();
        lines.add("type_parkett");
        // With the ".par" extension the list labels the file "Parquet Laminate", so ("First",
        // "floor") gives the rows "First | First text" and "floor.par | Parquet Laminate".
        SavedFiles.saveIfNew(fileName, lines, ".par");
        backToMain();
    }

    private void backToMain() {
        // The full pause-to-resume cycle lets Main rebuild its list from the note store and the
        // files folder, and idle runs the work that the cycle posts.
        controller.pause().stop().restart().start().resume();
        Screens.idle();
    }

    private String[] rows() {
        return Screens.rows((RecyclerView) main.findViewById(R.id.myRecyclerView));
    }

    private Menu menu() {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    private int iconOf(int row) {
        ImageView icon = Screens.row(main, row).findViewById(R.id.itemRowImage);
        // This is the drawable resource the row's icon was created from, so it can be compared
        // with R.drawable ids.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listShowsCalculatorsThenNotesNewestFirstThenFiles() {
        // With no notes or files there are only the four calculator rows, with no header.
        assertArrayEquals(new String[]{"Cubic metre", "Tiles", "Parquet Laminate", "Convert units"}, rows());
        assertEquals(R.drawable.vector_ic_list_kubik, iconOf(0));
        assertEquals(R.drawable.vector_ic_list_tile, iconOf(1));
        assertEquals(R.drawable.vector_ic_list_parkett, iconOf(2));
        assertEquals(R.drawable.vector_ic_list_einheit, iconOf(3));

        addNoteAndFile("First", "floor");
        NoteCardStore.addNote(new Note("Second", "Second text"));
        backToMain();

        // The header sits at row 4, followed by the notes with "Second" (added last) before
        // "First", and then the files.
        assertArrayEquals(new String[]{"Cubic metre", "Tiles", "Parquet Laminate", "Convert units",
                "Notes, Saved files", "Second | Second text", "First | First text", "floor.par | Parquet Laminate"}, rows());
    }

    @Test
    public void headerShowsForFilesAlone() {
        SavedFiles.saveIfNew("wall", new ArrayList<String>(), ".til");
        SavedFiles.saveIfNew("box", new ArrayList<String>(), ".kub");
        backToMain();

        String[] rows = rows();
        assertEquals(7, rows.length);
        assertEquals("Notes, Saved files", rows[4]);
        // The test does not fix the order of the two files, so either order is accepted.
        assertTrue(rows[5].equals("wall.til | Tiles") ? rows[6].equals("box.kub | Cubic metre")
                : rows[5].equals("box.kub | Cubic metre") && rows[6].equals("wall.til | Tiles"));
    }

    @Test
    public void calculatorRowsStartTheirCalculatorWithTheLanguage() {
        Class<?>[] calculators = {ActivityKubic.class, ActivityTile.class, ActivityParkett.class, ActivityEinheit.class};
        // Rows 0 to 3 follow the same order as the calculators array.
        for (int row = 0; row < 4; row++) {
            Screens.click(Screens.row(main, row));
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(calculators[row].getName(), intent.getComponent().getClassName());
            // The default is 0, so a value of 2 shows the extra was set. Without SAVE_FILE_NAME
            // the calculator opens empty.
            assertEquals(2, intent.getIntExtra("SAVED_LANGUAGE", 0));
            assertFalse(intent.hasExtra("SAVE_FILE_NAME"));
        }
    }

    @Test
    public void savedFileRowsStartTheCalculatorOfTheirExtension() {
        for (String name : new String[]{"a.kub", "b.til", "c.par"}) {
            // For example, "a.kub" is saved as name "a" with extension ".kub".
            SavedFiles.saveIfNew(name.substring(0, 1), new ArrayList<String>(), name.substring(1));
        }
        backToMain();

        // The files are at rows 5 to 7, after the four calculators and the header. Their order is
        // not assumed, so the expected activity comes from each row's own name.
        for (int row = 5; row < 8; row++) {
            String name = ((TextView) Screens.row(main, row).findViewById(R.id.itemRowText)).getText().toString();
            Screens.click(Screens.row(main, row));
            Intent intent = shadowOf(main).getNextStartedActivity();
            Class<?> expected = name.endsWith(".kub") ? ActivityKubic.class
                    : name.endsWith(".til") ? ActivityTile.class : ActivityParkett.class;
            assertEquals(expected.getName(), intent.getComponent().getClassName());
            assertEquals(name, intent.getStringExtra("SAVE_FILE_NAME"));
            assertEquals(2, intent.getIntExtra("SAVED_LANGUAGE", 0));
        }
    }

    @Test
    public void savedCalculationOpensWithItsValues() {
        ActivityKubic kubic = Screens.open(main, 0, ActivityKubic.class).get();
        ((EditText) kubic.findViewById(R.id.kub1a_editTextLength)).setText("2");
        ((EditText) kubic.findViewById(R.id.kub1a_editTextWidth)).setText("3");
        ((EditText) kubic.findViewById(R.id.kub1a_editTextHeight)).setText("4");
        // Runs the work posted by the text changes before saving.
        Screens.idle();
        Toolbar toolbar = kubic.findViewById(R.id.toolbar);
        // Returns true only if the save item was handled.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_save, 0));
        Screens.idle();
        DialogFragment save = Screens.dialog(kubic, "dialogSaveTag");
        ((EditText) save.getView().findViewById(R.id.dialog_editText1)).setText("garden");
        Screens.click(save.getView().findViewById(R.id.dialog_btnCreate));
        // Closes the calculator, and backToMain then reloads Main's list so that the new file
        // shows.
        kubic.finish();
        backToMain();

        assertEquals("garden.kub | Cubic metre", rows()[5]);
        ActivityKubic reopened = Screens.open(main, 5, ActivityKubic.class).get();
        // The result 2 × 3 × 4 = 24 shows that the values were read back from the file, not just
        // its name.
        assertEquals("24 m³", ((TextView) reopened.findViewById(R.id.kub1_ergebnisKubikmeter)).getText().toString());
        assertEquals("3", ((EditText) reopened.findViewById(R.id.kub1a_editTextWidth)).getText().toString());
    }

    @Test
    public void noteRowShowsTheNote() {
        addNoteAndFile("Garden", "floor");

        // Row 5 is the note, because notes come before files.
        Screens.click(Screens.row(main, 5));

        DialogFragment note = Screens.dialog(main, "DIALOG_NOTE_TAG");
        assertEquals("Garden", ((TextView) note.getView().findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("Garden text", ((TextView) note.getView().findViewById(R.id.dialog_text)).getText().toString());
    }

    @Test
    public void rowIconDeletesThatFileOrNoteAndTheHeaderGoesLast() throws Exception {
        addNoteAndFile("Garden", "floor");
        File saved = new File(StorageHelper.getBaseDirectory(), "floor.par");
        assertTrue(saved.exists());

        // Row 6 is the file and row 5 is the note.
        View file = Screens.row(main, 6);
        Screens.click(file.findViewById(R.id.itemRowSecondaryAction));
        DialogFragment ask = Screens.dialog(main, "DIALOG_DELETE_TAG");
        assertEquals("floor.par", ((TextView) ask.getView().findViewById(R.id.dialog_title)).getText().toString());
        Screens.click(ask.getView().findViewById(R.id.dialog_btnDelete));
        assertFalse(saved.exists());
        // The later comparison of rows shows that the taps on the removed row changed nothing.
        Screens.tapRemoved(file);
        // The header stays while at least one note or file remains.
        assertArrayEquals(new String[]{"Cubic metre", "Tiles", "Parquet Laminate", "Convert units",
                "Notes, Saved files", "Garden | Garden text"}, rows());

        Screens.click(Screens.row(main, 5).findViewById(R.id.itemRowSecondaryAction));
        // Cancel leaves the note in place, so there are still six rows.
        Screens.click(Screens.dialog(main, "DIALOG_DELETE_TAG").getView().findViewById(R.id.dialog_btnCancel));
        assertEquals(6, rows().length);
        View note = Screens.row(main, 5);
        Screens.click(note.findViewById(R.id.itemRowSecondaryAction));
        Screens.click(Screens.dialog(main, "DIALOG_DELETE_TAG").getView().findViewById(R.id.dialog_btnDelete));
        Screens.tapRemoved(note);
        // Once the last note is gone, the header row goes too.
        assertArrayEquals(new String[]{"Cubic metre", "Tiles", "Parquet Laminate", "Convert units"}, rows());

        backToMain();
        // The notes are reloaded from disk to show that the deletions were written, not just
        // removed from the list.
        Screens.forgetNotes();
        NoteCardStore.ensureLoaded();
        assertTrue(NoteCardStore.getNotes().isEmpty());
    }

    /** A note whose save failed, while note.ncs couldn't be written, is written by the next save. */
    @Test
    public void aNoteNotSavedIsWrittenByTheNextSave() throws Exception {
        File store = new File(StorageHelper.getBaseDirectory(), "note.ncs");
        // A directory at the store's path makes writing note.ncs fail when the note is saved.
        assertTrue(store.mkdir());
        NoteCardStore.addNote(new Note("Garden", "Garden text"));
        backToMain();
        // With the directory removed, the save run by the next backToMain can write the file.
        assertTrue(store.delete());
        backToMain();
        // The notes are forgotten and reloaded to show that the note reached the file.
        Screens.forgetNotes();
        NoteCardStore.ensureLoaded();
        assertEquals("Garden", NoteCardStore.getNotes().get(0).title);
    }

    @Test
    public void deleteAllClearsEveryNoteButKeepsFiles() throws Exception {
        addNoteAndFile("First", "floor");
        NoteCardStore.addNote(new Note("Second", "Second text"));
        backToMain();

        assertEquals("Delete all notes", menu().findItem(R.id.action_delete_all_notes).getTitle().toString());
        assertTrue(menu().performIdentifierAction(R.id.action_delete_all_notes, 0));
        Screens.idle();
        DialogFragment ask = Screens.dialog(main, "DIALOG_DELETE_TAG");
        assertEquals("Delete all notes.", ((TextView) ask.getView().findViewById(R.id.dialog_title)).getText().toString());
        Screens.click(ask.getView().findViewById(R.id.dialog_btnDelete));

        // The file survives, and the header stays because of it.
        assertArrayEquals(new String[]{"Cubic metre", "Tiles", "Parquet Laminate", "Convert units",
                "Notes, Saved files", "floor.par | Parquet Laminate"}, rows());
        Screens.forgetNotes();
        NoteCardStore.ensureLoaded();
        assertTrue(NoteCardStore.getNotes().isEmpty());
    }

    @Test
    public void languageSwitchesListAndMenuAndSurvivesRestart() {
        // The languages are listed in the dialog's item order, so items[i] selects entry i of each
        // array.
        String[] codes = {"DE", "EN", "FR", "IT", "IN", "PT"};
        String[] firstRows = {"Kubikmeter", "Cubic metre", "Mètre cube", "Metro cubo", "Meter kubik", "Metro cúbico"};
        String[] deleteAll = {"Alle Notizen löschen", "Delete all notes", "Supprimer toutes les notes",
                "Elimina tutte le note", "Hapus semua catatan", "Excluir todas as notas"};
        for (int language = 0; language < 6; language++) {
            menu().performIdentifierAction(R.id.action_sprache, 0);
            Screens.idle();
            DialogFragment dialog = Screens.dialog(main, "DIALOG_LANGUAGE_TAG");
            int[] items = {R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5};
            // The dialog marks the current language. Before the first pick that is item1 (EN);
            // after that it is the one picked in the previous turn, so for language 3 it is item2
            // (FR).
            int current = language == 0 ? 1 : language - 1;
            for (int i = 0; i < 6; i++) {
                assertEquals(i == current, dialog.getView().findViewById(items[i]).isActivated());
            }
            Screens.click(dialog.getView().findViewById(items[language]));
            // Picking a language closes the dialog.
            assertNull(Screens.dialog(main, "DIALOG_LANGUAGE_TAG"));

            assertEquals(firstRows[language], rows()[0]);
            assertEquals(codes[language], menu().findItem(R.id.action_sprache).getTitle().toString());
            assertEquals(deleteAll[language], menu().findItem(R.id.action_delete_all_notes).getTitle().toString());
        }

        // A new Main has to read the language back from what was stored; the last pick was index
        // 5, "PT".
        controller.pause().stop().destroy();
        main = Screens.startMain().get();
        assertEquals("Metro cúbico", rows()[0]);
        assertEquals("PT", menu().findItem(R.id.action_sprache).getTitle().toString());
    }

    @Test
    public void themeIsAppliedAndSurvivesRestart() throws Exception {
        // Activities left by earlier tests would be recreated too: only this test's Main counts.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActiveDelegates");
        // The field is a private static collection, reached by reflection so that it can be
        // cleared.
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        // Started after the clearing, this Main is the only one a night-mode change recreates.
        controller = Screens.startMain();
        main = controller.get();

        assertTrue(menu().performIdentifierAction(R.id.action_lightDarkTheme, 0));
        Screens.idle();
        DialogFragment dialog = Screens.dialog(main, "DIALOG_THEME_TAG");
        // With the default mode reset to follow-system, item0 is the one marked.
        assertTrue(dialog.getView().findViewById(R.id.item0).isActivated());
        // Item2 selects MODE_NIGHT_YES.
        Screens.click(dialog.getView().findViewById(R.id.item2));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());

        controller.pause().stop().destroy();
        // The static mode is reset before the restart, so seeing MODE_NIGHT_YES afterwards can
        // only come from what Main stored and applied on start.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        controller = Screens.startMain();
        main = controller.get();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The night bits of the configuration show that the theme was applied to the resources as
        // well.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, main.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertTrue(menu().performIdentifierAction(R.id.action_lightDarkTheme, 0));
        Screens.idle();
        dialog = Screens.dialog(main, "DIALOG_THEME_TAG");
        assertTrue(dialog.getView().findViewById(R.id.item2).isActivated());
        // Item1 selects MODE_NIGHT_NO.
        Screens.click(dialog.getView().findViewById(R.id.item1));
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void legalNoticeOpensWithUpArrowBackToMain() {
        assertEquals("Legal notice", menu().findItem(R.id.action_impressum).getTitle().toString());
        assertTrue(menu().performIdentifierAction(R.id.action_impressum, 0));
        // startNext also fails unless the started intent targets ActivityAbout.
        ActivityAbout about = Screens.startNext(main, ActivityAbout.class).get();
        assertNotNull(about.getSupportActionBar());
        assertTrue((about.getSupportActionBar().getDisplayOptions() & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // The up arrow leads to Main.
        assertEquals(Main.class.getName(), about.getSupportParentActivityIntent().getComponent().getClassName());
    }
}
