/*
 * Runs the inherited jobs under the sw600dp qualifier, where tablet() returning true points the
 * helpers at the par1 switch and area field and skips tab taps. It adds one check that exists only
 * on the tablet.
 */
package de.selrilor.kubikmeter.parkett;

import static org.junit.Assert.assertEquals;

import de.selrilor.kubikmeter.R;
import de.selrilor.kubikmeter.main.NoteCardStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The parquet calculator's jobs on the tablet screen (ParquetFragment). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class ParkettTabletTest extends ParkettJobs {

    @Override
    boolean tablet() {
        return true;
    }

    /** With a typed area the note leaves out width and length, which did not give that area. */
    @Test
    public void noteOfATypedAreaLeavesOutWidthAndLength() {
        // enterRoom first sets width, length and 5 % waste, so the note has sizes to leave out;
        // the waste line stays in.
        enterRoom();
        tap(R.id.par1_switch1);
        type(R.id.par1_editTextQuadratmeter, "20");
        menu(R.id.action_add_note);
        // 20 / 2.47 = 8.1 -> 9 boxes; 9 × 24.58 = 221.22
        assertEquals("20m²\nWaste: 5%\nBoxes: 9\nTotal costs: 221.22,-\nBox content m²: 2.47m²\n"
                + "Price per box: 24.58,-", NoteCardStore.getNotes().get(0).text);
    }
}
