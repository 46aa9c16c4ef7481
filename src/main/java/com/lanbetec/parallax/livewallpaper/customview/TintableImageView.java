/*
 * An ImageView whose color filter follows a ColorStateList: the tint attribute is read at
 * construction, and on each drawable state change the color for the current state is reapplied
 * through the int overload of setColorFilter.
 */
package com.lanbetec.parallax.livewallpaper.customview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanbetec.parallax.livewallpaper.R;

/**
 * An ImageView that supports tinting of the displayed image.
 *
 */
public class TintableImageView extends ImageView {
    /**
     * Null when no tint attribute was given; every reapply checks for null first.
     */
    private ColorStateList tint;

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TintableImageView, defStyleAttr, 0);
        tint = a.getColorStateList(R.styleable.TintableImageView_tint);
        a.recycle();
        if (tint != null) {
            applyTint();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Re-apply the tint each time the state changes.
        if (tint != null && tint.isStateful()) {
            applyTint();
        }
    }

    /**
     * Apply a tint to the image.
     */
    public void setColorFilter(ColorStateList tint) {
        this.tint = tint;
        // When the list has no color for the current state, the fallback is 0, fully transparent.
        super.setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }

    private void applyTint() {
        setColorFilter(tint.getColorForState(getDrawableState(), 0));
    }
}
