/*
 * Robolectric tests of the ad setup on ea and exa, the play path with ads on, OneSignal startup
 * and EpisodeAdapter binding. config rewrites AppHelper statics, which persist between screens, so
 * each case calls it before building one.
 */
package com.milevo.share_it_series;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.milevo.share_it_series.t.EpisodeAdapter;
import com.milevo.share_it_series.u.AppHelper;
import com.milevo.share_it_series.v.AdViewHolder;
import com.milevo.share_it_series.v.EpisodeViewHolder;
import com.milevo.share_it_series.x.Episode;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Ids follow the order banner, interstitial, native; the data URL points at a loopback address
     * so no screen reaches a real server.
     */
    private static void config(boolean admob, boolean fan, boolean ads) {
        AppHelper.admobEnabled = admob;
        AppHelper.fanEnabled = fan;
        AppHelper.adsEnabled = ads;
        AppHelper.admobIds = new ArrayList<>(Arrays.asList("gBanner", "gInter", "gNative"));
        AppHelper.fanIds = new ArrayList<>(Arrays.asList("fBanner", "fInter", "fNative"));
        saia.dataUrl = "https://127.0.0.1:1/none.com";
    }

    private static Activity screen(Class<? extends Activity> c) {
        // Carries the extras both screens read: "saison" for ea, "url" for exa.
        Intent intent = new Intent().putExtra("saison", "1").putExtra("url", "https://127.0.0.1:1/v.mp4");
        // setup() runs the activity through create, start and resume.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    @Test
    public void bannerFollowsTheConfigOnBothScreens() {
        // Each class is checked under three configs: both networks, Facebook only, none.
        for (Class<? extends Activity> c : Arrays.asList(ea.class, exa.class)) {
            // With both networks on, the AdMob banner must win and use id index 0.
            config(true, true, false);
            RelativeLayout slot = screen(c).findViewById(R.id.fl_adplaceholder);
            assertEquals(View.VISIBLE, slot.getVisibility());
            assertEquals("gBanner", ((com.google.android.gms.ads.AdView) slot.getChildAt(0)).getAdUnitId());

            config(false, true, false);
            slot = screen(c).findViewById(R.id.fl_adplaceholder);
            // The Facebook SDK's dex can't load on the JVM, so its placement id isn't readable.
            assertTrue(slot.getChildAt(0) instanceof com.facebook.ads.AdView);

            config(false, false, false);
            slot = screen(c).findViewById(R.id.fl_adplaceholder);
            // With no network the slot gets no banner child.
            assertEquals(0, slot.getChildCount());
        }
    }

    @Test
    public void playWithAdsOnOpensThePlayerAtOnce() {
        for (boolean admob : new boolean[]{true, false}) {
            // Ads are on, with exactly one network each pass.
            config(admob, !admob, true);
            ea episodes = (ea) screen(ea.class);
            episodes.openVideo("https://127.0.0.1:1/e1.mp4");
            Intent next = shadowOf(episodes).getNextStartedActivity();
            // The next started activity must be exa, with the url passed through unchanged.
            assertEquals(exa.class.getName(), next.getComponent().getClassName());
            assertEquals("https://127.0.0.1:1/e1.mp4", next.getStringExtra("url"));
            // Building exa from that intent shows the player accepts it.
            assertNotNull(Robolectric.buildActivity(exa.class, next).setup().get());
        }
    }

    @Test
    public void appStartsWithOneSignalSetUp() {
        // OneSignal 4.8.12 has no public getter. While its server is unreachable it parks the id
        // in delayedInitParams until the remote params arrive.
        Object parked = ReflectionHelpers.getStaticField(OneSignal.class, "delayedInitParams");
        // The app id is read from the parked params when present, else from the static field.
        Object appId = parked == null ? ReflectionHelpers.getStaticField(OneSignal.class, "appId")
                : ReflectionHelpers.callInstanceMethod(parked, "getAppId");
        assertEquals("YOUR_ONESIGNAL_APP_ID", appId);
        // appContext being MainApplication shows setup ran from the application class.
        assertTrue(ReflectionHelpers.getStaticField(OneSignal.class, "appContext") instanceof MainApplication);
    }

    @Test
    public void adapterBindsEpisodeAndFacebookRows() {
        config(false, false, false);
        // Read by the episode row bind for its picture.
        saia.imageUrl = "https://127.0.0.1:1/p.png";
        Activity activity = screen(ea.class);
        Episode episode = new Episode();
        episode.setTitle("Ep 1");
        // The ad is built but never loaded; binding must still add exactly one AdOptionsView.
        NativeAd ad = new NativeAd(activity, "fNative");
        List<Object> items = Arrays.asList(episode, ad);
        EpisodeAdapter adapter = new EpisodeAdapter(activity, items, (v, p) -> { });
        FrameLayout parent = new FrameLayout(activity);

        // Rows are created from the adapter's own view type, as RecyclerView would.
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(row, 0);
        assertEquals("Ep 1", ((EpisodeViewHolder) row).itemTextView.getText().toString());

        RecyclerView.ViewHolder adRow = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(adRow, 1);
        assertEquals(1, ((AdViewHolder) adRow).choicesContainer.getChildCount());
    }
}
