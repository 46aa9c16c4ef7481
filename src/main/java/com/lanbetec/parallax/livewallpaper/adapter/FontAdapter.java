/*
 * Lists font file names from the textfonts asset folder as buttons, each drawn in its own font.
 * Tapping a button loads that font again and passes the Typeface to the listener. selectedTypeface
 * is shared by binding and clicks: after a bind it holds the last bound font, and after a tap it
 * holds the tapped one.
 */
package com.lanbetec.parallax.livewallpaper.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.classes.TypefaceListener;

public class FontAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    String[] fontNames;
    TypefaceListener listener;
    Typeface selectedTypeface;

    public FontAdapter(Activity activity, String[] fontNames, TypefaceListener typefaceListener) {
        this.activity = activity;
        this.fontNames = fontNames;
        this.listener = typefaceListener;
    }

    @Override
    public int getItemCount() {
        return this.fontNames.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {

        FontViewHolder fontViewHolder = (FontViewHolder) holder;
        // Each bind builds the Typeface from the asset path; for example, the name a.ttf gives
        // textfonts/a.ttf. A name with no matching asset makes createFromAsset throw.
        this.selectedTypeface = Typeface.createFromAsset(this.activity.getAssets(), "textfonts/" + this.fontNames[i]);
        fontViewHolder.button.setTypeface(this.selectedTypeface);
        fontViewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click builds its own Typeface for position i rather than reuse
                // selectedTypeface, which later binds overwrite.
                FontAdapter.this.selectedTypeface = Typeface.createFromAsset(FontAdapter.this.activity.getAssets(), "textfonts/" + FontAdapter.this.fontNames[i]);
                FontAdapter.this.listener.onTypefaceChanged(FontAdapter.this.selectedTypeface);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new FontViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_adapter_view, null));
    }

    public class FontViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public FontViewHolder(View view) {
            super(view);
            this.button = view.findViewById(R.id.btn_style);
        }
    }
}
