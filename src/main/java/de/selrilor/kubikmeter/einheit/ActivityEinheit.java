/*
 * An activity that switches one container between a converter fragment (state 0) and a note list
 * fragment (state 1). Tab actions from the converter, back navigation from the note list and the
 * Back key all go through showFragment, which records the state and replaces the container's
 * fragment. onCreate applies the language passed in the intent before setting the title, then
 * shows the saved or default state; onPause writes unit preferences and notes.
 */
package de.selrilor.kubikmeter.einheit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.selrilor.kubikmeter.R;
import app.dialogs.StorageHelper;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.NoteCardStore;

public class ActivityEinheit extends androidx.appcompat.app.AppCompatActivity implements ConverterFragment.TabActionListener, OpenNoteFragment.BackListener {

    /**
     * Last state passed to showFragment; it is saved under FRAG_STATE_KEY and read back in
     * onCreate.
     */
    private int fragState;
    /**
     * Points at the note list once state 1 has been shown, and still does after a switch back, so
     * onBackPressed also checks isVisible().
     */
    OpenNoteFragment noteListFragment;

    private void showFragment(int state) {
        // Stored before the switch, so even an ignored state value is what gets saved.
        this.fragState = state;

        String tag;
        Fragment fragment;
        FragmentTransaction fragmentTransaction;
        switch (state) {
            case 0:
                FragmentManager fm = getSupportFragmentManager();
                tag = "fragEinheitPhone1";
                ConverterFragment converterFragment = (ConverterFragment) fm.findFragmentByTag(tag);
                // A converter found under this tag means it is already attached, for example after
                // recreation, so no second replace is made.
                if (converterFragment==null){
                    fragment = new ConverterFragment();
                    fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.frag_fade_in, R.anim.frag_slide_out);
                }else{
                    return;
                }
                break;
            case 1:
                hideKeyboard();
                fm = getSupportFragmentManager();
                tag = "fragEinheitNotelist";
                // The field is assigned even when an existing fragment is reused, keeping
                // onBackPressed's check accurate.
                noteListFragment = (OpenNoteFragment) fm.findFragmentByTag(tag);
                if (noteListFragment==null){
                    noteListFragment = new OpenNoteFragment();
                    fragment = noteListFragment;
                    fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_fade_out);
                }else{
                    return;
                }
                break;
            default:
                return;
        }
        // Replacing whatever is in R.id.container under the tag lets the next call find this
        // fragment and skip a duplicate transaction.
        fragmentTransaction.replace(R.id.container, fragment, tag);
        fragmentTransaction.commit();
    }

    private void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing is hidden when no view has focus.
        if (imm != null) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    @Override
    public void onTabSelected(int action) {
        // Action 3 opens the note list, action 4 only hides the keyboard, and any other is ignored.
        if (action==3){
            showFragment(1);
        }else if (action==4){
            hideKeyboard();
        }
    }

    @Override
    public void onNavigateBack() {
        showFragment(0);
    }

    /*
     * Back button is pressed
     */
    @Override
    public void onBackPressed() {
        // Back returns to the converter only when the note list field is set and isVisible() is
        // true; otherwise the default back handling runs.
        if (noteListFragment!=null && noteListFragment.isVisible()){
            showFragment(0);
        }else{
            super.onBackPressed();
        }
    }

    /*
     * called when the activity is created
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reset first so a fresh start defaults to the converter.
        fragState = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary);
        new StorageHelper(this);
        // Notes are loaded before any fragment is shown.
        NoteCardStore.ensureLoaded();

        new UnitPreferences(this);

        // Codes 1 to 6 pick a language, and 0 or any other value leaves LocaleStrings as it is.
        // For example, code 3 with languageId 2 calls setFrench(), while code 3 with languageId 3
        // calls nothing.
        int language = getIntent().getIntExtra("SAVED_LANGUAGE", 0);
        if (language == 1) {
            if (LocaleStrings.languageId != 1) {
                LocaleStrings.setGerman();
            }
        } else if (language == 2) {
            if (LocaleStrings.languageId != 2) {
                LocaleStrings.setEnglish();
            }
        } else if (language == 3) {
            if (LocaleStrings.languageId != 3) {
                LocaleStrings.setFrench();
            }
        } else if (language == 4) {
            if (LocaleStrings.languageId != 4) {
                LocaleStrings.setItalian();
            }
        } else if (language == 5) {
            if (LocaleStrings.languageId != 5) {
                LocaleStrings.setIndonesian();
            }
        } else if (language == 6) {
            if (LocaleStrings.languageId != 6) {
                LocaleStrings.setPortuguese();
            }
        }

        // Read after the language is applied, so the title uses it.
        setTitle(LocaleStrings.convertUnits);

        if (savedInstanceState == null) {
            showFragment(0);
        } else {
            fragState = savedInstanceState.getInt("FRAG_STATE_KEY", 0);
            // If the FragmentManager already restored the fragment for this state, showFragment
            // finds its tag and returns without a transaction.
            showFragment(fragState);
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /*
     * save all data when the activity is paused
     */
    @Override
    protected void onPause() {
        super.onPause();
        UnitPreferences.saveState();
        // Notes are written only when NoteCardStore reports changes.
        NoteCardStore.saveIfDirty();
    }

    /*
     * saves which fragment is currently shown
     */
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the user's current fragment state
        savedInstanceState.putInt("FRAG_STATE_KEY", fragState);
        // The state is put into the bundle before the superclass saves it.
        super.onSaveInstanceState(savedInstanceState);
    }



}
