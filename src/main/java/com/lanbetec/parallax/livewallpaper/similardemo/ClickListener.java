/*
 * Handles a tap on a group's checkbox: it stores the new state on the group, reselects the group's
 * images and swaps in a fresh grid adapter built from the result.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import android.view.View;
import android.widget.ArrayAdapter;

class ClickListener implements View.OnClickListener {
    final boolean checked;
    final CheckedChangeListener parent;

    ClickListener(CheckedChangeListener parent, boolean checked) {
        this.parent = parent;
        this.checked = checked;
    }


    @Override
    public void onClick(View view) {
        ImageGroup groupItem = parent.adapter.items.get(parent.position);
        parent.adapter.items.get(parent.position).setChecked(this.checked);
        // updateSelection runs as a constructor argument, so the shared selection sets and sizes
        // are already updated when the new adapter receives the returned list.
        ArrayAdapter groupAdapter = new DuplicateGroupAdapter(
                parent.position, parent.adapter.items, parent.adapter.callback, parent.adapter.context, parent.adapter.activity,
                parent.adapter.updateSelection(groupItem.getItems(), this.checked, groupItem.getGroupId()), parent.holder.checkBox,
                parent.adapter.imageLoader, parent.adapter.displayOptions);
        parent.holder.imageGrid.setAdapter(groupAdapter);
        groupAdapter.notifyDataSetChanged();
    }
}
