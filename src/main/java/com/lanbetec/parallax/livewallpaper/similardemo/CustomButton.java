package com.lanbetec.parallax.livewallpaper.similardemo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanbetec.parallax.livewallpaper.R;

/**
 * Replacement of {@link Button} to support setting a custom font.
 *
 */
public class CustomButton extends Button {
    /**
     * Buttons created in code have no attributes, so they never get a custom font.
     */
    public CustomButton(Context context) {
        super(context);
        applyFont(null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    @TargetApi(21)
    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyFont(attrs);
    }

    /**
     * Load and set a custom font.
     *
     * @param attrs {@link AttributeSet}
     */
    private void applyFont(AttributeSet attrs) {
        if (attrs != null) {
            // Only the customFont attribute of R.styleable.CustomButton is read. Its value is a font file name
            // under the assets "fonts/" folder.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomButton);
            final String fontPath = a.getString(R.styleable.CustomButton_customFont);

            if (fontPath != null) {
                try {
                    // A missing or unreadable font file throws here. The error is printed and the
                    // button keeps its default typeface.
                    Typeface typeface =Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontPath);
                    setTypeface(typeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Recycled on every path once obtained, because the font failure above is caught.
            a.recycle();
        }
    }
}
