package com.lanbetec.parallax.livewallpaper.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.lanbetec.parallax.livewallpaper.R;

public class CustomButton extends Button {

	/**
	 * Loads the typeface named by the customFont attribute of R.styleable.CustomButton from assets/fonts/. With
	 * null attributes nothing changes. A missing or unreadable font file is only logged, and the
	 * default typeface stays.
	 */
	private void applyFont(AttributeSet attr) {
		if (attr != null) {
			TypedArray a = getContext().obtainStyledAttributes(attr,
					R.styleable.CustomButton);
			String typefaceAssetPath = a.getString(R.styleable.CustomButton_customFont);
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
			a.recycle();
		}
	}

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
	public CustomButton(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		applyFont(attrs);
	}
}
