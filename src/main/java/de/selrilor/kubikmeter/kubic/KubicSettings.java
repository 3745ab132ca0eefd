/*
 * Holds the state of the kubic calculation screen in static fields shared by every caller: entered
 * values as text, per-field action and button numbers, the selected tab, spinner positions,
 * results and display modes. Construction binds the activity's private preferences, resets every
 * field to defaults and then fills them either from those preferences or from a string list handed
 * in. serialize and deserialize turn the fields into an ordered list and back purely by position,
 * while savePreferences writes them under the same keys loadPreferences reads. Because prefs is
 * assigned only in the constructor, an instance must be built before savePreferences is called.
 */
package de.selrilor.kubikmeter.kubic;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class KubicSettings {

    /**
     * Static, so every part of the package reads and writes one shared copy; the tab defaults to 0
     * both in setDefaults and in loadPreferences.
     */
    static int selectedTab;

    /**
     * Results are held as text and default to "0"; they are stored and added to the serialized
     * list as they are, without parsing.
     */
    static String kubicMeterResult;
    static String kubicMeterResultGrouped;
    static int weightResultMode;
    static int weightSpinnerPos;

    /**
     * Entered numbers are stored as strings; each value field is paired with an Action int
     * defaulting to 0 and button ints defaulting to 1 and 2, while density has only one button
     * field.
     */
    static String density;
    static int densityAction;
    static int densityActionButton1;

    static String length;
    static int lengthAction;
    static int lengthActionButton1;
    static int lengthActionButton2;
    static String width;
    static int widthAction;
    static int widthActionButton1;
    static int widthActionButton2;
    static String height;
    static int heightAction;
    static int heightActionButton1;
    static int heightActionButton2;

    /**
     * Cylinder and sphere values are stored under keys such as KUBIC_CYL_... and KUBIC_KUGEL_...;
     * the key strings, not the field names, decide which stored value is loaded into which field.
     */
    static String cylWidth;
    static int cylWidthAction;
    static int cylWidthActionButton1;
    static int cylWidthActionButton2;
    static String cylHeight;
    static int cylHeightAction;
    static int cylHeightActionButton1;
    static int cylHeightActionButton2;

    static String sphereWidth;
    static int sphereWidthAction;
    static int sphereWidthActionButton1;
    static int sphereWidthActionButton2;

    /**
     * Stored and serialized as a plain int with default 0; nothing in this class limits the values
     * it can take.
     */
    static int calculationMode;

    /**
     * Defaults to 1, like weightSpinnerPos, in both setDefaults and loadPreferences.
     */
    static int sackSpinnerPos;

    /**
     * yieldAmount sits at index 33 of the serialized list but its three action ints sit at 36 to
     * 38, so a list shorter than 39 entries restores the amount and leaves the actions as they
     * were.
     */
    static String yieldAmount;
    static int yieldAction;
    static int yieldActionButton1;
    static int yieldActionButton2;

    static String kubicMeterCustom;
    /**
     * Read back from a serialized list as true only for the exact text "true"; any other text,
     * including "1", gives false.
     */
    static boolean kubicMeterSwitch;

    static int resultMode;
    static boolean groupMode;

    // temporary variables
    static double scratchYield;
    static double scratchDensity;
    static String scratchWeightText;
    static String scratchBagCount;

    /**
     * Assigned on every construction; because it is static, the most recently constructed
     * activity's preferences serve all later saves. It is null until the first constructor call,
     * so loadPreferences or savePreferences before that would throw a NullPointerException.
     */
    private static SharedPreferences prefs;
    /**
     * Replaced with a fresh editor from prefs.edit() at the start of each save, so no pending
     * edits carry over from one save to the next.
     */
    private static SharedPreferences.Editor editor;

    /**
     * The only place that assigns prefs. setDefaults runs before loading so that any field a
     * partial, mismatched or rejected list leaves untouched still holds a known value.
     */
    @SuppressWarnings("WeakerAccess")
    public KubicSettings(Activity activity, ArrayList<String> recoveredData) {

        prefs = activity.getPreferences(Context.MODE_PRIVATE);

        // restoring default vars
        setDefaults();
        // loading sharedPreferences unless serialized data was handed over
        if (recoveredData == null) {
            loadPreferences();
        } else {
            // A list that fails the checks in deserialize leaves the defaults in place; there is
            // no fallback to loadPreferences in that case.
            deserialize(recoveredData);
        }

    }

    // serializing the settings into a list
    @SuppressWarnings("WeakerAccess")
    public static ArrayList<String> serialize() {
        // Builds 43 entries: the type key at index 0, then 42 values whose positions must match
        // the indices read in deserialize. New values belong at the end, because deserialize
        // restores trailing groups only when the list is long enough.
        ArrayList<String> serialized = new ArrayList<>();
        serialized.add("type_kubic");

        serialized.add(String.valueOf(selectedTab));
        serialized.add(kubicMeterResult);
        serialized.add(String.valueOf(weightSpinnerPos));
        serialized.add(density);
        serialized.add(String.valueOf(densityAction));
        serialized.add(String.valueOf(densityActionButton1));
        serialized.add(length);
        serialized.add(String.valueOf(lengthAction));
        serialized.add(String.valueOf(lengthActionButton1));
        serialized.add(String.valueOf(lengthActionButton2));
        serialized.add(width);
        serialized.add(String.valueOf(widthAction));
        serialized.add(String.valueOf(widthActionButton1));
        serialized.add(String.valueOf(widthActionButton2));
        serialized.add(height);
        serialized.add(String.valueOf(heightAction));
        serialized.add(String.valueOf(heightActionButton1));
        serialized.add(String.valueOf(heightActionButton2));
        serialized.add(cylWidth);
        serialized.add(String.valueOf(cylWidthAction));
        serialized.add(String.valueOf(cylWidthActionButton1));
        serialized.add(String.valueOf(cylWidthActionButton2));
        serialized.add(cylHeight);
        serialized.add(String.valueOf(cylHeightAction));
        serialized.add(String.valueOf(cylHeightActionButton1));
        serialized.add(String.valueOf(cylHeightActionButton2));
        serialized.add(sphereWidth);
        serialized.add(String.valueOf(sphereWidthAction));
        serialized.add(String.valueOf(sphereWidthActionButton1));
        serialized.add(String.valueOf(sphereWidthActionButton2));
        serialized.add(String.valueOf(calculationMode));
        serialized.add(String.valueOf(sackSpinnerPos));
        serialized.add(yieldAmount);
        serialized.add(kubicMeterCustom);
        // Booleans use two encodings in this list: "true"/"false" here and "1"/"0" for groupMode,
        // each matched by its own comparison in deserialize.
        serialized.add(kubicMeterSwitch ? "true" : "false");
        // The yield action ints come after kubicMeterSwitch rather than next to yieldAmount at 33,
        // which is why deserialize guards indices 36 to 38 with a size check of 39.
        serialized.add(String.valueOf(yieldAction));
        serialized.add(String.valueOf(yieldActionButton1));
        serialized.add(String.valueOf(yieldActionButton2));
        serialized.add(String.valueOf(resultMode));
        serialized.add(kubicMeterResultGrouped);
        serialized.add(groupMode ? "1" : "0");
        serialized.add(String.valueOf(weightResultMode));

        return serialized;
    }

    // restoring data from serialized data
    @SuppressWarnings("WeakerAccess")
    static void deserialize(ArrayList<String> serialized) {

        // A null list or one with fewer than 28 entries returns at once and changes nothing; for
        // example a 27-entry list keeps every current value.
        if (serialized == null) return;
        if (serialized.size() < 28) return;

        // Any exception inside, such as a NumberFormatException from Integer.valueOf on
        // non-numeric text or an index past the end of the list, is swallowed. Fields assigned
        // before the failing entry keep their new values and the rest keep what they held.
        try {
            // checking the correct key
            if (serialized.get(0).equals("type_kubic")) {
                selectedTab = Integer.valueOf(serialized.get(1));
                kubicMeterResult = serialized.get(2);
                weightSpinnerPos = Integer.valueOf(serialized.get(3));
                density = serialized.get(4);
                densityAction = Integer.valueOf(serialized.get(5));
                densityActionButton1 = Integer.valueOf(serialized.get(6));
                length = serialized.get(7);
                lengthAction = Integer.valueOf(serialized.get(8));
                lengthActionButton1 = Integer.valueOf(serialized.get(9));
                lengthActionButton2 = Integer.valueOf(serialized.get(10));
                width = serialized.get(11);
                widthAction = Integer.valueOf(serialized.get(12));
                widthActionButton1 = Integer.valueOf(serialized.get(13));
                widthActionButton2 = Integer.valueOf(serialized.get(14));
                height = serialized.get(15);
                heightAction = Integer.valueOf(serialized.get(16));
                heightActionButton1 = Integer.valueOf(serialized.get(17));
                heightActionButton2 = Integer.valueOf(serialized.get(18));
                cylWidth = serialized.get(19);
                cylWidthAction = Integer.valueOf(serialized.get(20));
                cylWidthActionButton1 = Integer.valueOf(serialized.get(21));
                cylWidthActionButton2 = Integer.valueOf(serialized.get(22));
                cylHeight = serialized.get(23);
                cylHeightAction = Integer.valueOf(serialized.get(24));
                cylHeightActionButton1 = Integer.valueOf(serialized.get(25));
                cylHeightActionButton2 = Integer.valueOf(serialized.get(26));
                sphereWidth = serialized.get(27);
                sphereWidthAction = Integer.valueOf(serialized.get(28));
                sphereWidthActionButton1 = Integer.valueOf(serialized.get(29));
                sphereWidthActionButton2 = Integer.valueOf(serialized.get(30));
                calculationMode = Integer.valueOf(serialized.get(31));
                sackSpinnerPos = Integer.valueOf(serialized.get(32));
                yieldAmount = serialized.get(33);
                kubicMeterCustom = serialized.get(34);
                if (serialized.get(35).equals("true")) {
                    kubicMeterSwitch = true;
                } else {
                    kubicMeterSwitch = false;
                }

                // restoring the yield actions, if the list has 39 or more entries
                if (serialized.size() >= 39) {
                    yieldAction = Integer.valueOf(serialized.get(36));
                    yieldActionButton1 = Integer.valueOf(serialized.get(37));
                    yieldActionButton2 = Integer.valueOf(serialized.get(38));
                }

                // Result mode, grouped result and group mode need 42 entries; a 39-entry list
                // restores the yield actions but, after construction, leaves resultMode at 0 and
                // groupMode false.
                if (serialized.size() >= 42) {
                    resultMode = Integer.valueOf(serialized.get(39));
                    kubicMeterResultGrouped = serialized.get(40);
                    if (serialized.get(41).equals("1")) {
                        groupMode = true;
                    } else {
                        groupMode = false;
                    }
                }

                // Only a full 43-entry list, as serialize builds it, restores weightResultMode
                // from index 42; anything shorter keeps its earlier value.
                if (serialized.size() >= 43) {
                    weightResultMode = Integer.valueOf(serialized.get(42));
                }
            }
        } catch (Exception ignored) { }
    }

    // loading the saved sharedPreferences
    private static void loadPreferences() {
        // Every key is read with a default equal to the value setDefaults assigns, so a missing
        // key gives the same state as a fresh start. Keys must match savePreferences character for
        // character or values silently fall back to those defaults.
        selectedTab = prefs.getInt("KUBIC_SELECTED_TAB_STATE_KEY", 0);
        kubicMeterResult = prefs.getString("KUBIC_KUBICMETER_RESULT_STATE_KEY","0");
        kubicMeterResultGrouped = prefs.getString("KUBIC_KUBICMETER_RESULT_GROUPED_STATE_KEY","0");
        weightSpinnerPos = prefs.getInt("KUBIC_WEIGHT_SPINNERPOS_STATE_KEY",1);
        density = prefs.getString("KUBIC_DENSITY_STATE_KEY","0");
        densityAction = prefs.getInt("KUBIC_DENSITY_ACTION_STATE_KEY",0);
        densityActionButton1 = prefs.getInt("KUBIC_DENSITY_ACTIONBTN1_STATE_KEY",1);
        length = prefs.getString("KUBIC_LENGTH_STATE_KEY","0");
        lengthAction = prefs.getInt("KUBIC_LENGTH_ACTION_STATE_KEY",0);
        lengthActionButton1 = prefs.getInt("KUBIC_LENGTH_ACTIONBTN1_STATE_KEY",1);
        lengthActionButton2 = prefs.getInt("KUBIC_LENGTH_ACTIONBTN2_STATE_KEY",2);
        width = prefs.getString("KUBIC_WIDTH_STATE_KEY","0");
        widthAction = prefs.getInt("KUBIC_WIDTH_ACTION_STATE_KEY",0);
        widthActionButton1 = prefs.getInt("KUBIC_WIDTH_ACTIONBTN1_STATE_KEY",1);
        widthActionButton2 = prefs.getInt("KUBIC_WIDTH_ACTIONBTN2_STATE_KEY",2);
        height = prefs.getString("KUBIC_HEIGHT_STATE_KEY","0");
        heightAction = prefs.getInt("KUBIC_HEIGHT_ACTION_STATE_KEY",0);
        heightActionButton1 = prefs.getInt("KUBIC_HEIGHT_ACTIONBTN1_STATE_KEY",1);
        heightActionButton2 = prefs.getInt("KUBIC_HEIGHT_ACTIONBTN2_STATE_KEY",2);
        cylWidth = prefs.getString("KUBIC_CYL_WIDTH_STATE_KEY","0");
        cylWidthAction = prefs.getInt("KUBIC_CYL_WIDTH_ACTION_STATE_KEY",0);
        cylWidthActionButton1 = prefs.getInt("KUBIC_CYL_WIDTH_ACTIONBTN1_STATE_KEY",1);
        cylWidthActionButton2 = prefs.getInt("KUBIC_CYL_WIDTH_ACTIONBTN2_STATE_KEY",2);
        cylHeight = prefs.getString("KUBIC_CYL_HEIGHT_STATE_KEY","0");
        cylHeightAction = prefs.getInt("KUBIC_CYL_HEIGHT_ACTION_STATE_KEY",0);
        cylHeightActionButton1 = prefs.getInt("KUBIC_CYL_HEIGHT_ACTIONBTN1_STATE_KEY",1);
        cylHeightActionButton2 = prefs.getInt("KUBIC_CYL_HEIGHT_ACTIONBTN2_STATE_KEY",2);
        sphereWidth = prefs.getString("KUBIC_KUGEL_WIDTH_STATE_KEY","0");
        sphereWidthAction = prefs.getInt("KUBIC_KUGEL_WIDTH_ACTION_STATE_KEY",0);
        sphereWidthActionButton1 = prefs.getInt("KUBIC_KUGEL_WIDTH_ACTIONBTN1_STATE_KEY",1);
        sphereWidthActionButton2 = prefs.getInt("KUBIC_KUGEL_WIDTH_ACTIONBTN2_STATE_KEY",2);
        calculationMode = prefs.getInt("KUBIC_CALCULATIONMODE_STATE_KEY",0);
        sackSpinnerPos = prefs.getInt("KUBIC_SAECKE_SPINNERPOS_STATE_KEY",1);
        yieldAmount = prefs.getString("KUBIC_ERGIEBIGKEIT_STATE_KEY","0");
        yieldAction = prefs.getInt("KUBIC_ERGIEBIG_ACTION_STATE_KEY",0);
        yieldActionButton1 = prefs.getInt("KUBIC_ERGIEBIG_ACTIONBTN1_STATE_KEY",1);
        yieldActionButton2 = prefs.getInt("KUBIC_ERGIEBIG_ACTIONBTN2_STATE_KEY",2);
        kubicMeterCustom =  prefs.getString("KUBIC_KUBICMETER_CUSTOM", "0");
        kubicMeterSwitch = prefs.getBoolean("KUBIC_KUBICMETER_SWITCH", false);
        // user preferred modes
        resultMode = prefs.getInt("KUBIC_RESULT_MODE_STATE_KEY", 0);
        groupMode = prefs.getBoolean("KUBIC_GROUP_MODE_STATE_KEY", false);
        // This key has no underscore after KUBIC, unlike the others; savePreferences uses the
        // identical spelling, and any rename must change both places together.
        weightResultMode = prefs.getInt("KUBICWEIGHT_RESULT_MODE_STATE_KEY", 0);
    }

    // setting defaults
    private static void setDefaults() {
        // Defaults
        selectedTab = 0;
        // Sets every persisted field plus the four scratch fields. loadPreferences repeats these
        // defaults in its getter calls, so a changed default has to be changed in both methods to
        // stay consistent.
        kubicMeterResult = "0";
        kubicMeterResultGrouped = "0";
        weightSpinnerPos = 1;
        density = "0";
        densityAction = 0;
        densityActionButton1 = 1;
        length = "0";
        lengthAction = 0;
        lengthActionButton1 = 1;
        lengthActionButton2 = 2;
        width = "0";
        widthAction = 0;
        widthActionButton1 = 1;
        widthActionButton2 = 2;
        height = "0";
        heightAction = 0;
        heightActionButton1 = 1;
        heightActionButton2 = 2;
        cylWidth = "0";
        cylWidthAction = 0;
        cylWidthActionButton1 = 1;
        cylWidthActionButton2 = 2;
        cylHeight = "0";
        cylHeightAction = 0;
        cylHeightActionButton1 = 1;
        cylHeightActionButton2 = 2;
        sphereWidth = "0";
        sphereWidthAction = 0;
        sphereWidthActionButton1 = 1;
        sphereWidthActionButton2 = 2;
        calculationMode = 0;
        sackSpinnerPos = 1;
        yieldAmount = "0";
        yieldAction = 0;
        yieldActionButton1 = 1;
        yieldActionButton2 = 2;
        kubicMeterCustom = "0";
        kubicMeterSwitch = false;
        // The scratch fields are reset only here; neither serialize nor savePreferences covers
        // them, so they never survive a restore or a restart.
        scratchWeightText = "";
        scratchDensity = 0.0;
        scratchBagCount = "";
        scratchYield = 0.0;

        resultMode =0;
        groupMode = false;
        weightResultMode = 0;
    }

    // saving sharedPreferences
    static void savePreferences() {
        // Writes every field except the scratch fields under the keys loadPreferences reads. apply
        // updates the in-memory preferences at once and writes to disk in the background, so the
        // method reports no success or failure.
        editor = prefs.edit();
        editor.putInt("KUBIC_SELECTED_TAB_STATE_KEY", selectedTab);
        editor.putString("KUBIC_KUBICMETER_RESULT_STATE_KEY",kubicMeterResult);
        editor.putString("KUBIC_KUBICMETER_RESULT_GROUPED_STATE_KEY",kubicMeterResultGrouped);
        editor.putInt("KUBIC_WEIGHT_SPINNERPOS_STATE_KEY",weightSpinnerPos);
        editor.putString("KUBIC_DENSITY_STATE_KEY",density);
        editor.putInt("KUBIC_DENSITY_ACTION_STATE_KEY",densityAction);
        editor.putInt("KUBIC_DENSITY_ACTIONBTN1_STATE_KEY", densityActionButton1);
        editor.putString("KUBIC_LENGTH_STATE_KEY",length);
        editor.putInt("KUBIC_LENGTH_ACTION_STATE_KEY",lengthAction);
        editor.putInt("KUBIC_LENGTH_ACTIONBTN1_STATE_KEY", lengthActionButton1);
        editor.putInt("KUBIC_LENGTH_ACTIONBTN2_STATE_KEY", lengthActionButton2);
        editor.putString("KUBIC_WIDTH_STATE_KEY",width);
        editor.putInt("KUBIC_WIDTH_ACTION_STATE_KEY",widthAction);
        editor.putInt("KUBIC_WIDTH_ACTIONBTN1_STATE_KEY", widthActionButton1);
        editor.putInt("KUBIC_WIDTH_ACTIONBTN2_STATE_KEY", widthActionButton2);
        // This line holds two puts, the height value and the height action, so both must be kept
        // when editing it.
        editor.putString("KUBIC_HEIGHT_STATE_KEY",height);editor.putInt("KUBIC_HEIGHT_ACTION_STATE_KEY",heightAction);
        editor.putInt("KUBIC_HEIGHT_ACTIONBTN1_STATE_KEY", heightActionButton1);
        editor.putInt("KUBIC_HEIGHT_ACTIONBTN2_STATE_KEY", heightActionButton2);
        editor.putString("KUBIC_CYL_WIDTH_STATE_KEY",cylWidth);
        editor.putInt("KUBIC_CYL_WIDTH_ACTION_STATE_KEY",cylWidthAction);
        editor.putInt("KUBIC_CYL_WIDTH_ACTIONBTN1_STATE_KEY", cylWidthActionButton1);
        editor.putInt("KUBIC_CYL_WIDTH_ACTIONBTN2_STATE_KEY", cylWidthActionButton2);
        editor.putString("KUBIC_CYL_HEIGHT_STATE_KEY",cylHeight);
        editor.putInt("KUBIC_CYL_HEIGHT_ACTION_STATE_KEY",cylHeightAction);
        editor.putInt("KUBIC_CYL_HEIGHT_ACTIONBTN1_STATE_KEY", cylHeightActionButton1);
        editor.putInt("KUBIC_CYL_HEIGHT_ACTIONBTN2_STATE_KEY", cylHeightActionButton2);
        editor.putString("KUBIC_KUGEL_WIDTH_STATE_KEY",sphereWidth);
        editor.putInt("KUBIC_KUGEL_WIDTH_ACTION_STATE_KEY",sphereWidthAction);
        editor.putInt("KUBIC_KUGEL_WIDTH_ACTIONBTN1_STATE_KEY", sphereWidthActionButton1);
        editor.putInt("KUBIC_KUGEL_WIDTH_ACTIONBTN2_STATE_KEY", sphereWidthActionButton2);
        editor.putInt("KUBIC_CALCULATIONMODE_STATE_KEY",calculationMode);
        editor.putInt("KUBIC_SAECKE_SPINNERPOS_STATE_KEY",sackSpinnerPos);
        editor.putString("KUBIC_ERGIEBIGKEIT_STATE_KEY",yieldAmount);
        editor.putInt("KUBIC_ERGIEBIG_ACTION_STATE_KEY",yieldAction);
        editor.putInt("KUBIC_ERGIEBIG_ACTIONBTN1_STATE_KEY", yieldActionButton1);
        editor.putInt("KUBIC_ERGIEBIG_ACTIONBTN2_STATE_KEY", yieldActionButton2);
        editor.putString("KUBIC_KUBICMETER_CUSTOM", kubicMeterCustom);
        editor.putBoolean("KUBIC_KUBICMETER_SWITCH", kubicMeterSwitch);
        editor.putInt("KUBIC_RESULT_MODE_STATE_KEY", resultMode);
        editor.putBoolean("KUBIC_GROUP_MODE_STATE_KEY", groupMode);
        editor.putInt("KUBICWEIGHT_RESULT_MODE_STATE_KEY", weightResultMode);
        editor.apply();
    }

}
