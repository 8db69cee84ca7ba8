/*
 * Binds a list of server links to rows inflated from play_item, showing each link's label and a
 * download icon. Each holder registers its click handlers once, when it is created. A tap then
 * reports only the view and the holder's current adapter position to the shared LinkClickListener,
 * which looks up the link itself.
 */
package com.milevo.share_it_series.t;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevo.share_it_series.R;
import com.milevo.share_it_series.w.LinkClickListener;
import com.milevo.share_it_series.x.ServerLink;

import java.util.List;

/**
 * One row per server link. A tap on the row body calls onPlayClick and a tap on the download icon calls
 * onDownloadClick, each with the adapter position.
 */
public class PlayAdapter extends RecyclerView.Adapter<PlayAdapter.PlayViewHolder> {

    /**
     * When true, onBindViewHolder sets the download icon to INVISIBLE, which hides it but keeps
     * its space in the row, so labels stay aligned.
     */
    boolean hideDownloads;
    /**
     * Stored by reference, so later changes to this list are what getItemCount and
     * onBindViewHolder read; callers must notify the adapter after changing it.
     */
    List<ServerLink> items;
    LinkClickListener listener;


    public PlayAdapter(List<ServerLink> items, LinkClickListener listener) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull PlayViewHolder holder, int position) {
        holder.playText.setText(items.get(position).getLabel());
        if (hideDownloads) {
            holder.downloadButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public PlayAdapter.PlayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.play_item, parent, false);

        // The listener is handed to the holder here rather than in onBindViewHolder, so click
        // wiring happens once per recycled holder instead of on every bind.
        return new PlayAdapter.PlayViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class PlayViewHolder extends RecyclerView.ViewHolder {


        LinearLayout container;
        TextView playText;
        ImageView downloadButton;

        public PlayViewHolder(@NonNull View itemView, LinkClickListener listener) {
            super(itemView);

            container = itemView.findViewById(R.id.ll);
            playText = itemView.findViewById(R.id.textViewPlay);
            downloadButton = itemView.findViewById(R.id.download);

            container.setOnClickListener(v -> onPlayClick(listener, v));
            downloadButton.setOnClickListener(v -> onDownloadClick(listener, v));
        }

        private void onPlayClick(LinkClickListener listener, View v) {
            // The position is read at tap time, so it follows inserts and removals; RecyclerView
            // returns NO_POSITION (-1) while the holder's item is being removed, and that value is
            // passed on unchanged.
            listener.onPlayClick(v, getAdapterPosition());
        }


        private void onDownloadClick(LinkClickListener listener, View v) {
            listener.onDownloadClick(v, getAdapterPosition());
        }
    }

}
