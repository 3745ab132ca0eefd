/*
 * Asks for a file name and saves one calculator's current data under it. The SAVEMODE argument (1,
 * 2 or 3) picks the title. On confirm it also picks which settings class turns its state into a
 * list of strings and which file extension is used. confirmSave shows an inline error for an empty
 * name or for one SavedFiles reports as existing, and the text watcher hides that error on the
 * next edit. A successful save dismisses the dialog and notifies the parent fragment's
 * SaveListener.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.ArrayList;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.kubic.KubicSettings;
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.parkett.ParkettPreferences;
import de.selrilor.kubikmeter.tile.TileSettings;

public class SaveDialog extends AppCompatDialogFragment {

    /**
     * True while the error line is visible, so the text watcher hides it once instead of on every
     * keystroke.
     */
    private boolean hasError;
    private SaveListener listener;
    private TextView titleView;
    private TextView errorView;
    private EditText nameInput;
    private Button createButton;
    private Button cancelButton;
    /**
     * Copied from the SAVEMODE argument in onCreateView and read again in confirmSave: 1 saves as
     * .kub, 2 as .til, 3 as .par.
     */
    private int saveMode;


    /**
     * An empty or existing name shows an error and keeps the dialog open. Otherwise
     * SavedFiles.saveIfNew has written the file, and the dialog dismisses through dismiss() and
     * calls listener.onFileSaved().
     */
    private void confirmSave() {

        // The name is used exactly as typed. Only the empty string is rejected, so a name made
        // only of spaces passes this check.
        String saveName = nameInput.getText().toString();

        if (saveName.equals("")) {
            errorView.setText(LocaleStrings.filenameEmptyMessage);
            errorView.setVisibility(View.VISIBLE);
            hasError = true;
        } else {
            // For a saveMode other than 1 to 3, both the list and the extension stay empty, and
            // they are still passed to saveIfNew.
            ArrayList<String> savesList = new ArrayList<>();
            String extension = "";

            if (saveMode == 1) {
                savesList = KubicSettings.serialize();
                extension = ".kub";
            } else if (saveMode == 2) {
                savesList = TileSettings.toStringList();
                extension = ".til";
            } else if (saveMode == 3) {
                savesList = ParkettPreferences.toList();
                extension = ".par";
            }

            // Any result other than NAME_EXISTS counts as success and closes the dialog.
            if (SavedFiles.saveIfNew(saveName, savesList, extension) == SavedFiles.NAME_EXISTS) {
                errorView.setText(LocaleStrings.filenameExists);
                errorView.setVisibility(View.VISIBLE);
                hasError = true;
            } else {
                // dismiss() comes before the callback, so the listener runs while the dialog is
                // already closing.
                dismiss();
                listener.onFileSaved();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_save, container, false);

        titleView = view.findViewById(R.id.dialog_title);
        errorView = view.findViewById(R.id.dialog_errortextView1);
        nameInput = view.findViewById(R.id.dialog_editText1);
        createButton = view.findViewById(R.id.dialog_btnCreate);
        cancelButton = view.findViewById(R.id.dialog_btnCancel);

        nameInput.setHint(LocaleStrings.filenameLabel);

        cancelButton.setText(LocaleStrings.cancelButton);
        createButton.setText(LocaleStrings.saveMenuItem);

        // Reset on every view creation, so a recreated view starts without a pending error.
        hasError = false;

        // A missing SAVEMODE reads 0, which sets no title here.
        saveMode = this.getArguments().getInt("SAVEMODE");
        if (saveMode == 1) {
            titleView.setText(LocaleStrings.cubicMetreTitle);
        } else if (saveMode == 2) {
            titleView.setText(LocaleStrings.tiles);
        } else if (saveMode == 3) {
            titleView.setText(LocaleStrings.parquet);
        }

        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit, including a deletion, hides the error shown by confirmSave.
                if (hasError) {
                    errorView.setVisibility(View.GONE);
                    hasError = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSave();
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
        // getParentFragment() must implement SaveListener, otherwise the cast throws ClassCastException.
        listener = (SaveListener) this.getParentFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Focuses the field and requests a visible soft keyboard. The window from getDialog() is checked
        // for null first.
        if (nameInput != null)
            nameInput.requestFocus();
        if (this.getDialog().getWindow() != null)
            this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Implemented by the parent fragment. onFileSaved is called only after a save that was not
     * rejected.
     */
    public interface SaveListener {
        void onFileSaved();
    }
}
