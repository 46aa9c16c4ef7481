// Stand-in for StickerView's TextSticker (com.xiaopo.flying.sticker, not served): text drawn in a typeface and colour.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.TypedValue;

public class TextSticker extends Sticker {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;
    private String[] lines = {""};

    public TextSticker(Context context) {
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28,
                context.getResources().getDisplayMetrics()));
        paint.setColor(Color.WHITE);
        padding = (int) (paint.getTextSize() / 4);
    }

    public TextSticker setText(String text) {
        lines = text.split("\n");
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextColor(int color) {
        paint.setColor(color);
        return this;
    }

    /**
     * Width follows the longest line; the library's text sticker takes its size from a background
     * drawable and wraps its text inside it.
     */
    @Override
    public int getWidth() {
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        return (int) Math.ceil(width) + 2 * padding;
    }

    @Override
    public int getHeight() {
        return (int) Math.ceil(lines.length * paint.getFontSpacing()) + 2 * padding;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        float baseline = padding - paint.ascent();
        for (String line : lines) {
            canvas.drawText(line, padding, baseline, paint);
            baseline += paint.getFontSpacing();
        }
        canvas.restore();
    }
}
