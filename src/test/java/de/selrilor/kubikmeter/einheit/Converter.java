/*
 * Test helpers that drive ActivityEinheit through its views the way a user would, so tests read as
 * taps and typing. Every action ends in Screens.click or Screens.idle, so the activity's posted
 * work finishes before the next step reads a view. The page-level helpers take the view returned
 * by page, which is the current fragment's view, so a caller must fetch page again after switching
 * tabs. Field number 1 selects the editTextWert1 / einheit_actionWert1 pair, and any other number
 * selects the editTextWert2 / einheit_actionWert2 pair.
 */
package de.selrilor.kubikmeter.einheit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.dialogs.TabPagerAdapter;
import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.Main;
import de.selrilor.kubikmeter.main.Screens;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the unit converter as a user does: its tabs, fields, unit lists, popups and toolbar.
 */
class Converter {

    /** Taps Main's "Convert units" row and starts the converter with Main's intent. */
    static ActivityController<ActivityEinheit> open(Main main) {
        // Row index 3 goes to Screens.open together with the target class, and the controller is
        // returned so a test can also pause, stop and destroy the activity.
        return Screens.open(main, 3, ActivityEinheit.class);
    }

    /** Taps the tab at `tab` (0 length, 1 weight, 2 volume, 3 area, 4 temperature). */
    static void tab(ActivityEinheit activity, int tab) {
        // The TabLayout's first child is the strip that holds one view per tab, so child `tab` of
        // that strip is the tab to tap; an index past the last tab makes getChildAt return null.
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(0);
        Screens.click(strip.getChildAt(tab));
    }

    /** The view of the page shown now. */
    static View page(ActivityEinheit activity) {
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Reads the fragment the adapter marks as current, so the result follows the last tab
        // selection; a view kept from before a tab switch belongs to the old page.
        return ((TabPagerAdapter) pager.getAdapter()).getCurrentFragment().getView();
    }

    /** The text of the TextView or EditText `id` under `parent`. */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Both fields of the page as "hint value unit = hint value unit". */
    static String fields(View page) {
        // Parts are joined with spaces, e.g. after typing 2 on the length page the result is "Inch
        // 2 in = Centimetre 5.08 cm".
        return text(page, R.id.hintText1) + " " + text(page, R.id.editTextWert1) + " "
                + text(page, R.id.einheit_actionWert1) + " = " + text(page, R.id.hintText2) + " "
                + text(page, R.id.editTextWert2) + " " + text(page, R.id.einheit_actionWert2);
    }

    /** Types `value` into field 1 or 2 of the page. */
    static void type(View page, int field, String value) {
        ((EditText) page.findViewById(field == 1 ? R.id.editTextWert1 : R.id.editTextWert2)).setText(value);
        // setText leaves the conversion's posted work pending; idling lets the other field update
        // before the caller reads it.
        Screens.idle();
    }

    /** Types `keys` into field 1 or 2 key by key, through the field's own key listener. */
    static void press(View page, int field, String keys) {
        EditText edit = page.findViewById(field == 1 ? R.id.editTextWert1 : R.id.editTextWert2);
        // Focus comes first so the key events reach this field.
        edit.requestFocus();
        for (char key : keys.toCharArray()) {
            // '-' and '.' get their own key codes, and a digit maps by its offset from KEYCODE_0,
            // e.g. '7' gives KEYCODE_0 + 7, which is KEYCODE_7.
            int code = key == '-' ? KeyEvent.KEYCODE_MINUS
                    : key == '.' ? KeyEvent.KEYCODE_PERIOD : KeyEvent.KEYCODE_0 + key - '0';
            // Each key is sent as a down event followed by an up event, as a real keystroke would
            // be.
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
        Screens.idle();
    }

    /** Taps the unit label of field 1 or 2 and returns the popup it opened. */
    static PopupWindow popup(View page, int field) {
        Screens.click(page.findViewById(field == 1 ? R.id.einheit_actionWert1 : R.id.einheit_actionWert2));
        // The shadow application records the popups shown, and the latest one is the one this tap
        // opened; the assertion fails the test if it is not showing.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** Picks row `row` of the unit popup of field 1 or 2 and returns the row's text. */
    static String pick(View page, int field, int row) {
        View rows = popup(page, field).getContentView();
        // `row` indexes ITEMS, so it must be 0 to 11.
        TextView item = rows.findViewById(ITEMS[row]);
        // The label is read before the click that picks the unit.
        String label = item.getText().toString();
        Screens.click(item);
        return label;
    }

    /** Taps the toolbar's menu item `id` of the screen shown now. */
    static void menu(ActivityEinheit activity, int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // performIdentifierAction runs the item's handler without opening the overflow menu, and
        // idle then lets its effects finish.
        toolbar.getMenu().performIdentifierAction(id, 0);
        Screens.idle();
    }

    /** Taps the toolbar's navigation icon (arrow or close) of the screen shown now. */
    static void navigation(ActivityEinheit activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation icon is the toolbar's first ImageButton child, so the loop finds it
        // without knowing its position.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                Screens.click(toolbar.getChildAt(i));
                return;
            }
        }
        // Reached only when the toolbar has no ImageButton child, e.g. on a screen without a
        // navigation icon.
        throw new AssertionError("no navigation icon");
    }

    /** The popup's rows, item0 to item11. */
    static final int[] ITEMS = {R.id.item0, R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5,
            R.id.item6, R.id.item7, R.id.item8, R.id.item9, R.id.item10, R.id.item11};
}
