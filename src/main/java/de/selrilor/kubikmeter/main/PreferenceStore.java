/*
 * Holds the language and theme choices in static ints, so any code can read or set them. An
 * instance bound to an activity's own preferences loads both values on construction and writes
 * them back with saveState. The constructor resets both to 0 first, and a missing key also reads
 * as 0, so 0 is the default for each.
 */
package de.selrilor.kubikmeter.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static int languageState;
    private static int themeState;
    private SharedPreferences preferences;

    PreferenceStore(Activity activity) {
        languageState = 0;
        themeState = 0;
        preferences = activity.getPreferences(Context.MODE_PRIVATE);
        loadState();
    }

    public static void setLanguageState(int state) {
        languageState = state;
    }

    public static int getLanguageState() {
        return languageState;
    }

    public static void setThemeState(int state) {
        themeState = state;
    }

    private void loadState() {
        languageState = preferences.getInt("LANGUAGE_STATE_KEY", 0);
        themeState = preferences.getInt("THEME_STATE_KEY", 0);
    }

    public static int getThemeState() {
        return themeState;
    }

    public void saveState() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("LANGUAGE_STATE_KEY", languageState);
        editor.putInt("THEME_STATE_KEY", themeState);
        // apply writes in the background and reports no failure to the caller.
        editor.apply();
    }
}
