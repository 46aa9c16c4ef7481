/*
 * Adds the same fixed space to the left, right and bottom of every RecyclerView item and half of
 * it above; nothing is drawn.
 */
package com.lanbetec.parallax.livewallpaper.Utill;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private int spacing;

    public SpacingItemDecoration(Context context, int space) {
        final TypedArray typedArray = context.obtainStyledAttributes(ATTRS);
        typedArray.getDrawable(0);
        typedArray.recycle();
        spacing = space;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = spacing;
        if (space > 0) {
             // With space 16 the offsets are left 16, top 8, right 16, bottom 16; with space 0 the
             // top becomes -3, pulling each item up by 3 pixels.
             outRect.set(space, space/2, space, space);
        } else
            outRect.set(space, space-3, space, space);
    }
}
