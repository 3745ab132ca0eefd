/*
 * Keeps the converter screen's state in package-wide static fields and saves them to the
 * activity's private preferences. Constructing the class binds the preferences, sets every field
 * to its default and then loads stored values over them, and saveState writes every field back
 * under the same keys. The fields are package-private and static, so any class in the package can
 * read and change them between load and save. saveState must follow a construction, because until
 * then prefs is null. For each converter tab the class holds two text values, two unit positions
 * and a flag for which field was edited last, plus the selected tab, a rounding mode and a list
 * flag.
 */
package de.selrilor.kubikmeter.einheit;

import android.app.Activity;
import android.content.SharedPreferences;

public class UnitPreferences {
    /**
     * Set by the constructor. Because it is static, each new UnitPreferences rebinds it to the
     * most recent activity's preferences.
     */
    private static SharedPreferences prefs;
    /**
     * Used only inside saveState, where each call replaces it with a fresh editor.
     */
    private static SharedPreferences.Editor editor;

    static int selectedTab;
    static String lengthValue1, lengthInput;
    /**
     * Row positions for the two unit pickers; the defaults are 5 for output and 2 for input.
     */
    static int lengthOutputSpinnerPos, lengthInputSpinnerPos;
    static boolean lengthHasEdit1LastInput;
    static String weightValue1, weightInput;
    static int weightOutputSpinnerPos, weightInputSpinnerPos;
    static boolean weightHasEdit1LastInput;
    static String volumeValue1, volumeValue2;
    static int volumePos1, volumePos2;
    static boolean volumeHasEdit1LastInput;
    static String areaValue1, areaValue2;
    static int areaPos1, areaPos2;
    static boolean areaHasEdit1LastInput;
    static String tempValue1, tempValue2;
    static int tempPos1, tempPos2;
    static boolean tempHasEdit1LastInput;
    static int roundMode;
    static boolean showList;

    public UnitPreferences(Activity activity) {
        // getPreferences returns a file private to this activity's class, so an instance built
        // from a different activity reads and writes a separate set.
        prefs = activity.getPreferences(Activity.MODE_PRIVATE);
        // resetDefaults runs before loadState, and every fallback in loadState equals these
        // defaults, so a missing key gives the same value either way.
        resetDefaults();
        loadState();
    }

    private static void loadState() {
        // Each getter returns the stored value, or the given fallback if the key is absent.
        // Numbers are kept as text such as "0", and parsing is left to whoever reads the fields.
        selectedTab = prefs.getInt("EINHEIT_SELECTED_TAB_STATE_KEY", 0);
        lengthValue1 = prefs.getString("EINHEIT_LENGTH_EDITTEXT1_STATE_KEY", "0");
        lengthInput = prefs.getString("EINHEIT_LENGTH_INPUT_STATE_KEY", "0");
        lengthOutputSpinnerPos = prefs.getInt("EINHEIT_LENGTH_SPINNERPOS_OUTPUT_STATE_KEY", 5);
        lengthInputSpinnerPos = prefs.getInt("EINHEIT_LENGTH_SPINNERPOS_INPUT_STATE_KEY", 2);
        lengthHasEdit1LastInput = prefs.getBoolean("EINHEIT_LENGTH_HAS_EDITTEXT1_LASTINPUT_STATE_KEY", false);
        weightValue1 = prefs.getString("EINHEIT_WEIGHT_EDITTEXT1_STATE_KEY", "0");
        weightInput = prefs.getString("EINHEIT_WEIGHT_INPUT_STATE_KEY", "0");
        weightOutputSpinnerPos = prefs.getInt("EINHEIT_WEIGHT_SPINNERPOS_OUTPUT_STATE_KEY", 3);
        weightInputSpinnerPos = prefs.getInt("EINHEIT_WEIGHT_SPINNERPOS_INPUT_STATE_KEY", 1);
        weightHasEdit1LastInput = prefs.getBoolean("EINHEIT_WEIGHT_HAS_EDITTEXT1_LASTINPUT_STATE_KEY", false);
        volumeValue1 = prefs.getString("EINHEIT_VOLUMEN_EDITTEXT1_STATE_KEY", "0");
        volumeValue2 = prefs.getString("EINHEIT_VOLUMEN_EDITTEXT2_STATE_KEY", "0");
        volumePos1 = prefs.getInt("EINHEIT_VOLUMEN_POS_EDITTEXT1_STATE_KEY", 0);
        volumePos2 = prefs.getInt("EINHEIT_VOLUMEN_POS_EDITTEXT2_STATE_KEY", 1);
        volumeHasEdit1LastInput = prefs.getBoolean("EINHEIT_VOLUMEN_HAS_EDITTEXT1_LASTINPUT_STATE_KEY", false);
        areaValue1 = prefs.getString("EINHEIT_QUADRAT_EDITTEXT1_STATE_KEY", "0");
        areaValue2 = prefs.getString("EINHEIT_QUADRAT_EDITTEXT2_STATE_KEY", "0");
        areaPos1 = prefs.getInt("EINHEIT_QUADRAT_POS_EDITTEXT1_STATE_KEY", 0);
        areaPos2 = prefs.getInt("EINHEIT_QUADRAT_POS_EDITTEXT2_STATE_KEY", 1);
        areaHasEdit1LastInput = prefs.getBoolean("EINHEIT_QUADRAT_HAS_EDITTEXT1_LASTINPUT_STATE_KEY", false);
        tempValue1 = prefs.getString("EINHEIT_TEMP_EDITTEXT1_STATE_KEY", "0");
        tempValue2 = prefs.getString("EINHEIT_TEMP_EDITTEXT2_STATE_KEY", "0");
        tempPos1 = prefs.getInt("EINHEIT_TEMP_POS_EDITTEXT1_STATE_KEY", 0);
        tempPos2 = prefs.getInt("EINHEIT_TEMP_POS_EDITTEXT2_STATE_KEY", 1);
        tempHasEdit1LastInput = prefs.getBoolean("EINHEIT_TEMP_HAS_EDITTEXT1_LASTINPUT_STATE_KEY", false);
        roundMode = prefs.getInt("EINHEIT_ROUND_STATE_KEY", 0);
        // showList falls back to true, unlike the boolean flags above, which fall back to false.
        showList = prefs.getBoolean("EINHEIT_LISTEZEIGEN_STATE_KEY", true);
    }

    /**
     * These values must stay in step with the fallbacks in loadState, or a fresh install and a
     * missing key would disagree.
     */
    private static void resetDefaults() {
        selectedTab = 0;
        lengthValue1 = "0";
        lengthInput = "0";
        lengthOutputSpinnerPos = 5;
        lengthInputSpinnerPos = 2;
        lengthHasEdit1LastInput = false;
        weightValue1 = "0";
        weightInput = "0";
        weightOutputSpinnerPos = 3;
        weightInputSpinnerPos = 1;
        weightHasEdit1LastInput = false;
        volumeValue1 = "0";
        volumeValue2 = "0";
        volumePos1 = 0;
        volumePos2 = 1;
        volumeHasEdit1LastInput = false;
        areaValue1 = "0";
        areaValue2 = "0";
        areaPos1 = 0;
        areaPos2 = 1;
        areaHasEdit1LastInput = false;
        tempValue1 = "0";
        tempValue2 = "0";
        tempPos1 = 0;
        tempPos2 = 1;
        tempHasEdit1LastInput = false;
        roundMode = 0;
        showList = true;
    }

    /**
     * Needs prefs from an earlier construction; otherwise prefs.edit() throws
     * NullPointerException.
     */
    static void saveState() {
        editor = prefs.edit();
        // Each key must match its loadState counterpart exactly; renaming one side loses the
        // stored value at the next load.
        editor.putInt("EINHEIT_SELECTED_TAB_STATE_KEY", selectedTab);
        editor.putString("EINHEIT_LENGTH_EDITTEXT1_STATE_KEY", lengthValue1);
        editor.putString("EINHEIT_LENGTH_INPUT_STATE_KEY", lengthInput);
        editor.putInt("EINHEIT_LENGTH_SPINNERPOS_OUTPUT_STATE_KEY", lengthOutputSpinnerPos);
        editor.putInt("EINHEIT_LENGTH_SPINNERPOS_INPUT_STATE_KEY", lengthInputSpinnerPos);
        editor.putBoolean("EINHEIT_LENGTH_HAS_EDITTEXT1_LASTINPUT_STATE_KEY", lengthHasEdit1LastInput);
        editor.putString("EINHEIT_WEIGHT_EDITTEXT1_STATE_KEY", weightValue1);
        editor.putString("EINHEIT_WEIGHT_INPUT_STATE_KEY", weightInput);
        editor.putInt("EINHEIT_WEIGHT_SPINNERPOS_OUTPUT_STATE_KEY", weightOutputSpinnerPos);
        editor.putInt("EINHEIT_WEIGHT_SPINNERPOS_INPUT_STATE_KEY", weightInputSpinnerPos);
        editor.putBoolean("EINHEIT_WEIGHT_HAS_EDITTEXT1_LASTINPUT_STATE_KEY", weightHasEdit1LastInput);
        editor.putString("EINHEIT_VOLUMEN_EDITTEXT1_STATE_KEY", volumeValue1);
        editor.putString("EINHEIT_VOLUMEN_EDITTEXT2_STATE_KEY", volumeValue2);
        editor.putInt("EINHEIT_VOLUMEN_POS_EDITTEXT1_STATE_KEY", volumePos1);
        editor.putInt("EINHEIT_VOLUMEN_POS_EDITTEXT2_STATE_KEY", volumePos2);
        editor.putBoolean("EINHEIT_VOLUMEN_HAS_EDITTEXT1_LASTINPUT_STATE_KEY", volumeHasEdit1LastInput);
        editor.putString("EINHEIT_QUADRAT_EDITTEXT1_STATE_KEY", areaValue1);
        editor.putString("EINHEIT_QUADRAT_EDITTEXT2_STATE_KEY", areaValue2);
        editor.putInt("EINHEIT_QUADRAT_POS_EDITTEXT1_STATE_KEY", areaPos1);
        editor.putInt("EINHEIT_QUADRAT_POS_EDITTEXT2_STATE_KEY", areaPos2);
        editor.putBoolean("EINHEIT_QUADRAT_HAS_EDITTEXT1_LASTINPUT_STATE_KEY", areaHasEdit1LastInput);
        editor.putString("EINHEIT_TEMP_EDITTEXT1_STATE_KEY", tempValue1);
        editor.putString("EINHEIT_TEMP_EDITTEXT2_STATE_KEY", tempValue2);
        editor.putInt("EINHEIT_TEMP_POS_EDITTEXT1_STATE_KEY", tempPos1);
        editor.putInt("EINHEIT_TEMP_POS_EDITTEXT2_STATE_KEY", tempPos2);
        editor.putBoolean("EINHEIT_TEMP_HAS_EDITTEXT1_LASTINPUT_STATE_KEY", tempHasEdit1LastInput);
        editor.putInt("EINHEIT_ROUND_STATE_KEY", roundMode);
        editor.putBoolean("EINHEIT_LISTEZEIGEN_STATE_KEY", showList);
        // apply updates the in-memory preferences at once and writes to disk in the background
        // without reporting failure, while commit would block and return whether it succeeded.
        editor.apply();
    }
}
