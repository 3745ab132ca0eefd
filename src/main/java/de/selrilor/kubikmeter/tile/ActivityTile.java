/*
 * Hosts the tile screens in one container and swaps them by a small state number. State 0 is the
 * main view, a pager fragment or a single calculator fragment depending on the isTablet resource;
 * 1 is the saved-file list, 2 the note list and 3 the preset screen. Child fragments call back
 * through the navigation, close and exit interfaces, and all of these lead into showFragment.
 * onCreate loads tile settings from a passed file or from preferences, applies the language sent
 * in the intent and shows the initial or saved state. onPause writes the note, tile and preset
 * stores back.
 */
package de.selrilor.kubikmeter.tile;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialogs.SavedFiles;
import app.dialogs.StorageHelper;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.NoteCardStore;

import java.util.ArrayList;

public class ActivityTile extends androidx.appcompat.app.AppCompatActivity implements TileViewPagerFragment.NavigationListener, TileCalculatorFragment.Navigator, OpenFragment.CloseListener, TilePresetFragment.ExitListener {
    private boolean isTablet = false;
    /**
     * The state last requested in showFragment. onSaveInstanceState stores it and onCreate
     * restores it.
     */
    private int fragmentState = 0;
    /**
     * These three fields are set only when showFragment handles state 1, 2 or 3, and may be null
     * until then. onBackPressed reads them to tell which secondary screen is showing.
     */
    OpenFragment noteListFragment;
    OpenFragment openFileFragment;
    TilePresetFragment presetFragment;

    /**
     * Each state first looks up its fragment by tag and returns without a transaction if it
     * already exists, so repeated calls add nothing. Otherwise replace() removes whatever sits in
     * the container and the new fragment is committed with its animation. No transaction is added
     * to the back stack, which is why back presses are handled by hand. fragmentState changes even
     * when no transaction runs, and unknown states just return.
     */
    private void showFragment(int fragState) {
        this.fragmentState = fragState;

        FragmentTransaction ft;
        if (fragState == 0) {
            if (!isTablet) {
                FragmentManager fm = getSupportFragmentManager();

                TileViewPagerFragment fragmentPhone = (TileViewPagerFragment) fm.findFragmentByTag("fragTilePhone1");
                if (fragmentPhone == null) {
                    fragmentPhone = new TileViewPagerFragment();

                    ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.frag_fade_in, R.anim.frag_slide_out);
                    ft.replace(R.id.container, fragmentPhone, "fragTilePhone1");
                }
                else return;
            } else {
                FragmentManager fm = getSupportFragmentManager();

                TileCalculatorFragment fragmentTablet = (TileCalculatorFragment) fm.findFragmentByTag("fragmentTileTablet");
                if (fragmentTablet == null) {
                    fragmentTablet = new TileCalculatorFragment();

                    ft = fm.beginTransaction();
                    ft.setCustomAnimations(R.anim.frag_fade_in, R.anim.frag_slide_out);
                    ft.replace(R.id.container, fragmentTablet, "fragmentTileTablet");
                }
                else return;
            }
        } else if (fragState == 1) {
            //open file list
            hideKeyboard();

            FragmentManager fm = getSupportFragmentManager();

            // Assigning the field from the tag lookup also recovers the reference after
            // recreation, which onBackPressed needs.
            openFileFragment = (OpenFragment) fm.findFragmentByTag("fragmentTileOpen");
            if (openFileFragment == null) {

                openFileFragment = new OpenFragment();
                //Übergibt Bundle, ob -> open notelist or open clipboard
                Bundle arg = new Bundle();
                // This flag is false here and true in state 2; apart from the tag, it is the only
                // difference between the two OpenFragment screens.
                arg.putBoolean("IS_MODE_OPENNOTE_STATE_KEY", false);
                openFileFragment.setArguments(arg);

                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_fade_out);
                ft.replace(R.id.container, openFileFragment, "fragmentTileOpen");
            }
            else return;
        } else if (fragState == 2) {
            hideKeyboard();

            FragmentManager fm = getSupportFragmentManager();

            noteListFragment = (OpenFragment) fm.findFragmentByTag("fragmentTileNotelist");
            if (noteListFragment == null) {
                noteListFragment = new OpenFragment();
                //Übergibt Bundle, ob -> open notelist or open clipboard
                Bundle arg = new Bundle();
                arg.putBoolean("IS_MODE_OPENNOTE_STATE_KEY", true);
                noteListFragment.setArguments(arg);

                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_fade_out);
                ft.replace(R.id.container, noteListFragment, "fragmentTileNotelist");
            }
            else return;

        } else if (fragState == 3) {

            hideKeyboard();

            FragmentManager fm = getSupportFragmentManager();

            presetFragment = (TilePresetFragment) fm.findFragmentByTag("fragmentTilePreset");
            if (presetFragment == null) {
                presetFragment = new TilePresetFragment();

                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_fade_out);
                ft.replace(R.id.container, presetFragment, "fragmentTilePreset");
            }
            else return;
        } else return;
        // Reached only by branches that built a transaction; every other path returned above.
        ft.commit();
    }

    /**
     * Does nothing if the input service or the focused view is missing, because hiding needs the
     * focused view's window token.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Maps child ids to states: 1 to the file list (state 1), 3 to the note list (state 2) and 5
     * to presets (state 3). Any other id is ignored. Note that id 3 opens state 2, not state 3.
     */
    public void navigate(int id) {
        switch (id) {
            default:return;
            case 1:showFragment(1);return;
            case 5:showFragment(3);return;
            case 3:showFragment(2);return;
        }
    }

    /**
     * Same mapping as navigate, plus id 4, which only hides the keyboard and keeps the current
     * screen.
     */
    @Override
    public void navigateTo(int id) {
        switch (id) {
            default:return;
            case 4:hideKeyboard();return;
            case 1:showFragment(1);return;
            case 5:showFragment(3);return;
            case 3:showFragment(2);return;
        }
    }

    /**
     * Both the preset exit and the close callback return to state 0. Its fragment is built anew,
     * because replace removed the old one.
     */
    @Override
    public void onDone() {
        showFragment(0);
    }

    @Override
    public void onClose() {
        showFragment(0);
    }

    /**
     * The default back handling, which leaves the activity, runs only when none of the three
     * secondary fragments is visible.
     */
    @Override
    public void onBackPressed() {
        if (openFileFragment != null && openFileFragment.isVisible()) showFragment(0);
        else if (noteListFragment != null && noteListFragment.isVisible()) showFragment(0);
        else if (presetFragment != null && presetFragment.isVisible()) showFragment(0);
        else super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary);
        new StorageHelper(this);
        NoteCardStore.ensureLoaded();

        //TileSettings: load the shared file if one was passed, else the stored preferences
        ArrayList<String> arrayList;
        // A passed file name means the settings come from that saved file. Without one,
        // TileSettings receives a null list and falls back to the stored preferences.
        String file = getIntent().getStringExtra("SAVE_FILE_NAME");
        if (file == null) {//no file shared to Tiles
            new TileSettings(this, null);
        } else {
            arrayList = SavedFiles.load(file);
            new TileSettings(this, arrayList);
        }//END TileSettings

        // Ids 1 to 6 select a language, and the switch happens only when LocaleStrings is not
        // already on it. 0, the default when no extra is given, and any other id keep the current
        // language.
        int languageId = getIntent().getIntExtra("SAVED_LANGUAGE", 0);
        if (languageId == 1) {
            if (LocaleStrings.languageId != 1) LocaleStrings.setGerman();
        } else if (languageId == 2) {
            if (LocaleStrings.languageId != 2) LocaleStrings.setEnglish();
        } else if (languageId == 3) {
            if (LocaleStrings.languageId != 3) LocaleStrings.setFrench();
        } else if (languageId == 4) {
            if (LocaleStrings.languageId != 4) LocaleStrings.setItalian();
        } else if (languageId == 5) {
            if (LocaleStrings.languageId != 5) LocaleStrings.setIndonesian();
        } else if (languageId == 6) {
            if (LocaleStrings.languageId != 6) LocaleStrings.setPortuguese();
        }

        //Title and Fragments
        setTitle(LocaleStrings.tiles);
        // Must be read before showFragment, which branches on it for state 0.
        isTablet = getResources().getBoolean(R.bool.isTablet);

        // A fresh start shows state 0. After recreation the saved state is shown again, and
        // showFragment finds the fragment the manager restored under its tag, so no duplicate is
        // added.
        if (savedInstanceState == null) {
            showFragment(0);
        } else {
            fragmentState = savedInstanceState.getInt("FRAG_STATE_KEY", 0);
            showFragment(fragmentState);
        }
        TilePresetStore.ensureLoaded();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs each time the activity leaves the foreground, so the note store, tile settings and
        // preset store are written while the process is still alive.
        NoteCardStore.saveIfDirty();
        TileSettings.saveToPrefs();
        TilePresetStore.saveIfDirty();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("FRAG_STATE_KEY", fragmentState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
