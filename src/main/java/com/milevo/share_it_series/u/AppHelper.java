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

import e.a.b.o;
import e.a.b.w.k_2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * Process-wide static state shared between screens. Nothing here is synchronized, and every value
 * lasts as long as the app process.
 */
public class AppHelper {

    public static String accessCode = "ramadane2020";
    public static String facebookGroupPath = "groups/123456789012345";
    public static String valueB;
    public static String valueC;
    public static String apiPath;
    public static boolean flagA;
    public static boolean flagB;
    public static boolean flagC;
    public static boolean flagD;
    public static String valueF;
    public static String valueG;
    public static String valueH;
    public static String valueU;
    public static String valueV;
    public static String valueW;
    public static String valueX;




    /**
     * Lists are created eagerly so readers never see null. Anyone holding a reference sees changes
     * made in place.
     */
    public static List<Serie> seriesList = new ArrayList<>();
    public static List<ShareApp> itemList = new ArrayList<>();
    public static List<Object> objectListN = new ArrayList<>();
    public static List<Object> objectListO = new ArrayList<>();
    public static List<Object> objectListP = new ArrayList<>();
    public static List<Object> objectListQ = new ArrayList<>();
    public static List<Object> objectListR = new ArrayList<>();
    public static List<Object> objectListS = new ArrayList<>();
    public static List<Object> objectListT = new ArrayList<>();
    public static List<String> stringListE = new ArrayList<>();
    public static List<String> stringListF = new ArrayList<>();
    public static List<String> stringListG = new ArrayList<>();
    public static List<String> stringListH = new ArrayList<>();
    /**
     * These boxed Booleans start as null, unlike the primitive flags, which start false. Unboxing
     * them before assignment throws NullPointerException.
     */
    public static Boolean flagI;
    public static Boolean flagJ;

    public static int counterK;




    public static boolean flagY;
    public static boolean flagZ;

    /**
     * Requests the story for one item and shows it in a dialog. The URL joins baseUrl, apiPath and
     * apiStoryPath with no separator, so any slashes must already be in the parts. Request errors
     * are ignored, so a failure shows nothing.
     */
    public static void loadStory(final Activity activity, final String apiStoryPath, final String type, final String pictUrl) {
        String url = spa.baseUrl + AppHelper.apiPath + apiStoryPath;
        // The response array holds the story text at index 0 and the item type at index 1.
        k_2 request = new k_2(url,
                response -> {
                    try {
                        // getString throws JSONException when the array has fewer than two
                        // entries. The dialog is then skipped and only a stack trace is printed.
                        showStoryDialog(activity, type, response.getString(0), pictUrl, response.getString(1));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> { });
        request.S(false);
        o queue = e.a.b.w.o.a(activity.getApplicationContext());
        queue.c().clear();
        queue.a(request);
    }

    /**
     * The type text goes to the name field and itemType to the item-type field. Inflating with a
     * null root drops the root layout params of story_dialog.
     */
    public static void showStoryDialog(Activity activity, String type, String story, String pictureUrl, String itemType) {

        View view = LayoutInflater.from(activity).inflate(R.layout.story_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MaDialog);
        builder.setView(view);
        builder.setCancelable(true);

        AlertDialog alertDialog = builder.create();

        TextView nameText = view.findViewById(R.id.name);
        TextView storyText = view.findViewById(R.id.story);


        ImageView imageView = view.findViewById(R.id.img);
        TextView itemTypeText = view.findViewById(R.id.item_type);

        String name = type;

        nameText.setText(name);
        itemTypeText.setText(itemType);
        storyText.setText(story);
        // Glide is tied to the Activity, so the image load is cancelled if the Activity is
        // destroyed.
        Glide.with(activity).load(pictureUrl).into(imageView);

        alertDialog.show();
    }

    /**
     * Showing sets the loading layout and makes the dialog non-cancelable, so only a later call
     * with false closes it. Hiding an already hidden dialog does nothing.
     */
    public static void toggleLoading(boolean isLoading, Dialog loadingDialog) {
        if (isLoading) {
            loadingDialog.setContentView(R.layout.loading);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        } else {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }
}
