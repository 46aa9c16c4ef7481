/*
 * Links a group row's checkbox to a click handler that applies the new check state to that row's
 * images.
 */
package com.lanbetec.parallax.livewallpaper.similardemo;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final IndividualGroupAdapter adapter;
    final int position;
    final IndividualGroupAdapter.GroupViewHolder holder;

    CheckedChangeListener(IndividualGroupAdapter adapter, int position, IndividualGroupAdapter.GroupViewHolder groupViewHolder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = groupViewHolder;
    }

    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // A tap toggles the box before its click listener runs, so the listener set here handles
        // that same tap.
        compoundButton.setOnClickListener(new ClickListener(this, isChecked));
    }
}
