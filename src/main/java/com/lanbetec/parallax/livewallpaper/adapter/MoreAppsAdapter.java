/*
 * Lists app entries as rows showing a name, a coin offer and an icon; tapping a row opens that
 * app's Play Store page. The icon is read from a local jpg named after the app when one exists,
 * and is loaded from the item's URL otherwise.
 */
package com.lanbetec.parallax.livewallpaper.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanbetec.parallax.livewallpaper.R;
import com.lanbetec.parallax.livewallpaper.Utill.GalleryUtils;
import com.lanbetec.parallax.livewallpaper.classes.MoreAppItemClass;

import java.io.File;
import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor stores the caller's list itself, not a copy.
     */
    ArrayList<MoreAppItemClass> apps = new ArrayList<>();
    Activity activity;

    public MoreAppsAdapter(Activity activity, ArrayList<MoreAppItemClass> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public static class MoreAppViewHolder extends RecyclerView.ViewHolder {
        TextView appName, description;
        ImageView icon;
        LinearLayout appContainer;

        public MoreAppViewHolder(View itemView) {
            super(itemView);
            appName = itemView.findViewById(R.id.txtappname);
            description = itemView.findViewById(R.id.txtdesc);
            icon = itemView.findViewById(R.id.imgicon);
            TextView textView = itemView.findViewById(R.id.tvInstal);
            appContainer = itemView.findViewById(R.id.lout_app);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MoreAppViewHolder moreAppViewHolder = (MoreAppViewHolder) holder;
        try {
            moreAppViewHolder.appName.setText(apps.get(position).getAppName());
            // For example, an item with 50 coins shows "Get 50 Coins by install app".
            moreAppViewHolder.description.setText("Get " + apps.get(position).getCoin() + " Coins by install app");
            // An app named Foo is looked up as purchaseImgFolderPath + "/Foo.jpg"; a local file
            // takes priority over the URL.
            File file = new File(GalleryUtils.purchaseImgFolderPath + "/"
                    + apps.get(position).getAppName() + ".jpg");
            if (file.exists()) {
                Glide.with(activity)
                        .load(file.getAbsolutePath())
                        .centerCrop().into(moreAppViewHolder.icon);
            } else {
                Glide.with(activity)
                        .load(apps.get(position).getUrl())
                        .centerCrop()
                        .into(moreAppViewHolder.icon);
            }
            moreAppViewHolder.appContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the Play Store details page for the package the row shows now.
                    String url = "https://play.google.com/store/apps/details?id=" + apps.get(moreAppViewHolder.getAdapterPosition()).getPkgName();
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    activity.startActivity(i);

                }
            });
        } catch (Exception e) {
            // An exception here is only printed, and the row keeps whatever was set before it.
            e.printStackTrace();
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps the row's XML layout params and
        // leaves adding the row to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.moreapp_adapter, parent, false);
        return new MoreAppViewHolder(view);
    }
}
