/*
 * Inflates activity_photofragment to fill its parent and does nothing more; no click listener is
 * registered here.
 */
package com.lanbetec.parallax.livewallpaper.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.lanbetec.parallax.livewallpaper.R;

public class PhotoFragment extends Fragment implements View.OnClickListener {
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_photofragment, container, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Required by View.OnClickListener, and its empty body means any click routed here has no
     * effect.
     */
    public void onClick(View v) {
    }
}
