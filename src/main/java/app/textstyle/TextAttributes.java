/*
 * Used by TextAppearance's constructor for its colours and the font-family index. Each colour and
 * drawable loader resolves a resource id through AppCompatResources before falling back. The two
 * font-scale checks compare the configuration's fontScale with fixed thresholds.
 */
package app.textstyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.TintTypedArray;

/**
 * Static helpers that read text styling from TypedArray or TintTypedArray. Each tries a resource id
 * first and then falls back to a plain read.
 */
public class TextAttributes {

    /**
     * Returns the preferred index when the array holds a value there, else the fallback index,
     * even if the fallback is unset too.
     */
    static int getAttrIndexOrDefault(TypedArray array, int attrIndex, int defaultAttrIndex) {
        if (array.hasValue(attrIndex)) {
            return attrIndex;
        } else {
            return defaultAttrIndex;
        }
    }

    /**
     * When the entry is a theme attribute reference, the size is looked up in the context's theme;
     * otherwise it is read directly. Both paths give whole pixels and return defaultValue when
     * nothing resolves.
     */
    public static int getDimensionFromAttr(Context context, TypedArray a, int index, int defaultValue) {

        TypedValue tv = new TypedValue();

        if (a.getValue(index, tv) && tv.type == TypedValue.TYPE_ATTRIBUTE) {

            int[] attrs = {tv.data};
            int attrIndex = 0;
            // A one-element attribute array, so index 0 below is the referenced attribute.
            TypedArray aa = context.getTheme().obtainStyledAttributes(attrs);
            defaultValue = aa.getDimensionPixelSize(attrIndex, defaultValue);
            aa.recycle();

            return defaultValue;

        } else {

            return a.getDimensionPixelSize(index, defaultValue);
        }
    }


    /**
     * Returns null when the index is unset or holds no resource id, for example a plain value
     * instead of a style reference.
     */
    public static TextAppearance loadTextAppearance(Context context, TypedArray a, int index) {

        if (a.hasValue(index)) {

            final int textAppearanceId = a.getResourceId(index, 0);

            if (textAppearanceId != 0) {
                return new TextAppearance(context, textAppearanceId);
            }
        }

        return null;
    }

    /**
     * Same steps as the TypedArray overload below, applied to a TintTypedArray.
     */
    public static ColorStateList loadColorStateList(Context context, TintTypedArray a, int index) {

        ColorStateList extender;

        if (a.hasValue(index)) {
            int textColorResId = a.getResourceId(index, 0);
            if (textColorResId != 0) {
                extender = AppCompatResources.getColorStateList(context, textColorResId);
                if (extender != null) {
                    return extender;
                }
            }
        }

        if (Build.VERSION.SDK_INT <= 15) {
            int baseColor = a.getColor(index, -1);
            if (baseColor != -1) {
                extender = ColorStateList.valueOf(baseColor);
                return extender;
            }
        }

        extender = a.getColorStateList(index);
        return extender;
    }

    public static ColorStateList loadColorStateList(Context context, TypedArray a, int index) {

        int textColorResId;
        ColorStateList extender;

        if (a.hasValue(index)) {
            textColorResId = a.getResourceId(index, 0);
            if (textColorResId != 0) {
                extender = AppCompatResources.getColorStateList(context, textColorResId);
                if (extender != null) {
                    return extender;
                }
            }
        }

        // On API 15 and lower, a plain colour is wrapped in a single-colour list. -1 doubles as
        // the not-found marker, so an opaque white value (also -1) skips this branch and is read
        // by getColorStateList instead.
        if (Build.VERSION.SDK_INT <= 15) {
            int baseColor = a.getColor(index, -1);
            if (baseColor != -1) {
                extender = ColorStateList.valueOf(baseColor);
                return extender;
            }
        }

        extender = a.getColorStateList(index);
        return extender;
    }

    public static Drawable loadDrawable(Context context, TypedArray a, int index) {

        int rid;
        Drawable drawable;

        if (a.hasValue(index)) {
            rid = a.getResourceId(index, 0);
            if (rid != 0) {
                drawable = AppCompatResources.getDrawable(context, rid);
                if (drawable != null) {
                    return drawable;
                }
            }
        }

        // Plain read, used when the index is unset or the resource id gives no drawable; it can
        // return null.
        drawable = a.getDrawable(index);
        return drawable;
    }

    /**
     * True at a font scale of 1.3 or more.
     */
    public static boolean isLargeFontScale(Context context) {
        return ((Context) context).getResources().getConfiguration().fontScale >= 1.3f;
    }

    /**
     * True at a font scale of 2.0 or more, which also makes isLargeFontScale true.
     */
    public static boolean isExtraLargeFontScale(Context context) {
        return ((Context) context).getResources().getConfiguration().fontScale >= 2.0f;
    }
};
