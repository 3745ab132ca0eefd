/*
 * Hosts a percent screen that swaps one container between a main fragment and a note list,
 * flipping between them with card animations. Both fragments talk back through listener callbacks:
 * message 3 from the list listener requests the list, message 4 hides the keyboard, and
 * onPhoneRequested returns to the main fragment. The index of the shown fragment lives in
 * aFragmentListState. It is written to the saved-state bundle and read back in onCreate, so the
 * same fragment returns after recreation.
 */
package de.selrilor.kubikmeter.percent;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.GuiText;
import de.selrilor.kubikmeter.main.MainStore;

public class ActivityPercent extends AppCompatActivity implements PercentMainFragment.Listener, NoteListFragment.Listener {

    /**
     * Set only by showFragment(1), to the attached list or a new one, and never cleared, so
     * handleBack also checks isVisible().
     */
    NoteListFragment fNoteListFragment;
    /**
     * 0 means main fragment, 1 means note list; assigned before any early return, so the saved
     * state records the request even when that fragment is already attached.
     */
    private int aFragmentListState;

    private void showFragment(int gFragmentState) {
        Fragment fragment;
        FragmentTransaction ft;
        aFragmentListState = gFragmentState;
        if (gFragmentState == 0) {
            FragmentManager fm = this.getSupportFragmentManager();
            final PercentMainFragment fMainFragment =
                    (PercentMainFragment)fm.findFragmentByTag("fragPercentPhone1");
            // A fragment with this tag may already be attached, for example one the framework
            // restored after recreation; returning here avoids a replace that would discard it.
            if (fMainFragment != null) {
                return;
            }
            fragment = new PercentMainFragment();
            ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.card_flip_right_in, R.anim.card_flip_right_out);
            ft.replace(R.id.fragPercentMain, fragment, "fragPercentPhone1");
        } else if (gFragmentState == 1) {
            // Hides the soft keyboard before flipping to the list.
            hideKeyboard();
            FragmentManager fm = this.getSupportFragmentManager();
            fNoteListFragment = (NoteListFragment) fm.findFragmentByTag("fragPercentNotelist");
            if (fNoteListFragment != null) {
                return;
            }
            fNoteListFragment = new NoteListFragment();
            ft = fm.beginTransaction();
            ft.setCustomAnimations(R.anim.card_flip_left_in, R.anim.card_flip_left_out);
            ft.replace(R.id.fragPercentMain, fNoteListFragment, "fragPercentNotelist");
        } else {
            return;
        }
        ft.commit();
    }

    /**
     * Returns quietly when there is no input service or no focused view, because the window token
     * comes from the focused view.
     */
    private void hideKeyboard() {
        View view;
        InputMethodManager inputMethodManager;
        inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        view = this.getCurrentFocus();
        if (view == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Codes 1 to 8 each select one GuiText language, switching only if GuiText.currentLanguage
     * differs; any other code, such as the default 0 from a missing extra, keeps the current
     * language.
     */
    private void setLanguage(int gLanguage) {
        if (gLanguage == 1) {
            if (GuiText.currentLanguage != 1) {
                GuiText.useGerman();
            }
        } else if (gLanguage == 2) {
            if (GuiText.currentLanguage != 2) {
                GuiText.useEnglish();
            }
        } else if (gLanguage == 3) {
            if (GuiText.currentLanguage != 3) {
                GuiText.useGreek();
            }
        } else if (gLanguage == 4) {
            if (GuiText.currentLanguage != 4) {
                GuiText.useJapanese();
            }
        } else if (gLanguage == 5) {
            if (GuiText.currentLanguage != 5) {
                GuiText.useFrench();
            }
        } else if (gLanguage == 6) {
            if (GuiText.currentLanguage != 6) {
                GuiText.useSpanish();
            }
        } else if (gLanguage == 7) {
            if (GuiText.currentLanguage != 7) {
                GuiText.useItalian();
            }
        } else if (gLanguage == 8) {
            if (GuiText.currentLanguage != 8) {
                GuiText.useDutch();
            }
        }
    }

    public void handleBack() {
        // Ist das Fragment "Liste" vorhanden, wird zuerst zum Hauptfragment
        // zurückgeschaltet, sonst wird die Activity beendet.
        if ((fNoteListFragment != null) && (fNoteListFragment.isVisible())) {
            showFragment(0);
        } else {
            this.finish();
        }
    }

    @Override
    public void onNoteListAction(int gMessageID) {
        // Message 3 shows the list, 4 hides the keyboard, and any other ID is ignored.
        if (gMessageID == 3) {
            showFragment(1);
        } else if (gMessageID == 4) {
            hideKeyboard();
        }
    }

    @Override
    public void onPhoneRequested() {
        showFragment(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int gID;
        aFragmentListState = 0;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_percent);
        // Callback fuer Handle-Back anmelden
        getOnBackPressedDispatcher().addCallback(this,new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBack();
            }
        });
        DatabaseHandler databaseHandler = new DatabaseHandler(this);
        gID = this.getIntent().getIntExtra("SAVED_LANGUAGE",0);
        setLanguage(gID);
        // Read after setLanguage so the title uses the language chosen from the intent.
        setTitle(GuiText.titlePercent);
        if (savedInstanceState == null) {
            showFragment(0);
        } else {
            // Defaults to 0 if the key is missing; showFragment then finds the restored fragment
            // by its tag and adds no second transaction.
            aFragmentListState = savedInstanceState.getInt("FRAG_STATE_KEY", 0);
            showFragment(aFragmentListState);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Runs on every pause, so the DatabaseHandler is released and MainStore saved whenever the
        // screen leaves the foreground.
        DatabaseHandler.release();
        MainStore.save();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedState) {
        // Aktuellen Fragment-Status ueber eine Bundle-Variable sichern.
        savedState.putInt("FRAG_STATE_KEY", aFragmentListState);
        super.onSaveInstanceState(savedState);
    }
}
