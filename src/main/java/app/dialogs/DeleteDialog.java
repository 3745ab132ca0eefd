/*
 * Asks for confirmation before deleting one save or all saves, with its listener bound to the host
 * context. onAttach casts that context to DeleteListener. onCreateView reads the mode, name and
 * position from the arguments and puts the delete-all message or the save name in the title. The
 * delete button forwards to deleteAll or deleteSave before dismissing.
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

public class DeleteDialog extends AppCompatDialogFragment {

    /**
     * Cast from the host context in onAttach. The click handlers use it without a null check.
     */
    private DeleteListener listener;

    public interface DeleteListener {
        void deleteAll();
        void deleteSave(int position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_delete, container, false);

        // Bundle defaults apply to missing keys: the mode is false, the name is null and the
        // position is 0.
        boolean deleteAll = getArguments().getBoolean("IS_MODE_DELETE_ALL");
        String nameToDelete = getArguments().getString("SAVENAME_KEY");
        int position = getArguments().getInt("SAVEPOS_KEY");

        // A null name is shown as an empty title.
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
                dismiss();
            }
        });

        deleteYesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In delete-all mode the position is ignored. The listener runs before dismiss().
                if (deleteAll) {
                    listener.deleteAll();
                } else {
                    listener.deleteSave(position);
                }
                dismiss();
            }
        });

        return view;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host context does not implement DeleteListener.
        listener = (DeleteListener) context;
    }
}
