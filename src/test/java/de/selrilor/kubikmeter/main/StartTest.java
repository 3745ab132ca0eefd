/*
 * Starts whichever activity the manifest names as launcher, reads the texts of the rows its
 * RecyclerView has laid out, prints them, renders the decor view into a PNG and only then checks
 * the first four rows. Because the picture is written before the assertion, it exists even when
 * the check fails. NATIVE graphics mode is needed for draw to put real pixels into the bitmap.
 */
package de.selrilor.kubikmeter.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.selrilor.kubikmeter.R;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: runs the manifest's launcher activity, prints the start list and draws the
 * window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void launcherListsTheFourCalculators() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs the tasks posted to the main looper during setup, so the list has its rows before
        // they are counted.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.myRecyclerView);
        // getChildCount counts only the row views attached to the list, so rows holds what the
        // window shows, not the adapter's whole data.
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = Screens.texts(list.getChildAt(i));
        }
        System.out.println("Start list of " + launch.getComponent().getShortClassName() + ":");
        for (String row : rows) {
            System.out.println("  " + row);
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if no target directory exists there, the
        // constructor throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // subList(0, 4) throws when fewer than four rows were laid out, and any rows after the
        // fourth are ignored.
        assertEquals(Arrays.asList("Cubic metre", "Tiles", "Parquet Laminate", "Convert units"),
                Arrays.asList(rows).subList(0, 4));
    }
}
