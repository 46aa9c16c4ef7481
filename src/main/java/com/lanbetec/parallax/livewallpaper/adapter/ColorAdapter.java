/*
 * Shows a fixed array of color ints as a row of buttons, each painted in its own color. Tapping a
 * button passes that color int to the listener given at construction. The adapter keeps no
 * selection of its own, so what a tap changes is left to the listener.
 */
package com.lanbetec.parallax.livewallpaper.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.classes.ColorListener;

public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Packed color ints, one per item. The array length is the item count, so the array must not
     * be null.
     */
    int[] colors;

    ColorListener listener;

    public ColorAdapter(Activity activity, int[] colors, ColorListener colorListener) {
        this.colors = colors;
        this.listener = colorListener;
    }

    @Override
    public int getItemCount() {
        return this.colors.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

        ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
        colorViewHolder.button.setBackgroundColor(this.colors[i]);
        colorViewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the color by the position captured at bind time, so a tap reports the same
                // int the button was painted with.
                ColorAdapter.this.listener.onColorChanged(ColorAdapter.this.colors[i]);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ColorViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_color_adapter_view, null));
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public ColorViewHolder(View view) {
            super(view);
            this.button = view.findViewById(R.id.btn_style);
        }
    }
}
