/*
 * Shows a note with no buttons. Its title and body come from the fragment arguments and are set
 * once, when the view is created.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import de.selrilor.kubikmeter.R;

/**
 * Title and text come from TITLE_NOTE_KEY and TEXT_NOTE_KEY in getArguments(). A missing key leaves that view
 * empty.
 */
public class NoteDialog extends AppCompatDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_note, container, false);
        // getArguments() must not be null, so the dialog needs an arguments Bundle even when both
        // keys are absent.
        String noteTitle = getArguments().getString("TITLE_NOTE_KEY");
        String noteText = getArguments().getString("TEXT_NOTE_KEY");

        TextView title = view.findViewById(R.id.dialog_title);
        TextView note = view.findViewById(R.id.dialog_text);

        title.setText(noteTitle);
        note.setText(noteText);
        return view;
    }

}
