/*
 * Shows a list of season titles from item_saison rows, each bound by index from the strings list.
 * A tap on a row's container sends the view and its adapter position to an ItemClickListener,
 * which maps the position back to a season.
 */
package com.milevo.share_it_series.t;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevo.share_it_series.R;
import com.milevo.share_it_series.w.ItemClickListener;

import java.util.List;

public class SeasonAdapter extends RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder> {


    /**
     * Read by index in onBindViewHolder and sized in getItemCount; it is kept by reference, so
     * changes to it need an adapter notify.
     */
    List<String> seasons;

    ItemClickListener listener;

    /**
     * Only the list and listener are stored; the context and type arguments are accepted but not
     * kept.
     */
    public SeasonAdapter(Context context, List<String> seasons, String type, ItemClickListener listener) {
        this.listener = listener;
        this.seasons = seasons;
    }

    @Override
    public void onBindViewHolder(@NonNull SeasonViewHolder holder, int position) {
        holder.titleText.setText(seasons.get(position));
    }

    @Override
    public SeasonAdapter.SeasonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saison, parent, false);

        // Each new holder captures the listener once; recycled holders keep that same listener.
        return new SeasonAdapter.SeasonViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        return seasons.size();
    }

    public static class SeasonViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        TextView titleText;

        public SeasonViewHolder(@NonNull View itemView, ItemClickListener listener) {
            super(itemView);

            container = itemView.findViewById(R.id.layout_episode);
            titleText = itemView.findViewById(R.id.item_recycler);

            container.setOnClickListener(v -> onSeasonClick(listener, v));
        }

        private void onSeasonClick(ItemClickListener listener, View v) {
            // Passes the live adapter position, which can be NO_POSITION (-1) if the row is being
            // removed when tapped.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

}
