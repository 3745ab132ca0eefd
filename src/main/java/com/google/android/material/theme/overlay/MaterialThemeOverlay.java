/*
 * Builds a themed Context for a view from its XML attributes. A materialThemeOverlay, read
 * together with the view's default style, becomes the theme of a new ContextThemeWrapper, and an
 * android:theme or R.attr theme attribute is then forced on top of it. When no overlay is found,
 * or the given Context is already a ContextThemeWrapper with that exact overlay, the original
 * Context is returned unchanged, so repeated wrapping does not stack wrappers. Both attribute
 * readers recycle their TypedArray before returning.
 */
package com.google.android.material.theme.overlay;

import androidx.appcompat.view.ContextThemeWrapper;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.android.material.R;

public class MaterialThemeOverlay {
    /**
     * Order matters: index 0 is read as android:theme and index 1 as the R.attr theme, so swapping
     * entries swaps which one wins.
     */
    private static final int[] ANDROID_THEME_OVERLAY_ATTRS = {
        android.R.attr.theme,
        R.attr.theme
    };
    /**
     * A single-entry array, so the overlay is read back at index 0.
     */
    private static final int[] MATERIAL_THEME_OVERLAY_ATTR = {R.attr.materialThemeOverlay};

    /**
     * Attempts to read the overlayable theme from the given {@link AttributeSet}.
     *
     * @param context the Context to read the {@link AttributeSet} with
     * @param attr the {@link AttributeSet} to read the overlayable theme attribute from
     * @return the resource id of the overlayable theme attribute from the given {@link AttributeSet},
     *     will return 0 if none was found.
     */
    private static int obtainAndroidThemeOverlayId(Context context, AttributeSet attr) {
        TypedArray array = context.obtainStyledAttributes(attr, ANDROID_THEME_OVERLAY_ATTRS);
        // getResourceId returns the default 0 when the attribute is absent. Example:
        // android:theme=X with the R.attr theme=Y gives X, only Y set gives Y, and neither gives
        // 0.
        int theme = array.getResourceId(0, 0);
        int materialTheme = array.getResourceId(1, 0);
        // Both values are copied into locals first, because the array must not be read after
        // recycle.
        array.recycle();
        // When both attributes are set, android:theme takes precedence; 0 from either means it was
        // not set.
        return theme != 0 ? theme : materialTheme;
    }


    /**
     * Attempts to read the theme overlay from the given {@link AttributeSet}.
     *
     * @param context the Context to read the {@link AttributeSet} with
     * @param attr the {@link AttributeSet} to read the theme overlay attribute from
     * @param defStyleAttr the default style attribute to apply to the {@link AttributeSet} for
     *     reading the theme overlay, can be 0
     * @param defStyleRes the default style resource to apply to the {@link AttributeSet} for
     *     reading the theme overlay, can be 0
     * @return the resource id of the theme overlay from the given {@link AttributeSet}, will return
     *     0 if none was found.
     */
    private static int obtainMaterialThemeOverlayId(
            Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        // Passing defStyleAttr and defStyleRes lets the overlay come from a default style as well
        // as from the attribute set itself.
        TypedArray array = context.obtainStyledAttributes(attr, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);
        // 0 when neither the attribute set nor the default style supplies the overlay.
        int overlayTheme = array.getResourceId(0, 0);
        array.recycle();
        return overlayTheme;
    }

    /**
     * Attempts to wrap the given {@link Context} in a new {@link ContextThemeWrapper} using the theme
     * overlay specified in the given {@link AttributeSet} (with the given default attrs/styles and
     * themes) as the overlay theme to apply.
     *
     * @param originalContext the Context to wrap
     * @param attr the {@link AttributeSet} to read the theme overlay attribute from, as well as
     *     an additional theme attribute for the new theme overlay to be applied on top of
     * @param defStyleAttr the default style attribute to apply to the {@link AttributeSet} for
     *     reading the theme overlay, can be 0
     * @param defStyleRes the default style resource to apply to the {@link AttributeSet} for
     *     reading the theme overlay, can be 0
     * @return the {@link ContextThemeWrapper} applied to the source Context, or the original Context if
     *     a theme overlay wasn't found in the input {@link AttributeSet}
     *     or it was already loaded in the given Context.
     */
    public static Context wrap(
            Context originalContext, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        // Read from the original Context, so its current theme resolves defStyleAttr.
        int overlayTheme = obtainMaterialThemeOverlayId(originalContext, attr, defStyleAttr, defStyleRes);

        // The cast is reached only after the instanceof check succeeds, so it cannot throw.
        boolean contextAlreadyThemed =
                originalContext instanceof ContextThemeWrapper
                        && ((ContextThemeWrapper) originalContext).getThemeResId() == overlayTheme;
        // An overlay id of 0 means none was found, and a matching overlay is not wrapped a second
        // time.
        if (overlayTheme == 0 || contextAlreadyThemed) {
            // Fail fast; the Context was not themed, or it had the same overlay theme.
            return originalContext;
        }

        // Wrap the original Context in a new ContextThemeWrapper using the overlay theme from the view
        // attributes.
        Context wrappedContext = new ContextThemeWrapper(originalContext, overlayTheme);

        // If there's an additional theme specified in the view attributes, apply that on top of the
        // overlay theme.
        int theme = obtainAndroidThemeOverlayId(originalContext, attr);
        // theme is 0 when neither android:theme nor the R.attr theme is set, and then the wrapper
        // carries only the overlay.
        if (theme != 0) {
            // This is applied after the overlay with force=true, so its values replace any the
            // overlay already set.
            wrappedContext.getTheme().applyStyle(theme, /* force= */ true);
        }

        // Reached only with a non-zero overlay, so here the returned Context is always a new
        // wrapper around originalContext.
        return wrappedContext;
    }
}
