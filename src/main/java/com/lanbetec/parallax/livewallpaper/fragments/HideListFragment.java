/*
 * Shows hidden photo paths in a three-column grid, and switches to an empty-state image and
 * message when there are none. onCreateView wires the grid and adapter in bindViews, then installs
 * the static Handler. Each onResume starts ScanFolderService. The handler accepts messages whose
 * what is 58 and whose obj holds an ArrayList of paths, passes that list to the adapter and
 * toggles the empty-state views. It depends on bindViews having run first, because it uses the
 * adapter and views that bindViews assigns.
 */
package com.lanbetec.parallax.livewallpaper.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.SpacingItemDecoration;
import com.lanbetec.parallax.livewallpaper.adapter.HiddenPhotosAdapter;
import com.lanbetec.parallax.livewallpaper.classes.StringCallback;
import com.lanbetec.parallax.livewallpaper.services.ScanFolderService;

import java.util.ArrayList;

public class HideListFragment extends Fragment {
    /**
     * Static so that code without a reference to this fragment can post to it. Each call to
     * createHandler replaces it, so only the handler from the most recent view creation receives
     * messages.
     */
    public static Handler handler;
    protected RecyclerView recyclerView;
    HiddenPhotosAdapter adapter;
    ImageView emptyImage;
    TextView emptyText;

    public void setCallback(StringCallback stringCallback) {
    }

    private void bindViews(View view) {
        new ArrayList();
        this.emptyImage = view.findViewById(R.id.img_nomedia);
        this.emptyText = view.findViewById(R.id.txt_msg);
        this.recyclerView = view.findViewById(R.id.recyclerView_displayhidephotos);
        // Margins are plain pixel values of 4 and are not scaled for density. The height wraps its
        // content, so the grid grows with its rows.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 4;
        layoutParams.rightMargin = 4;
        layoutParams.topMargin = 4;
        this.recyclerView.setLayoutParams(layoutParams);
        this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        this.adapter = new HiddenPhotosAdapter(getActivity());
        this.recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), 2));
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    public void createHandler() {
        handler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message message) {
                // Only messages with what equal to 58 are handled; any other code falls through.
                // Returning false passes the message on to the Handler's own handleMessage, which
                // does nothing by default.
                if (message.what == 58) {
                    ArrayList arrayList = new ArrayList();
                    // The cast assumes obj is an ArrayList, and any other type throws
                    // ClassCastException. A null obj passes the cast and takes the empty branch
                    // below.
                    arrayList = (ArrayList) message.obj;
                    if (arrayList == null || arrayList.size() <= 0) {
                        // A fresh empty list is passed instead of null, so the adapter always
                        // receives a list.
                        HideListFragment.this.adapter.setPaths(new ArrayList());
                        HideListFragment.this.emptyImage.setVisibility(View.VISIBLE);
                        HideListFragment.this.emptyText.setVisibility(View.VISIBLE);
                    } else {
                        HideListFragment.this.adapter.setPaths(arrayList);
                        HideListFragment.this.emptyImage.setVisibility(View.GONE);
                        HideListFragment.this.emptyText.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.hide_photolist_fragment, viewGroup, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bindViews(view);
        createHandler();
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        super.onResume();
        // adapter is non-null only after bindViews has run in onCreateView. Every resume after
        // that starts a new folder scan.
        if (this.adapter != null) {
            getActivity().startService(new Intent(getActivity(), ScanFolderService.class));
        }
    }
}
