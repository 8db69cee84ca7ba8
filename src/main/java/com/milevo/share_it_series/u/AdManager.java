/*
 * Drives banners and interstitials for one screen. init starts each enabled SDK; prepareBanner
 * hides the placeholder and showBanner fills it; loadInterstitial prepares one interstitial, and
 * showInterstitial shows it if loaded, storing the intent that openPending starts once the ad
 * closes. Both flags may be set, but banners and interstitials then come only from AdMob, since
 * each choice tests admobEnabled first. Index 0 of each id list is the banner and index 1 the
 * interstitial.
 */
package com.milevo.share_it_series.u;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

/**
 * Banner and interstitial ads of one screen. AdMob is used when enabled, otherwise Facebook
 * Audience Network. Ids are read from AppHelper in the order banner, interstitial, native.
 */
public class AdManager {

    /**
     * Starts the intents; context creates the ad views.
     */
    Activity activity;
    Context context;
    /**
     * Both stay null until loadInterstitial; one call sets only one of them.
     */
    InterstitialAd admobInterstitial;
    com.facebook.ads.InterstitialAd fanInterstitial;
    /**
     * The screen to open once the shown interstitial closes.
     */
    Intent pendingIntent;

    public AdManager(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * With both flags set, both SDKs are initialised.
     */
    public void init() {
        if (AppHelper.admobEnabled) {
            MobileAds.initialize(context);
        }
        if (AppHelper.fanEnabled) {
            AudienceNetworkAds.initialize(context);
        }
    }

    public void prepareBanner(RelativeLayout placeholder) {
        // The slot stays hidden until showBanner fills it.
        placeholder.setVisibility(View.GONE);
    }

    /**
     * Replaces the placeholder's content with a banner. With neither network enabled the
     * placeholder is left as it is.
     */
    public void showBanner(RelativeLayout placeholder) {
        if (AppHelper.admobEnabled) {
            AdView adView = new AdView(context);
            adView.setAdSize(AdSize.BANNER);
            // Index 0 is the banner id, so the list must have at least one entry.
            adView.setAdUnitId(AppHelper.admobIds.get(0));
            placeholder.removeAllViews();
            placeholder.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
        } else if (AppHelper.fanEnabled) {
            com.facebook.ads.AdView adView = new com.facebook.ads.AdView(context,
                    AppHelper.fanIds.get(0), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            placeholder.removeAllViews();
            placeholder.addView(adView);
            adView.loadAd();
        } else {
            // Returning skips the setVisibility below, so the slot stays as prepareBanner left it
            // and has no child.
            return;
        }
        placeholder.setVisibility(View.VISIBLE);
    }

    public void loadInterstitial() {
        if (AppHelper.admobEnabled) {
            // Each call builds a new instance and drops the earlier one.
            admobInterstitial = new InterstitialAd(context);
            admobInterstitial.setAdUnitId(AppHelper.admobIds.get(1));
            admobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    openPending();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // A failure is only logged; the ad stays unloaded, so showInterstitial starts
                    // the intent at once.
                    Log.d("d", "admob interstitial failed: " + errorCode);
                }
            });
            admobInterstitial.loadAd(new AdRequest.Builder().build());
        } else if (AppHelper.fanEnabled) {
            // Index 1 is the interstitial placement id.
            fanInterstitial = new com.facebook.ads.InterstitialAd(context, AppHelper.fanIds.get(1));
            fanInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Dismissal opens the screen stored by showInterstitial.
                    openPending();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.d("d", "fan interstitial failed: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            fanInterstitial.loadAd();
        }
    }

    /**
     * Shows a loaded interstitial and opens the intent when it closes; without one the intent is
     * opened at once.
     */
    public void showInterstitial(Intent intent) {
        // AdMob is tried first; the intent is stored before show() so the close callback finds it.
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            pendingIntent = intent;
            admobInterstitial.show();
        } else if (fanInterstitial != null && fanInterstitial.isAdLoaded()) {
            pendingIntent = intent;
            fanInterstitial.show();
        } else {
            // With no loaded ad the screen opens without waiting.
            activity.startActivity(intent);
        }
    }

    /**
     * Clearing after starting keeps a repeated close callback from opening the screen twice.
     */
    private void openPending() {
        if (pendingIntent != null) {
            activity.startActivity(pendingIntent);
            pendingIntent = null;
        }
    }
}
