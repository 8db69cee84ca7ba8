/*
 * Shows the episodes of one season and lets the user play or download them, with native and banner
 * ads mixed into the list. onCreate reads the season, fetches the series JSON, and parseEpisodes
 * keeps matching rows in the static items list before building the adapter. Tapping a direct
 * episode fills the static links list with its URLs and opens a play-only dialog; other episodes
 * first fetch a server list, whose links plus the HD link fill a dialog that can also download.
 * Both dialogs clear links on dismiss, so the next dialog starts empty.
 */
package com.milevo.share_it_series;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.milevo.share_it_series.t.EpisodeAdapter;
import com.milevo.share_it_series.t.PlayAdapter;
import com.milevo.share_it_series.w.ItemClickListener;
import com.milevo.share_it_series.w.LinkClickListener;
import com.milevo.share_it_series.x.Episode;
import com.milevo.share_it_series.x.ServerLink;
import com.milevo.share_it_series.u.AdManager;
import com.milevo.share_it_series.u.AppHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ea extends AppCompatActivity {

    RecyclerView recyclerView;
    EpisodeAdapter adapter;
    /**
     * Static list of Episode rows and native ad objects in display order; adapter positions index
     * it directly, so inserted ads shift episode positions. Reset in onCreate.
     */
    static List<Object> items;
    /**
     * Static list backing whichever play or download dialog is open; filled just before the dialog
     * shows and cleared by that dialog's dismiss listener.
     */
    static List<ServerLink> links;
    String season;
    /**
     * Loading dialog passed to AppHelper.toggleLoading: shown on an episode tap, hidden when a
     * link dialog opens or the server fetch fails.
     */
    Dialog dialog;
    Intent intent;
    ImageView episodePicture;
    AdManager adManager;
    private AdLoader adLoader;
    NativeAdsManager nativeAdsManager;
    int adSlots;
    private List<UnifiedNativeAd> unifiedAds = new ArrayList<>();
    private List<NativeAd> nativeAds = new ArrayList<>();
    RelativeLayout adPlaceholder;

    /**
     * Maps the MIME type the content resolver reports for the URI to a file extension through
     * MimeTypeMap.
     */
    private String getFileExtension(Uri uri) {
        ContentResolver cR = getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return mime.getExtensionFromMimeType(cR.getType(uri));
    }

    /**
     * Spreads the loaded AdMob ads through items in one pass and refreshes the whole adapter; an
     * empty ad list returns at once, and any exception, such as inserting at 1 into an empty items
     * list, is only logged.
     */
    private void insertUnifiedAds() {

        if (unifiedAds.size() <= 0) {
            return;
        }
        try {
            // Gap between ads: with 12 items and 3 ads the gap is 4, so ads land at 1, 6 and 11,
            // each followed by four items before the next.
            int index = items.size() / unifiedAds.size();
            int moveIndex = 1;
            for (UnifiedNativeAd ad : unifiedAds) {
                items.add(moveIndex, ad);
                moveIndex += index + 1;
            }

            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("d", "Native not replace correct : " + e);
        }
    }

    /**
     * Fills items from the series JSON, sets the Facebook slot count and builds the adapter; a
     * JSONException stops the loop but keeps rows already added, and the recycler is set up either
     * way.
     */
    private void parseEpisodes(JSONArray response) {

        try {
            // Element 3 of the top-level array holds the episode rows, each an array of season,
            // title, link, HD link and a direct-play flag.
            JSONArray rows = response.getJSONArray(3);
            for (int i = 0; i < rows.length(); i++) {
                Episode episode = new Episode();
                JSONArray row = rows.getJSONArray(i);
                // Only rows whose first field equals the season extra are kept, e.g. a row whose
                // first field is "2" is kept when the activity opened with season "2".
                if (season.equals(row.getString(0))) {
                    episode.setTitle(row.getString(1));
                    episode.setLink(row.getString(2));
                    episode.setHdLink(row.getString(3));
                    episode.setDirect(row.getBoolean(4));
                    items.add(episode);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Integer division: 10 episodes give 3 slots, fewer than 3 give none.
        adSlots = items.size() / 3;
        setupRecycler();
    }

    /**
     * Each object supplies "label" and "file". In each label the fast string is swapped for the
     * qualite string. The dialog opens even after a JSON error, with whatever links were added
     * and the HD link last.
     */
    private void parseServerLinks(Episode episode, int pos, JSONArray response) {

        try {
            for (int i = 0; i < response.length(); i++) {
                JSONObject server = response.getJSONObject(i);
                ServerLink link = new ServerLink();
                link.setLabel(server.getString("label").replace(getString(R.string.fast), getString(R.string.qualite)));
                link.setFile(server.getString("file"));
                links.add(link);
                Log.d("d", " jsonovk " + server.getString("label"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Appended after the loop so it is always the last entry, even after a JSON error;
        // showDownloadDialog relies on this to add the video base URL.
        links.add(new ServerLink(getString(R.string.high_quality), episode.getHdLink()));
        showDownloadDialog(pos);

    }


    /**
     * Requests native ads for the given AdMob unit and buffers each one in unifiedAds as it
     * arrives; a failed load is only logged.
     */
    private void loadUnifiedAds(String adId) {
        AdLoader.Builder builder = new AdLoader.Builder(this, adId);

        adLoader = builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                unifiedAds.add(ad);
                // Inserting only once the loader stops loading places the ads as one batch, so
                // insertUnifiedAds spaces them over the full count.
                if (!adLoader.isLoading()) {
                    insertUnifiedAds();
                }


            }
        }).withAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("d", "The previous native ad failed to load. Attempting to"
                        + " load another.");

            }
        }).build();

        adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     * Builds the adapter over the shared items list once episodes are parsed; a tap shows the
     * loading dialog, then direct episodes open the play dialog at once and others fetch their
     * server list first.
     */
    private void setupRecycler() {

        adapter = new EpisodeAdapter(getApplicationContext(), items, new ItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                Episode episode = (Episode) items.get(position);
                AppHelper.toggleLoading(true, dialog);
                if (episode.isDirect()) {
                    showPlayDialog(episode.getLink(), episode.getHdLink());

                } else {
                    fetchServers(position);

                }

            }
        });
        recyclerView.setAdapter(adapter);
    }


    /**
     * Places the Facebook ad for slot index just after item index * 3, e.g. slot 2 goes to
     * position 7; a null ad is skipped.
     */
    private void insertFacebookAd(int index, NativeAd ad) {
        int position = index * 3;
        Log.d("d", "count ads fb 1" + position);
        if (ad == null) {
            return;
        }
        if (nativeAds.size() > index) {
            if (nativeAds.get(index) != null) {
                nativeAds.get(index).unregisterView();
                items.remove(position + 1);

                nativeAds = null;
                adapter.notifyDataSetChanged();
            }
        }
        nativeAds.add(index, ad);
        position = position + 1;
        // The ad gets a row only when items already extends past the target position; otherwise it
        // stays in nativeAds without a row.
        if (items.size() > position) {
            items.add(position, ad);
            adapter.notifyItemInserted(position);
        }
    }


    /**
     * Opens the play-only dialog for a direct episode, adding Server 1 and Server 2 entries only
     * for non-empty URLs, so the list can hold zero, one or two links.
     */
    private void showPlayDialog(String url1, String url2) {

        if (!url1.isEmpty()) {
            links.add(new ServerLink("Server 1", url1));
        }
        if (!url2.isEmpty()) {
            links.add(new ServerLink("Server 2", url2));
        }

        final View playView = getLayoutInflater().inflate(R.layout.play_dialog, null);
        AlertDialog.Builder playDB = new AlertDialog.Builder(this, R.style.playDialog);
        playDB.setView(playView);
        final AlertDialog playDialog = playDB.create();
        playDB.setCancelable(true);
        // Clearing the static list on dismiss keeps links from this episode out of the next
        // dialog.
        playDialog.setOnDismissListener(dialog -> ea.links.clear());
        RecyclerView recyclerView = playView.findViewById(R.id.recyclerViewPlay);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PlayAdapter(links, new LinkClickListener() {
            @Override
            public void onPlayClick(View v, int position) {
                // Opens the chosen link as given, with no base URL, then closes the dialog.
                openVideo(ea.links.get(position).getFile());
                playDialog.dismiss();
            }

            @Override
            public void onDownloadClick(View v, int position) {
                // Direct links offer no download; the button only shows a toast.
                Toast.makeText(getApplicationContext(), "Can't Download", Toast.LENGTH_SHORT).show();
            }
        }));
        AppHelper.toggleLoading(false, dialog);
        playDialog.show();
    }

    /**
     * Downloads the series JSON from saia.dataUrl and hands the array to parseEpisodes; on error
     * nothing happens and the list stays empty.
     */
    private void fetchEpisodes() {
        Request<JSONArray> request = new JsonArrayRequest(saia.dataUrl,

                this::parseEpisodes, error -> {

        });
        // Disabling the cache and clearing the new queue's cache makes every opening read fresh
        // data.
        request.setShouldCache(false);
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * The server list URL is server + linksUrl + the episode link. Errors are logged and hide the
     * loading dialog.
     */
    void fetchServers(int position) {
        Episode episode = (Episode) items.get(position);
        Request<JSONArray> jsonArrayRequest = new JsonArrayRequest(AppHelper.server + AppHelper.linksUrl + episode.getLink(),

                response -> parseServerLinks(episode, position, response), error -> {
                    Log.d("d", " jsonovk eror " + error.getMessage());
                    AppHelper.toggleLoading(false, dialog);
                });

        jsonArrayRequest.setShouldCache(false);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.getCache().clear();
        // Each tap creates its own queue, so it is stopped once its single request finishes.
        requestQueue.addRequestFinishedListener(request -> requestQueue.stop());
        requestQueue.add(jsonArrayRequest);

    }

    /**
     * Requests adSlots ads for the Facebook placement at index 2 of AppHelper.fanIds; when they
     * load, one ad per slot is pulled and passed to insertFacebookAd, and errors are only logged.
     */
    void loadFacebookAds() {
        nativeAdsManager = new NativeAdsManager(getApplicationContext(), AppHelper.fanIds.get(2), adSlots);
        nativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                nativeAdsManager.getUniqueNativeAdCount();
                NativeAd nativeAd;


                for (int i = 0; i < adSlots; i++) {
                    nativeAd = nativeAdsManager.nextNativeAd();
                    insertFacebookAd(i, nativeAd);

                }

            }

            @Override
            public void onAdError(AdError adError) {
                Log.d("d", "error fb native in recycler :" + adError.getErrorMessage());
            }
        });
        nativeAdsManager.loadAds();
    }


    /**
     * Builds the dialog for server links with play and download buttons; the episode at position
     * names downloaded files, and the base URL rule for the last entry applies to downloads as
     * well.
     */
    void showDownloadDialog(int position) {
        Episode episode = (Episode) items.get(position);

        final View playView = getLayoutInflater().inflate(R.layout.play_dialog, null);
        AlertDialog.Builder playDB = new AlertDialog.Builder(this, R.style.playDialog);
        playDB.setView(playView);
        final AlertDialog playDialog = playDB.create();
        playDB.setCancelable(true);
        playDialog.setOnDismissListener(dialog -> ea.links.clear());
        RecyclerView recyclerView = playView.findViewById(R.id.recyclerViewPlay);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new PlayAdapter(links, new LinkClickListener() {
            // The last entry is the high quality link, which needs the video base URL
            @Override
            public void onPlayClick(View v, int position) {
                if (position == links.size() - 1) {
                    openVideo(AppHelper.videoBaseUrl + links.get(position).getFile());
                } else openVideo(links.get(position).getFile());
                playDialog.dismiss();
            }

            @Override
            public void onDownloadClick(View v, int position) {
                // From Android M on, storage permission is checked at run time; without it a
                // request with code 1001 is made and nothing is downloaded, so the user must tap
                // again after granting.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            == PackageManager.PERMISSION_GRANTED) {
                        // Permission is granted

                        if (position == links.size() - 1) {
                            // File name joins series name, season and title with spaces, e.g.
                            // series X, season 2, title Ep 5 give "X 2 Ep 5"; downloadVideo adds
                            // .mp4.
                            downloadVideo(saia.seriesName + " " + season + " " + episode.getTitle(), AppHelper.videoBaseUrl + links.get(position).getFile());

                        } else {
                            downloadVideo(saia.seriesName + " " + season + " " + episode.getTitle(), links.get(position).getFile());
                        }

                    } else {
                        //No permission, request it
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001);
                    }

                } else {
                    if (position == links.size() - 1) {
                        downloadVideo(saia.seriesName + " " + season + " " + episode.getTitle(), AppHelper.videoBaseUrl + links.get(position).getFile());
                    } else
                        downloadVideo(saia.seriesName + " " + season + " " + episode.getTitle(), links.get(position).getFile());
                }
                // The dialog closes in every case, including when permission was only requested.
                playDialog.dismiss();
            }
        }));
        AppHelper.toggleLoading(false, dialog);
        playDialog.show();
    }


        /**
         * Starts exa with the URL in the "url" extra. With adsEnabled set, the intent goes
         * to adManager.showInterstitial instead of being started here.
         */
        void openVideo(String url) {
        Intent intent = new Intent(getApplicationContext(), exa.class);
        intent.putExtra("url", url);
        if (!AppHelper.adsEnabled)
            startActivity(intent);
        else
            adManager.showInterstitial(intent);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are bound before fetchEpisodes because parseEpisodes later calls setupRecycler,
        // which needs recyclerView.
        setContentView(R.layout.ae);
        dialog = new Dialog(this);
        intent = getIntent();
        episodePicture = findViewById(R.id.episode_picture);
        adPlaceholder = findViewById(R.id.fl_adplaceholder);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        items = new ArrayList<>();
        links = new ArrayList<>();

        // Must be set before the episode response arrives, since parseEpisodes filters rows by it.
        season = intent.getStringExtra("saison");
        Glide.with(this).load(saia.imageUrl).into(episodePicture);

        fetchEpisodes();
        adManager = new AdManager(this, this);
        adManager.init();
        // Only one native ad source is used: AdMob when enabled, otherwise Facebook.
        if (AppHelper.admobEnabled) {
            loadUnifiedAds(AppHelper.admobIds.get(2));
        }else if (AppHelper.fanEnabled){
            loadFacebookAds();
        }

        // The interstitial loaded here is the one openVideo later passes its intent to.
        if (AppHelper.adsEnabled) {
            adManager.loadInterstitial();
        }

        if (AppHelper.admobEnabled || AppHelper.fanEnabled) {
            adManager.showBanner(adPlaceholder);
        }
    }

    /**
     * Handles only request code 1001 from the download button and shows whether permission was
     * granted; the download itself is not retried.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getApplicationContext(), getString(R.string.accept_permission), Toast.LENGTH_SHORT).show();

            } else {

                Toast.makeText(getApplicationContext(), getString(R.string.deny_permission), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Queues the video with the system DownloadManager under Downloads as name.mp4, notifying when
     * complete; if the service is missing the URL is opened with ACTION_VIEW instead, and any
     * exception shows a failure toast.
     */
    void downloadVideo(String name, String videoURL) {
        Uri uri = Uri.parse(videoURL);
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        try {
            if (downloadManager != null) {
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                        .setTitle(getString(R.string.download_intitle) + " " + name)
                        .setAllowedOverMetered(true)
                        .setAllowedOverRoaming(true)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".mp4")
                        .setMimeType("video/mp4");
                downloadManager.enqueue(request);
                Toast.makeText(this, getString(R.string.start_download), Toast.LENGTH_SHORT).show();

            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }

        } catch (Exception e) {
            Toast.makeText(this, getString(R.string.not_downloaded), Toast.LENGTH_SHORT).show();
            Log.d("error", "" + e.toString());
        }
    }
}
