package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.i;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

/**
 * Uses the same layout and keys as DeleteDialog, but the listener comes from B() instead of the
 * context.
 */
public class DeleteConfirmDialog extends i {


    private ConfirmListener listener;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_delete, container, false);

        // A missing SAVEPOS_KEY reads as 0, and a missing SAVENAME_KEY shows an empty title.
        boolean resetOrDeleteMode = p().getBoolean("IS_MODE_DELETE_ALL");
        String nameToDelete = p().getString("SAVENAME_KEY");
        int saveposition = p().getInt("SAVEPOS_KEY");

        String saveName = nameToDelete != null ? nameToDelete : "";

        TextView dialogTitle = (TextView) view.findViewById(R.id.dialog_title);
        final Button deleteNoButton = (Button) view.findViewById(R.id.dialog_btnCancel);
        final Button deleteYesButton = (Button) view.findViewById(R.id.dialog_btnDelete);

        deleteNoButton.setText(LocaleStrings.cancelButton);
        deleteYesButton.setText(LocaleStrings.deleteButton);

        dialogTitle.setText(resetOrDeleteMode ? LocaleStrings.deleteAllMessage : saveName);

        final boolean finalResetOrDeleteMode = resetOrDeleteMode;
        final int finalSaveposition = saveposition;

        deleteNoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteConfirmDialog.this.z0();
            }
        });

        deleteYesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // In delete-all mode the position is ignored. The listener is called before z0().
                if (finalResetOrDeleteMode) {
                    listener.deleteAll();
                } else {
                    listener.deleteSave(finalSaveposition);
                }
                DeleteConfirmDialog.this.z0();
            }
        });

        return view;
    }

    @Override
    public void a(Context context) {
        super.a(context);
        // B() must return a ConfirmListener, otherwise the cast throws ClassCastException here.
        listener = (ConfirmListener) B();
    }

    public interface ConfirmListener {
        void deleteAll();
        void deleteSave(int i);
    }

}
