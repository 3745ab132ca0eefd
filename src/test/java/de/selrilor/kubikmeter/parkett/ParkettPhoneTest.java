/*
 * Runs every inherited job with tablet() false, so the helpers tap the pager's tabs and use the
 * par2 switch and area field.
 */
package de.selrilor.kubikmeter.parkett;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parquet calculator's jobs on the phone pager (ParkettFragment). */
@RunWith(RobolectricTestRunner.class)
public class ParkettPhoneTest extends ParkettJobs {

    @Override
    boolean tablet() {
        return false;
    }
}
