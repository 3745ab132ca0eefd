/*
 * Shows notes as title and text rows and turns taps into NoteItemListener calls. A row tap passes
 * the note's title and text; the action icon passes the row position and the note text as a delete
 * request. removeItem and clearAll change both NoteCardStore and this adapter's list, so the store
 * and the screen stay in step. This assumes the store index equals the row position.
 */
package de.selrilor.kubikmeter.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.selrilor.kubikmeter.R;

import java.util.ArrayList;

public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {

    /**
     * Held by reference, so removal and clearAll change the caller's list as well.
     */
    private ArrayList<Note> notes;
    /**
     * No-op default, so taps before setListener are ignored.
     */
    private NoteItemListener listener = new NoteItemListener() {
        @Override
        public void onNoteOpened(String title, String text) {
        }

        @Override
        public void onDeleteRequested(int position, String note) {
        }
    };

    public NoteAdapter(ArrayList<Note> myDataset) {
        notes = myDataset;
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    public void setListener(NoteItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        Note item = notes.get(position);
        holder.titleText.setText(item.title);
        holder.subtitleText.setText(item.text);
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_note, parent, false);

        return new NoteViewHolder(v);
    }

    class NoteViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView subtitleText;
        ImageView actionView;

        NoteViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.itemRowText);
            subtitleText = (TextView) itemView.findViewById(R.id.itemRowSubtext);
            actionView = (ImageView) itemView.findViewById(R.id.itemRowSecondaryAction);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // Returning on NO_POSITION avoids indexing the list with -1 while a row is
                    // being removed.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Note item = notes.get(position);
                    listener.onNoteOpened(item.title, item.text);
                }
            });

            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Note item = notes.get(position);
                    listener.onDeleteRequested(position, item.text);
                }
            });
        }
    }

    /**
     * Removes the note from the store first, using the row position as its index, then from the
     * list, then notifies RecyclerView. Positions at or past the end are ignored.
     */
    public void removeItem(int position) {
        if (position < notes.size()) {
            NoteCardStore.removeNote(position);
            notes.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Empties the store and the list, then redraws with notifyDataSetChanged because every row
     * goes at once.
     */
    public void clearAll() {
        NoteCardStore.clearNotes();
        notes.clear();
        notifyDataSetChanged();
    }

    public interface NoteItemListener {
        void onNoteOpened(String title, String text);
        void onDeleteRequested(int position, String note);
    }
}
