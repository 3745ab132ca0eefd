/*
 * Shows three theme options in a dialog fragment. onCreateView inflates the layout, wires each
 * option to report its index 0, 1 or 2 to the host and then dismiss, and marks the stored theme as
 * activated. The host is the listener, captured in onAttach, which the fragment lifecycle runs
 * before onCreateView.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.PreferenceStore;

public class ThemeDialog extends AppCompatDialogFragment {

    private OnThemeSelectedListener listener;
    private TextView firstOption;
    private TextView secondOption;
    private TextView thirdOption;

    public interface OnThemeSelectedListener {
        void onThemeSelected(int option);
    }

    // Marks the option matching the currently stored theme
    private void updateSelection(){
        // A stored value outside 0 to 2 returns early and leaves no option activated.
        TextView current;
        switch (PreferenceStore.getThemeState()){
            case 0:
                current = firstOption;
                break;
            case 1:
                current = secondOption;
                break;
            case 2:
                current = thirdOption;
                break;
                default:
                    return;
        }
        current.setActivated(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.dialog_theme, container, false);

        firstOption = view.findViewById(R.id.item0);
        secondOption = view.findViewById(R.id.item1);
        thirdOption = view.findViewById(R.id.item2);

        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The choice is reported first and then the dialog closes; nothing is stored here,
                // so saving the theme is up to the listener.
                listener.onThemeSelected(0);
                dismiss();
            }
        });
        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onThemeSelected(1);
                dismiss();
            }
        });
        thirdOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onThemeSelected(2);
                dismiss();
            }
        });

        updateSelection();
        return view;
    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // The hosting context must implement OnThemeSelectedListener, or this cast throws
        // ClassCastException when the dialog attaches.
        listener = (OnThemeSelectedListener) context;
    }

}
