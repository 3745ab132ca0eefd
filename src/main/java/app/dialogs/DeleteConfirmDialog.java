/*
 * Shows a yes/no prompt for deleting either one save or all saves, using the mode, name and
 * position from the fragment arguments. onAttach takes the listener from the parent fragment.
 * onCreateView fills the shared delete layout with localized button texts and puts either the
 * delete-all message or the save name in the title. The delete button calls deleteAll or
 * deleteSave(position) on that listener and then closes the dialog; cancel only closes it.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

/**
 * Uses the same layout and keys as DeleteDialog, but the listener comes from getParentFragment() instead of the
 * context.
 */
public class DeleteConfirmDialog extends AppCompatDialogFragment {


    /**
     * Assigned in onAttach, which runs before the view and its click handlers are created.
     */
    private ConfirmListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_delete, container, false);

        // getArguments() must not be null. Bundle defaults apply to missing keys: a missing mode
        // reads false and a missing position reads 0, so a bare Bundle means deleting the save at
        // position 0.
        boolean deleteAll = getArguments().getBoolean("IS_MODE_DELETE_ALL");
        String nameToDelete = getArguments().getString("SAVENAME_KEY");
        int position = getArguments().getInt("SAVEPOS_KEY");

        // A missing name shows as an empty title.
        String saveName = nameToDelete != null ? nameToDelete : "";

        TextView dialogTitle = view.findViewById(R.id.dialog_title);
        final Button deleteNoButton = view.findViewById(R.id.dialog_btnCancel);
        final Button deleteYesButton = view.findViewById(R.id.dialog_btnDelete);

        deleteNoButton.setText(LocaleStrings.cancelButton);
        deleteYesButton.setText(LocaleStrings.deleteButton);

        dialogTitle.setText(deleteAll ? LocaleStrings.deleteAllMessage : saveName);

        deleteNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified this reaches the dialog from inside the anonymous listener.
                DeleteConfirmDialog.this.dismiss();
            }
        });

        deleteYesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In delete-all mode the position is ignored. The listener is called before dismiss().
                if (deleteAll) {
                    listener.deleteAll();
                } else {
                    listener.deleteSave(position);
                }
                DeleteConfirmDialog.this.dismiss();
            }
        });

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getParentFragment() must return a ConfirmListener, otherwise the cast throws ClassCastException here.
        listener = (ConfirmListener) getParentFragment();
    }

    /**
     * Implemented by the parent fragment that shows this dialog. deleteSave receives the
     * SAVEPOS_KEY value unchanged.
     */
    public interface ConfirmListener {
        void deleteAll();
        void deleteSave(int position);
    }

}
