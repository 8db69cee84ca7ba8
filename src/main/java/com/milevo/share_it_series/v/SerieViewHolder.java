/*
 * Holds one series row from item_recycler and routes three separate taps to one
 * SerieClickListener: the row body, the more icon and the favourite icon. Each callback gets the
 * tapped view and the adapter position at the moment of the tap.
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
import com.milevo.share_it_series.w.SerieClickListener;

public class SerieViewHolder extends RecyclerView.ViewHolder {

    public TextView item_textView;
    /**
     * Initialized after super() has set itemView, so the lookup happens before the constructor
     * body runs.
     */
    public LinearLayout layout = itemView.findViewById(R.id.ll);

    public ImageView ic_more;
    public ImageView ic_favorite;
    public ImageView pictureView;

    public SerieViewHolder(@NonNull LayoutInflater inflater,
                           @NonNull ViewGroup parent, SerieClickListener listener) {
        super(inflater.inflate(R.layout.item_recycler, parent, false));

        item_textView = itemView.findViewById(R.id.item_title);
        ic_favorite = itemView.findViewById(R.id.ic_favorite);
        ic_more = itemView.findViewById(R.id.ic_more);
        pictureView = itemView.findViewById(R.id.serie_picture);

        // The icons have their own listeners, so a tap on them goes to onMoreClick or
        // onFavoriteClick and not to the row handler.
        layout.setOnClickListener(v -> onItemClick(listener, v));

        ic_more.setOnClickListener(v -> onMoreClick(listener, v));
        ic_favorite.setOnClickListener(v -> onFavoriteClick(listener, v));
    }

    /**
     * The position is read when the tap happens and may be NO_POSITION (-1) if the row is being
     * removed.
     */
    private void onItemClick(SerieClickListener l, View v) {
        l.onItemClick(v, getAdapterPosition());
    }

    private void onMoreClick(SerieClickListener l, View v) {
        l.onMoreClick(v, getAdapterPosition());
    }

    private void onFavoriteClick(SerieClickListener l, View v) {
        l.onFavoriteClick(v, getAdapterPosition());
    }

}
