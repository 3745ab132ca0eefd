/*
 * One fragment serves two modes, chosen by the IS_MODE_OPENNOTE_STATE_KEY argument. Note mode
 * lists the notes from NoteCardStore and offers a delete-all menu item. File-open mode lists the
 * .par files found by StorageHelper and loads a picked file into ParkettPreferences. Deletions go
 * through a DeleteConfirmDialog shown as a child fragment, and confirmed deletions arrive in
 * deleteSave or deleteAll. Closing is delegated to the host, which must implement
 * NoteListListener.
 */
package de.selrilor.kubikmeter.parkett;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.DeleteConfirmDialog;
import app.dialogs.SavedFiles;
import app.dialogs.NoteDialog;
import app.dialogs.StorageHelper;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.FileAdapter;
import de.selrilor.kubikmeter.main.FileItem;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.Note;
import de.selrilor.kubikmeter.main.NoteAdapter;
import de.selrilor.kubikmeter.main.NoteCardStore;

import java.io.File;
import java.util.ArrayList;

/*
				The NoteMode lets the user display all Notecards

				In the OPEN Mode the user can open one specific parquet entry
*/
public class NoteListFragment extends Fragment implements DeleteConfirmDialog.ConfirmListener
{
	/**
	 * Implemented by the hosting activity to switch away from this list.
	 */
	public interface NoteListListener {
		void onCloseRequested();
	}

	private NoteListListener onNoteListFragmentListener;

	private Toolbar toolbar;
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private NoteAdapter noteAdapter;
	private FileAdapter fileAdapter;

	private boolean isNoteMode;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// Throws ClassCastException if the host does not implement NoteListListener.
		onNoteListFragmentListener = (NoteListListener) context;
	}

	/**
	 * Only note mode inflates a menu, whose single item opens the delete-all confirmation. Both
	 * modes get a close icon.
	 */
	private void setupToolbar() {
		if(isNoteMode) toolbar.setTitle(LocaleStrings.noteListTitle);
		else toolbar.setTitle(LocaleStrings.openFileButton);

		if(isNoteMode) {
			toolbar.inflateMenu(R.menu.menu_opennote);
			toolbar.getMenu().findItem(R.id.action_delete_all_notes).setTitle(LocaleStrings.deleteAllNotesButton);

			toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
				public boolean onMenuItemClick(MenuItem item) {
					if (item.getItemId() == R.id.action_delete_all_notes) {
						showDeleteAllDialog();
						return true;
					}

					return false;
				}
			});
		}

		toolbar.setNavigationIcon(R.drawable.vector_ic_close);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNoteListFragmentListener.onCloseRequested();
			}
		});
	}

	/**
	 * Any earlier dialog with the same tag is removed in the same transaction, so only one shows.
	 * The back-stack entry lets Back dismiss it. The position and name travel to the dialog as
	 * arguments.
	 */
	private void showDeleteDialog(int pos, String itemText) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("DIALOG_DELETE_TAG");

		if (prev != null) ft.remove(prev);

		ft.addToBackStack(null);

		DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog();

		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_MODE_DELETE_ALL", false);
		bundle.putString("SAVENAME_KEY", itemText);
		bundle.putInt("SAVEPOS_KEY", pos);
		deleteDialog.setArguments(bundle);

		deleteDialog.show(ft, "DIALOG_DELETE_TAG");
	}

	/**
	 * Uses the same replace-and-back-stack pattern as showDeleteDialog to show one note's title
	 * and text.
	 */
	private void showNoteDialog(String title, String text) {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("DIALOG_NOTE_TAG");

		if (prev != null) ft.remove(prev);

		ft.addToBackStack(null);

		NoteDialog newNoteDialog = new NoteDialog();

		Bundle bundle = new Bundle();
		bundle.putString("TITLE_NOTE_KEY", title);
		bundle.putString("TEXT_NOTE_KEY", text);
		newNoteDialog.setArguments(bundle);

		newNoteDialog.show(ft, "DIALOG_NOTE_TAG");
	}

	/**
	 * Loads the selected file, read by SavedFiles, into ParkettPreferences, then asks the host to
	 * close this list; ActivityParkett then shows its main screen.
	 */
	private void importFile(String fileName) {
		ParkettPreferences.fromList(SavedFiles.load(fileName));
		onNoteListFragmentListener.onCloseRequested();
	}

	/**
	 * Position -1 and an empty name mark that no single item is meant; IS_MODE_DELETE_ALL tells
	 * the dialog to clear everything.
	 */
	private void showDeleteAllDialog() {
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment prev = fm.findFragmentByTag("DIALOG_DELETE_TAG");

		if (prev != null) ft.remove(prev);

		ft.addToBackStack(null);

		DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog();

		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_MODE_DELETE_ALL", true);
		bundle.putString("SAVENAME_KEY", "");
		bundle.putInt("SAVEPOS_KEY", -1);
		deleteDialog.setArguments(bundle);

		deleteDialog.show(ft, "DIALOG_DELETE_TAG");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_open, container, false);

		toolbar = rootView.findViewById(R.id.toolbar);

		// Missing arguments raise NullPointerException here, which falls back to note mode.
		try {
			isNoteMode = getArguments().getBoolean("IS_MODE_OPENNOTE_STATE_KEY");
		} catch(NullPointerException ex) {
			isNoteMode = true;
		}

		setupToolbar();

		recyclerView = rootView.findViewById(R.id.myRecyclerView);
		recyclerView.setHasFixedSize(false);
		layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);

		if(isNoteMode) {
			// The adapter gets a copy of the stored list, not the list NoteCardStore holds.
			ArrayList<Note> notes = NoteCardStore.getNotes();

			noteAdapter = new NoteAdapter(notes);
			recyclerView.setAdapter(noteAdapter);
			noteAdapter.setListener(new NoteAdapter.NoteItemListener() {
				@Override
				public void onDeleteRequested(int pos, String text) {
					showDeleteDialog(pos, text);
				}

				@Override
				public void onNoteOpened(String title, String text) {
					showNoteDialog(title, text);
				}
			});
		} else {
			// A null or empty listing gives an empty list. Only names ending in .par are kept,
			// each labelled with the localized parquet name and 0.
			ArrayList<FileItem> files = new ArrayList<>();
			StorageHelper helper = new StorageHelper(getContext());

			File[] innerFiles = helper.listFiles();

			String fileIdent = LocaleStrings.parquet;

			if(innerFiles != null) {
				if (innerFiles.length != 0) {
					for (File file : innerFiles) {
						String fileName = file.getName();
						if (fileName.endsWith(".par")) {
							files.add(new FileItem(fileName, fileIdent, 0));
						}
					}
				}
			}

			fileAdapter = new FileAdapter(files);
			recyclerView.setAdapter(fileAdapter);
			fileAdapter.setListener(new FileAdapter.FileItemListener() {

				@Override
				public void onDeleteRequested(int pos, String fileName) {
					showDeleteDialog(pos, fileName);
				}

				@Override
				public void onItemOpened(int pos, String fileName) {
					importFile(fileName);
				}

			});
		}

		return rootView;
	}

	/**
	 * Called on a confirmed single delete; the position goes to the adapter of the current mode.
	 */
	@Override
	public void deleteSave(int position) {
		if(isNoteMode) {
			if (noteAdapter != null) noteAdapter.removeItem(position);
		} else {
			if(fileAdapter != null) fileAdapter.removeItem(position);
		}
	}

	/**
	 * Acts only in note mode; in file-open mode a delete-all request does nothing.
	 */
	@Override
	public void deleteAll() {
		if(isNoteMode) {
			if (noteAdapter != null) noteAdapter.clearAll();
		}
	}
}
