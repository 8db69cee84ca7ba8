/*
 * Shows AppHelper.seriesList as tiles in ma's horizontal row. A tap passes the position to ma,
 * which maps it through typeItems to one of six lists, so tile order must match those indexes;
 * positions from 6 on give null and ma then leaves the list unchanged.
 */
package com.milevo.share_it_series.t;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.milevo.share_it_series.v.TypeViewHolder;
import com.milevo.share_it_series.w.ItemClickListener;
import com.milevo.share_it_series.x.Serie;

import java.util.List;

/**
 * One tile per series type: the title, and the subtitle as picture URL. A tap reports the
 * adapter position.
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeViewHolder> {

    Context context;
    List<Serie> types;
    ItemClickListener listener;

    public TypeAdapter(Context context, List<Serie> types, ItemClickListener listener) {
        this.context = context;
        this.types = types;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder gets the listener so a tap reports its adapter position.
        return new TypeViewHolder(LayoutInflater.from(parent.getContext()), parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull TypeViewHolder holder, int position) {
        Serie type = types.get(position);
        holder.titleTextView.setText(type.getTitle());
        // The subtitle is loaded as the tile picture.
        Glide.with(context).load(type.getSubtitle()).into(holder.typePicture);
    }

    @Override
    public int getItemCount() {
        return types.size();
    }
}
