package de.selrilor.kubikmeter.kubic;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs on the phone: ViewPagerFragment with the volume, weight and bag tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class KubicPhoneTest extends KubicJobs {
}
