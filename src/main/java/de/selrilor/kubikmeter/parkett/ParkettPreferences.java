/*
 * Holds a set of input values, results and package settings in static fields shared by the whole
 * process. It moves them between three places: the activity's private SharedPreferences, a flat
 * list of strings, and built-in defaults. The constructor must run first, because it binds the
 * static preferences handle that loadPrefs and savePrefs use. It then fills every field from the
 * defaults, and after that from either the stored preferences or a given list. toList and fromList
 * use the same fixed positions, and savePrefs and loadPrefs use the same keys, so a field added on
 * one side must be added to its partner at the same index or key.
 */
package de.selrilor.kubikmeter.parkett;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class ParkettPreferences {
    /**
     * Set again on every savePrefs call and used only there.
     */
    private static SharedPreferences.Editor prefsEditor;
    private static SharedPreferences prefs;

    static int selectedTab;
    static String squareMeterResult;
    static String squareWidth;
    static int squareWidthAction;
    static int squareWidthActionBtn1;
    static int squareWidthActionBtn2;
    static String squareLength;
    static int squareLengthAction;
    static int squareLengthActionBtn1;
    static int squareLengthActionBtn2;
    static int squareMeterCut;
    /**
     * The package values are kept as text and are not parsed anywhere in this class.
     */
    static String paketContent, paketPrice, paketSquareMeterCustom;
    static boolean paketSquareMeterSwitch;

     static String lastPackageCount, lastTotalCost;

    /**
     * A null list restores the last saved state, and a non-null list replaces it. setDefaults runs
     * first, so any field that fromList fails to set still has a defined value rather than
     * whatever an earlier instance left in the static fields.
     */
    public ParkettPreferences(Activity activity, ArrayList<String> arrayList) {
        prefs = activity.getPreferences(Activity.MODE_PRIVATE);
        setDefaults();

        if (arrayList == null) loadPrefs();
        else fromList(arrayList);
    }

    /**
     * Builds a 16-entry list. Index 0 is the "type_parkett" tag that fromList checks, and indexes
     * 1 to 15 follow the field order below. Ints are written as decimal text and the boolean as
     * "true" or "false"; for example, selectedTab 2 is stored as "2" at index 13.
     */
    public static ArrayList<String> toList () {
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add("type_parkett");
        arrayList.add(squareMeterResult);
        arrayList.add(squareWidth);
        arrayList.add(String.valueOf(squareWidthAction));
        arrayList.add(String.valueOf(squareWidthActionBtn1));
        arrayList.add(String.valueOf(squareWidthActionBtn2));
        arrayList.add(squareLength);
        arrayList.add(String.valueOf(squareLengthAction));
        arrayList.add(String.valueOf(squareLengthActionBtn1));
        arrayList.add(String.valueOf(squareLengthActionBtn2));
        arrayList.add(String.valueOf(squareMeterCut));
        arrayList.add(paketContent);
        arrayList.add(paketPrice);
        arrayList.add(String.valueOf(selectedTab));
        arrayList.add(paketSquareMeterCustom);
        arrayList.add(paketSquareMeterSwitch ? "true" : "false");
        return arrayList;
    }

    /**
     * Reads the layout that toList writes. It changes nothing for a null list, for a list with
     * fewer than 12 entries, or for one whose first entry is not "type_parkett".
     */
    static void fromList (ArrayList<String> arrayList){
        if (arrayList == null || arrayList.size() < 12) return;

        // Any exception is swallowed, such as a non-numeric entry in an int slot or an index past
        // the end of the list. Fields assigned before the failure keep their new values and later
        // fields keep what they had: a 14-entry list sets everything through selectedTab and
        // leaves the custom value and the switch unchanged.
        try {

         if (!arrayList.get(0).equals("type_parkett")) return;
         squareMeterResult = arrayList.get(1);//squareMeterResult
         squareWidth = arrayList.get(2);//squareWidth
         squareWidthAction = Integer.valueOf(arrayList.get(3));
         squareWidthActionBtn1 = Integer.valueOf(arrayList.get(4));
         squareWidthActionBtn2 = Integer.valueOf(arrayList.get(5));
         squareLength = arrayList.get(6);//squareLength
         squareLengthAction = Integer.valueOf(arrayList.get(7));
         squareLengthActionBtn1 = Integer.valueOf(arrayList.get(8));
         squareLengthActionBtn2 = Integer.valueOf(arrayList.get(9));
         squareMeterCut = Integer.valueOf(arrayList.get(10));

         paketContent = arrayList.get(11);//pakete inhalt
         paketPrice = arrayList.get(12);//pakete price

         selectedTab = Integer.valueOf(arrayList.get(13));//Selected Tab
            paketSquareMeterCustom = arrayList.get(14);
            // Only the exact text "true" turns the switch on; anything else, including "True",
            // turns it off.
            if (arrayList.get(15).equals("true")) paketSquareMeterSwitch = true;
            else paketSquareMeterSwitch = false;
        }
        catch (Exception e){}
    }

    /**
     * Each fallback equals the value setDefaults assigns, so a key that was never saved gives the
     * same state as a fresh start. This needs prefs to have been set by the constructor.
     */
    private static void loadPrefs (){
        squareMeterResult = prefs.getString("PARKETT_SQUAREMETER_RESULT_STATE_KEY", "0");
        squareWidth = prefs.getString("PARKETT_SQUAREWIDTH_STATE_KEY", "0");
        squareWidthAction = prefs.getInt ("PARKETT_SQUAREWIDTH_ACTION_STATE_KEY", 0);
        squareWidthActionBtn1 = prefs.getInt("PARKETT_SQUAREWIDTH_ACTIONBTN1_STATE_KEY", 2);
        squareWidthActionBtn2 = prefs.getInt("PARKETT_SQUAREWIDTH_ACTIONBTN2_STATE_KEY", 1);
        squareLength = prefs.getString("PARKETT_SQUARELENGTH_STATE_KEY", "0");
        squareLengthAction = prefs.getInt ("PARKETT_SQUARELENGTH_ACTION_STATE_KEY", 0);
        squareLengthActionBtn1 = prefs.getInt ("PARKETT_SQUARELENGTH_ACTIONBTN1_STATE_KEY", 2);
        squareLengthActionBtn2 = prefs.getInt ("PARKETT_SQUARELENGTH_ACTIONBTN2_STATE_KEY", 1);
        squareMeterCut = prefs.getInt("PARKETT_SQUAREMETER_CUT_STATE_KEY", 0);

        paketContent = prefs.getString("PARKETT_PAKET_INHALT", "2.47");
        paketPrice = prefs.getString("PARKETT_PAKET_PREIS", "24.58");

        selectedTab = prefs.getInt( "PARKETT_SELECTED_TAB_STATE_KEY", 0);

        paketSquareMeterCustom = prefs.getString("PARKETT_PAKET_SQUAREMETER_CUSTOM", "0");
        paketSquareMeterSwitch = prefs.getBoolean("PARKETT_PAKET_SQUAREMETER_SWITCH", false);
    }

    private static void setDefaults () {
        squareMeterResult = "0";
        squareWidth = "0";
        squareWidthAction = 0;
        squareWidthActionBtn1 = 2;
        squareWidthActionBtn2 = 1;
        squareLength = "0";
        squareLengthAction = 0;
        squareLengthActionBtn1 = 2;
        squareLengthActionBtn2 = 1;
        squareMeterCut = 0;

        paketContent = "2.47";
        paketPrice = "24.58";

        selectedTab = 0;

        paketSquareMeterCustom = "0";
        paketSquareMeterSwitch = false;

        // lastPackageCount and lastTotalCost are neither saved nor listed, so they always start
        // empty.
        lastPackageCount = "";
        lastTotalCost = "";
    }

    /**
     * Needs the constructor to have run at least once, since prefs is null until then. apply()
     * updates the in-memory preferences at once and writes to disk in the background, so this
     * returns before the file is written.
     */
    static void savePrefs (){
            prefsEditor = prefs.edit();
            prefsEditor.putString("PARKETT_SQUAREMETER_RESULT_STATE_KEY", squareMeterResult);
            prefsEditor.putString("PARKETT_SQUAREWIDTH_STATE_KEY", squareWidth);
            prefsEditor.putInt("PARKETT_SQUAREWIDTH_ACTION_STATE_KEY", squareWidthAction);
            prefsEditor.putInt("PARKETT_SQUAREWIDTH_ACTIONBTN1_STATE_KEY", squareWidthActionBtn1);
            prefsEditor.putInt("PARKETT_SQUAREWIDTH_ACTIONBTN2_STATE_KEY", squareWidthActionBtn2);
            prefsEditor.putString("PARKETT_SQUARELENGTH_STATE_KEY", squareLength);
            prefsEditor.putInt("PARKETT_SQUARELENGTH_ACTION_STATE_KEY", squareLengthAction);
            prefsEditor.putInt("PARKETT_SQUARELENGTH_ACTIONBTN1_STATE_KEY", squareLengthActionBtn1);
            prefsEditor.putInt("PARKETT_SQUARELENGTH_ACTIONBTN2_STATE_KEY", squareLengthActionBtn2);
            prefsEditor.putInt("PARKETT_SQUAREMETER_CUT_STATE_KEY", squareMeterCut);
            prefsEditor.putString("PARKETT_PAKET_INHALT", paketContent);
            prefsEditor.putString("PARKETT_PAKET_PREIS", paketPrice);
            prefsEditor.putInt("PARKETT_SELECTED_TAB_STATE_KEY", selectedTab);

            prefsEditor.putString("PARKETT_PAKET_SQUAREMETER_CUSTOM", paketSquareMeterCustom);
            prefsEditor.putBoolean("PARKETT_PAKET_SQUAREMETER_SWITCH", paketSquareMeterSwitch);
            prefsEditor.apply();
    }
}
