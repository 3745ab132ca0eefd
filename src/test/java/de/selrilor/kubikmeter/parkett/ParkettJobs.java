/*
 * Drives the parquet calculator through its UI the way a user would. Each test starts Main, opens
 * its row 2 into ActivityParkett, and then types, taps and picks menu items through small helpers
 * that settle the main looper after every change. Subclasses answer tablet(), and switchId,
 * customAreaId and tab use that answer to reach the controls that differ between the pager and the
 * single tablet screen. Notes and the snackbar are cleared before each test, and assertions read
 * results straight from the views' text.
 */
package de.selrilor.kubikmeter.parkett;

import static de.selrilor.kubikmeter.main.Screens.click;
import static de.selrilor.kubikmeter.main.Screens.dialog;
import static de.selrilor.kubikmeter.main.Screens.forgetNotes;
import static de.selrilor.kubikmeter.main.Screens.forgetSnackbar;
import static de.selrilor.kubikmeter.main.Screens.open;
import static de.selrilor.kubikmeter.main.Screens.rowOf;
import static de.selrilor.kubikmeter.main.Screens.rows;
import static de.selrilor.kubikmeter.main.Screens.startMain;
import static de.selrilor.kubikmeter.main.Screens.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.Main;
import de.selrilor.kubikmeter.main.NoteCardStore;
import de.selrilor.kubikmeter.main.PreferenceStore;
import de.selrilor.kubikmeter.main.UpNavigation;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The parquet calculator's jobs as a user runs them from Main. ParkettPhoneTest runs them on the
 * phone pager, ParkettTabletTest on the tablet screen.
 */
public abstract class ParkettJobs {

    /**
     * Kept as controllers so tests can drive the lifecycle themselves, restarting Main or
     * destroying the calculator to open it again.
     */
    ActivityController<Main> main;
    ActivityController<ActivityParkett> parkett;

    /** True on the tablet screen (ParquetFragment), false on the phone pager. */
    abstract boolean tablet();

    /**
     * JUnit runs this before every test of both subclasses. Notes and any snackbar are cleared
     * first, so an earlier test's state cannot leak into these assertions.
     */
    @Before
    public void startFromMain() throws Exception {
        forgetNotes();
        forgetSnackbar();
        main = startMain();
        parkett = open(main.get(), 2, ActivityParkett.class);
    }

    // ---- job 1: area ----

    /** Width in cm, length in mm, then m; each waste choice. */
    @Test
    public void areaFromWidthAndLengthInEachUnitWithWaste() {
        type(R.id.par1_editTextWidth, "450");
        // A unit button swaps its label with the active unit: here the width's m becomes cm, and
        // tapping the same button again later brings m back.
        tap(R.id.par1_width_actionbtn1);
        type(R.id.par1_editTextLength, "3200");
        // actionbtn2 turns the length's m into mm, so 3200 is 3.2 m.
        tap(R.id.par1_length_actionbtn2);
        assertEquals("cm", shown(R.id.par1_width_action));
        assertEquals("mm", shown(R.id.par1_length_action));
        // 4.5 m × 3.2 m
        assertEquals("14.40m²", shown(R.id.par1_ergebnisQuadratmeter));
        // radioButton2 adds 5 %: 14.40 × 1.05 = 15.12. radioButton3 adds 10 %: 14.40 × 1.10 =
        // 15.84.
        tap(R.id.radioButton2);
        assertEquals("15.12m²", shown(R.id.par1_ergebnisQuadratmeter));
        tap(R.id.radioButton3);
        assertEquals("15.84m²", shown(R.id.par1_ergebnisQuadratmeter));
        // back to m: 450 m × 3.2 m = 1440, plus 10 %
        tap(R.id.par1_width_actionbtn1);
        assertEquals("m", shown(R.id.par1_width_action));
        assertEquals("1584.00m²", shown(R.id.par1_ergebnisQuadratmeter));
        // radioButton means no waste, which leaves the bare 1440.
        tap(R.id.radioButton);
        assertEquals("1440.00m²", shown(R.id.par1_ergebnisQuadratmeter));
    }

    // ---- job 2: packages and cost ----

    /** Boxes and cost from the computed area, then from a typed one, then back. */
    @Test
    public void packagesAndCostFromComputedOrTypedArea() {
        // enterRoom leaves 15.12 m² with 5 % waste; on the phone, tab(1) then shows the packages
        // half.
        enterRoom();
        tab(1);
        // 15.12 / 2.47 = 6.12 -> 7 boxes; 7 × 24.58 = 172.06
        assertPackages("7", "172.06,-");
        type(R.id.par2_editTextPaketQuadratmeter, "2");
        type(R.id.par2_editTextPaketPreis, "30");
        // 15.12 / 2 = 7.56 -> 8; 8 × 30
        assertPackages("8", "240.00,-");
        // With the switch on, the typed area replaces the computed one.
        tap(switchId());
        type(customAreaId(), "20");
        // The typed 20 m² is used as it is, without the 5 % waste: 20 / 2 = 10 boxes and 10 × 30 =
        // 300. With the waste added it would be 21 / 2 = 10.5, which gives 11 boxes.
        assertPackages("10", "300.00,-");
        // an exact fit stays whole: 8.4 / 1.2 = 7 boxes
        type(customAreaId(), "8.4");
        type(R.id.par2_editTextPaketQuadratmeter, "1.2");
        assertPackages("7", "210.00,-");
        type(R.id.par2_editTextPaketQuadratmeter, "2");
        // Switching off brings back the computed 15.12 m², so a box content of 2 again gives 8
        // boxes at 30. The area result was never touched by the typed value.
        tap(switchId());
        assertPackages("8", "240.00,-");
        assertEquals("15.12m²", shown(R.id.par1_ergebnisQuadratmeter));
    }

    /** A box content of 0 shows 0 boxes and 0,-; the note adds ",-" to the cost only once. */
    @Test
    public void emptyPackageGivesZeroAndTheNoteAddsTheDashOnce() {
        tab(1);
        type(R.id.par2_editTextPaketQuadratmeter, "0");
        // A zero box content does not reach the display as a division result: both fields read 0.
        assertPackages("0", "0,-");
        menu(R.id.action_add_note);
        // The only note must carry the cost as 0,- with no second dash appended.
        assertTrue(NoteCardStore.getNotes().get(0).text.contains("Total costs: 0,-\n"));
    }

    // ---- job 3: save, open, delete ----

    /** An empty name and a name already saved are refused; a new one writes name.par. */
    @Test
    public void saveRefusesAnEmptyAndATakenName() {
        // A refused save shows no snackbar, so save returns an empty string and the dialog stays
        // open with its error.
        assertEquals("", save(""));
        assertEquals("Filename empty.", shown(saveDialog(), R.id.dialog_errortextView1));
        // Cancel closes the refused dialog before the next save opens another one.
        click(saveDialog().findViewById(R.id.dialog_btnCancel));
        assertEquals("File saved.", save("flur"));
        // A successful save writes the name plus .par into the activity's files directory.
        assertTrue(new File(parkett.get().getFilesDir(), "flur.par").exists());
        // The same name a second time is refused, and the error shows in the dialog, which stays
        // open.
        save("flur");
        assertEquals("Filename already exists.", shown(saveDialog(), R.id.dialog_errortextView1));
    }

    /** Values changed after saving are put back by opening the file from the open list. */
    @Test
    public void openFromTheOpenListRestoresEveryField() {
        enterEveryField();
        save("flur");
        // Every value saved in flur is changed here, so only opening the file can bring them all
        // back.
        tab(0);
        type(R.id.par1_editTextWidth, "1");
        tap(R.id.radioButton);
        tab(1);
        type(R.id.par2_editTextPaketQuadratmeter, "5");
        type(R.id.par2_editTextPaketPreis, "9");
        tap(switchId());
        menu(R.id.action_open);
        RecyclerView list = parkett.get().findViewById(R.id.myRecyclerView);
        // The open list holds only this file, shown as name | calculator.
        assertArrayEquals(new String[] {"flur.par | Parquet Laminate"}, rows(list));
        click(rowOf(list, 0));
        // Opening replaces the list with the calculator; settle lets that change finish before the
        // fields are read.
        settle();
        assertEveryField(parkett.get());
    }

    /** Back on Main, the saved file's row opens the calculator with its values. */
    @Test
    public void openFromMainsListRestoresEveryField() {
        enterEveryField();
        save("flur");
        // Main is stopped while the calculator is destroyed, then restarted and resumed. Its list
        // is built again and now includes the saved file.
        main.pause().stop();
        parkett.pause().stop().destroy();
        main.restart().resume();
        settle();
        RecyclerView list = main.get().findViewById(R.id.myRecyclerView);
        String[] rows = rows(list);
        // Rows 0 to 3 are the calculators and row 4 comes before the files, so the first file sits
        // at index 5.
        assertEquals("flur.par | Parquet Laminate", rows[5]);
        // Opening the row starts a new ActivityParkett, which must come up holding the file's
        // values.
        ActivityParkett opened = open(main.get(), 5, ActivityParkett.class).get();
        assertEveryField(opened);
    }

    /** The delete icon of the open list asks, then removes the row and the file. */
    @Test
    public void deleteASavedFile() {
        save("flur");
        menu(R.id.action_open);
        RecyclerView list = parkett.get().findViewById(R.id.myRecyclerView);
        // Tapping the row's secondary action, not the row itself, opens the delete question.
        click(rowOf(list, 0).findViewById(R.id.itemRowSecondaryAction));
        DialogFragment confirm = dialog(parkett.get(), "DIALOG_DELETE_TAG");
        assertEquals("flur.par", shown(confirm.getDialog(), R.id.dialog_title));
        click(confirm.getDialog().findViewById(R.id.dialog_btnDelete));
        // Both the row and the file are gone: the adapter is empty and flur.par is no longer in
        // the files directory.
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(new File(parkett.get().getFilesDir(), "flur.par").exists());
    }

    // ---- job 4: notes ----

    /** A note from each tab (phone) or two from the one screen (tablet), then the note list. */
    @Test
    public void notesAddListOpenDeleteOneAndAll() {
        enterRoom();
        // On the phone the first note holds only the area tab's data; on the tablet it holds both
        // halves.
        menu(R.id.action_add_note);
        tab(1);
        type(R.id.par2_editTextPaketQuadratmeter, "2");
        menu(R.id.action_add_note);
        menu(R.id.action_show_notelist);
        RecyclerView list = parkett.get().findViewById(R.id.myRecyclerView);
        // The list shows the newest note first, so rows[0] is the second note.
        String[] rows = rows(list);
        // 15.12 / 2 = 7.56 -> 8 boxes; 8 × 24.58 = 196.64
        String packages = "Boxes: 8\nTotal costs: 196.64,-\n";
        String box = "Box content m²: 2m²\nPrice per box: 24.58,-";
        // The phone's packages note puts the computed area it used between the cost lines and the
        // box lines. The tablet note starts with the room data and puts the package lines after
        // it.
        String second = tablet() ? ROOM_NOTE + "\n" + packages + box : packages + "15.12m²\n" + box;
        // the tablet's first note: 7 boxes at the default 2.47 m² and 24.58
        String first = tablet() ? ROOM_NOTE + "\nBoxes: 7\nTotal costs: 172.06,-\n"
                + "Box content m²: 2.47m²\nPrice per box: 24.58,-" : ROOM_NOTE;
        // Only on the phone does the first note's title end in m².
        String title = tablet() ? "Parquet Laminate" : "Parquet Laminate m²";
        assertArrayEquals(new String[] {"Parquet Laminate | " + second, title + " | " + first}, rows);

        // Row 1 is the older note; its dialog shows the same title | text pair as its row.
        click(rowOf(list, 1));
        DialogFragment note = dialog(parkett.get(), "DIALOG_NOTE_TAG");
        assertEquals(title + " | " + first, texts(note.getDialog().getWindow().getDecorView()));
        // Dismissed before the list is used again; settle completes the dialog's removal.
        note.dismiss();
        settle();

        click(rowOf(list, 0).findViewById(R.id.itemRowSecondaryAction));
        // Deleting row 0 leaves only the older note, in the list and in NoteCardStore alike.
        click(dialog(parkett.get(), "DIALOG_DELETE_TAG").getDialog().findViewById(R.id.dialog_btnDelete));
        assertArrayEquals(new String[] {title + " | " + first}, rows(list));
        assertEquals(1, NoteCardStore.getNotes().size());

        // Delete all asks through the same delete dialog tag, and it empties the store as well as
        // the list.
        menu(R.id.action_delete_all_notes);
        DialogFragment all = dialog(parkett.get(), "DIALOG_DELETE_TAG");
        click(all.getDialog().findViewById(R.id.dialog_btnDelete));
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, NoteCardStore.getNotes().size());
    }

    // ---- job 5: navigation, languages, restart ----

    /** The lists' close icon and Back return to the calculator; Back there leaves it. */
    @Test
    public void closeIconsAndBackReturnToTheCalculatorThenBackLeaves() {
        menu(R.id.action_open);
        // Each list replaces the calculator, and the toolbar's navigation button closes it again.
        click(navigationButton());
        assertCalculatorShown();
        menu(R.id.action_show_notelist);
        click(navigationButton());
        assertCalculatorShown();
        menu(R.id.action_show_notelist);
        // The first Back only leaves the note list; the activity keeps running.
        parkett.get().onBackPressed();
        assertCalculatorShown();
        assertFalse(parkett.get().isFinishing());
        // With no list shown, the second Back finishes the activity.
        parkett.get().onBackPressed();
        assertTrue(parkett.get().isFinishing());
    }

    /** The toolbar arrow navigates up to Main, the parent named in the manifest. */
    @Test
    @Config(shadows = UpNavigation.class)
    public void toolbarArrowGoesUpToMain() {
        // up is static and shared between tests, so it is cleared first; only this tap can set it.
        UpNavigation.up = null;
        click(navigationButton());
        assertEquals(Main.class.getName(), UpNavigation.up.getComponent().getClassName());
        // The shadow's navigateUpTo has finished the activity, as the system would.
        assertTrue(parkett.get().isFinishing());
    }

    /** Main's language state, passed as SAVED_LANGUAGE, picks the calculator's texts. */
    @Test
    public void eachLanguageFromMain() {
        // One row for each language state from 1 to 6, holding the toolbar title and the width
        // hint.
        String[][] expected = {
                {"Parkett Laminat", "Bodenbreite"}, {"Parquet Laminate", "Floor width"},
                {"Parquet Stratifié", "Sol: Largeur"}, {"Parquet Laminato", "Largh. del pavimento"},
                {"Parket Laminate", "Lebar lantai"}, {"Piso laminado", "Largura"}};
        // The calculator opened by startFromMain is destroyed first, so each pass starts a fresh
        // one that reads the new state.
        parkett.pause().stop().destroy();
        for (int language = 1; language <= 6; language++) {
            // Set before open, so Main hands the new state to the calculator it starts.
            PreferenceStore.setLanguageState(language);
            ActivityController<ActivityParkett> screen = open(main.get(), 2, ActivityParkett.class);
            Toolbar toolbar = screen.get().findViewById(R.id.toolbar);
            assertEquals(expected[language - 1][0], toolbar.getTitle().toString());
            assertEquals(expected[language - 1][1], shown(screen.get(), R.id.par1_hintTextWidth));
            // Destroyed at the end of each pass, so no calculator is running when the next pass
            // begins.
            screen.pause().stop().destroy();
        }
    }

    /** The values typed are there again when the calculator is started anew. */
    @Test
    public void settingsKeptAcrossARestart() {
        enterEveryField();
        // Only destroyed, with no file saved, before it is opened again from Main.
        parkett.pause().stop().destroy();
        assertEveryField(open(main.get(), 2, ActivityParkett.class).get());
    }

    // ---- helpers ----

    static final String ROOM_NOTE = "15.12m²\nFloor width: 450cm\nFloor length: 320cm\nWaste: 5%";

    /** 450 cm × 320 cm with 5 % waste: 14.4 m² + 0.72 = 15.12 m². */
    void enterRoom() {
        // tab(0) comes first because a test may have left the phone pager on the packages tab.
        tab(0);
        type(R.id.par1_editTextWidth, "450");
        tap(R.id.par1_width_actionbtn1);
        type(R.id.par1_editTextLength, "320");
        // The length's actionbtn1 also switches to cm, which is why ROOM_NOTE reads 320cm.
        tap(R.id.par1_length_actionbtn1);
        tap(R.id.radioButton2);
    }

    /** Width 450 cm, length 3200 mm, 10 % waste, 2 m² at 30 a box, typed area 20 m². */
    void enterEveryField() {
        // Called right after startFromMain, while the phone still shows the first tab, so it needs
        // no tab(0).
        type(R.id.par1_editTextWidth, "450");
        tap(R.id.par1_width_actionbtn1);
        type(R.id.par1_editTextLength, "3200");
        tap(R.id.par1_length_actionbtn2);
        tap(R.id.radioButton3);
        tab(1);
        type(R.id.par2_editTextPaketQuadratmeter, "2");
        type(R.id.par2_editTextPaketPreis, "30");
        // The switch turns on the typed area, whose field then receives 20.
        tap(switchId());
        type(customAreaId(), "20");
    }

    /** The values of enterEveryField, and the boxes and cost they give. */
    void assertEveryField(ActivityParkett screen) {
        assertEquals("450", shown(screen, R.id.par1_editTextWidth));
        assertEquals("cm", shown(screen, R.id.par1_width_action));
        assertEquals("3200", shown(screen, R.id.par1_editTextLength));
        assertEquals("mm", shown(screen, R.id.par1_length_action));
        // radioButton3 on and radioButton off means the 10 % waste choice was kept.
        assertTrue(((Checkable) screen.findViewById(R.id.radioButton3)).isChecked());
        assertFalse(((Checkable) screen.findViewById(R.id.radioButton)).isChecked());
        assertEquals("2", shown(screen, R.id.par2_editTextPaketQuadratmeter));
        assertEquals("30", shown(screen, R.id.par2_editTextPaketPreis));
        assertTrue(((Checkable) screen.findViewById(switchId())).isChecked());
        assertEquals("20", shown(screen, customAreaId()));
        // 20 / 2 = 10 boxes at 30
        assertEquals("10", shown(screen, R.id.par2_ergebnisPakete));
        assertEquals("300.00,-", shown(screen, R.id.par2_ergebnisGesamtkosten));
    }

    /** The list is gone and the calculator is back. */
    void assertCalculatorShown() {
        // Settles first, since closing a list runs an animated screen change.
        settle();
        // findViewById returns null once the list's views are gone from the activity.
        assertNull(parkett.get().findViewById(R.id.myRecyclerView));
        assertNotNull(parkett.get().findViewById(R.id.par1_editTextWidth));
    }

    /** The boxes and total cost shown. */
    void assertPackages(String count, String cost) {
        assertEquals(count, shown(R.id.par2_ergebnisPakete));
        assertEquals(cost, shown(R.id.par2_ergebnisGesamtkosten));
    }

    /** Opens the save dialog, types the name and taps Save; returns the snackbar text shown after. */
    String save(String name) {
        menu(R.id.action_save);
        Dialog dialog = saveDialog();
        ((EditText) dialog.findViewById(R.id.dialog_editText1)).setText(name);
        click(dialog.findViewById(R.id.dialog_btnCreate));
        // Null when the save was refused, because no snackbar appeared; the method then returns an
        // empty string.
        View snackbar = parkett.get().findViewById(com.google.android.material.R.id.snackbar_text);
        // Cleared so a later save cannot read this snackbar again.
        forgetSnackbar();
        return snackbar == null ? "" : ((TextView) snackbar).getText().toString();
    }

    /** The save dialog shown now. */
    Dialog saveDialog() {
        // Found by its fragment tag; getDialog gives the window that holds the name field and the
        // buttons.
        return dialog(parkett.get(), "dialogSaveTag").getDialog();
    }

    /** The switch to a typed area: on the packages tab (phone) or beside the area (tablet). */
    int switchId() {
        return tablet() ? R.id.par1_switch1 : R.id.par2_switch1;
    }

    /** The field of the typed area. */
    int customAreaId() {
        return tablet() ? R.id.par1_editTextQuadratmeter : R.id.par2_editTextQuadratmeter;
    }

    /** Phone: taps the pager's tab; the tablet shows both halves at once. */
    void tab(int page) {
        // The tablet has no TabLayout, so nothing is tapped there.
        if (!tablet()) {
            TabLayout tabs = parkett.get().findViewById(R.id.tabLayout);
            // Clicks the tab's own view, as a finger would; settle lets the pager's page change
            // finish.
            click(tabs.getTabAt(page).view);
            settle();
        }
    }

    /** Focuses the field and types the text into it. */
    void type(int id, String text) {
        EditText field = parkett.get().findViewById(id);
        // Focus comes before the text, as a user's tap into the field would give it.
        field.requestFocus();
        field.setText(text);
        settle();
    }

    /** Taps the view of the calculator. */
    void tap(int id) {
        click(parkett.get().findViewById(id));
    }

    /** Picks the item of the toolbar's menu. */
    void menu(int id) {
        Toolbar toolbar = parkett.get().findViewById(R.id.toolbar);
        // performIdentifierAction runs the item as if it were picked from the menu, with no flags.
        toolbar.getMenu().performIdentifierAction(id, 0);
        settle();
    }

    /** The toolbar's arrow or close icon. */
    View navigationButton() {
        Toolbar toolbar = parkett.get().findViewById(R.id.toolbar);
        // The first ImageButton among the toolbar's children is taken as its navigation button;
        // the test fails if there is none.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** The text the view shows. */
    String shown(int id) {
        return shown(parkett.get(), id);
    }

    static String shown(ActivityParkett screen, int id) {
        // Cast to TextView, which EditText extends, so fields and labels are read the same way.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String shown(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Lets the screen changes' 200 ms animations finish, as a user's next tap would. */
    static void settle() {
        // idleFor moves the main looper's clock forward a full second and runs every task due by
        // then, which outlasts the 200 ms animations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
