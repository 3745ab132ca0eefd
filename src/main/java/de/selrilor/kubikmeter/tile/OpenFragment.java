/*
 * Shows one scrollable list in one of two modes, chosen from the fragment arguments: note cards
 * from NoteCardStore, or saved tile files found by StorageHelper. The toolbar title, the menu and
 * the list adapter all follow that mode flag, which is read once in onCreateView before anything
 * else is set up. Tapping a file loads it into TileSettings and closes the screen, and tapping a
 * note opens a NoteDialog. Delete requests open a DeleteConfirmDialog; deleteSave and deleteAll
 * act on whichever adapter the mode created. The host context must implement CloseListener,
 * because every close goes through it.
 */
package de.selrilor.kubikmeter.tile;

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

public class OpenFragment extends Fragment implements DeleteConfirmDialog.ConfirmListener {

    private boolean openNotesMode; // true: list notes, false: list saved tile files
    /**
     * Only one of the two adapters is created per view, depending on openNotesMode; the other
     * stays null, which is why deleteSave and deleteAll check before using it.
     */
    private FileAdapter savedTileAdapter;
    private NoteAdapter noteAdapter;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;

    private CloseListener closeListener;

    private void setupToolbar() {
        if (openNotesMode) toolbar.setTitle(LocaleStrings.noteListTitle);
        else toolbar.setTitle(LocaleStrings.openFileButton);

        // The delete-all menu exists only in notes mode, so file mode has no way to reach
        // showDeleteAllDialog.
        if (openNotesMode) {
            toolbar.inflateMenu(R.menu.menu_opennote);
            toolbar.getMenu().findItem(R.id.action_delete_all_notes).setTitle(LocaleStrings.deleteAllNotesButton);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    if (menuItem.getItemId() == R.id.action_delete_all_notes) {
                        showDeleteAllDialog();
                        return true;
                    }
                    return false;
                }
            });
        }
        // The close icon is set in both modes and hands control back to the host through
        // closeListener.
        toolbar.setNavigationIcon(R.drawable.vector_ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeListener.onClose();
            }
        });
    }

    private void showDeleteDialog(int pos, String name) {
        FragmentManager fmanager = getChildFragmentManager();
        FragmentTransaction ft = fmanager.beginTransaction();
        // A dialog still attached under the same tag is removed in the same transaction, so a
        // second request replaces the earlier dialog instead of stacking on it; addToBackStack
        // lets Back pop it.
        Fragment prev = fmanager.findFragmentByTag("DIALOG_DELETE_TAG");
        if (prev != null) ft.remove(prev);
        ft.addToBackStack(null);
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        Bundle args = new Bundle();
        args.putBoolean("IS_MODE_DELETE_ALL", false);
        // The row position is stored beside the name; deleteSave takes such a position and removes
        // that row from the active adapter.
        args.putString("SAVENAME_KEY", name);
        args.putInt("SAVEPOS_KEY", pos);
        dialog.setArguments(args);
        dialog.show(ft, "DIALOG_DELETE_TAG");
    }

    private void showNoteDialog(String title, String text) {
        FragmentManager fmanager = getChildFragmentManager();
        FragmentTransaction ft = fmanager.beginTransaction();
        // Same replace-then-show pattern as showDeleteDialog, under its own tag, so a note dialog
        // and a delete dialog never replace each other.
        Fragment prev = fmanager.findFragmentByTag("DIALOG_NOTE_TAG");
        if (prev != null) ft.remove(prev);
        ft.addToBackStack(null);
        NoteDialog dialog = new NoteDialog();
        Bundle args = new Bundle();
        args.putString("TITLE_NOTE_KEY", title);
        args.putString("TEXT_NOTE_KEY", text);
        dialog.setArguments(args);
        dialog.show(ft, "DIALOG_NOTE_TAG");
    }

    private void openFile(String filename) {
        // The file is loaded and applied to TileSettings before onClose, so the settings are
        // already in place when the host reacts to the close.
        TileSettings.fromStringList(SavedFiles.load(filename));

        closeListener.onClose();
    }

    private void showDeleteAllDialog() {
        FragmentManager fmanager = getChildFragmentManager();
        FragmentTransaction ft = fmanager.beginTransaction();
        Fragment prev = fmanager.findFragmentByTag("DIALOG_DELETE_TAG");
        if (prev != null) ft.remove(prev);
        ft.addToBackStack(null);
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        Bundle args = new Bundle();
        args.putBoolean("IS_MODE_DELETE_ALL", true);
        args.putString("SAVENAME_KEY", "");
        // With the delete-all flag set, no single row is targeted, so the position is -1.
        args.putInt("SAVEPOS_KEY", -1);
        dialog.setArguments(args);
        dialog.show(ft, "DIALOG_DELETE_TAG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_open, container, false);

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        // getArguments() returns null when no arguments were set, and the call then throws, which
        // falls back to notes mode; arguments without the key give false, which means file mode.
        try {
            openNotesMode = getArguments().getBoolean("IS_MODE_OPENNOTE_STATE_KEY");
        } catch (NullPointerException e) {
            openNotesMode = true;
        }
        // setupToolbar reads openNotesMode, so it must run after the flag is set.
        setupToolbar();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.myRecyclerView);
        recyclerView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        if (openNotesMode) {
            ArrayList<Note> NoteList = NoteCardStore.getNotes();
            noteAdapter = new NoteAdapter(NoteList);
            recyclerView.setAdapter(noteAdapter);

            noteAdapter.setListener(new NoteAdapter.NoteItemListener() {
                @Override
                public void onDeleteRequested(int pos, String name) {
                    showDeleteDialog(pos, name);
                }

                @Override
                public void onNoteOpened(String title, String text) {
                    showNoteDialog(title, text);
                }
            });
        } else {
            ArrayList<FileItem> NoteList = new ArrayList<FileItem>();

            File[] fList = new StorageHelper(getContext()).listFiles();

            // listFiles may return null; that case leaves the list empty instead of failing.
            if (fList != null) {
                String value = LocaleStrings.tiles;
                if (fList.length != 0) {
                    for (File file : fList) {
                        String readfile = file.getName();
                        // Only names ending in .til become rows, each built from the file name and
                        // LocaleStrings.tiles.
                        if (readfile.endsWith(".til")) {
                            NoteList.add(new FileItem(readfile, value, 0));
                        }
                    }
                }
            }

            savedTileAdapter = new FileAdapter(NoteList);
            recyclerView.setAdapter(savedTileAdapter);

            savedTileAdapter.setListener(new FileAdapter.FileItemListener() {
                @Override
                public void onDeleteRequested(int pos, String name) {
                    showDeleteDialog(pos, name);
                }

                @Override
                public void onItemOpened(int pos, String name) {
                    // Only the name is used to open the file; the position is ignored.
                    openFile(name);
                }
            });
        }

        return rootView;
    }

    @Override
    public void deleteSave(int pos) {
        // A call before onCreateView finds the adapter null and does nothing.
        if (openNotesMode) {
            if (noteAdapter != null) noteAdapter.removeItem(pos);
        } else {
            if (savedTileAdapter != null) savedTileAdapter.removeItem(pos);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The attaching context must implement CloseListener, or this cast throws
        // ClassCastException.
        closeListener = (CloseListener) activity;
    }

    /**
     * Only the notes list is cleared. In file mode nothing changes here.
     */
    @Override
    public void deleteAll() {
        if (openNotesMode) {
            if (noteAdapter != null) noteAdapter.clearAll();
        }
    }

    public interface CloseListener {
        public void onClose();
    }

}
