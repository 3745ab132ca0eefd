/*
 * Runs the start screen. It applies the stored theme and language, then builds one list holding
 * the four calculators, a section header, the stored notes and the saved calculation files, and
 * routes taps on that list to calculator activities or dialogs. refreshList rebuilds the data and
 * a new MainListAdapter each time it runs: on create, on restart, after a language change and
 * after deleting everything. The dialogs report back through the DeleteListener, LanguageListener
 * and OnThemeSelectedListener callbacks, which update the adapter, the stored preferences or the
 * whole list. Settings and notes are written out in onPause.
 */
package de.selrilor.kubikmeter.main;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import app.dialogs.DeleteDialog;
import app.dialogs.LanguageDialog;
import app.dialogs.NoteDialog;
import app.dialogs.StorageHelper;
import app.dialogs.ThemeDialog;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.einheit.ActivityEinheit;
import de.selrilor.kubikmeter.kubic.ActivityKubic;
import de.selrilor.kubikmeter.parkett.ActivityParkett;
import de.selrilor.kubikmeter.tile.ActivityTile;

import java.io.File;
import java.util.ArrayList;

public class Main extends AppCompatActivity implements DeleteDialog.DeleteListener, LanguageDialog.LanguageListener, ThemeDialog.OnThemeSelectedListener {

    /**
     * Looked up in onCreate, and again lazily in refreshList if it is still null.
     */
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced on every refreshList call. deleteSave always works on whichever adapter is current.
     */
    private MainListAdapter adapter;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Created first in onCreate, before any static PreferenceStore call in this class. onPause
     * calls saveState on this instance.
     */
    private PreferenceStore settings;

    /**
     * A stored language state of 0 means no language has been chosen yet, and only then is the
     * locale-dependent integer resource read. Values 1 to 6 are copied into the store, so a
     * resource value of 4 stores 4. Any other value leaves the state at 0, and a missing resource
     * sets it to 1. applyLanguage runs afterwards in every case, so it sees the state just chosen.
     */
    private void initLanguage() {

        if (PreferenceStore.getLanguageState()==0) {

            try {
                int systemLanguage = getResources().getInteger(R.integer.language);
                if (systemLanguage == 1) {
                    PreferenceStore.setLanguageState(1);
                } else if (systemLanguage == 2) {
                    PreferenceStore.setLanguageState(2);
                } else if (systemLanguage == 3) {
                    PreferenceStore.setLanguageState(3);
                } else if (systemLanguage == 4) {
                    PreferenceStore.setLanguageState(4);
                } else if (systemLanguage == 5) {
                    PreferenceStore.setLanguageState(5);
                } else if (systemLanguage == 6) {
                    PreferenceStore.setLanguageState(6);
                }

            } catch (Resources.NotFoundException e) {

                PreferenceStore.setLanguageState(1);

            }

        }

        LocaleStrings.applyLanguage();

    }

    /**
     * Opens the delete dialog in delete-all mode, with an empty name and position -1 instead of a
     * row. A dialog already shown under the same tag is removed in the same transaction, so only
     * one stays visible. addToBackStack lets Back dismiss it, and show commits the transaction.
     */
    private void showDeleteAllDialog() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("DIALOG_DELETE_TAG");
        if (prev != null) {
            ft.remove(prev);
        }

        ft.addToBackStack(null);

        DeleteDialog deleteDialog = new DeleteDialog();
        Bundle deleteArgs = new Bundle();
        deleteArgs.putBoolean("IS_MODE_DELETE_ALL", true);
        deleteArgs.putString("SAVENAME_KEY", "");
        deleteArgs.putInt("SAVEPOS_KEY", -1);
        deleteDialog.setArguments(deleteArgs);
        deleteDialog.show(ft, "DIALOG_DELETE_TAG");

    }

    /**
     * Same remove-then-show pattern as showDeleteAllDialog, with its own tag and no arguments.
     */
    private void showLanguageDialog() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("DIALOG_LANGUAGE_TAG");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        LanguageDialog languageDialog = new LanguageDialog();
        languageDialog.show(ft, "DIALOG_LANGUAGE_TAG");
    }

    /**
     * Same remove-then-show pattern, using the theme tag.
     */
    private void showThemeDialog() {

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("DIALOG_THEME_TAG");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        ThemeDialog themeDialog = new ThemeDialog();
        themeDialog.show(ft, "DIALOG_THEME_TAG");
    }

    /**
     * Rebuilds the list in a fixed order that MainListAdapter's position rules depend on. Rows 0
     * to 3 are the calculators (type 1). Row 4 is a header (type 2), present only when there is at
     * least one note or saved file. Notes (type 3) come next, then files (type 0). For example,
     * two notes and one file a.kub give rows 5 and 6 for the notes and row 7 for a.kub.
     */
    private void refreshList() {
        if (collapsingToolbar != null) {
            // The title is set here too, since a language change also passes through this method.
            collapsingToolbar.setTitle(LocaleStrings.appTitle);
        }

        StorageHelper storage = new StorageHelper(this);

        NoteCardStore.ensureLoaded();
        ArrayList<FileItem> myDataset = new ArrayList<>();

        myDataset.add(new FileItem(LocaleStrings.cubicMetreTitle, "", 1));
        myDataset.add(new FileItem(LocaleStrings.tiles, "", 1));
        myDataset.add(new FileItem(LocaleStrings.parquet, "", 1));
        myDataset.add(new FileItem(LocaleStrings.convertUnits, "", 1));

        ArrayList<Note> notes = NoteCardStore.getNotes();
        int noteCount = notes.size();
        // Records whether the header is already in, so the file branch adds it at most once.
        boolean showNoteSeparator = noteCount > 0;
        if (showNoteSeparator) {
            myDataset.add(new FileItem(LocaleStrings.notes, "", 2));
        }
        for (int i = 0; i < noteCount; i++) {
            Note note = notes.get(i);
            myDataset.add(new FileItem(note.title, note.text, 3));
        }

        File[] savedFiles = storage.listFiles();
        // A null listing is handled the same as an empty one: no file rows and no extra header.
        if (savedFiles == null || savedFiles.length == 0) {
            adapter = new MainListAdapter(myDataset);
        } else {
            if (!showNoteSeparator) {
                myDataset.add(new FileItem(LocaleStrings.notes, "", 2));
            }

            for (File savedFile : savedFiles) {
                String calculatorName;
                String fileName = savedFile.getName();
                // The extension decides which calculator name appears as the subtitle, so a.kub
                // shows the cubic metre title. Files with any other extension are still listed,
                // with an empty subtitle.
                if (fileName.endsWith(".kub")) {
                    calculatorName = LocaleStrings.cubicMetreTitle;
                } else if (fileName.endsWith(".til")) {
                    calculatorName = LocaleStrings.tiles;
                } else if (fileName.endsWith(".par")) {
                    calculatorName = LocaleStrings.parquet;
                } else {
                    calculatorName = "";
                }
                myDataset.add(new FileItem(fileName,
                        calculatorName, 0));
            }

            adapter = new MainListAdapter(myDataset);

        }

        // Normally already set by onCreate, so this lookup only runs if the field is still null.
        if (recyclerView == null) {
            recyclerView = findViewById(R.id.myRecyclerView);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
        }
        recyclerView.setAdapter(adapter);
        // Each refresh creates a new adapter, so the listener has to be attached again every time.
        // Until then the adapter's built-in listener ignores taps.
        adapter.setListener(new MainListAdapter.MainListListener() {
            @Override
            public void onItemOpened(int position, String fileName) {
                // Calculator rows pass a null name, so the position alone picks the activity. Each
                // start carries the current language state as SAVED_LANGUAGE.
                if (position==0) {
                    Intent myIntentKubic = new Intent(Main.this, ActivityKubic.class);
                    myIntentKubic.putExtra("SAVED_LANGUAGE", PreferenceStore.getLanguageState());
                    Main.this.startActivity(myIntentKubic);
                }
                if (position==1) {
                    Intent myIntentTile = new Intent(Main.this, ActivityTile.class);
                    myIntentTile.putExtra("SAVED_LANGUAGE", PreferenceStore.getLanguageState());
                    Main.this.startActivity(myIntentTile);
                }
                if (position==2) {
                    Intent myIntentParkett = new Intent(Main.this, ActivityParkett.class);
                    myIntentParkett.putExtra("SAVED_LANGUAGE", PreferenceStore.getLanguageState());
                    Main.this.startActivity(myIntentParkett);
                }
                if (position==3) {
                    Intent myIntentEinheit = new Intent(Main.this, ActivityEinheit.class);
                    myIntentEinheit.putExtra("SAVED_LANGUAGE", PreferenceStore.getLanguageState());
                    Main.this.startActivity(myIntentEinheit);
                }
                // Only saved-file rows reach this branch, since note rows report through
                // onNoteOpened. The extension chooses the activity and the file name goes along as
                // SAVE_FILE_NAME, so b.til opens ActivityTile. Unknown extensions open nothing.
                if (position>4) {
                    if (fileName == null) {
                        return;
                    }
                    Intent myIntent;
                    if (fileName.endsWith(".kub")) {
                        myIntent = new Intent(Main.this, ActivityKubic.class);
                    } else if (fileName.endsWith(".til")) {
                        myIntent = new Intent(Main.this, ActivityTile.class);
                    } else if (fileName.endsWith(".par")) {
                        myIntent = new Intent(Main.this, ActivityParkett.class);
                    } else {
                        return;
                    }
                    myIntent.putExtra("SAVE_FILE_NAME", fileName);
                    myIntent.putExtra("SAVED_LANGUAGE", PreferenceStore.getLanguageState());
                    Main.this.startActivity(myIntent);
                }
            }

            @Override
            public void onDeleteRequested(int position, String fileName) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment prev = fm.findFragmentByTag("DIALOG_DELETE_TAG");
                if (prev != null) {
                    ft.remove(prev);
                }

                ft.addToBackStack(null);

                DeleteDialog deleteDialog = new DeleteDialog();
                Bundle deleteArgs = new Bundle();
                deleteArgs.putBoolean("IS_MODE_DELETE_ALL", false);
                deleteArgs.putString("SAVENAME_KEY", fileName);
                deleteArgs.putInt("SAVEPOS_KEY", position);
                deleteDialog.setArguments(deleteArgs);
                deleteDialog.show(ft, "DIALOG_DELETE_TAG");

            }

            @Override
            public void onNoteOpened(String title, String text) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                Fragment prev = fm.findFragmentByTag("DIALOG_NOTE_TAG");
                if (prev != null) {
                    ft.remove(prev);
                }

                ft.addToBackStack(null);

                NoteDialog noteDialog = new NoteDialog();
                Bundle noteArgs = new Bundle();
                noteArgs.putString("TITLE_NOTE_KEY", title);
                noteArgs.putString("TEXT_NOTE_KEY", text);
                noteDialog.setArguments(noteArgs);
                noteDialog.show(ft, "DIALOG_NOTE_TAG");
            }
        });

    }

    @Override
    public void deleteSave(int pos) {
        if (adapter != null) {
            adapter.removeItem(pos);
        }
    }

    @Override
    public void deleteAll() {
        NoteCardStore.clearNotes();
        refreshList();
    }

    @Override
    public void onThemeSelected(int themeID) {
        if (themeID == 0) {

            PreferenceStore.setThemeState(0);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);

        } else if (themeID == 1) {

            PreferenceStore.setThemeState(1);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        } else if (themeID == 2) {

            PreferenceStore.setThemeState(2);
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);

        }

    }

    @Override
    public void onLanguageSelected(int langID) {

        refreshList();
        invalidateOptionsMenu();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        settings = new PreferenceStore(this);

        // State 1 forces light and 2 forces dark. A state of 0 or any other value leaves the
        // current default mode unchanged here.
        int designMode = PreferenceStore.getThemeState();
        switch (designMode) {
            case 1:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case 2:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
            default:
                break;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        collapsingToolbar = findViewById(R.id.toolbar_layout);

        setSupportActionBar(toolbar);

        initLanguage();

        // Set up here so that refreshList finds the view ready and skips its own lazy lookup.
        recyclerView = findViewById(R.id.myRecyclerView);
        recyclerView.setHasFixedSize(false);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        refreshList();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        MenuItem mi;
        int langID = PreferenceStore.getLanguageState();
        switch (langID) {
            case 0:
            case 1:
                mi = menu.findItem(R.id.action_sprache);
                mi.setTitle("DE");
                break;
            case 2:
                mi = menu.findItem(R.id.action_sprache);
                mi.setTitle("EN");
                break;
            case 3:
                mi = menu.findItem(R.id.action_sprache);
                mi.setTitle("FR");
                break;
            case 4:
                mi = menu.findItem(R.id.action_sprache);
                mi.setTitle("IT");
                break;
            case 5:
                mi = menu.findItem(R.id.action_sprache);
                mi.setTitle("IN");
                break;
            case 6:
                mi = menu.findItem(R.id.action_sprache);
                mi.setTitle("PT");
                break;
            default:
                break;
        }
        menu.findItem(R.id.action_delete_all_notes).setTitle(LocaleStrings.deleteAllNotesButton);
        menu.findItem(R.id.action_impressum).setTitle(LocaleStrings.legalNoticeButton);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_sprache) {
            showLanguageDialog();
        }

        if (id == R.id.action_impressum) {
            Main.this.startActivity(new Intent(Main.this, ActivityAbout.class));
            return true;
        }

        if (id == R.id.action_lightDarkTheme) {
            showThemeDialog();
            return true;
        }

        if (id == R.id.action_delete_all_notes) {
            showDeleteAllDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        settings.saveState();
        NoteCardStore.saveIfDirty();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        refreshList();

    }
}
