/*
 * Shows FilterItem entries as rows inflated from editor_filter_item, each with the entry's
 * thumbnail bitmap and name. Tapping a row hands that entry's FilterEffect to the listener given
 * at construction. The adapter stores the caller's list reference rather than a copy, so edits to
 * that list appear only after the caller notifies the adapter.
 */
package com.lanbetec.parallax.livewallpaper.filters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.filters.utils.FilterItem;

import java.util.List;

/**
 * The editor's strip of filter thumbnails. Tapping one reports its filter to the listener.
 */
public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FilterViewHolder> {

    public interface FilterSelectListener {
        void onFilterSelected(FilterEffect filter);
    }

    Context context;
    List<FilterItem> items;
    FilterSelectListener listener;

    public FilterListAdapter(Context context, List<FilterItem> items, FilterSelectListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.editor_filter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        // item is final so the click listener captures this position's entry. Binding the holder
        // again sets a new listener, replacing the old one.
        final FilterItem item = items.get(position);
        holder.thumbnail.setImageBitmap(item.bitmap);
        holder.name.setText(item.name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFilterSelected(item.filter);
            }
        });
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView name;

        public FilterViewHolder(View view) {
            super(view);
            // Both views are looked up once per holder here, not on every bind.
            thumbnail = view.findViewById(R.id.filter_thumbnail);
            name = view.findViewById(R.id.filter_name);
        }
    }
}
