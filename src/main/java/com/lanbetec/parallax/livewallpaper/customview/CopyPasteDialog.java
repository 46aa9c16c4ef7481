/*
 * Shows a centered, untitled dialog listing either the video or the photo albums held in
 * GalleryUtils' static lists, picked by the type string given at construction. Each show() call
 * builds a new Dialog, inflates copypast_layout, and wires the list and the cancel button through
 * initViews before sizing and displaying the window. The back key and the cancel button both
 * dismiss the dialog kept in the shared dialog field.
 */
package com.lanbetec.parallax.livewallpaper.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.Utill.LineDividerItemDecoration;
import com.lanbetec.parallax.livewallpaper.adapter.AlbumAdapter;

public class CopyPasteDialog {

	Activity activity;

	Dialog dialog;
	/**
	 * Only "videos" and "photos" select a list; null or any other value leaves the recycler
	 * without an adapter, so it shows no rows.
	 */
	String type = null;

	protected RecyclerView recyclerView;

	AlbumAdapter adapter;

	public CopyPasteDialog(Activity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	public void show() {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.copypast_layout);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		initViews(dialog);
		wlp.gravity = Gravity.CENTER;
		wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
		window.setAttributes(wlp);
		// The sizes come from GalleryUtils.widthPercent(97) and heightPercent(90); calling
		// setLayout after setAttributes makes these the window's final width and height.
		dialog.getWindow().setLayout(GalleryUtils.widthPercent(97.0F), GalleryUtils.heightPercent(90.0F));
		dialog.show();


		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
								 KeyEvent event) {
				// Back closes the dialog; because onKey returns true for every key, no key event
				// reaches the dialog's default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return true;
			}
		});

		dialog.show();


	}


	private void initViews(Dialog contentDialog) {
		recyclerView = contentDialog.findViewById(R.id.recyclerView_copypast);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.addItemDecoration(new LineDividerItemDecoration(activity));


		if (type != null && type.equals("videos")) {
			if (GalleryUtils.videoItems != null && GalleryUtils.videoItems.size() > 0) {
				adapter = new AlbumAdapter(activity, GalleryUtils.videoItems, type);
			}
		} else if (type != null && type.equals("photos")) {
			if (GalleryUtils.photoItems != null && GalleryUtils.photoItems.size() > 0) {
				adapter = new AlbumAdapter(activity, GalleryUtils.photoItems, type);
			}
		}
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		Button cancelButton = contentDialog.findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
