/*
 * Hosts one of three screens in a single container and switches between them with showFragment,
 * which records the state and replaces the container's fragment. State 0 is a VolumeCalcFragment
 * on tablets or a ViewPagerFragment on phones, state 1 is the open-file list and state 2 is the
 * note list. onCreate prepares storage and the note store, builds KubicSettings from the saved
 * file named in the intent, applies the language from the intent, and then shows the saved or
 * first state. Fragments reach the activity through openScreen, selectTab and onClose, and back
 * returns to state 0 from either list.
 */
package de.selrilor.kubikmeter.kubic;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.dialogs.SavedFiles;
import app.dialogs.StorageHelper;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.NoteCardStore;

import java.util.ArrayList;

/*
 * Hosts the fragments of the kubic module.
 */

public class ActivityKubic extends AppCompatActivity implements ViewPagerFragment.TabSwitcher,
        OpenNotesFragment.OpenNotesHost, VolumeCalcFragment.NavigationListener {

    /**
     * Last state passed to showFragment, saved under FRAG_STATE_KEY and read back in onCreate.
     */
    private int fragmentState;
    /**
     * The two list fragments are the same class and differ only in the IS_MODE_OPENNOTE_STATE_KEY
     * argument: false here, true for noteListFragment.
     */
    OpenNotesFragment openFileFragment;
    OpenNotesFragment noteListFragment;
    private boolean isTablet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        isTablet = false;
        fragmentState = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary);
        new StorageHelper(this);
        NoteCardStore.ensureLoaded();

        // Obtain settings from main screen and initialize kubic settings class.

        final String key = "SAVE_FILE_NAME";
        // Without a SAVE_FILE_NAME extra, KubicSettings gets null; otherwise it gets the list
        // SavedFiles.load returns for that name.
        String strCurrentVolume = getIntent().getStringExtra(key);
        if (strCurrentVolume == null) {
            new KubicSettings(this, null);
        } else {
            ArrayList<String> arrCurrentVolume = SavedFiles.load(strCurrentVolume);
            new KubicSettings(this, arrCurrentVolume);
        }

        // Obtain language from intent and assign its strings if not already assigned.

        final String key3 = "SAVED_LANGUAGE";
        // A missing extra gives 0, and 0 or any value outside 1 to 6 leaves LocaleStrings
        // unchanged; each setter runs only when languageId differs.
        int currentLanguage = getIntent().getIntExtra(key3, 0);
        if (currentLanguage == 1) {
            if (LocaleStrings.languageId != 1) LocaleStrings.setGerman();
        } else if (currentLanguage == 2) {
            if (LocaleStrings.languageId != 2) LocaleStrings.setEnglish();
        } else if (currentLanguage == 3) {
            if (LocaleStrings.languageId != 3) LocaleStrings.setFrench();
        } else if (currentLanguage == 4) {
            if (LocaleStrings.languageId != 4) LocaleStrings.setItalian();
        } else if (currentLanguage == 5) {
            if (LocaleStrings.languageId != 5) LocaleStrings.setIndonesian();
        } else if (currentLanguage == 6) {
            if (LocaleStrings.languageId != 6) LocaleStrings.setPortuguese();
        }
        // Read after the language branch, so the title comes from the language just applied.
        setTitle(LocaleStrings.cubicMetreTitle);

        // Update flag.

        isTablet = getResources().getBoolean(R.bool.isTablet);

        // Show the saved fragment state, or the first one.

        if (savedInstanceState == null) {
            // isTablet must be read from resources before this call, because state 0 picks its
            // fragment by it.
            showFragment(0);
        } else {
            // After recreation the FragmentManager has already restored the tagged fragment, so
            // showFragment finds it by tag and commits nothing.
            fragmentState = savedInstanceState.getInt("FRAG_STATE_KEY", 0);
            showFragment(fragmentState);
        }
    }

    /**
     * fragmentState is set first, so it changes even on the early returns. An existing fragment
     * with the state's tag means that screen is already shown, so the method returns without a
     * transaction. Any other state value returns before commit.
     */
    private void showFragment(int state) {
        fragmentState = state;
        FragmentManager fm;
        String tag;
        ViewPagerFragment fragment;
        Fragment repFragment;
        FragmentTransaction ft;

        switch (state) {
            case 0:
                // Tablet and phone use different tags, so each lookup finds only its own fragment
                // type.
                if (isTablet) {
                    fm = getSupportFragmentManager();
                    tag = "fragmentKubicTablet1";
                    VolumeCalcFragment fragmentTablet = (VolumeCalcFragment)
                            fm.findFragmentByTag(tag);
                    if (fragmentTablet == null) {
                        repFragment = new VolumeCalcFragment();
                    } else {
                        return;
                    }
                } else {
                    fm = getSupportFragmentManager();
                    tag = "fragKubicPhone1";
                    ViewPagerFragment fragmentPhone = (ViewPagerFragment) fm
                            .findFragmentByTag(tag);
                    if (fragmentPhone == null) {
                        fragment = new ViewPagerFragment();
                        repFragment = fragment;
                    } else {
                        return;
                    }
                }
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.frag_fade_in, R.anim.frag_slide_out);
                ft.replace(R.id.container, repFragment, tag);
                break;
            case 1:
                // The keyboard from state 0 is hidden before the list replaces it.
                hideKeyboard();

                fm = getSupportFragmentManager();
                tag = "fragmentKubicOpen";
                openFileFragment = (OpenNotesFragment) fm
                        .findFragmentByTag(tag);
                if (openFileFragment == null) {
                    openFileFragment = new OpenNotesFragment();
                    Bundle arguments = new Bundle();
                    // false selects the open-file mode of OpenNotesFragment.
                    arguments.putBoolean("IS_MODE_OPENNOTE_STATE_KEY", false);
                    openFileFragment.setArguments(arguments);
                } else {
                    return;
                }
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_fade_out);
                ft.replace(R.id.container, openFileFragment, tag);
                break;
            case 2:
                hideKeyboard();
                fm = getSupportFragmentManager();
                tag = "fragmentKubicNotelist";
                noteListFragment = (OpenNotesFragment) fm
                        .findFragmentByTag(tag);
                if (noteListFragment == null) {
                    noteListFragment = new OpenNotesFragment();
                    Bundle arguments = new Bundle();
                    // true selects the note-list mode.
                    arguments.putBoolean("IS_MODE_OPENNOTE_STATE_KEY", true);
                    noteListFragment.setArguments(arguments);
                } else {
                    return;
                }
                ft = fm.beginTransaction();
                ft.setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_fade_out);
                ft.replace(R.id.container, noteListFragment, tag);
                break;
            default:
                return;
        }
        // Reached only when a new fragment was built for states 0, 1 or 2.
        ft.commit();
    }

    /**
     * Needs the focused view's window token; with no focused view or no input service, nothing
     * happens.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        if (null != inputManager) {
            View focusedView = getCurrentFocus();
            if (null != focusedView) {
                inputManager.hideSoftInputFromWindow(focusedView
                        .getWindowToken(), 0);
            }
        }
    }

    @Override
    public void openScreen(int screenId) {
        // Screen ids 1 and 3 map to states 1 and 2. Other ids are ignored.
        if (screenId == 1) {
            showFragment(1);
        } else if (screenId == 3) {
            showFragment(2);
        }
    }

    /**
     * Ids 1 and 3 open the lists as in openScreen; id 4 only hides the keyboard, and other ids do
     * nothing.
     */
    @Override
    public void selectTab(int screenId) {
        if (screenId == 1) {
            showFragment(1);
        } else if (screenId == 3) {
            showFragment(2);
        } else if (screenId == 4) {
            hideKeyboard();
        }
    }

    @Override
    public void onClose() {
        // Returns to state 0, for example after a list finishes.
        showFragment(0);
    }

    @Override
    public void onBackPressed() {
        // The fragment fields are never reset to null, so only isVisible() decides whether back returns to
        // state 0 or leaves the activity.
        if (openFileFragment != null && openFileFragment.isVisible()) {
            showFragment(0);
        } else if (noteListFragment != null && noteListFragment.isVisible()) {
            showFragment(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Notes and settings are written each time the activity leaves the foreground, not only
        // when it finishes.
        NoteCardStore.saveIfDirty();
        KubicSettings.savePreferences();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Written before super so onCreate can reopen the same screen after recreation.
        savedInstanceState.putInt("FRAG_STATE_KEY", fragmentState);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
