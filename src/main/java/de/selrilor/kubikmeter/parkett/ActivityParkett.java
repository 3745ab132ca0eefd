/*
 * Hosts one of three screens in R.id.container and switches between them through showFragment: a
 * main screen, a list of saved files to open, and the note list. The main screen's fragment
 * depends on whether resources mark the device as a tablet. onCreate prepares shared state before
 * any screen is shown: storage, the note list, parquet preferences from an optional saved file
 * named in the intent, and the language passed in the intent. Fragments request screens through
 * showScreen, navigate and onCloseRequested, and the screen index survives recreation through
 * FRAG_STATE_KEY. On pause, changed notes and the preferences are written out.
 */
package de.selrilor.kubikmeter.parkett;

import android.content.Context;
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

/*
 * ActivityParkett hosts the Parquet Fragment which provides the entry
 * point to parquet operations.
 */
public class ActivityParkett extends AppCompatActivity implements ParkettFragment.Navigator, ParquetFragment.ActionListener, NoteListFragment.NoteListListener {

	/**
	 * Index of the screen last requested, saved in onSaveInstanceState.
	 */
	private int fragmentState;
	/**
	 * Chooses ParquetFragment over ParkettFragment for the main screen.
	 */
	private boolean isTablet;

	/**
	 * Both list fields are set when showFragment handles their screen, so onBackPressed can test
	 * whether a list is on screen.
	 */
	NoteListFragment noteListFragment;
	NoteListFragment openFileFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		isTablet = false;
		fragmentState = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_secondary);

		// Created before NoteCardStore.ensureLoaded, which builds its file path from
		// StorageHelper.getBaseDirectory().
		new StorageHelper(this);
		NoteCardStore.ensureLoaded();

		// With no SAVE_FILE_NAME extra, ParkettPreferences gets null instead of a loaded file.
		String saveFileName = getIntent().getStringExtra("SAVE_FILE_NAME");

		if(saveFileName == null) {
			new ParkettPreferences(this, null);
		} else {
			new ParkettPreferences(this, SavedFiles.load(saveFileName));
		}

		// Codes 1 to 6 select German, English, French, Italian, Indonesian and Portuguese; 0 or
		// any other value keeps the current language. This must run before setTitle reads
		// LocaleStrings.parquet.
		int language = getIntent().getIntExtra("SAVED_LANGUAGE", 0);

		if(language == 1) {
			if(LocaleStrings.languageId != 1) LocaleStrings.setGerman();
		} else if(language == 2) {
			if(LocaleStrings.languageId != 2) LocaleStrings.setEnglish();
		} else if(language == 3) {
			if(LocaleStrings.languageId != 3) LocaleStrings.setFrench();
		} else if(language == 4) {
			if(LocaleStrings.languageId != 4) LocaleStrings.setItalian();
		} else if(language == 5) {
			if(LocaleStrings.languageId != 5) LocaleStrings.setIndonesian();
		} else if(language == 6) {
			if(LocaleStrings.languageId != 6) LocaleStrings.setPortuguese();
		}

		setTitle(LocaleStrings.parquet);
		isTablet = getResources().getBoolean(R.bool.isTablet);

		// On recreation the stored index is shown again. The fragment restored under its tag is
		// found there and kept rather than replaced.
		if(savedInstanceState == null) {
			showFragment(0);
		} else {
			fragmentState = savedInstanceState.getInt("FRAG_STATE_KEY", 0);

			showFragment(fragmentState);
		}
	}

	// 0 = main screen, 1 = open file list, 2 = note list
	private void showFragment(int fragmentState) {
		// Stored before the early returns, so the index is saved even when the fragment is already
		// showing.
		this.fragmentState = fragmentState;
		FragmentTransaction ft;
		FragmentManager fm;
		Fragment fragment;
		String fragTag;
		if (fragmentState == 0) {
			fm = getSupportFragmentManager();

			if (!isTablet) {
				fragTag = "fragParkettPhone1";
				// An existing fragment with this tag is left in place, keeping its state instead
				// of swapping in a fresh one.
				if (fm.findFragmentByTag(fragTag) != null) return;

				fragment = new ParkettFragment();
			} else {
				fragTag = "fragmentParkettTablet1";
				if (fm.findFragmentByTag(fragTag) != null) return;

				fragment = new ParquetFragment();
			}

			ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.frag_fade_in, R.anim.frag_slide_out);
			ft.replace(R.id.container, fragment, fragTag);
		} else if (fragmentState == 1) {
			hideKeyboard();

			fm = getSupportFragmentManager();
			fragTag = "fragmentParkettOpen";
			openFileFragment = (NoteListFragment) fm.findFragmentByTag(fragTag);

			if(openFileFragment != null) {
				return;
			}

			openFileFragment = new NoteListFragment();

			Bundle bundle = new Bundle();
			// false puts NoteListFragment in file-open mode; the note list below passes true.
			bundle.putBoolean("IS_MODE_OPENNOTE_STATE_KEY", false);
			openFileFragment.setArguments(bundle);
			fragment = openFileFragment;

			ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_fade_out);
			ft.replace(R.id.container, fragment, fragTag);
		} else if (fragmentState == 2) {
			hideKeyboard();

			fm = getSupportFragmentManager();
			fragTag = "fragmentParkettNotelist";
			noteListFragment = (NoteListFragment) fm.findFragmentByTag(fragTag);

			if (noteListFragment != null) return;

			noteListFragment = new NoteListFragment();

			Bundle bundle = new Bundle();
			bundle.putBoolean("IS_MODE_OPENNOTE_STATE_KEY", true);
			noteListFragment.setArguments(bundle);
			fragment = noteListFragment;

			ft = fm.beginTransaction();
			ft.setCustomAnimations(R.anim.frag_slide_in, R.anim.frag_fade_out);
			ft.replace(R.id.container, fragment, fragTag);
		} else {
			return;
		}

		ft.commit();
	}

	private void hideKeyboard() {
		// Hide the soft keyboard of the focused view
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm != null) {
			View view = this.getCurrentFocus();

			if (view != null) {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Screen id 1 opens the file list and 3 the note list (index 2); other ids are ignored.
	 */
	@Override
	public void showScreen(int screenId) {
		if(screenId == 1) {
			showFragment(1);
		} else if (screenId == 3) {
			showFragment(2);
		}
	}

	/**
	 * Uses the same mapping as showScreen. Action 4 only hides the keyboard and keeps the current
	 * screen.
	 */
	@Override
	public void navigate(int actionId) {
		if(actionId == 1) {
			showFragment(1);
		} else if(actionId == 3) {
			showFragment(2);
		} else if(actionId == 4) {
			hideKeyboard();
		}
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

	@Override
	protected void onPause() {
		super.onPause();

		// Runs on every pause; notes are written only when something changed.
		NoteCardStore.saveIfDirty();
		ParkettPreferences.savePrefs();
	}

	/**
	 * Any list asks for this when it closes, which returns to the main screen.
	 */
	@Override
	public void onCloseRequested() {
		showFragment(0);
	}

	/**
	 * A visible list screen goes back to the main screen instead of leaving the activity;
	 * otherwise the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		if((openFileFragment != null && openFileFragment.isVisible()) ||
				(noteListFragment != null && noteListFragment.isVisible())) {
			showFragment(0);
		} else {
			super.onBackPressed();
		}
	}
}
