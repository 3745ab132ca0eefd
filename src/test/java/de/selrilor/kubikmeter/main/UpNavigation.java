/*
 * Shadows Activity so that navigateUpTo stores its intent in a static field and finishes the real
 * activity. Tests install it through @Config(shadows = ...) and read up afterwards.
 */
package de.selrilor.kubikmeter.main;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Up navigation as the system runs it for a parent lower in the task: Robolectric leaves
 * Activity.navigateUpTo undone, so this records the parent's intent and finishes the activity.
 */
@Implements(Activity.class)
public class UpNavigation extends ShadowActivity {

    /**
     * Static, so it outlives a test; callers set it to null before the tap.
     */
    public static Intent up;

    /** Records where up leads and leaves the activity. */
    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        up = upIntent;
        realActivity.finish();
        return true;
    }
}
