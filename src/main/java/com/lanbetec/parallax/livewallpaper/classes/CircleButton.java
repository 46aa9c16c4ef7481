/*
 * Makes a plain Button round by replacing its background in code, whatever the layout or style
 * supplied.
 */
package com.lanbetec.parallax.livewallpaper.classes;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A round key of the PIN pad. Its digit is the view's tag.
 */
public class CircleButton extends Button {

    public CircleButton(Context context) {
        super(context);
        init();
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * All three constructors end here, so this oval drawable replaces any background set from XML.
     * It is a filled oval with a 2-pixel outline.
     */
    private void init() {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFFE8EAF6);
        circle.setStroke(2, 0xFF3F51B5);
        setBackground(circle);
    }
}
