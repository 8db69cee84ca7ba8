/*
 * Holds app-wide settings and shared lists in public static fields that any class in the process
 * can read or write. The adapters build request and image URLs from spa.baseUrl plus apiPath or
 * packageFirstPart. loadStory fetches a two-element JSON array and hands it to showStoryDialog,
 * which fills a dialog from story_dialog. toggleLoading shows or hides a loading dialog that the
 * caller supplies.
 */
package com.milevo.share_it_series.u;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.milevo.share_it_series.R;
import com.milevo.share_it_series.spa;
import com.milevo.share_it_series.x.Serie;
import com.milevo.share_it_series.x.ShareApp;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AppHelper {

    /**
     * Public mutable statics with initial values; any class can overwrite them at runtime.
     */
    public static String facebookPage = "ramadane2020";
    public static String facebookGroupPath = "groups/123456789012345";
    public static String appodealKey;
    public static String newAppLink;
    public static String apiPath;
    public static boolean appodealEnabled;
    public static boolean unityEnabled;
    public static boolean admobEnabled;
    public static boolean fanEnabled;
    public static String linksUrl;
    public static String server;
    public static String videoBaseUrl;
    public static String packageFirstPart;
    public static String packageSecondPart;
    public static String packageLastPart;
    public static String storeName;




    /**
     * Process-wide lists that every reader shares; they start empty and are not synchronized.
     */
    public static List<Serie> seriesList = new ArrayList<>();
    public static List<ShareApp> itemList = new ArrayList<>();
    public static List<Object> firstTypeItems = new ArrayList<>();
    public static List<Object> secondTypeItems = new ArrayList<>();
    public static List<Object> thirdTypeItems = new ArrayList<>();
    public static List<Object> fourthTypeItems = new ArrayList<>();
    public static List<Object> fifthTypeItems = new ArrayList<>();
    public static List<Object> sixthTypeItems = new ArrayList<>();
    public static List<Object> objectListT = new ArrayList<>();
    public static List<String> unityIds = new ArrayList<>();
    public static List<String> admobIds = new ArrayList<>();
    public static List<String> fanIds = new ArrayList<>();
    public static List<String> mopubIds = new ArrayList<>();
    /**
     * Boxed Booleans that start as null, so unboxing them before they are assigned throws
     * NullPointerException.
     */
    public static Boolean showApp;
    public static Boolean mopubEnabled;

    public static int latestVersion;




    public static boolean openStoreEnabled;
    public static boolean adsEnabled;

    /**
     * apiStoryPath is appended directly after apiPath, so any separating slash must already be
     * part of one of them.
     */
    public static void loadStory(final Activity activity, final String apiStoryPath, final String name, final String pictureUrl) {
        String url = spa.baseUrl + AppHelper.apiPath + apiStoryPath;
        // The response array holds the story text at index 0 and the item type at index 1.
        JsonArrayRequest request = new JsonArrayRequest(url,
                response -> {
                    try {
                        // If the array has fewer than two elements, getString throws
                        // JSONException; it is printed and no dialog is shown.
                        showStoryDialog(activity, name, response.getString(0), pictureUrl, response.getString(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> { });
        // Caching is turned off for this request, and the new queue's cache is cleared, so every
        // call fetches fresh text from the server.
        request.setShouldCache(false);
        // A new RequestQueue is built on every call, using the application context so the queue
        // does not hold the activity.
        RequestQueue queue = Volley.newRequestQueue(activity.getApplicationContext());
        queue.getCache().clear();
        queue.add(request);
    }

    /**
     * The name goes to the name field and itemType to the item-type field. Inflating with a
     * null root drops the root layout params of story_dialog.
     */
    public static void showStoryDialog(Activity activity, String name, String story, String pictureUrl, String itemType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.story_dialog, null);
        // The MaDialog style themes the dialog; the view is attached before create() so the dialog
        // includes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MaDialog);
        builder.setView(view);
        builder.setCancelable(true);

        AlertDialog alertDialog = builder.create();

        // Lookups go through the inflated view, not the dialog, so they work before show() is
        // called.
        TextView nameText = view.findViewById(R.id.name);
        TextView storyText = view.findViewById(R.id.story);


        ImageView imageView = view.findViewById(R.id.img);
        TextView itemTypeText = view.findViewById(R.id.item_type);

        nameText.setText(name);
        itemTypeText.setText(itemType);
        storyText.setText(story);
        // Glide loads the picture asynchronously, scoped to the activity, so the image may appear
        // after the dialog does.
        Glide.with(activity).load(pictureUrl).into(imageView);

        alertDialog.show();
    }

    /**
     * When showing, the content view and the non-cancelable flags are set again on every call, so
     * the same Dialog can be reused across calls.
     */
    public static void toggleLoading(boolean isLoading, Dialog loadingDialog) {
        if (isLoading) {
            loadingDialog.setContentView(R.layout.loading);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } else {
            // Dismisses only when the dialog is visible, so a hide call without an earlier show
            // does nothing.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
