/*
 * Binds ma's series list into SerieViewHolder rows with title, picture and a favourite icon. Each
 * bind asks FavoriteDbHelper whether the series path is stored; ma's onFavoriteClick calls
 * isFavorite before toggling and favoriteIcon for the new state.
 */
package com.milevo.share_it_series.t;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milevo.share_it_series.R;
import com.milevo.share_it_series.u.FavoriteDbHelper;
import com.milevo.share_it_series.v.SerieViewHolder;
import com.milevo.share_it_series.w.SerieClickListener;
import com.milevo.share_it_series.x.Episode;

import java.util.List;

/**
 * Series rows (x.Episode with path, title and picture URL in subtitle). The favourite icon shows
 * whether the favourites store has a row for the series path.
 */
public class SerieAdapter extends RecyclerView.Adapter<SerieViewHolder> {

    Context context;
    List<Object> series;
    /**
     * Queried on every bind and by ma through isFavorite.
     */
    FavoriteDbHelper favorites;
    SerieClickListener listener;

    public SerieAdapter(Context context, List<Object> series, FavoriteDbHelper favorites, SerieClickListener listener) {
        this.context = context;
        this.series = series;
        this.favorites = favorites;
        this.listener = listener;
    }

    /**
     * True when at least one favourite row has this series path. The cursor is closed here.
     */
    public boolean isFavorite(String path) {
        // One database query per call, so each bound row costs one query.
        Cursor cursor = favorites.findBySerieId(path);
        // Duplicate rows for a path still count as one favourite.
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    /**
     * Shared by binding and by ma's toggle so both pick the same drawable.
     */
    public static int favoriteIcon(boolean favorite) {
        return favorite ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off;
    }

    @NonNull
    @Override
    public SerieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SerieViewHolder(LayoutInflater.from(parent.getContext()), parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull SerieViewHolder holder, int position) {
        // Rows must be Episode objects, as ma builds them from both the type lists and the
        // favourites cursor.
        Episode serie = (Episode) series.get(position);
        holder.item_textView.setText(serie.getTitle());
        // Set on every bind so recycled rows keep the more icon.
        holder.ic_more.setImageResource(R.drawable.ic_more);
        holder.ic_favorite.setImageResource(favoriteIcon(isFavorite(serie.getPath())));
        // The subtitle holds the picture URL.
        Glide.with(context).load(serie.getSubtitle()).into(holder.pictureView);
    }

    @Override
    public int getItemCount() {
        return series.size();
    }
}
