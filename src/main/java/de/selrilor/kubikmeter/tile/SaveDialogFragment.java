/*
 * Shows a dialog that asks for a file name and hands the name to the parent fragment, which must
 * implement SaveListener. Create dismisses the dialog and passes the text on, substituting
 * LocaleStrings.tileItem when the field is empty, while cancel only dismisses. Labels come from
 * LocaleStrings, and when the view is created the name field takes focus and the soft keyboard is
 * requested.
 */
package de.selrilor.kubikmeter.tile;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.LocaleStrings;

public class SaveDialogFragment extends androidx.appcompat.app.AppCompatDialogFragment {
    public interface SaveListener {
        public void onNameEntered(String fileName);
    }

    private TextView titleView;
    private EditText nameEditText;
    private Button createButton, cancelButton;
    private SaveListener saveListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_save, container, false);
        //Toolbar
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        //Views
        nameEditText = (EditText) view.findViewById(R.id.dialog_editText1);
        createButton = (Button) view.findViewById(R.id.dialog_btnCreate);
        cancelButton = (Button) view.findViewById(R.id.dialog_btnCancel);

        //Localization
        nameEditText.setHint(LocaleStrings.filenameLabel);
        cancelButton.setText(LocaleStrings.cancelButton);
        createButton.setText(LocaleStrings.saveMenuItem);
        titleView.setText(LocaleStrings.tiles);
        //Button listener
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = nameEditText.getText().toString();
                dismiss();
                // Only an empty string is replaced; a name of spaces is passed on as typed. The
                // text is read before dismiss(), and the listener is called after it.
                if (name.isEmpty()) name = LocaleStrings.tileItem;
                saveListener.onNameEntered(name);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getParentFragment is non-null only when the dialog is shown through a fragment's child
        // fragment manager. That fragment must implement SaveListener, or this cast fails at
        // attach time.
        saveListener = (SaveListener) getParentFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //Focus the name field and show the keyboard
        if (nameEditText != null) nameEditText.requestFocus();
        // getDialog() or its window can be null, for example when the fragment is not shown as a
        // dialog. The NullPointerException is caught so the view is still set up, just without the
        // keyboard request.
        try {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        } catch (NullPointerException ignored) {}

        super.onViewCreated(view, savedInstanceState);
    }
}
