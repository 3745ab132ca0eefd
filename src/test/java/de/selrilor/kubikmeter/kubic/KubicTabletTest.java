package de.selrilor.kubikmeter.kubic;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The jobs on the tablet: VolumeCalcFragment shows volume, weight and bags on one screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp")
public class KubicTabletTest extends KubicJobs {
}
