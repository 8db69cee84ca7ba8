/*
 * Renders a row of other apps, each with a circular icon and a display name built from the app id.
 * Icons load through Glide from a URL made of spa.baseUrl, the static AppHelper.packageFirstPart
 * and the item's image path, all cached on disk. Only the icon is clickable; it reports the
 * adapter position to an ItemClickListener.
 */
package com.milevo.share_it_series.t;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.milevo.share_it_series.R;
import com.milevo.share_it_series.spa;
import com.milevo.share_it_series.u.AppHelper;
import com.milevo.share_it_series.w.ItemClickListener;
import com.milevo.share_it_series.x.ShareApp;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ShareAppAdapter extends RecyclerView.Adapter<ShareAppAdapter.AppViewHolder> {


    /**
     * Used as the Glide scope when loading icons in onBindViewHolder.
     */
    Context context;

    List<ShareApp> apps;

    ItemClickListener listener;

    public ShareAppAdapter(Context context, List<ShareApp> apps, ItemClickListener listener) {
        this.context = context;
        this.listener = listener;

        this.apps = apps;
    }

    @Override
    public void onBindViewHolder(@NonNull AppViewHolder holder, int position) {

        // The name is derived from the id, so "share_it" is shown as "SHARE IT". toUpperCase()
        // uses the device's default locale.
        holder.nameText.setText(apps.get(position).getAppId().toUpperCase().replace("_", " "));
        // The icon URL is spa.baseUrl + AppHelper.packageFirstPart + "/" + icon path. If packageFirstPart is still
        // unset, Java string concatenation puts the text "null" into the URL.
        Glide.with(context)
                .load(spa.baseUrl + AppHelper.packageFirstPart + "/" + apps.get(position).getImageUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.iconView);
    }

    @Override
    public ShareAppAdapter.AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more, parent, false);

        return new ShareAppAdapter.AppViewHolder(view, listener);
    }

    @Override
    public int getItemCount() {
        // Logs the size on every call, and RecyclerView calls this often during layout.
        Log.d("d", "appNames.length " + apps.size());
        return apps.size();
    }

    public static class AppViewHolder extends RecyclerView.ViewHolder {



        /**
         * Only this view gets a click listener, so taps on the name text do nothing.
         */
        CircleImageView iconView;

        TextView nameText;

        public AppViewHolder(@NonNull View itemView, ItemClickListener listener) {
            super(itemView);

            iconView = itemView.findViewById(R.id.image_more);
            nameText = itemView.findViewById(R.id.txt_more);

            iconView.setOnClickListener(v -> onMoreClick(listener, v));
        }

        private void onMoreClick(ItemClickListener listener, View v) {
            // The position may be NO_POSITION (-1) while the row is being removed; the listener
            // receives it unchanged.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

}
