/*
 * Lists either the saved calculator notes or the saved .kub files, depending on the
 * IS_MODE_OPENNOTE_STATE_KEY argument; with no arguments it falls back to notes. onCreateView
 * reads the mode, sets up the toolbar and fills the RecyclerView from NoteCardStore or from the
 * files that StorageHelper lists. Row actions open DeleteConfirmDialog or NoteDialog as child
 * fragments. The delete dialog reports back through deleteSave or deleteAll, which change the
 * adapter of the current mode. Opening a file loads it into KubicSettings and closes the screen
 * through the host activity.
 */
package de.selrilor.kubikmeter.kubic;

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

/** Saved-file and calculator-note list screen. */
public class OpenNotesFragment extends Fragment
        implements DeleteConfirmDialog.ConfirmListener {
    private Toolbar toolbar;
    private RecyclerView listView;
    private RecyclerView.LayoutManager layoutManager;
    private NoteAdapter noteAdapter;
    private FileAdapter fileAdapter;
    /**
     * The attaching activity, used to close this screen.
     */
    private OpenNotesHost host;
    /**
     * Set once in onCreateView; deleteSave and deleteAll branch on it afterwards.
     */
    private boolean isNoteMode;

    /**
     * Called from the toolbar's close button and after a file is loaded.
     */
    public interface OpenNotesHost {
        void onClose();
    }

    private void updateToolbar() {
        toolbar.setTitle(isNoteMode ? LocaleStrings.noteListTitle : LocaleStrings.openFileButton);
        // The delete-all menu appears only in note mode, matching deleteAll, which acts only on
        // notes.
        if (isNoteMode) {
            toolbar.inflateMenu(R.menu.menu_opennote);
            toolbar.getMenu().findItem(R.id.action_delete_all_notes)
                    .setTitle(LocaleStrings.deleteAllNotesButton);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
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
                host.onClose();
            }
        });
    }

    /**
     * Removes any dialog still shown under the same tag first, so only one delete dialog is open
     * at a time.
     */
    private void showDeleteDialog(int position, String name) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment previousDialog = fragmentManager.findFragmentByTag("DIALOG_DELETE_TAG");
        if (previousDialog != null) {
            transaction.remove(previousDialog);
        }
        transaction.addToBackStack(null);
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        Bundle arguments = new Bundle();
        // false marks a single delete, which names one saved entry by its name and row position.
        arguments.putBoolean("IS_MODE_DELETE_ALL", false);
        arguments.putString("SAVENAME_KEY", name);
        // The position returns through deleteSave to select the adapter row.
        arguments.putInt("SAVEPOS_KEY", position);
        dialog.setArguments(arguments);
        dialog.show(transaction, "DIALOG_DELETE_TAG");
    }

    private void showNoteDialog(String title, String text) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment previousDialog = fragmentManager.findFragmentByTag("DIALOG_NOTE_TAG");
        if (previousDialog != null) {
            transaction.remove(previousDialog);
        }
        transaction.addToBackStack(null);
        NoteDialog dialog = new NoteDialog();
        Bundle arguments = new Bundle();
        arguments.putString("TITLE_NOTE_KEY", title);
        arguments.putString("TEXT_NOTE_KEY", text);
        dialog.setArguments(arguments);
        dialog.show(transaction, "DIALOG_NOTE_TAG");
    }

    /**
     * Overwrites the KubicSettings fields with the loaded file; KubicWeightFragment rereads them
     * in onResume.
     */
    private void loadFile(String name) {
        KubicSettings.deserialize(SavedFiles.load(name));
        host.onClose();
    }

    private void showDeleteAllDialog() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Shares its tag with the single-delete dialog, so each one replaces the other.
        Fragment previousDialog = fragmentManager.findFragmentByTag("DIALOG_DELETE_TAG");
        if (previousDialog != null) {
            transaction.remove(previousDialog);
        }
        transaction.addToBackStack(null);
        DeleteConfirmDialog dialog = new DeleteConfirmDialog();
        Bundle arguments = new Bundle();
        arguments.putBoolean("IS_MODE_DELETE_ALL", true);
        // An empty name and position -1 stand for no single row in delete-all mode.
        arguments.putString("SAVENAME_KEY", "");
        arguments.putInt("SAVEPOS_KEY", -1);
        dialog.setArguments(arguments);
        dialog.show(transaction, "DIALOG_DELETE_TAG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        // getArguments() returns null when no arguments were set, and the caught exception then
        // selects note mode. Arguments without the key give false, which selects file mode.
        try {
            isNoteMode = getArguments().getBoolean("IS_MODE_OPENNOTE_STATE_KEY");
        } catch (NullPointerException e) {
            isNoteMode = true;
        }

        updateToolbar();

        listView = view.findViewById(R.id.myRecyclerView);
        listView.setHasFixedSize(false);
        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        if (isNoteMode) {
            ArrayList<Note> notes = NoteCardStore.getNotes();
            noteAdapter = new NoteAdapter(notes);
            listView.setAdapter(noteAdapter);
            noteAdapter.setListener(new NoteAdapter.NoteItemListener() {
                @Override
                public void onDeleteRequested(int position, String name) {
                    showDeleteDialog(position, name);
                }

                @Override
                public void onNoteOpened(String title, String text) {
                    showNoteDialog(title, text);
                }
            });
        } else {
            ArrayList<FileItem> files = new ArrayList<>();
            File[] savedFiles = new StorageHelper(getContext()).listFiles();
            // listFiles can return null, in which case the list stays empty.
            if (savedFiles != null) {
                String quantity = LocaleStrings.cubicMetreTitle;
                if (savedFiles.length != 0) {
                    for (File file : savedFiles) {
                        String name = file.getName();
                        // Only names ending in .kub are listed, and every row gets the same
                        // quantity label.
                        if (name.endsWith(".kub")) {
                            FileItem item = new FileItem(name, quantity, 0);
                            files.add(item);
                        }
                    }
                }
            }
            fileAdapter = new FileAdapter(files);
            listView.setAdapter(fileAdapter);
            fileAdapter.setListener(new FileAdapter.FileItemListener() {
                @Override
                public void onDeleteRequested(int position, String name) {
                    showDeleteDialog(position, name);
                }

                @Override
                public void onItemOpened(int position, String name) {
                    // Only the name is needed to load; the position is ignored.
                    loadFile(name);
                }
            });
        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity must implement OpenNotesHost, or this cast throws ClassCastException.
        host = (OpenNotesHost) context;
    }

    /**
     * Called by DeleteConfirmDialog with the position passed in SAVEPOS_KEY. It removes that row
     * from the adapter of the current mode; a null adapter is skipped.
     */
    @Override
    public void deleteSave(int position) {
        if (isNoteMode) {
            if (noteAdapter != null) {
                noteAdapter.removeItem(position);
            }
        } else if (fileAdapter != null) {
            fileAdapter.removeItem(position);
        }
    }

    @Override
    public void deleteAll() {
        if (isNoteMode && noteAdapter != null) {
            noteAdapter.clearAll();
        }
    }
}
