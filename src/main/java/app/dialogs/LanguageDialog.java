/*
 * Lets the user pick one of six languages and marks the current one. Each row switches the global
 * LocaleStrings texts, stores a state number from 1 to 6 in PreferenceStore, passes that number to
 * the host's LanguageListener and closes. On creation the stored state is mapped to the row index
 * one lower, with state 0 treated like 1, and that row is set activated.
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
import de.selrilor.kubikmeter.main.LocaleStrings;
import de.selrilor.kubikmeter.main.PreferenceStore;

/**
 * Language picker. Each row switches LocaleStrings, stores the state, notifies the host and then
 * dismisses through dismiss().
 */
public class LanguageDialog extends AppCompatDialogFragment {

    /**
     * Taken from the host context in onAttach. The row clicks call it only after the new language
     * has been stored.
     */
    private LanguageListener listener;

    /**
     * Rows item0 to item5 follow the click handlers below: German, English, French, Italian,
     * Indonesian and Portuguese, matching states 1 to 6.
     */
    private TextView languageOption0;
    private TextView languageOption1;
    private TextView languageOption2;
    private TextView languageOption3;
    private TextView languageOption4;
    private TextView languageOption5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // stays -1 (nothing marked) for an unknown stored language
        int selectedLanguage = -1;
        View view = inflater.inflate(R.layout.dialog_language, container, false);

        languageOption0 = view.findViewById(R.id.item0);
        languageOption1 = view.findViewById(R.id.item1);
        languageOption2 = view.findViewById(R.id.item2);
        languageOption3 = view.findViewById(R.id.item3);
        languageOption4 = view.findViewById(R.id.item4);
        languageOption5 = view.findViewById(R.id.item5);

        languageOption0.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The strings switch first and the state is stored second, so
                // onLanguageSelected(1) already sees the new language in both LocaleStrings and
                // PreferenceStore.
                LocaleStrings.setGerman();
                PreferenceStore.setLanguageState(1);
                listener.onLanguageSelected(1);
                dismiss();
            }
        });

        languageOption1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LocaleStrings.setEnglish();
                PreferenceStore.setLanguageState(2);
                listener.onLanguageSelected(2);
                dismiss();
            }
        });

        languageOption2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LocaleStrings.setFrench();
                PreferenceStore.setLanguageState(3);
                listener.onLanguageSelected(3);
                dismiss();
            }
        });

        languageOption3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LocaleStrings.setItalian();
                PreferenceStore.setLanguageState(4);
                listener.onLanguageSelected(4);
                dismiss();
            }
        });

        languageOption4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LocaleStrings.setIndonesian();
                PreferenceStore.setLanguageState(5);
                listener.onLanguageSelected(5);
                dismiss();
            }
        });

        languageOption5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LocaleStrings.setPortuguese();
                PreferenceStore.setLanguageState(6);
                listener.onLanguageSelected(6);
                dismiss();
            }
        });

        // Maps the stored state to a row index by subtracting one, so a stored 4 gives index 3,
        // the Italian row. State 0 marks the German row, the same as 1. Any value outside 0 to 6
        // leaves the index at -1.
        switch (PreferenceStore.getLanguageState()) {
            case 0:
            case 1:
                selectedLanguage = 0;
                break;
            case 2:
                selectedLanguage = 1;
                break;
            case 3:
                selectedLanguage = 2;
                break;
            case 4:
                selectedLanguage = 3;
                break;
            case 5:
                selectedLanguage = 4;
                break;
            case 6:
                selectedLanguage = 5;
                break;

        }
        // Only the matching row is activated; the other rows keep their state from the layout.
        switch (selectedLanguage) {

            case 0:
                languageOption0.setActivated(true);
                break;
            case 1:
                languageOption1.setActivated(true);
                break;
            case 2:
                languageOption2.setActivated(true);
                break;
            case 3:
                languageOption3.setActivated(true);
                break;
            case 4:
                languageOption4.setActivated(true);
                break;
            case 5:
                languageOption5.setActivated(true);
                break;

        }

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host context does not implement LanguageListener.
        listener = (LanguageListener) context;
    }

    /**
     * Receives the state number just stored: 1 for German up to 6 for Portuguese.
     */
    public interface LanguageListener {
        void onLanguageSelected(int languageState);
    }

}
