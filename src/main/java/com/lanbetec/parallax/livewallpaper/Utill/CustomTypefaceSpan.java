/*
 * A text span that measures and draws with a given Typeface object rather than a family name. Both
 * update methods apply it the same way, so measured and drawn widths match. Styles the paint
 * already had but the new typeface lacks are faked with fake bold and a -0.25 skew.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(String family, Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    private static void applyTypeface(final Paint paint, final Typeface tf) {
        final Typeface current = paint.getTypeface();
        final int old;
        if (current == null) {
            old = Typeface.NORMAL;
        } else {
            old = current.getStyle();
        }
        // Keeps only the old style bits the new typeface lacks; for example, old BOLD_ITALIC (3)
        // and new ITALIC (2) give 3 & ~2 = 1, so only fake bold is turned on.
        final int fake = old & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint textPaint) {
        applyTypeface(textPaint, typeface);
    }
}
