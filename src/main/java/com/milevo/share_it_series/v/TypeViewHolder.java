/*
 * Holds one category tile from item_serie_type, with a title and a picture. A tap on the tile's
 * layout sends the adapter position to an ItemClickListener.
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

public class TypeViewHolder extends RecyclerView.ViewHolder {

    public TextView titleTextView;
    public ImageView typePicture;
    /**
     * Runs as a field initializer after super(), when itemView is already available.
     */
    public LinearLayout layout = itemView.findViewById(R.id.type_layout);

    public TypeViewHolder(@NonNull LayoutInflater inflater,
                          @NonNull ViewGroup parent, ItemClickListener listener) {
        super(inflater.inflate(R.layout.item_serie_type, parent, false));


        titleTextView = itemView.findViewById(R.id.title_type);
        typePicture = itemView.findViewById(R.id.picture_type);

        layout.setOnClickListener(v -> onTypeClick(listener, v));
    }

    private void onTypeClick(ItemClickListener listener, View v) {
        // Forwards the current position, which may be NO_POSITION (-1) while the item is being
        // removed.
        listener.onItemClick(v, getAdapterPosition());
    }
}
