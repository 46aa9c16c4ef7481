/*
 * Mirrors AppsAdapter for the model's games list: each cell shows a Glide-loaded icon and a title
 * from the shared cell layout. A tap on the icon reaches the GameClickListener with the adapter
 * position and the type "GAME". It holds the model's games list by reference, so positions line up
 * with the list AdModule_Activity indexes when it opens the store.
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

public class GamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<CustomModel.DataBean.GamesBean> games;
    GameClickListener clickListener;
    Context context;

    public GamesAdapter(Context context, CustomModel model, RecyclerView recyclerView) {
        games = new ArrayList<>();
        this.context = context;
        // Takes the model's list itself in place of the empty list above; no copy is made.
        this.games = model.getData().getGames();
    }

    public void setOnItemClickListener(final GameClickListener mItemClickListener) {
        this.clickListener = mItemClickListener;

    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        GameViewHolder genericViewHolder = (GameViewHolder) viewHolder;

        // The icon comes from url_m, is cached on disk both as fetched and as resized, and is
        // scaled down to fit inside 250 by 250 pixels.
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(games.get(i).getUrl_m());
        requestBuilder.error(Glide.with(context).load(R.drawable.logss));
        requestBuilder
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(250, 250).centerInside())
                .into(genericViewHolder.icon);
        // The empty-string prefix turns a null title into the word null rather than an exception.
        genericViewHolder.title.setText("" + games.get(i).getTitle());


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view;

        view = inflater.inflate(R.layout.adeptor_adsdata, viewGroup, false);
        return new GameViewHolder(view);
    }


    public interface GameClickListener {
        void onItemClick(int position, String type);
    }

    public class GameViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;


        public GameViewHolder(final View view) {
            super(view);
            icon = (view).findViewById(R.id.iv_iconss);
            title = (view).findViewById(R.id.txt_title);

            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The listener is optional; the position is taken when the tap happens, so it
                    // follows the holder as it is rebound.
                    if (outerAdapter().clickListener != null) {
                        outerAdapter().clickListener.onItemClick(getPosition(), "GAME");

                    }
                }
            });

        }

        final GamesAdapter outerAdapter() {
            return GamesAdapter.this;
        }

    }

}
