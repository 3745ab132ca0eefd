/*
 * Shows saved files as a list of title and subtitle rows and turns taps into FileItemListener
 * calls. A row tap reports opening and the action icon reports a delete request, each with the row
 * position and the item title. The listener deletes nothing itself. Deletion happens only through
 * removeItem, which removes the stored file by its title and then drops the row.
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

public class FileAdapter extends RecyclerView.Adapter<FileAdapter.SavedFileViewHolder> {

    /**
     * Held by reference, not copied, so removeItem also changes the list passed to the
     * constructor.
     */
    private ArrayList<FileItem> items;
    /**
     * No-op default, so taps that arrive before setListener is called are ignored.
     */
    private FileItemListener listener = new FileItemListener() {
        @Override
        public void onItemOpened(int position, String fileName) {
        }

        @Override
        public void onDeleteRequested(int position, String fileName) {
        }
    };

    public FileAdapter(ArrayList<FileItem> myDataset) {
        items = myDataset;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setListener(FileItemListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(SavedFileViewHolder holder, int position) {
        FileItem item = items.get(position);
        holder.titleText.setText(item.title);
        holder.subtitleText.setText(item.subtitle);
    }

    @Override
    public SavedFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_saved, parent, false);

        return new SavedFileViewHolder(v);
    }

    /**
     * Looks up the three views once per holder. The click handlers read the row at click time
     * through getAdapterPosition rather than capturing a position, because the holder is reused
     * for other rows.
     */
    class SavedFileViewHolder extends RecyclerView.ViewHolder {
        TextView titleText;
        TextView subtitleText;
        ImageView actionView;

        SavedFileViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.itemRowText);
            subtitleText = (TextView) itemView.findViewById(R.id.itemRowSubtext);
            actionView = (ImageView) itemView.findViewById(R.id.itemRowSecondaryAction);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION appears while a row is being removed or before layout. Returning
                    // here avoids indexing the list with -1.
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
        }
    }

    /**
     * Order matters here. The file is deleted while its name can still be read, then the row
     * leaves the list, then RecyclerView is told which row went. Positions at or past the end do
     * nothing.
     */
    public void removeItem(int position) {
        if (position < items.size()) {
            SavedFiles.deleteFile(items.get(position).title);
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public interface FileItemListener {
        void onDeleteRequested(int position, String fileName);

        void onItemOpened(int position, String fileName);
    }
}
