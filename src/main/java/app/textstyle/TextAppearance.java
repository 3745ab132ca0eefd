/*
 * Reads a text appearance style once into fields and applies it to a TextPaint. The constructor
 * copies size, colours, style bits, typeface index, font family and shadow, plus letter spacing on
 * API 21 and later. ensureTypeface builds a fallback typeface from the family name or the typeface
 * index. loadTypeface tries the font resource synchronously, and fetchFont either reports the
 * cached typeface or loads the resource asynchronously. The fontLoaded flag, shared by these
 * paths, makes later requests reuse the cached typeface. updateDrawState sets typeface, size,
 * spacing, colour and shadow on the paint in one call.
 */
package app.textstyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.R;
import com.google.android.material.resources.TextAppearanceConfig;
import com.google.android.material.resources.TextAppearanceFontCallback;

public class TextAppearance {

    // Properties
    public final ColorStateList textColor;
    /**
     * Null when the style sets no shadow colour; updateDrawState then uses colour 0.
     */
    public final ColorStateList shadowColor;
    public final String fontFamily;
    public final int textStyle;
    /**
     * Chooses the system family in ensureTypeface: 1 sans serif, 2 serif, 3 monospace, anything
     * else the default. It is 1 when the style leaves it unset.
     */
    public final int typefaceIndex;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    /**
     * True only when the style sets letter spacing on API 21 or later. Otherwise the paint's
     * spacing is left untouched.
     */
    public final boolean hasLetterSpacing;
    /**
     * Resource id of the font family, or 0 when the family is a plain name or unset. A value of 0
     * makes fetchFont skip the asynchronous load.
     */
    private final int fontFamilyId;

    // Attributes to work with
    public float textSize;
    public final float letterSpacing;
    // Font objects and state
    private Typeface typeface;
    /**
     * Set once any load attempt has ended, whether it succeeded or failed. After that,
     * loadTypeface and fetchFont return the cached typeface without trying again.
     */
    private boolean fontLoaded = false;

    // Init
    public TextAppearance(Context context, int resId) {
        int textSizeValue;
        ColorStateList extender;
        String extenderFont;

        // Every value from R.styleable.TextAppearance must be read before recycle() below.
        TypedArray a = context.obtainStyledAttributes(resId, R.styleable.TextAppearance);
        textSizeValue = R.styleable.TextAppearance_android_textSize;
        this.textSize = (float) a.getDimension(textSizeValue, 0.0f);

        extender = TextAttributes.loadColorStateList(context, a, R.styleable.TextAppearance_android_textColor);
        this.textColor = extender;

        TextAttributes.loadColorStateList(context, a, R.styleable.TextAppearance_android_textColorHint);
        TextAttributes.loadColorStateList(context, a, R.styleable.TextAppearance_android_textColorLink);

        textSizeValue = R.styleable.TextAppearance_android_textStyle;

        this.textStyle = a.getInt(textSizeValue, 0);
        textSizeValue = R.styleable.TextAppearance_android_typeface;
        this.typefaceIndex = a.getInt(textSizeValue, 1);

        // The app-namespace fontFamily wins over android:fontFamily when both are set. The chosen
        // index supplies both the resource id and the name string.
        int fontFamilyAttrId = TextAttributes.getAttrIndexOrDefault(a, R.styleable.TextAppearance_fontFamily, R.styleable.TextAppearance_android_fontFamily);
        this.fontFamilyId = a.getResourceId(fontFamilyAttrId, 0);
        extenderFont = a.getString(fontFamilyAttrId);
        this.fontFamily = extenderFont;

        a.getBoolean(R.styleable.TextAppearance_textAllCaps, false);
        extender = TextAttributes.loadColorStateList(context, a, R.styleable.TextAppearance_android_shadowColor);
        this.shadowColor = extender;

        float floatValue;
        floatValue = a.getFloat(R.styleable.TextAppearance_android_shadowDx, 0.0f);
        this.shadowDx = floatValue;
        floatValue = a.getFloat(R.styleable.TextAppearance_android_shadowDy, 0.0f);
        this.shadowDy = floatValue;
        floatValue = a.getFloat(R.styleable.TextAppearance_android_shadowRadius, 0.0f);
        this.shadowRadius = floatValue;
        a.recycle();

        if (Build.VERSION.SDK_INT >= 21) {

            a = context.obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
            this.hasLetterSpacing = a.hasValue(R.styleable.MaterialTextAppearance_android_letterSpacing);
            this.letterSpacing = a.getFloat(R.styleable.MaterialTextAppearance_android_letterSpacing, 0.0f);
            a.recycle();

        } else {
            this.hasLetterSpacing = false;
            this.letterSpacing = 0.0f;
        }
    }

    private void ensureTypeface() {

        if (this.typeface == null) {
            String fontFamily = this.fontFamily;
            if (fontFamily != null) {
                this.typeface = Typeface.create(fontFamily, this.textStyle);
            }
        }

        // Reached when no family name is set or creating from it gave null. The index picks a base
        // family, which is then restyled: typefaceIndex 3 with textStyle 1 gives bold monospace.
        if (this.typeface == null) {

            switch (this.typefaceIndex) {
                case 1:
                    this.typeface = Typeface.SANS_SERIF;
                    break;
                case 2:
                    this.typeface = Typeface.SERIF;
                    break;
                case 3:
                    this.typeface = Typeface.MONOSPACE;
                    break;
                default:
                    this.typeface = Typeface.DEFAULT;
                    break;
            }

            this.typeface = Typeface.create(this.typeface, this.textStyle);
        }
    }

    public Typeface getTypeface() {
        ensureTypeface();
        return this.typeface;
    }

    public Typeface loadTypeface(Context context) {

        if (this.fontLoaded) {return this.typeface;}

        // A restricted context skips the resource load and goes straight to the fallback below.
        if (!context.isRestricted()) {
            try {
                // A NotFoundException or UnsupportedOperationException is swallowed, and
                // ensureTypeface below then supplies the family or index fallback.
                this.typeface = ResourcesCompat.getFont(context, this.fontFamilyId);

                if (this.typeface != null) {
                    this.typeface = Typeface.create(this.typeface, this.textStyle);
                }

            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
            } catch (Exception e) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamily, e);
            }
        }

        this.ensureTypeface();

        // Set even after a failure, so later calls return the cached typeface without reloading.
        this.fontLoaded = true;

        return this.typeface;
    }

    public void updatePaint(Context context, TextPaint paint, TextAppearanceFontCallback fontCallback) {
        // TextAppearanceConfig decides whether to block for the font. Otherwise the paint gets the
        // fallback now and the real font later through the callback.
        if (this.shouldLoadFontSynchronously(context)) {
            this.applyTypefaceToPaint(paint, this.loadTypeface(context));
        } else {
            this.updateMeasureState(context, paint, fontCallback);
        }
    }

    private boolean shouldLoadFontSynchronously(Context context) {
        return TextAppearanceConfig.shouldLoadFontSynchronously();
    }

    public void updateMeasureState(Context context, TextPaint paint, TextAppearanceFontCallback callback) {

        // The fallback is applied first so the text can be measured at once; the fetched font
        // replaces it in the wrapper callback.
        this.applyTypefaceToPaint(paint, this.getTypeface());

        this.fetchFont(context, new TextAppearanceFontCallback() {
            @Override
            public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
                TextAppearance.this.applyTypefaceToPaint(paint, typeface);
                // The paint is updated before the caller is told, so the caller can re-measure
                // with the new font.
                callback.onFontRetrieved(typeface, fontResolvedSynchronously);
            }

            @Override
            public void onFontRetrievalFailed(int reason) {
                callback.onFontRetrievalFailed(reason);
            }
        });
    }

    public void fetchFont(Context context, TextAppearanceFontCallback callback) {

        if (this.shouldLoadFontSynchronously(context)) {
            this.loadTypeface(context);
        } else {
            this.ensureTypeface();
        }

        // With no font resource there is nothing to fetch, so the cached typeface is reported at
        // once.
        if (this.fontFamilyId == 0) {
            this.fontLoaded = true;
        }

        // Covers both an attempt that has already ended and the no-resource case, and reports the
        // result as synchronous.
        if (this.fontLoaded) {
            callback.onFontRetrieved(this.typeface, true);
            return;
        }

        try {
            // Either callback sets fontLoaded so the request is not repeated. A retrieved font is
            // restyled with textStyle before it is cached and reported as not synchronous.
            ResourcesCompat.getFont(context, this.fontFamilyId, new ResourcesCompat.FontCallback() {
                @Override
                public void onFontRetrievalFailed(int reason) {
                    TextAppearance.this.fontLoaded = true;
                    callback.onFontRetrievalFailed(reason);
                }

                @Override
                public void onFontRetrieved(Typeface typeface) {
                    TextAppearance.this.typeface = Typeface.create(typeface, TextAppearance.this.textStyle);
                    TextAppearance.this.fontLoaded = true;
                    callback.onFontRetrieved(TextAppearance.this.typeface, false);
                }
            }, null);

        } catch (Resources.NotFoundException e) {
            // A missing resource and any other error both mark the font as loaded and report
            // failure, with codes 1 and -3 respectively.
            this.fontLoaded = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception e) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamily, e);
            this.fontLoaded = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    public void applyTypefaceToPaint(TextPaint paint, Typeface typeface) {

        paint.setTypeface(typeface);
        // Style bits the typeface lacks are faked on the paint. Example: textStyle 3 (bold and
        // italic) with a bold typeface (style 1) leaves 2, so bold is not faked and italic becomes
        // a -0.25 skew.
        int style  = this.textStyle & ~typeface.getStyle();
        paint.setFakeBoldText((style & 1) != 0);
        paint.setTextSkewX((style & 2) != 0 ? -0.25f : 0.0f);
        paint.setTextSize(this.textSize);

        if (android.os.Build.VERSION.SDK_INT >= 21 && this.hasLetterSpacing) {
            paint.setLetterSpacing(this.letterSpacing);
        }
    }

    public void updateDrawState(Context context, TextPaint paint, TextAppearanceFontCallback callback) {
        this.updatePaint(context, paint, callback);
        ColorStateList textColors = this.textColor;
        // Black is used when the style has no text colour.
        int color = Color.BLACK;

        if (textColors != null) {
            // The colour follows the paint's drawableState and falls back to the list's default
            // colour for states the list does not cover.
            color = textColors.getColorForState(paint.drawableState, textColors.getDefaultColor());
        }

        paint.setColor(color);
        float radius = this.shadowRadius;
        float dx = this.shadowDx;
        float dy = this.shadowDy;
        ColorStateList shadowColors = this.shadowColor;
        color = 0;

        if (shadowColors != null) {
            color = shadowColors.getColorForState(paint.drawableState, shadowColors.getDefaultColor());
        }

        // Called unconditionally, so with the default radius 0 this removes any shadow the paint
        // already had.
        paint.setShadowLayer(radius, dx, dy, color);
    }

}
