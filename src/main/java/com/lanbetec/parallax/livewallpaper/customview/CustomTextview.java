/*
 * A TextView that loads its typeface from assets/fonts/ using the customFont attribute when
 * inflated from XML, and renders every text it is given as HTML.
 */
package com.lanbetec.parallax.livewallpaper.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanbetec.parallax.livewallpaper.R;

public class CustomTextview extends TextView {

	/**
	 * Same font loading as CustomButton, but reading R.styleable.CustomTextView. With null
	 * attributes the default typeface stays.
	 */
	private void applyFont(AttributeSet attr) {
		if (attr != null) {
			TypedArray a = getContext().obtainStyledAttributes(attr,
					R.styleable.CustomTextView);
			String typefaceAssetPath = a.getString(R.styleable.CustomTextView_customFont);
			if (typefaceAssetPath != null) {
				Typeface typeface = null;
				try {
					typeface = Typeface.createFromAsset((getContext()
							.getAssets()), "fonts/" + typefaceAssetPath);
					setTypeface(typeface);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// recycle returns the TypedArray to the framework's pool, so it runs whether or not a
			// font path was found, and the array is not read after it.
			a.recycle();
		}
	}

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
	public CustomTextview(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		applyFont(attrs);
	}


	@Override
	public void setText(CharSequence src, BufferType type) {
		// Every text, plain or not, goes through Html.fromHtml, so tags become styled spans and
		// entities such as &amp; are decoded; e.g. "<b>Hi</b>" shows a bold Hi with no visible
		// tags.
		super.setText((Html.fromHtml(src.toString())), type);
	}

}
