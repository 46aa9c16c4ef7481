/*
 * Makes every page-change scroll of the ViewPager last a set time. It does this by using
 * reflection to replace the pager's own mScroller field with a decelerating scroller that ignores
 * the duration it is asked for. Both constructors install that scroller, and setDurationScroll
 * only changes the field it reads.
 */
package com.lanbetec.parallax.livewallpaper.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page change scrolls for a set time (the slideshow's transition).
 */
public class CustomViewPager extends ViewPager {

    /**
     * Default of 250 ms until setDurationScroll changes it.
     */
    private int duration = 250;

    public CustomViewPager(Context context) {
        super(context);
        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setDurationScroll(int millis) {
        duration = millis;
    }

    private void init() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    // The requested duration is dropped and the field is read at each scroll
                    // start, so a new value applies from the next page change.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception e) {
            // If the field lookup or assignment fails, the pager keeps its stock scroller and
            // timing.
            e.printStackTrace();
        }
    }
}
