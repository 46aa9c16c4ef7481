/*
 * Shows the apps list of a CustomModel as grid cells, each with an icon loaded by Glide and a
 * title. Each holder forwards a tap on its icon to the registered AppClickListener with the
 * adapter position and the type "APP". The adapter keeps the model's own list reference, so a
 * position can be used directly on the model's apps list.
 */
package com.lanbetec.parallax.livewallpaper.customadview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.CustomModel;

import java.util.ArrayList;
import java.util.List;

public class AppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<CustomModel.DataBean.AppsBean> apps;
    AppClickListener clickListener;
    Context context;

    public AppsAdapter(Context context, CustomModel model, RecyclerView recyclerView) {
        apps = new ArrayList<>();
        this.context = context;
        // Replaces the empty list made above with the model's list itself, not a copy, so changes
        // to that list show here once the adapter is notified.
        this.apps = model.getData().getApps();
    }

    public void setOnItemClickListener(final AppClickListener mItemClickListener) {
        this.clickListener = mItemClickListener;

    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        AppViewHolder genericViewHolder = (AppViewHolder) viewHolder;
        // Loads the icon from url_m into the cell, cached on disk both as fetched and as resized,
        // scaled down to fit inside 250 by 250 pixels.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(apps.get(i).getUrl_m());
        requestBuilder.error(Glide.with(context).load(R.drawable.logss));
        requestBuilder
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(250, 250).centerInside())
                .into(genericViewHolder.icon);
        // Concatenating with "" shows a null title as the text null instead of throwing.
        genericViewHolder.title.setText("" + apps.get(i).getTitle());

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;

        view = inflater.inflate(R.layout.adeptor_adsdata, viewGroup, false);
        return new AppViewHolder(view);
    }


    public interface AppClickListener {
        void onItemClick(int position, String type);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;


        public AppViewHolder(final View view) {
            super(view);
            icon = (view).findViewById(R.id.iv_iconss);
            title = (view).findViewById(R.id.txt_title);

            // Set once per holder; the position is read at tap time, so a recycled holder reports
            // its current item. With no listener set, taps do nothing.
            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (outerAdapter().clickListener != null) {
                        outerAdapter().clickListener.onItemClick(getPosition(), "APP");

                    }
                }
            });

        }

        final AppsAdapter outerAdapter() {
            return AppsAdapter.this;
        }

    }

}
