/*
 * Caches the child views of a Facebook Audience Network native ad layout so that binding code can
 * fill them without repeated lookups. All fields are public and are set once in the constructor.
 */
package com.milevo.share_it_series.v;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.milevo.share_it_series.R;

public class AdViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView bodyView;
    public TextView socialContextView;
    public TextView sponsoredLabel;
    public Button ctaButton;
    public MediaView iconView;
    public MediaView mediaView;
    public LinearLayout choicesContainer;
    public NativeAdLayout adLayout;

    /**
     * The NativeAdLayout itself is the item view, so the layout passed in must contain every id
     * looked up below, or that field stays null.
     */
    public AdViewHolder(NativeAdLayout adLayout) {
        super(adLayout);

        this.adLayout = adLayout;

        mediaView = adLayout.findViewById(R.id.native_ad_media);
        titleView = adLayout.findViewById(R.id.native_ad_title);
        bodyView = adLayout.findViewById(R.id.native_ad_body);
        socialContextView = adLayout.findViewById(R.id.native_ad_social_context);
        sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        ctaButton = adLayout.findViewById(R.id.native_ad_call_to_action);
        iconView = adLayout.findViewById(R.id.native_ad_icon);
        choicesContainer = adLayout.findViewById(R.id.ad_choices_container);
    }
}
