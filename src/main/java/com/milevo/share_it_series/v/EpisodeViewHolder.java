/*
 * Holds one episode row inflated from item_episode, with a wallpaper image and a title. A tap on
 * the row's container reports the live adapter position to an ItemClickListener.
 */
package com.milevo.share_it_series.v;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevo.share_it_series.R;
import com.milevo.share_it_series.w.ItemClickListener;

public class EpisodeViewHolder extends RecyclerView.ViewHolder {

    public ImageView wallpaperImageView;
    public TextView itemTextView;
    /**
     * Field initializers run after super() returns, so itemView is already set when this lookup
     * executes, before the constructor body.
     */
    public LinearLayout layout = itemView.findViewById(R.id.layout_episode);

    public EpisodeViewHolder(@NonNull LayoutInflater inflater,
                             @NonNull ViewGroup parent, ItemClickListener listener) {
        super(inflater.inflate(R.layout.item_episode, parent, false));

        wallpaperImageView = itemView.findViewById(R.id.item_wallpaper_imageview);
        itemTextView = itemView.findViewById(R.id.item_recycler);

        layout.setOnClickListener(v -> onEpisodeClick(listener, v));
    }

    private void onEpisodeClick(ItemClickListener listener, View v) {
        // The position can be NO_POSITION (-1) during removal and is passed on unchanged.
        listener.onItemClick(v, getAdapterPosition());
    }
}
