/*
 * Shows a loading screen that waits for a network connection, then fetches remote JSON with Volley
 * and opens ma only when that data allows it. A connectivity receiver splits the package name into
 * parts, builds baseUrl from them and a decoded host, and starts three requests: app list, ad
 * settings and app config. It then starts a thread that fills the progress bar. The app config
 * response either flags a pending update, shows a suspended message, or stores settings and calls
 * loadTypes, which fills the series list and fetches item lists per type. Results go into static
 * AppHelper fields, and the progress thread opens ma only when showApp is true, at least one
 * series type exists and no update is pending.
 */
package com.milevo.share_it_series;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import codec.StringDecoder;

import com.google.android.material.snackbar.Snackbar;
import com.milevo.share_it_series.t.ShareAppAdapter;
import com.milevo.share_it_series.u.AppHelper;
import com.milevo.share_it_series.w.ItemClickListener;
import com.milevo.share_it_series.x.ShareApp;
import com.milevo.share_it_series.x.Episode;
import com.milevo.share_it_series.x.Serie;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class spa extends AppCompatActivity {

    /**
     * Created in the constructor with no Looper argument, so it posts to the looper of the thread
     * that builds the activity, the main thread; the progress thread uses it to reach the views.
     */
    private Handler handler;
    /**
     * Percentage from 0 to 100, stepped by progress threads and read on the main thread in posted
     * updates and in loadTypes; nothing resets it, so once it reaches 100 a later startProgress
     * skips the loop and goes straight to the launch check.
     */
    private int progress;
    private ProgressBar progressBar;
    /**
     * Milliseconds slept per step; with 100 steps at 100 ms one thread fills the bar in about ten
     * seconds.
     */
    private int progressDelay;
    private TextView loadingText;
    /**
     * The no-connection bar built in onCreate; the receiver shows and dismisses this same
     * instance, while showMessage builds its own bars.
     */
    private Snackbar snackbar;
    /**
     * Registered in onCreate and unregistered in onDestroy; all network loading starts from it.
     */
    private BroadcastReceiver receiver;
    /**
     * Flipped once by compareAndSet, so of the several progress threads that connectivity events
     * and late types can start, only one opens ma and finishes this activity.
     */
    private final AtomicBoolean mainStarted = new AtomicBoolean();
    RelativeLayout splashLayout;

    /**
     * The package name split on dots; indexes 0, 1 and the last one feed the URL parts, so the
     * name needs at least two segments.
     */
    String[] packageParts;
    /**
     * Set true when the config version is above the installed version code; it then blocks the
     * launch check in startProgress, and nothing here sets it back to false.
     */
    boolean updateAvailable;

    /**
     * Built in the receiver on each connected event; loadItemList and loadAppConfig read it when
     * they build their URLs.
     */
    public static String baseUrl;

    /**
     * Views of the upgrade dialog, reassigned on every showUpgradeDialog call.
     */
    TextView upgradeButton, messageText;

    public spa() {
        this.handler = new Handler();
        this.progress = 0;
        this.progressDelay = 100;
    }

    // Decodes the host part of the base URL; returns an empty string on failure.
    public static String decodeHost(final String string) {
        String decodedString;
        // Any exception from the decoder, checked or unchecked, is caught here and only printed,
        // so the receiver never fails on a bad host string.
        try {
            decodedString = StringDecoder.decode(string);
        } catch (Exception exception) {
            exception.printStackTrace();
            decodedString = "";
        }
        return decodedString;
    }

    /**
     * Rebuilds AppHelper.itemList from a JSON array of rows read by position; only rows whose
     * index 0 is true are kept, with app id from 1, developer id from 2 and image URL from 3.
     * Example: rows [true,"a","b","c"] and [false,"d","e","f"] give one item with appId a,
     * developerId b, imageUrl c. Network errors are ignored and leave the list as it was.
     */
    private void loadAppList(final String path) {
        final JsonArrayRequest request = new JsonArrayRequest(path, response -> {
            try {
                // The list is cleared when the response arrives, not when the request is sent, so
                // the old list stays in place until new data comes; a bad row midway leaves the
                // rows parsed before it.
                AppHelper.itemList.clear();
                for (int i = 0; i < response.length(); i++) {
                    final JSONArray row = response.getJSONArray(i);
                    final ShareApp item = new ShareApp();
                    if (row.getBoolean(0)) {
                        item.setImageUrl(row.getString(3));
                        item.setDeveloperId(row.getString(2));
                        item.setAppId(row.getString(1));
                        AppHelper.itemList.add(item);
                    }
                }
            } catch (JSONException e) {
                // A malformed row sets showApp false, which blocks the launch in startProgress
                // until an app config response sets it again.
                AppHelper.showApp = false;
                e.printStackTrace();
            }
        }, error -> {
        });
        // Caching is turned off for the request and the new queue's cache is cleared, so every
        // call fetches from the network; each loader here builds its own queue this way.
        request.setShouldCache(false);
        final RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * Returns the list at once while the request is still pending; the response later adds
     * episodes to that same object, so the AppHelper type fields holding it see it fill in place.
     * The URL is baseUrl + apiPath + "/" + type + "." + packageFirstPart, so apiPath must already
     * be set, which loadAppConfig does before it calls loadTypes.
     */
    private List<Object> loadItemList(final String type) {
        final List<Object> list = new ArrayList<>();
        final RequestQueue queue = Volley.newRequestQueue(this);
        final JsonArrayRequest request = new JsonArrayRequest(baseUrl + AppHelper.apiPath + "/" + type + "." + AppHelper.packageFirstPart, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray array) {
                try {
                    for (int i = 0; i < array.length(); ++i) {
                        final Episode episode = new Episode();
                        final JSONArray jsonArray = array.getJSONArray(i);
                        // Each row is [id, title, subtitle] and the path gets the type as a
                        // prefix, so row ["7","T","S"] under type drama becomes path /drama/7.
                        episode.setPath("/" + type + "/" + jsonArray.getString(0));
                        episode.setTitle(jsonArray.getString(1));
                        episode.setSubtitle(jsonArray.getString(2));
                        list.add(episode);
                    }
                } catch (Exception e) {
                    // Parsing stops at the first bad row; episodes added before it stay in the
                    // list.
                    Log.d("d", "Exception " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError e) {
                Log.d("d", "VolleyError " + e.getMessage());
                // A failed item request marks the app as not showable and shows the suspended bar
                // with the contact action.
                AppHelper.showApp = false;
                spa.this.showMessage(true, spa.this.getResources().getString(R.string.app_suspended), spa.this.getResources().getString(R.string.contact_us));
            }
        });
        request.setShouldCache(false);
        queue.getCache().clear();
        queue.add(request);
        return list;
    }

    /**
     * Reads the "types" array from the response object and rebuilds AppHelper.seriesList in order;
     * each entry is [path, title, subtitle], and each of the first six also starts an item list
     * load.
     */
    private void loadTypes(final String path) {
        final JsonObjectRequest request = new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    final JSONArray types = response.getJSONArray("types");
                    AppHelper.seriesList.clear();
                    for (int i = 0; i < types.length(); i++) {
                        final JSONArray jsonArray = types.getJSONArray(i);
                        final Serie type = new Serie();
                        type.setPath(jsonArray.getString(0));
                        type.setTitle(jsonArray.getString(1));
                        type.setSubtitle(jsonArray.getString(2));
                        AppHelper.seriesList.add(type);
                        // Only positions 0 to 5 get an item list, each stored in its own AppHelper
                        // field; a seventh type or later stays in seriesList with no items
                        // fetched. Each call reads back the path of the type just added.
                        switch (i) {
                            case 0:
                                AppHelper.firstTypeItems = spa.this.loadItemList(AppHelper.seriesList.get(0).getPath());
                                break;
                            case 1:
                                AppHelper.secondTypeItems = spa.this.loadItemList(AppHelper.seriesList.get(1).getPath());
                                break;
                            case 2:
                                AppHelper.thirdTypeItems = spa.this.loadItemList(AppHelper.seriesList.get(2).getPath());
                                break;
                            case 3:
                                AppHelper.fourthTypeItems = spa.this.loadItemList(AppHelper.seriesList.get(3).getPath());
                                break;
                            case 4:
                                AppHelper.fifthTypeItems = spa.this.loadItemList(AppHelper.seriesList.get(4).getPath());
                                break;
                            case 5:
                                AppHelper.sixthTypeItems = spa.this.loadItemList(AppHelper.seriesList.get(5).getPath());
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    // A parse error stops at that type; types before it stay in seriesList, so the
                    // launch check can still pass with a partial list.
                    Log.d("d", "Exception " + e.getMessage());
                }
                // Types that arrive after the progress bar has finished run the launch check again.
                if (spa.this.progress >= 100) {
                    spa.this.startProgress();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.d("d", "VolleyError " + error.getMessage());
                AppHelper.showApp = false;
                spa.this.showMessage(true, spa.this.getResources().getString(R.string.app_suspended), spa.this.getResources().getString(R.string.contact_us));
            }
        });
        request.setShouldCache(false);
        final RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * Chooses by the action label: the suspended-button label opens newAppLink, and any other
     * label opens the page from createFacebookIntent.
     */
    private void onSnackbarAction(final String action, final View view) {
        if (action.equals(this.getResources().getString(R.string.suspendedbtn))) {
            this.openUrl(AppHelper.newAppLink);
        } else {
            this.startActivity(this.createFacebookIntent());
        }
    }

    /**
     * Opens the store page for this package's own id, then closes the dialog that
     * showUpgradeDialog created.
     */
    private void openStoreAndDismiss(final AlertDialog d, final View view) {
        this.openUrl("https://play.google.com/store/apps/details?id=" + this.getPackageName());
        d.dismiss();
    }

    /**
     * Reads five boolean network flags, then for each enabled network its key or ID block. The
     * order of the add calls fixes each ID's index, e.g. for adsadmb: 0 banner, 1 interstitial, 2
     * native. A missing key throws and stops the rest; flags read before it keep their new values,
     * and lists of disabled networks keep their old contents.
     */
    void loadAdsConfig(final String path) {
        JsonObjectRequest request = new JsonObjectRequest(path, null, response -> {
            try {
                AppHelper.appodealEnabled = response.getBoolean("appodeal");
                AppHelper.unityEnabled = response.getBoolean("unity");
                AppHelper.admobEnabled = response.getBoolean("admob");
                AppHelper.fanEnabled = response.getBoolean("fan");
                AppHelper.mopubEnabled = response.getBoolean("mopub");
                if (AppHelper.appodealEnabled) {
                    AppHelper.appodealKey = response.getString("appodealKey");
                }
                if (AppHelper.unityEnabled) {
                    final JSONObject unityAds = response.getJSONObject("adsunity");
                    AppHelper.unityIds.clear();
                    AppHelper.unityIds.add(unityAds.getString("unity_id"));
                    AppHelper.unityIds.add(unityAds.getString("unity_banner"));
                    AppHelper.unityIds.add(unityAds.getString("unity_inters"));
                }
                if (AppHelper.admobEnabled) {
                    final JSONObject admobAds = response.getJSONObject("adsadmb");
                    AppHelper.admobIds.clear();
                    AppHelper.admobIds.add(admobAds.getString("admb_banner"));
                    AppHelper.admobIds.add(admobAds.getString("admb_inters"));
                    AppHelper.admobIds.add(admobAds.getString("nativeadmb"));
                }
                if (AppHelper.fanEnabled) {
                    final JSONObject fanAds = response.getJSONObject("adsfan");
                    AppHelper.fanIds.clear();
                    AppHelper.fanIds.add(fanAds.getString("fan_banner"));
                    AppHelper.fanIds.add(fanAds.getString("fan_inters"));
                    AppHelper.fanIds.add(fanAds.getString("nativefan"));
                }
                if (AppHelper.mopubEnabled) {
                    final JSONObject mopubAds = response.getJSONObject("adsmopub");
                    AppHelper.mopubIds.clear();
                    AppHelper.mopubIds.add(mopubAds.getString("mopub_banner"));
                    AppHelper.mopubIds.add(mopubAds.getString("mopub_inters"));
                }
            } catch (JSONException e) {
                Log.d("d", "Error " + e.getMessage());
            }
        }, error -> Log.d("d", " Error"));

        request.setShouldCache(false);
        RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * The response picks one of three outcomes. With show true and a version above the installed
     * code it sets updateAvailable and offers the upgrade; with show true otherwise it stores
     * settings and loads types; with show false it shows the suspended bar. Example: installed
     * code 5 with config version 6 takes the upgrade branch, version 5 continues.
     */
    public void loadAppConfig(final String path) {
        final JsonObjectRequest request = new JsonObjectRequest(path, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
                try {
                    AppHelper.newAppLink = response.getString("newAppLink");
                    AppHelper.showApp = response.getBoolean("show");
                    AppHelper.latestVersion = response.getInt("version");
                    if (AppHelper.showApp) {
                        // getVersionCode can throw; the catch below only logs it, so neither
                        // branch runs.
                        if (AppHelper.latestVersion > spa.this.getVersionCode()) {
                            spa.this.updateAvailable = true;
                            if (AppHelper.newAppLink != null) {
                                spa.this.showUpgradeDialog(spa.this.getString(R.string.upgrade));
                            }
                        } else {
                            spa.this.showMessage(false, spa.this.getResources().getString(R.string.app_suspended), "");
                            AppHelper.linksUrl = response.getString("getlinks");
                            AppHelper.server = response.getString("srv");
                            AppHelper.videoBaseUrl = response.getString("ok");
                            AppHelper.openStoreEnabled = response.getBoolean(AppHelper.packageFirstPart);
                            AppHelper.storeName = response.getString("STORENAME");
                            // apiPath has to be set before loadTypes, since loadItemList puts it
                            // into every item URL.
                            AppHelper.apiPath = response.getString("date");
                            AppHelper.adsEnabled = response.getBoolean("ADS");
                            // Types come from the same URL as this config and the ads config, each
                            // parse reading its own keys.
                            spa.this.loadTypes(spa.baseUrl + AppHelper.packageLastPart + "." + AppHelper.packageFirstPart);

                        }
                    } else if (AppHelper.newAppLink.isEmpty()) {
                        // Without a new app link the bar offers the contact action; otherwise its
                        // button opens newAppLink through onSnackbarAction.
                        spa.this.showMessage(true, spa.this.getResources().getString(R.string.app_suspended), spa.this.getResources().getString(R.string.contact_us));
                    } else {
                        spa.this.showMessage(true, spa.this.getResources().getString(R.string.suspended), spa.this.getResources().getString(R.string.suspendedbtn));
                    }
                } catch (Exception e) {
                    Log.d("d", "Exception " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                Log.d("d", "VolleyError " + error.getMessage());
                // Unlike the item and type errors, this one leaves showApp unchanged.
                spa.this.showMessage(true, spa.this.getResources().getString(R.string.app_suspended), spa.this.getResources().getString(R.string.contact_us));
            }
        });
        request.setShouldCache(false);
        final RequestQueue queue = Volley.newRequestQueue(this);
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * Reads the installed versionCode of this package; the lookup's checked exception passes to
     * the caller.
     */
    public int getVersionCode() throws PackageManager.NameNotFoundException {
        return this.getApplicationContext().getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
    }

    void openUrl(final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        this.startActivity(intent);
    }

    // Advances the loading bar, then opens the main screen if the config allows it.
    public void startProgress() {
        // A new thread per call, so several can run at once and step the same shared counter.
        new Thread() {
            @Override
            public void run() {
                try {
                    while (spa.this.progress < 100) {
                        ++spa.this.progress;
                        // Views may only be changed on the main thread, so each step posts the
                        // update; the posted code reads progress when it runs and may show a later
                        // value than this step set.
                        spa.this.handler.post(new Runnable() {
                            @Override
                            public void run() {
                                spa.this.progressBar.setProgress(spa.this.progress);
                                spa.this.loadingText.setText(spa.this.getString(R.string.splash_loading) + "  " + spa.this.progress);
                            }
                        });
                        Thread.sleep(spa.this.progressDelay);
                    }
                } catch (InterruptedException e) {
                    // An interrupt ends the loop early, and the finally block still runs the
                    // launch check.
                    e.toString();
                } finally {
                    Boolean showApp = AppHelper.showApp;
                    // This check runs after the loop ends or is interrupted, and again when the types
                    // arrive later. It needs showApp true, at least one series type, and no pending
                    // update; only the first thread that passes it opens the main screen.
                    if (showApp != null && showApp && !AppHelper.seriesList.isEmpty() && !spa.this.updateAvailable && spa.this.mainStarted.compareAndSet(false, true)) {
                        // finish removes the splash, so going back from ma does not return to it.
                        spa.this.startActivity(new Intent(spa.this.getApplicationContext(), ma.class));
                        spa.this.finish();
                    }
                }
            }
        }.start();
    }

    /**
     * Builds the bar without showing it; the receiver shows it on a disconnected event and
     * dismisses it on a connected one.
     */
    void showNoConnectionSnackbar() {
        snackbar = Snackbar.make(splashLayout, R.string.you_are_not_connected, Snackbar.LENGTH_INDEFINITE);
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.snackBarTextColor));
        // setTextAlignment needs API 17; older versions center the text with gravity instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * Builds a new indefinite bar on each call. With show true it shows the bar and, when itemList
     * is not null, also opens the dialog with the stop-working text, which hides the upgrade
     * button; with show false it only dismisses the bar it has just built.
     */
    void showMessage(final boolean show, final String message, final String action) {
        Snackbar snackbar = Snackbar.make(this.splashLayout, message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(action, new View.OnClickListener() {
            public void onClick(final View view) {
                spa.this.onSnackbarAction(action, view);
            }
        });
        final TextView view = snackbar.getView().findViewById(R.id.snackbar_text);
        view.setTextColor(getResources().getColor(R.color.snackBarTextColor));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            view.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        if (show & !snackbar.isShown()) {
            snackbar.show();
            if (AppHelper.itemList != null) {
                this.showUpgradeDialog(this.getString(R.string.appstopworking));
            }
        } else {
            snackbar.dismiss();
        }
    }

    Intent createFacebookIntent() {
        try {
            this.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            // getPackageInfo throws when the package is not installed, and the web URL with
            // facebookPage is used instead.
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/100000000000000"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + AppHelper.facebookPage));
        }
    }

    /**
     * Inflates a dialog with a message, an upgrade button and a three-column grid of the apps in
     * itemList. The stop-working text makes the button INVISIBLE, which keeps its space in the
     * layout.
     */
    void showUpgradeDialog(final String messageText) {
        final View inflate = this.getLayoutInflater().inflate(R.layout.upgrade_app_dialog, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MaDialog);
        builder.setView(inflate);
        builder.setCancelable(true);
        final AlertDialog dialog = builder.create();
        this.upgradeButton = inflate.findViewById(R.id.to_upgrade);
        this.messageText = inflate.findViewById(R.id.show_picture);
        this.messageText.setText(messageText);
        if (messageText.equals(getString(R.string.appstopworking))) {
            this.upgradeButton.setVisibility(View.INVISIBLE);
        }
        this.upgradeButton.setOnClickListener(view -> spa.this.openStoreAndDismiss(dialog, view));
        final RecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        // The adapter gets the shared itemList itself, so it shows whatever loadAppList has put
        // there so far.
        ShareAppAdapter adapter = new ShareAppAdapter(this, AppHelper.itemList, new ItemClickListener() {
            @Override
            public void onItemClick(final View view, final int position) {
                // A tap opens a store page only when openStoreEnabled; the id is
                // packageFirstPart.developerId.appId, so first part com, developer x and app y
                // give com.x.y.
                if (AppHelper.openStoreEnabled) {
                    spa.this.openUrl("https://play.google.com/store/apps/details?id=" + AppHelper.packageFirstPart + "." + AppHelper.itemList.get(position).getDeveloperId() + "." + AppHelper.itemList.get(position).getAppId());
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clears the shared list that loadAppList fills, so a relaunch starts from an empty list.
        AppHelper.itemList.clear();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Nothing loads here: the no-connection bar is built but hidden, and all loading starts in
        // the receiver. CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the
        // current state at once and starts the first load when online.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.asp);
        this.progressBar = this.findViewById(R.id.progressBar);
        this.splashLayout = this.findViewById(R.id.splash);
        this.loadingText = this.findViewById(R.id.loading);
        this.showNoConnectionSnackbar();
        this.receiver = new BroadcastReceiver() {
            public void onReceive(final Context context, final Intent intent) {
                if (Objects.requireNonNull(intent.getAction()).equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    final NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                    if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                        // For package a.b.c the first part is a, the second b and the last c, and
                        // baseUrl becomes the scheme, then the decoded host, then ".a/b/c/".
                        packageParts = spa.this.getPackageName().split("\\.");
                        AppHelper.packageLastPart = packageParts[packageParts.length - 1];
                        AppHelper.packageFirstPart = packageParts[0];
                        AppHelper.packageSecondPart = packageParts[1];

                        baseUrl = "https://" + decodeHost(spa.this.getString(R.string.abc)) + "." + AppHelper.packageFirstPart + "/" + AppHelper.packageSecondPart + "/" + AppHelper.packageLastPart + "/";

                        // Every connected event repeats all three loads and restarts the progress
                        // thread. The loaders refill the shared AppHelper lists in place.
                        spa.this.loadAppList(baseUrl + AppHelper.packageFirstPart + "/" + AppHelper.packageFirstPart + "." + AppHelper.packageFirstPart);
                        // Both configs come from the same URL, baseUrl + last part + "." + first
                        // part, each parse reading its own keys.
                        spa.this.loadAdsConfig(baseUrl + AppHelper.packageLastPart + "." + AppHelper.packageFirstPart);
                        spa.this.loadAppConfig(baseUrl + AppHelper.packageLastPart + "." + AppHelper.packageFirstPart);
                        spa.this.startProgress();
                        if (snackbar.isShown()) {
                            snackbar.dismiss();
                        }
                    } else {
                        // On a disconnected event only the bar is shown; requests and progress
                        // threads already started keep running.
                        snackbar.show();
                    }
                }
            }
        };
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; running Volley requests and progress threads
        // are not stopped here, and their callbacks still write AppHelper.
        this.unregisterReceiver(receiver);
        super.onDestroy();
    }
}
