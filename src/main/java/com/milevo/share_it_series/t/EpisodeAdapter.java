/*
 * Each item's runtime type picks its row kind: a UnifiedNativeAd becomes an AdMob row, a Facebook
 * NativeAd a Facebook row, and anything else an episode row. getItemViewType, onCreateViewHolder
 * and onBindViewHolder must agree on this mapping, since binding dispatches on the holder class
 * and casts the item to match. The list is shared with ea, so positions count ads and episodes
 * alike.
 */
package com.milevo.share_it_series.t;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.milevo.share_it_series.R;
import com.milevo.share_it_series.saia;
import com.milevo.share_it_series.v.AdViewHolder;
import com.milevo.share_it_series.v.EpisodeViewHolder;
import com.milevo.share_it_series.v.UnifiedAdViewHolder;
import com.milevo.share_it_series.w.ItemClickListener;
import com.milevo.share_it_series.x.Episode;

import java.util.Arrays;
import java.util.List;

/**
 * Lists the episodes of a season with AdMob and Facebook native ads placed between them. Every
 * episode row shows the series picture, saia.imageUrl.
 */
public class EpisodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Codes returned by getItemViewType and read back in onCreateViewHolder; they only need to be
     * distinct.
     */
    private static final int EPISODE = 0;
    private static final int UNIFIED_AD = 1;
    private static final int FACEBOOK_AD = 2;

    /**
     * Used only for the Glide picture loads of episode rows.
     */
    Context context;
    /**
     * Held by reference: ea inserts ads into it and then notifies.
     */
    List<Object> items;
    /**
     * Handed to every EpisodeViewHolder; the adapter itself never calls it.
     */
    ItemClickListener listener;

    public EpisodeAdapter(Context context, List<Object> items, ItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Items must be Episode, UnifiedNativeAd or NativeAd; any other type falls through to
        // EPISODE and its Episode cast in onBindViewHolder throws ClassCastException.
        Object item = items.get(position);
        if (item instanceof UnifiedNativeAd) {
            return UNIFIED_AD;
        }
        if (item instanceof NativeAd) {
            return FACEBOOK_AD;
        }
        return EPISODE;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating from the parent's context gives the rows the hosting activity's theme.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == UNIFIED_AD) {
            return new UnifiedAdViewHolder(inflater.inflate(R.layout.unified_ad_item, parent, false));
        }
        if (viewType == FACEBOOK_AD) {
            // The root of native_ad_item must be a NativeAdLayout, or this cast throws.
            return new AdViewHolder((NativeAdLayout) inflater.inflate(R.layout.native_ad_item, parent, false));
        }
        // EpisodeViewHolder inflates its own layout from the inflater and parent.
        return new EpisodeViewHolder(inflater, parent, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Dispatch is on the holder's class, which onCreateViewHolder chose from this same
        // position's view type, so the item cast below matches.
        if (holder instanceof UnifiedAdViewHolder) {
            bindUnifiedAd((UnifiedNativeAd) item, ((UnifiedAdViewHolder) holder).getAdView());
        } else if (holder instanceof AdViewHolder) {
            bindFacebookAd((NativeAd) item, (AdViewHolder) holder);
        } else {
            EpisodeViewHolder episodeHolder = (EpisodeViewHolder) holder;
            episodeHolder.itemTextView.setText(((Episode) item).getTitle());
            // Every episode row loads the same saia.imageUrl, set before saia starts; Glide into()
            // clears an earlier load on a recycled ImageView.
            Glide.with(context).load(saia.imageUrl).into(episodeHolder.wallpaperImageView);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Assets the ad lacks are hidden, so an ad without a price or store leaves no empty gap.
     */
    private void bindUnifiedAd(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        setText(adView.getHeadlineView(), ad.getHeadline());
        setText(adView.getBodyView(), ad.getBody());
        setText(adView.getCallToActionView(), ad.getCallToAction());
        setText(adView.getPriceView(), ad.getPrice());
        setText(adView.getStoreView(), ad.getStore());
        setText(adView.getAdvertiserView(), ad.getAdvertiser());
        // The media content is set whatever other assets the ad has.
        adView.getMediaView().setMediaContent(ad.getMediaContent());

        // A missing icon collapses its view (GONE), while a missing rating only hides the stars
        // (INVISIBLE) and keeps their space.
        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (ad.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(ad.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Called after all assets are placed, so the ad registers the fully filled view.
        adView.setNativeAd(ad);
    }

    /**
     * The title and the call to action are the clickable views; the AdChoices icon is rebuilt for
     * each bound ad.
     */
    private void bindFacebookAd(NativeAd ad, AdViewHolder holder) {
        // The title view shows the advertiser name.
        holder.titleView.setText(ad.getAdvertiserName());
        holder.bodyView.setText(ad.getAdBodyText());
        holder.socialContextView.setText(ad.getAdSocialContext());
        holder.sponsoredLabel.setText(ad.getSponsoredTranslation());
        holder.ctaButton.setText(ad.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space when the ad has no call to action.
        holder.ctaButton.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // Without clearing, a recycled holder would stack one AdOptionsView per bind; AdsTest
        // expects exactly one child after a bind.
        holder.choicesContainer.removeAllViews();
        holder.choicesContainer.addView(new AdOptionsView(holder.adLayout.getContext(), ad, holder.adLayout));

        // Only the title and the call-to-action button are registered as clickable views, beside
        // the media and icon views.
        ad.registerViewForInteraction(holder.adLayout, holder.mediaView, holder.iconView,
                Arrays.<View>asList(holder.titleView, holder.ctaButton));
    }

    /**
     * A null text hides the view; otherwise it is filled and made visible again, since a recycled
     * row may have been hidden by an earlier ad lacking that asset.
     */
    private static void setText(View view, String text) {
        if (text == null) {
            view.setVisibility(View.INVISIBLE);
        } else {
            ((TextView) view).setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }
}
