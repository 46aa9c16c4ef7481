/*
 * A RelativeLayout that passes one exact measure spec for both dimensions, so it lays out as a
 * square whose side comes from the incoming specs.
 */
package com.lanbetec.parallax.livewallpaper.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout
{
	public SquareRelativeLayout(final Context context)
	{
		super( context );
	}
	
	public SquareRelativeLayout(final Context context, final AttributeSet attrs)
	{
		super( context, attrs );
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		final int widthMode = MeasureSpec.getMode( widthMeasureSpec );
		final int widthSize = MeasureSpec.getSize( widthMeasureSpec );
		final int heightMode = MeasureSpec.getMode( heightMeasureSpec );
		final int heightSize = MeasureSpec.getSize( heightMeasureSpec );
		
		final int size;
		// An exact, positive width wins, e.g. width EXACTLY 300 with height AT_MOST 500 gives 300
		// by 300; otherwise an exact, positive height is used, and failing both the smaller size,
		// e.g. AT_MOST 320 and AT_MOST 480 gives 320.
		if ( ( widthMode == MeasureSpec.EXACTLY ) && ( widthSize > 0 ) )
		{
			size = widthSize;
		}
		else if ( ( heightMode == MeasureSpec.EXACTLY ) && ( heightSize > 0 ) )
		{
			size = heightSize;
		}
		else
		{
			size = ( widthSize < heightSize ) ? widthSize : heightSize;
		}
		
		final int finalMeasureSpec = MeasureSpec.makeMeasureSpec( size, MeasureSpec.EXACTLY );
		super.onMeasure( finalMeasureSpec, finalMeasureSpec );
	}
}
