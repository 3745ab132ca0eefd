/*
 * Shows the stored notes as a list inside a fragment that has its own toolbar, and turns taps on
 * list rows into dialogs. onCreateView builds the toolbar and a RecyclerView whose NoteAdapter is
 * filled from NoteCardStore, then listens to the adapter: opening a note shows a NoteDialog, and a
 * delete request shows a DeleteConfirmDialog. That dialog reports back through deleteSave or
 * deleteAll, which change the adapter. The toolbar's close icon calls the host activity, which
 * onAttach stores as a BackListener, so onAttach must run before that icon can be tapped.
 */
package de.selrilor.kubikmeter.einheit;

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
import app.dialogs.NoteDialog;
import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.Note;
import de.selrilor.kubikmeter.main.NoteAdapter;
import de.selrilor.kubikmeter.main.NoteCardStore;

import java.util.ArrayList;

public class OpenNoteFragment extends Fragment implements DeleteConfirmDialog.ConfirmListener {
    /**
     * Set in onAttach from the host context and used only by the toolbar's close icon.
     */
    private BackListener listener;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private Toolbar toolbar;
    /**
     * Null until onCreateView runs, which is why the delete callbacks check it before use.
     */
    private NoteAdapter adapter;

    public interface BackListener {
        void onNavigateBack();
    }

    private void setupToolbar() {
        toolbar.setTitle(LocaleStrings.noteListTitle);

        toolbar.inflateMenu(R.menu.menu_opennote);
        // The title is set from LocaleStrings after inflating, replacing whatever title the menu
        // resource carries.
        toolbar.getMenu().findItem(R.id.action_delete_all_notes).setTitle(LocaleStrings.deleteAllNotesButton);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the delete-all item is handled here; returning false for any other id
                // leaves it to other handlers.
                if (item.getItemId() == R.id.action_delete_all_notes) {
                    showDeleteAllDialog();
                    return true;
                }
                return false;
            }
        });

        toolbar.setNavigationIcon(R.drawable.vector_ic_close);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on onAttach having stored the listener before the view can be clicked.
                listener.onNavigateBack();
            }
        });
    }

    private void showDeleteDialog(int position, String noteName) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A delete dialog already shown under this tag is removed in the same transaction, so at
        // most one exists at a time; the delete-all dialog uses the same tag, so either one
        // replaces the other.
        Fragment prev = fm.findFragmentByTag("DIALOG_DELETE_TAG");
        if (prev != null) {
            ft.remove(prev);
        }
        // Because the transaction is on the child back stack, pressing back dismisses the dialog
        // by popping it.
        ft.addToBackStack(null);

        Bundle args;
        DeleteConfirmDialog newFragment = new DeleteConfirmDialog();
        args = new Bundle();
        args.putBoolean("IS_MODE_DELETE_ALL", false);
        args.putString("SAVENAME_KEY", noteName);
        // position is the adapter position passed to onDeleteRequested and is meant to come back
        // through deleteSave.
        args.putInt("SAVEPOS_KEY", position);
        newFragment.setArguments(args);
        newFragment.show(ft, "DIALOG_DELETE_TAG");
    }

    private void showNoteDialog(String title, String noteText) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("DIALOG_NOTE_TAG");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        Bundle args;
        NoteDialog newFragment = new NoteDialog();
        args = new Bundle();
        args.putString("TITLE_NOTE_KEY", title);
        args.putString("TEXT_NOTE_KEY", noteText);
        newFragment.setArguments(args);
        newFragment.show(ft, "DIALOG_NOTE_TAG");
    }

    private void showDeleteAllDialog() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment prev = fm.findFragmentByTag("DIALOG_DELETE_TAG");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        Bundle args;
        DeleteConfirmDialog newFragment = new DeleteConfirmDialog();
        args = new Bundle();
        args.putBoolean("IS_MODE_DELETE_ALL", true);
        // With the mode flag true, name and position are filled with an empty string and -1, so
        // the bundle holds the same keys as in the single-delete case.
        args.putString("SAVENAME_KEY", "");
        args.putInt("SAVEPOS_KEY", -1);
        newFragment.setArguments(args);
        newFragment.show(ft, "DIALOG_DELETE_TAG");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_open, container, false);

        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar();

        // The RecyclerView
        recyclerView = view.findViewById(R.id.myRecyclerView);
        recyclerView.setHasFixedSize(false);

        // The Layout Manager
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        ArrayList<Note> myDataset = NoteCardStore.getNotes();

        // The Adapter
        adapter = new NoteAdapter(myDataset);
        recyclerView.setAdapter(adapter);

        // Register item click listeners
        adapter.setListener(new NoteAdapter.NoteItemListener() {
            @Override
            public void onNoteOpened(String title, String text) {
                showNoteDialog(title, text);
            }

            @Override
            public void onDeleteRequested(int position, String name) {
                showDeleteDialog(position, name);
            }
        });

        return view;
    }

    @Override
    public void deleteSave(int position) {
        // Guards against a callback that arrives before onCreateView has created the adapter.
        if (adapter != null) {
            adapter.removeItem(position);
        }
    }

    @Override
    public void deleteAll() {
        if (adapter != null) {
            adapter.clearAll();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement BackListener; otherwise this cast throws
        // ClassCastException at attach time.
        listener = (BackListener)context;
    }
}
