/*
 * Helpers for the tests that start Main and follow the intents it starts into real activities
 * built with those intents. They fetch list rows by forcing the RecyclerView to lay out, tap
 * views, and find dialog fragments by tag through nested fragment managers. A row is flattened
 * into one string of its visible texts. Every step that can post work is followed by idle(), so
 * that checks see its result. Two helpers reset static state by reflection between tests.
 */
package de.selrilor.kubikmeter.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import de.selrilor.kubikmeter.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives and reads the real screens for the tests.
 */
public class Screens {

    /**
     * Forgets the notes loaded by an earlier test: the store is static, the files folder is new
     * for each test.
     */
    public static void forgetNotes() throws Exception {
        // The field is private and static. Setting it to null makes the next ensureLoaded read
        // from the files folder again, which MainTest relies on.
        Field notes = NoteCardStore.class.getDeclaredField("notes");
        notes.setAccessible(true);
        notes.set(null, null);
    }

    /**
     * Forgets the snackbar shown last. The manager is static, and it holds a snackbar that waits
     * for the current one to go only weakly, so a garbage collection could lose it; with none
     * current, the next one shows at once.
     */
    public static void forgetSnackbar() {
        try {
            // The class, its getInstance method and the field are all reached by reflection and
            // made accessible first.
            Class<?> manager = Class.forName("com.google.android.material.snackbar.SnackbarManager");
            Method instance = manager.getDeclaredMethod("getInstance");
            instance.setAccessible(true);
            Field current = manager.getDeclaredField("currentSnackbar");
            current.setAccessible(true);
            // getInstance is static, so it is invoked with a null receiver, and its
            // currentSnackbar is cleared.
            current.set(instance.invoke(null), null);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure is turned into a test failure.
            throw new AssertionError(e);
        }
    }

    /** Starts Main as the launcher does. */
    public static ActivityController<Main> startMain() {
        // setup takes Main through create, start and resume until it is visible, and idle then
        // runs the work posted during that.
        ActivityController<Main> main = Robolectric.buildActivity(Main.class).setup();
        idle();
        return main;
    }

    /**
     * Taps row `row` of Main's list and starts the activity that Main asked for with its intent,
     * as the system would.
     */
    public static <T extends Activity> ActivityController<T> open(Main main, int row, Class<T> expected) {
        click(row(main, row));
        return startNext(main, expected);
    }

    /** Starts the activity that `from` asked for last, with the intent it gave. */
    public static <T extends Activity> ActivityController<T> startNext(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent is null if nothing was started. Checking the class makes a wrong target fail
        // with a message naming both activities.
        if (intent == null || !intent.getComponent().getClassName().equals(expected.getName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + intent);
        }
        // The activity is built with the captured intent, so extras such as SAVE_FILE_NAME and
        // SAVED_LANGUAGE reach it.
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle();
        return controller;
    }

    /** The view shown at `position` of Main's list. */
    public static View row(Main main, int position) {
        RecyclerView list = main.findViewById(R.id.myRecyclerView);
        return rowOf(list, position);
    }

    /** The view shown at `position` of a list, scrolled into view first. */
    public static View rowOf(RecyclerView list, int position) {
        // Nothing lays the list out again by itself here. Scrolling and then measuring and laying
        // out at the list's current size makes it bind a holder for the position, which an
        // off-screen row would otherwise lack.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // There is no holder when the position was not bound, for example when it is beyond the
        // adapter's count.
        if (holder == null) {
            throw new AssertionError("no row " + position);
        }
        return holder.itemView;
    }

    /** The text of every row of a list, one entry a row. */
    public static String[] rows(RecyclerView list) {
        // The size comes from the adapter rather than from the visible children, so rows off
        // screen are included, each one scrolled in by rowOf.
        String[] rows = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = texts(rowOf(list, i));
        }
        return rows;
    }

    /**
     * Taps a row, then its icon, once more while its removal still runs, as a quick second tap
     * does: the row has no position then, and the taps do nothing.
     */
    public static void tapRemoved(View row) {
        click(row);
        click(row.findViewById(R.id.itemRowSecondaryAction));
    }

    public static void click(View view) {
        // The click is followed by idle, so the work posted by its listeners has run before the
        // test checks anything.
        view.performClick();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown under `tag` by the activity or any fragment inside it, or null. */
    public static DialogFragment dialog(AppCompatActivity activity, String tag) {
        return find(activity.getSupportFragmentManager(), tag);
    }

    private static DialogFragment find(FragmentManager fm, String tag) {
        Fragment found = fm.findFragmentByTag(tag);
        // Only a dialog still added counts, so a closed dialog gives null, as MainTest checks
        // after picking a language.
        if (found instanceof DialogFragment && found.isAdded()) {
            return (DialogFragment) found;
        }
        // Depth-first search through each fragment's child manager, since dialogs can be shown by
        // fragments as well as by the activity.
        for (Fragment child : fm.getFragments()) {
            DialogFragment inside = find(child.getChildFragmentManager(), tag);
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    /** The texts of every shown TextView under the view, in layout order, joined by " | ". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is not visible is skipped together with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and the separator goes only between entries, so "Second" and
        // "Second text" become "Second | Second text".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        // Pre-order traversal: a group's own text comes before its children's, and children are
        // visited in index order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
