/*
 * Feeds the start screen's single list, which mixes four calculator rows, a section header, note
 * rows and saved-file rows. For the first five rows the row kind comes from the position; after
 * that it comes from the stored FileItem type. Each kind gets its own layout and click wiring in
 * MainViewHolder. Taps go to a MainListListener: calculator and file rows report onItemOpened,
 * note rows report onNoteOpened, and the action icon on notes and files reports onDeleteRequested.
 * removeItem deletes the file or note behind a row and drops the header when nothing is left under
 * it.
 */
package de.selrilor.kubikmeter.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.SavedFiles;

import de.selrilor.kubikmeter.R;

import java.util.ArrayList;

class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.MainViewHolder> {

    /**
     * Shared with the caller's list, not copied, so removeItem changes it in place.
     */
    private ArrayList<FileItem> items;
    /**
     * No-op default, so taps before setListener do nothing.
     */
    private MainListListener listener = new MainListListener() {
        @Override
        public void onItemOpened(int position, String fileName) {
        }

        @Override
        public void onDeleteRequested(int position, String fileName) {
        }

        @Override
        public void onNoteOpened(String title, String text) {
        }
    };

    MainListAdapter(ArrayList<FileItem> myDataset) {
        items = myDataset;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    void setListener(MainListListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(MainViewHolder holder, int position) {
        FileItem item = items.get(position);
        if (position <= 4) {
            if (position==0) {
                holder.titleText.setText(item.title);
                holder.iconView.setImageResource(R.drawable.vector_ic_list_kubik);
                return;
            }
            if (position==1) {
                holder.titleText.setText(item.title);
                holder.iconView.setImageResource(R.drawable.vector_ic_list_tile);
                return;
            }
            if (position==2) {
                holder.titleText.setText(item.title);
                holder.iconView.setImageResource(R.drawable.vector_ic_list_parkett);
                return;
            }
            if (position==3) {
                holder.titleText.setText(item.title);
                holder.iconView.setImageResource(R.drawable.vector_ic_list_einheit);
                return;
            }
            if (position==4) {
                holder.titleText.setText(item.title);
                return;
            }
            return;
        }
        holder.titleText.setText(item.title);
        holder.subtitleText.setText(item.subtitle);
    }

    @Override
    public int getItemViewType(int position) {
        // the first four rows are the calculators, row 4 is the section header
        if (position == 0 || position == 1 || position == 2 || position == 3) {
            return 1;
        }
        if (position == 4) {
            return 2;
        }
        if (items.get(position).type == 3) {
            return 3;
        }
        return super.getItemViewType(0);
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_app, parent, false);
            return new MainViewHolder(v, 1);
        }
        if (viewType == 2) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_subheader, parent, false);
            return new MainViewHolder(v, 2);
        }
        if (viewType == 3) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_note, parent, false);
            return new MainViewHolder(v, 3);
        }
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_saved, parent, false);

        return new MainViewHolder(v, 0);
    }

    /**
     * Which fields are set depends on the view type. A header holder has only titleText, a
     * calculator holder has titleText and iconView, and note and file holders have both text views
     * and the action icon.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView subtitleText;
        ImageView actionView;
        ImageView iconView;

        MainViewHolder(View itemView, int viewType) {
            super(itemView);
            // Note rows: a tap opens the note, and the action icon asks for deletion. Both
            // handlers read the row at click time and ignore NO_POSITION, which occurs while the
            // row is being removed.
            if (viewType == 3) {
                titleText = (TextView) itemView.findViewById(R.id.itemRowText);
                subtitleText = (TextView) itemView.findViewById(R.id.itemRowSubtext);
                actionView = (ImageView) itemView.findViewById(R.id.itemRowSecondaryAction);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        FileItem item = items.get(position);
                        listener.onNoteOpened(item.title, item.subtitle);
                    }
                });
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        FileItem item = items.get(position);
                        // For a note, the second argument carries the note text held in subtitle.
                        listener.onDeleteRequested(position, item.subtitle);
                    }
                });
                return;
            }
            // Saved-file rows report their file name, held in title, for both opening and
            // deleting.
            if (viewType == 0) {
                titleText = (TextView) itemView.findViewById(R.id.itemRowText);
                subtitleText = (TextView) itemView.findViewById(R.id.itemRowSubtext);
                actionView = (ImageView) itemView.findViewById(R.id.itemRowSecondaryAction);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        FileItem item = items.get(position);
                        listener.onItemOpened(position, item.title);
                    }
                });
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        if (position == RecyclerView.NO_POSITION) {
                            return;
                        }
                        FileItem item = items.get(position);
                        listener.onDeleteRequested(position, item.title);
                    }
                });
                return;
            }
            // Calculator rows report only their position, with a null name, and Main uses that
            // position to pick the calculator.
            if (viewType == 1) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        listener.onItemOpened(position, null);
                    }
                });
                iconView = (ImageView) itemView.findViewById(R.id.itemRowImage);
                titleText = (TextView) itemView.findViewById(R.id.itemRowText);
                return;
            }
            if (viewType == 2) {
                // The header layout's root view is the text view itself.
                titleText = (TextView) itemView;
            }
        }
    }

    /**
     * Only rows after the header can be removed. A file row deletes its file by name. Any other
     * row is treated as a note whose store index is position minus 5, which holds because notes
     * come directly after the header; so row 6 removes note 1.
     */
    void removeItem(int position) {
        if (position > 4 && position < items.size()) {
            FileItem item = items.get(position);
            if (item.type == 0) {
                SavedFiles.deleteFile(item.title);
            } else {
                NoteCardStore.removeNote(position - 5);
            }
            items.remove(position);
            notifyItemRemoved(position);
            // drop the section header once nothing is left below it
            if (items.size() == 5) {
                // A size of 5 means only the four calculators and the header remain, for example
                // after removing the only note.
                items.remove(4);
                notifyItemRemoved(4);
            }
        }
    }

    interface MainListListener {
        void onItemOpened(int position, String fileName);

        void onDeleteRequested(int position, String fileName);

        void onNoteOpened(String title, String text);
    }
}
