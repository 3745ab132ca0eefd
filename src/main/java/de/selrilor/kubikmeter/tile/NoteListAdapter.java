package de.selrilor.kubikmeter.tile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.selrilor.kubikmeter.R;

import java.util.ArrayList;

/**
 * Lists stored tile presets. The adapter holds the caller's list itself, not a copy.
 */
public class NoteListAdapter extends RecyclerView.Adapter <NoteListAdapter.NoteViewHolder> {
    private ArrayList<TilePreset> notes;
    /**
     * No-op default, so taps before setListener do nothing.
     */
    private NoteActionListener listener = new NoteActionListener() {
        @Override
        public void onSecondaryAction(int pos, String filename) {}
        @Override
        public void onNoteClick(TilePreset storedNote) {}
    };

    NoteListAdapter(ArrayList<TilePreset> notes) {
        this.notes = notes;
    }

    @Override
    public int getItemCount() {
        return this.notes.size();
    }

    public void setListener(NoteActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        TilePreset storedNote = this.notes.get(position);

        holder.titleView.setText(storedNote.title);
        holder.subtitleView.setText(storedNote.subtitle);
    }

    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NoteViewHolder noteViewHolder;
        View noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false);
        noteViewHolder = new NoteViewHolder(noteView);
        return noteViewHolder;
    }

    /**
     * Indexes at or past the list size are ignored. The store and this list drop the same index,
     * so both must keep the same order.
     */
    public void removeNote(int whichItem) {
        if (whichItem < this.notes.size()) {
            TilePresetStore.removePreset(whichItem);
            this.notes.remove(whichItem);
            notifyItemRemoved(whichItem);
        }
    }

    class NoteViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView actionView;

        NoteViewHolder(View view) {
            super(view);

            this.titleView = (TextView) view.findViewById(R.id.itemRowText);
            this.subtitleView = (TextView) view.findViewById(R.id.itemRowSubtext);
            this.actionView = (ImageView) view.findViewById(R.id.itemRowSecondaryAction);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects earlier removals.
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final TilePreset storedNote = notes.get(position);

                    listener.onNoteClick(storedNote);
                }
            });

            this.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final TilePreset settingsNote = notes.get(position);

                    // The second argument is the note's subtitle.
                    listener.onSecondaryAction(position, settingsNote.subtitle);
                }
            });


        }
    }

    public interface NoteActionListener {
        void onSecondaryAction(int pos, String title);
        void onNoteClick(TilePreset storedNote);
    }
}
