/*
 * Backs a RecyclerView of tile presets and binds each row's title and subtitle into the note item
 * layout. A row tap hands the preset to a PresetActionListener. The secondary action icon asks
 * that listener for a deletion and passes the position and subtitle. The actual removal happens
 * only when removePreset is called, which drops the entry from TilePresetStore and from the shared
 * list, then notifies the view.
 */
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
public class TilePresetAdapter extends RecyclerView.Adapter <TilePresetAdapter.PresetViewHolder> {
    /**
     * Changes made to this list outside removePreset are not reported to the RecyclerView by this
     * class.
     */
    private ArrayList<TilePreset> presets;
    /**
     * No-op default, so taps before setListener do nothing.
     */
    private PresetActionListener listener = new PresetActionListener() {
        @Override
        public void onDeleteRequested(int pos, String subtitle) {}
        @Override
        public void onPresetClick(TilePreset preset) {}
    };

    TilePresetAdapter(ArrayList<TilePreset> presets) {
        this.presets = presets;
    }

    @Override
    public int getItemCount() {
        return this.presets.size();
    }

    /**
     * Replaces the no-op default; the adapter keeps one listener at a time.
     */
    public void setListener(PresetActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PresetViewHolder holder, int position) {
        TilePreset preset = this.presets.get(position);

        holder.titleView.setText(preset.title);
        holder.subtitleView.setText(preset.subtitle);
    }

    @Override
    public PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows reuse the note layout, and its secondary action view serves as the delete trigger
        // here.
        View noteView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_note, parent, false);
        return new PresetViewHolder(noteView);
    }

    /**
     * Indexes at or past the list size are ignored. The store and this list drop the same index,
     * so both must keep the same order.
     */
    public void removePreset(int whichItem) {
        // The store is updated first, then the in-memory list, then the view, so the store and the
        // list lose the same entry.
        if (whichItem < this.presets.size()) {
            TilePresetStore.removePreset(whichItem);
            this.presets.remove(whichItem);
            // notifyItemRemoved shifts the later rows, so their getAdapterPosition values drop by
            // one.
            notifyItemRemoved(whichItem);
        }
    }

    class PresetViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView actionView;

        /**
         * Listeners are attached once per holder and look the preset up at click time, because a
         * recycled holder shows different presets over its life.
         */
        PresetViewHolder(View view) {
            super(view);

            this.titleView = (TextView) view.findViewById(R.id.itemRowText);
            this.subtitleView = (TextView) view.findViewById(R.id.itemRowSubtext);
            this.actionView = (ImageView) view.findViewById(R.id.itemRowSecondaryAction);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it reflects earlier removals.
                    final int position = getAdapterPosition();
                    // getAdapterPosition returns NO_POSITION while the row is being removed or
                    // adapter changes are still pending layout, and such taps are dropped.
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final TilePreset preset = presets.get(position);

                    listener.onPresetClick(preset);
                }
            });

            this.actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    final TilePreset preset = presets.get(position);

                    // The second argument is the preset's subtitle.
                    listener.onDeleteRequested(position, preset.subtitle);
                }
            });


        }
    }

    /**
     * onDeleteRequested receives the adapter position, which the listener can pass to
     * removePreset.
     */
    public interface PresetActionListener {
        void onDeleteRequested(int pos, String subtitle);
        void onPresetClick(TilePreset preset);
    }
}
