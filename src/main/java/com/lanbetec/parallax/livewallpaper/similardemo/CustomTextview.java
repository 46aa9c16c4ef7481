package com.lanbetec.parallax.livewallpaper.similardemo;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanbetec.parallax.livewallpaper.R;

/**
 * Replacement of {@link TextView} to support setting a custom font.
 *
 */
public class CustomTextview extends TextView {

    public CustomTextview(Context context) {
        super(context);
        applyFont(null);
    }

    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(attrs);
    }

    public CustomTextview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont(attrs);
    }

    @TargetApi(21)
    public CustomTextview(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
            // Only the customFont attribute of R.styleable.CustomTextView is read, as a file name under the
            // assets "fonts/" folder.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextView);
            final String fontPath = a.getString(R.styleable.CustomTextView_customFont);

            if (fontPath != null) {
                try {
                    // A missing font throws here. It is caught and printed, and the default
                    // typeface stays.
                    Typeface typeface =Typeface.createFromAsset(getContext().getAssets(), "fonts/" + fontPath);

                    setTypeface(typeface);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            a.recycle();
        }
    }

    /**
     * All text is parsed as HTML before display, so tags render as formatting and a literal "<" or
     * "&" must be escaped. A null text is shown as empty, as a plain TextView does.
     */
    @Override
    public void setText(CharSequence text, BufferType type) {
        String input  = text == null ? "" : text.toString();
        text = Html.fromHtml(input);
        super.setText(text, type);
    }
}
