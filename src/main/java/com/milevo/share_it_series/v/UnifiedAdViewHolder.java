/*
 * Wraps a Google Mobile Ads UnifiedNativeAdView and registers each asset view once, at creation.
 * Binding code then fetches the view through getAdView and sets the ad on it.
 */
package com.milevo.share_it_series.v;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.milevo.share_it_series.R;

public class UnifiedAdViewHolder extends RecyclerView.ViewHolder {
    private UnifiedNativeAdView adView;

    public UnifiedAdViewHolder(View view) {
        super(view);
        // The item layout must contain ad_view; every asset lookup below searches inside that
        // view.
        adView = view.findViewById(R.id.ad_view);

        // Throws ClassCastException if ad_media in the layout is not a MediaView.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        // Price, stars, store and advertiser views are registered even for ads that lack those
        // assets.
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }

    /**
     * Returns the same registered view every time, so an ad set on it replaces the one shown
     * before.
     */
    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
