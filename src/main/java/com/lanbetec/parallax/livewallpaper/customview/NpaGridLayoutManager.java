/*
 * A GridLayoutManager whose only change is to report predictive item animations as unsupported, so
 * RecyclerView skips the pre-layout pass it uses to animate items moving in from or out to
 * off-screen positions.
 */
package com.lanbetec.parallax.livewallpaper.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class NpaGridLayoutManager extends GridLayoutManager {

    
    public NpaGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

}
