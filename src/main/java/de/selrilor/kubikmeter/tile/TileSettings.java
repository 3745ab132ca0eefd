/*
 * Keeps the tile calculator's inputs in static fields that every instance shares, so constructing
 * a TileSettings resets and refills one global set of values. The constructor stores the
 * activity's preferences, resets every field through setDefaults, and then fills the fields either
 * from SharedPreferences via loadFromPrefs or from a list built earlier by toStringList.
 * toStringList and fromStringList share one positional layout of 34 strings, while saveToPrefs and
 * loadFromPrefs share one set of preference keys. saveToPrefs reads the prefs field, so a
 * TileSettings must have been constructed before it is called.
 */
package de.selrilor.kubikmeter.tile;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Stores and persists all user-configurable settings for the tile calculator,
 * including tile dimensions, wall/floor measurements, action buttons, and calculation mode.
 * Settings are saved to SharedPreferences and can be serialized to/from a string list.
 */
public class TileSettings {
    /**
     * Measurements such as heights, widths and joints are Strings written with putString, while
     * the Action and Btn values are ints written with putInt. SharedPreferences throws
     * ClassCastException when a key is read back as the other type, so a field's type and its get
     * or put call have to change together.
     */
    static String tileSizeResult;
    static String tileHeight;
    static int tileHeightAction;
    static int tileHeightActionBtn1;
    static int tileHeightActionBtn2;
    static String tileWidth;
    static int tileWidthAction;
    static int tileWidthActionBtn1;
    static int tileWidthActionBtn2;
    static String tileJoint;
    static int tileJointAction;
    static int tileJointActionBtn1;
    static int tileJointActionBtn2;
    static String wallWidth;
    static int wallWidthAction;
    static int wallWidthActionBtn1;
    static int wallWidthActionBtn2;
    static String wallHeight;
    static int wallHeightAction;
    static int wallHeightActionBtn1;
    static int wallHeightActionBtn2;
    static int wallCut;
    static String countText;
    /**
     * countText and areaText are reset to empty by setDefaults but are written neither by
     * toStringList nor by saveToPrefs, so they do not survive a restore or a reload.
     */
    static String areaText;
    /**
     * Both start at 0 here, and setDefaults sets them to 0 again each time the constructor runs.
     */
    static int selectedTab = 0;
    static int calculationMode = 0;
    /**
     * Assigned in the constructor and held statically, so loadFromPrefs and saveToPrefs use the
     * preferences of whichever activity constructed the most recent instance.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor prefsEditor;
    /**
     * spareValue travels only in the string list, at index 33. It has no preference key, so after
     * a load from preferences it keeps the 0 that setDefaults gave it.
     */
    private static int spareValue;
    static String floorWidth;
    static int floorWidthAction;
    static int floorWidthActionBtn1;
    static int floorWidthActionBtn2;
    static String floorHeight;
    static int floorHeightAction;
    static int floorHeightActionBtn1;
    static int floorHeightActionBtn2;

    /**
     * Creates a TileSettings instance, initializes default values, and loads settings
     * either from the provided string list or from SharedPreferences.
     *
     * @param activity   the Activity used to access SharedPreferences
     * @param settings   an optional string list from a previous instance, or null to load from prefs
     */
    public TileSettings(Activity activity, ArrayList<String> settings) {
        // These are the activity's own preferences, so a different
        // activity reads a different set of values.
        prefs = activity.getPreferences(Activity.MODE_PRIVATE);
        // Defaults go in first so that any field the following load does not reach still has a
        // defined value. For example, when fromStringList stops at a bad entry, the later fields
        // keep these defaults.
        setDefaults();
        // A null list means no earlier state was handed over, so stored preferences are read. A
        // non-null list is used instead of preferences, even when it is empty or has the wrong
        // tag, and in that case the defaults remain.
        if (settings == null) {
            loadFromPrefs();
        } else fromStringList(settings);
    }

    /**
     * Serializes all current tile settings into an ArrayList of strings.
     *
     * @return an ArrayList containing all current setting values as strings in a fixed order
     */
    public static ArrayList<String> toStringList() {
        // Builds the list in exactly the index order fromStringList reads. Index 0 is the type
        // tag, 1 to 13 hold the size result and the tile height, width and joint groups, 14 to 22
        // the wall values and cut, 23 and 24 the tab and mode, 25 to 32 the floor values, and 33
        // spareValue. Adding or moving an entry means changing both methods together.
        ArrayList<String> sl1 = new ArrayList<>();
        sl1.add("type_tile");
        sl1.add(tileSizeResult);
        sl1.add(tileHeight);
        sl1.add(String.valueOf(tileHeightAction));
        sl1.add(String.valueOf(tileHeightActionBtn1));
        sl1.add(String.valueOf(tileHeightActionBtn2));
        sl1.add(tileWidth);
        sl1.add(String.valueOf(tileWidthAction));
        sl1.add(String.valueOf(tileWidthActionBtn1));
        sl1.add(String.valueOf(tileWidthActionBtn2));
        sl1.add(tileJoint);
        sl1.add(String.valueOf(tileJointAction));
        sl1.add(String.valueOf(tileJointActionBtn1));
        sl1.add(String.valueOf(tileJointActionBtn2));
        sl1.add(wallWidth);
        sl1.add(String.valueOf(wallWidthAction));
        sl1.add(String.valueOf(wallWidthActionBtn1));
        sl1.add(String.valueOf(wallWidthActionBtn2));
        sl1.add(wallHeight);
        sl1.add(String.valueOf(wallHeightAction));
        sl1.add(String.valueOf(wallHeightActionBtn1));
        sl1.add(String.valueOf(wallHeightActionBtn2));
        sl1.add(String.valueOf(wallCut));
        sl1.add(String.valueOf(selectedTab));
        sl1.add(String.valueOf(calculationMode));
        sl1.add(floorWidth);
        sl1.add(String.valueOf(floorWidthAction));
        sl1.add(String.valueOf(floorWidthActionBtn1));
        sl1.add(String.valueOf(floorWidthActionBtn2));
        sl1.add(floorHeight);
        sl1.add(String.valueOf(floorHeightAction));
        sl1.add(String.valueOf(floorHeightActionBtn1));
        sl1.add(String.valueOf(floorHeightActionBtn2));
        // This last entry makes 34 items in total, indices 0 to 33.
        sl1.add(String.valueOf(spareValue));
        return sl1;
    }

    /**
     * Restores all setting fields from a string list.
     * Validates that the list starts with "type_tile" before parsing. Silently ignores
     * malformed lists or list items that cannot be parsed.
     *
     * @param settings an ArrayList of string values in the format produced by toStringList()
     */
    static void fromStringList(ArrayList<String> settings) {
        // A null or empty list returns before any field changes.
        if (settings == null || settings.size() < 1) return;
        try {
            // Only a list tagged "type_tile" is applied, and any other first entry leaves every
            // field as it was. A null first entry throws NullPointerException here, which the
            // catch below absorbs.
            if (settings.get(0).equals("type_tile")) {
                tileSizeResult = settings.get(1);
                tileHeight = settings.get(2);
                // Integer.valueOf throws NumberFormatException on an empty or non-numeric entry,
                // and that also ends the whole restore at this point.
                tileHeightAction = Integer.valueOf(settings.get(3));
                tileHeightActionBtn1 = Integer.valueOf(settings.get(4));
                tileHeightActionBtn2 = Integer.valueOf(settings.get(5));
                tileWidth = settings.get(6);
                tileWidthAction = Integer.valueOf(settings.get(7));
                tileWidthActionBtn1 = Integer.valueOf(settings.get(8));
                tileWidthActionBtn2 = Integer.valueOf(settings.get(9));
                tileJoint = settings.get(10);
                tileJointAction = Integer.valueOf(settings.get(11));
                tileJointActionBtn1 = Integer.valueOf(settings.get(12));
                tileJointActionBtn2 = Integer.valueOf(settings.get(13));
                wallWidth = settings.get(14);
                wallWidthAction = Integer.valueOf(settings.get(15));
                wallWidthActionBtn1 = Integer.valueOf(settings.get(16));
                wallWidthActionBtn2 = Integer.valueOf(settings.get(17));
                wallHeight = settings.get(18);
                wallHeightAction = Integer.valueOf(settings.get(19));
                wallHeightActionBtn1 = Integer.valueOf(settings.get(20));
                wallHeightActionBtn2 = Integer.valueOf(settings.get(21));
                wallCut = Integer.valueOf(settings.get(22));
                selectedTab = Integer.valueOf(settings.get(23));
                calculationMode = Integer.valueOf(settings.get(24));
                floorWidth = settings.get(25);
                floorWidthAction = Integer.valueOf(settings.get(26));
                floorWidthActionBtn1 = Integer.valueOf(settings.get(27));
                floorWidthActionBtn2 = Integer.valueOf(settings.get(28));
                floorHeight = settings.get(29);
                floorHeightAction = Integer.valueOf(settings.get(30));
                floorHeightActionBtn1 = Integer.valueOf(settings.get(31));
                floorHeightActionBtn2 = Integer.valueOf(settings.get(32));
                spareValue = Integer.valueOf(settings.get(33));
            }
        } catch (Exception ex) {
            // No rollback happens: fields assigned before the failing entry keep their new values,
            // and all later fields keep what they had. Example: a 10-item list sets indices 1 to
            // 9, then get(10) throws IndexOutOfBoundsException, so tileJoint and every field after
            // it stay at their previous values.
            return;
        }
    }

    /**
     * Loads all tile settings from SharedPreferences. Missing keys return default values
     * (e.g. tileHeight defaults to "16", tileJoint defaults to "5").
     */
    private static void loadFromPrefs() {
        // Every fallback value here equals the one setDefaults assigns. A field with no saved key
        // therefore gets the same number as after a failed list restore, for example tileJoint "5"
        // and tileJointActionBtn1 2.
        tileSizeResult = prefs.getString("TILE_TILESIZE_RESULT_STATE_KEY", "0");
        tileHeight = prefs.getString("TILE_HEIGHT_STATE_KEY", "16");
        // The int keys that end in a space are spelled the same way in saveToPrefs. The two
        // methods must keep identical key strings, character for character, or a value would be
        // saved under one key and read back from another.
        tileHeightAction = prefs.getInt("TILE_HEIGHT_ACTION_STATE_KEY ", 2);
        tileHeightActionBtn1 = prefs.getInt("TILE_HEIGHT_ACTIONBTN1_STATE_KEY ", 1);
        tileHeightActionBtn2 = prefs.getInt("TILE_HEIGHT_ACTIONBTN2_STATE_KEY ", 0);
        tileWidth = prefs.getString("TILE_WIDTH_STATE_KEY", "16");
        tileWidthAction = prefs.getInt("TILE_WIDTH_ACTION_STATE_KEY ", 2);
        tileWidthActionBtn1 = prefs.getInt("TILE_WIDTH_ACTIONBTN1_STATE_KEY ", 1);
        tileWidthActionBtn2 = prefs.getInt("TILE_WIDTH_ACTIONBTN2_STATE_KEY ", 0);
        tileJoint = prefs.getString("TILE_FUGE_STATE_KEY", "5");
        tileJointAction = prefs.getInt("TILE_FUGE_ACTION_STATE_KEY ", 1);
        tileJointActionBtn1 = prefs.getInt("TILE_FUGE_ACTIONBTN1_STATE_KEY ", 2);
        tileJointActionBtn2 = prefs.getInt("TILE_FUGE_ACTIONBTN2_STATE_KEY ", 0);
        wallWidth = prefs.getString("TILE_WAND_WIDTH_STATE_KEY", "0");
        wallWidthAction = prefs.getInt("TILE_WAND_WIDTH_ACTION_STATE_KEY ", 0);
        wallWidthActionBtn1 = prefs.getInt("TILE_WAND_WIDTH_ACTIONBTN1_STATE_KEY ", 1);
        wallWidthActionBtn2 = prefs.getInt("TILE_WAND_WIDTH_ACTIONBTN2_STATE_KEY ", 2);
        wallHeight = prefs.getString("TILE_WAND_HEIGHT_STATE_KEY", "0");
        wallHeightAction = prefs.getInt("TILE_WAND_HEIGHT_ACTION_STATE_KEY ", 0);
        wallHeightActionBtn1 = prefs.getInt("TILE_WAND_HEIGHT_ACTIONBTN1_STATE_KEY ", 1);
        wallHeightActionBtn2 = prefs.getInt("TILE_WAND_HEIGHT_ACTIONBTN2_STATE_KEY ", 2);
        wallCut = prefs.getInt("TILE_WAND_CUT_STATE_KEY", 0);
        selectedTab = prefs.getInt("TILE_SELECTED_TAB_STATE_KEY", 0);
        calculationMode = prefs.getInt("TILE_CALCULATIONMODE_STATE_KEY", 0);
        floorWidth = prefs.getString("TILE_BODEN_WIDTH_STATE_KEY", "0");
        floorWidthAction = prefs.getInt("TILE_BODEN_WIDTH_ACTION_STATE_KEY ", 0);
        floorWidthActionBtn1 = prefs.getInt("TILE_BODEN_WIDTH_ACTIONBTN1_STATE_KEY ", 1);
        floorWidthActionBtn2 = prefs.getInt("TILE_BODEN_WIDTH_ACTIONBTN2_STATE_KEY ", 2);
        floorHeight = prefs.getString("TILE_BODEN_HEIGHT_STATE_KEY", "0");
        floorHeightAction = prefs.getInt("TILE_BODEN_HEIGHT_ACTION_STATE_KEY ", 0);
        floorHeightActionBtn1 = prefs.getInt("TILE_BODEN_HEIGHT_ACTIONBTN1_STATE_KEY ", 1);
        // spareValue is not read here; it keeps the value setDefaults gave it.
        floorHeightActionBtn2 = prefs.getInt("TILE_BODEN_HEIGHT_ACTIONBTN2_STATE_KEY ", 2);
    }

    /**
     * Sets all tile setting fields to their factory default values.
     */
    private static void setDefaults() {
        // Called by the constructor before either load, so these values fill every field the load
        // does not overwrite.
        tileSizeResult = "0";
        tileHeight = "16";
        tileHeightAction = 2;
        tileHeightActionBtn1 = 1;
        tileHeightActionBtn2 = 0;
        tileWidth = "16";
        tileWidthAction = 2;
        tileWidthActionBtn1 = 1;
        tileWidthActionBtn2 = 0;
        tileJoint = "5";
        tileJointAction = 1;
        tileJointActionBtn1 = 2;
        tileJointActionBtn2 = 0;
        wallWidth = "0";
        wallWidthAction = 0;
        wallWidthActionBtn1 = 1;
        wallWidthActionBtn2 = 2;
        wallHeight = "0";
        wallHeightAction = 0;
        wallHeightActionBtn1 = 1;
        wallHeightActionBtn2 = 2;
        wallCut = 0;
        selectedTab = 0;
        calculationMode = 0;
        floorWidth = "0";
        floorWidthAction = 0;
        floorWidthActionBtn1 = 1;
        floorWidthActionBtn2 = 2;
        floorHeight = "0";
        floorHeightAction = 0;
        floorHeightActionBtn1 = 1;
        floorHeightActionBtn2 = 2;
        spareValue = 0;
        // These two fields get a value only here.
        countText = "";
        areaText = "";
    }

    /**
     * Persists all current tile setting field values to SharedPreferences.
     */
    static void saveToPrefs() {
        // A fresh editor is taken on each call. Every field is staged on it and then written
        // together by the single apply below.
        prefsEditor = prefs.edit();
        prefsEditor.putString("TILE_TILESIZE_RESULT_STATE_KEY", tileSizeResult);
        prefsEditor.putString("TILE_HEIGHT_STATE_KEY", tileHeight);
        prefsEditor.putInt("TILE_HEIGHT_ACTION_STATE_KEY ", tileHeightAction);
        prefsEditor.putInt("TILE_HEIGHT_ACTIONBTN1_STATE_KEY ", tileHeightActionBtn1);
        prefsEditor.putInt("TILE_HEIGHT_ACTIONBTN2_STATE_KEY ", tileHeightActionBtn2);
        prefsEditor.putString("TILE_WIDTH_STATE_KEY", tileWidth);
        prefsEditor.putInt("TILE_WIDTH_ACTION_STATE_KEY ", tileWidthAction);
        prefsEditor.putInt("TILE_WIDTH_ACTIONBTN1_STATE_KEY ", tileWidthActionBtn1);
        prefsEditor.putInt("TILE_WIDTH_ACTIONBTN2_STATE_KEY ", tileWidthActionBtn2);
        prefsEditor.putString("TILE_FUGE_STATE_KEY", tileJoint);
        prefsEditor.putInt("TILE_FUGE_ACTION_STATE_KEY ", tileJointAction);
        prefsEditor.putInt("TILE_FUGE_ACTIONBTN1_STATE_KEY ", tileJointActionBtn1);
        prefsEditor.putInt("TILE_FUGE_ACTIONBTN2_STATE_KEY ", tileJointActionBtn2);
        prefsEditor.putString("TILE_WAND_WIDTH_STATE_KEY", wallWidth);
        prefsEditor.putInt("TILE_WAND_WIDTH_ACTION_STATE_KEY ", wallWidthAction);
        prefsEditor.putInt("TILE_WAND_WIDTH_ACTIONBTN1_STATE_KEY ", wallWidthActionBtn1);
        prefsEditor.putInt("TILE_WAND_WIDTH_ACTIONBTN2_STATE_KEY ", wallWidthActionBtn2);
        prefsEditor.putString("TILE_WAND_HEIGHT_STATE_KEY", wallHeight);
        prefsEditor.putInt("TILE_WAND_HEIGHT_ACTION_STATE_KEY ", wallHeightAction);
        prefsEditor.putInt("TILE_WAND_HEIGHT_ACTIONBTN1_STATE_KEY ", wallHeightActionBtn1);
        prefsEditor.putInt("TILE_WAND_HEIGHT_ACTIONBTN2_STATE_KEY ", wallHeightActionBtn2);
        prefsEditor.putInt("TILE_WAND_CUT_STATE_KEY", wallCut);
        prefsEditor.putInt("TILE_SELECTED_TAB_STATE_KEY", selectedTab);
        prefsEditor.putInt("TILE_CALCULATIONMODE_STATE_KEY", calculationMode);
        prefsEditor.putString("TILE_BODEN_WIDTH_STATE_KEY", floorWidth);
        prefsEditor.putInt("TILE_BODEN_WIDTH_ACTION_STATE_KEY ", floorWidthAction);
        prefsEditor.putInt("TILE_BODEN_WIDTH_ACTIONBTN1_STATE_KEY ", floorWidthActionBtn1);
        prefsEditor.putInt("TILE_BODEN_WIDTH_ACTIONBTN2_STATE_KEY ", floorWidthActionBtn2);
        prefsEditor.putString("TILE_BODEN_HEIGHT_STATE_KEY", floorHeight);
        prefsEditor.putInt("TILE_BODEN_HEIGHT_ACTION_STATE_KEY ", floorHeightAction);
        prefsEditor.putInt("TILE_BODEN_HEIGHT_ACTIONBTN1_STATE_KEY ", floorHeightActionBtn1);
        prefsEditor.putInt("TILE_BODEN_HEIGHT_ACTIONBTN2_STATE_KEY ", floorHeightActionBtn2);
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background, so the method gives no result telling whether the write succeeded.
        prefsEditor.apply();
    }
}
