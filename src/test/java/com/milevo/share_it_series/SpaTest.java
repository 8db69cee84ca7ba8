/*
 * Tests the splash activity spa against StubServer. setUp resets AppHelper and the server before
 * each test, and startSplash builds spa and sends the connectivity broadcast that starts its
 * background load. waitFor then loops the main looper until a snackbar, a dialog or an ma start
 * appears. Each test changes the configuration file or another served path through
 * StubServer.override, then checks what spa stored in AppHelper and spa.baseUrl and what it showed
 * or started. nextStarted pops intents, so its calls consume them in order.
 */
package com.milevo.share_it_series;

import static com.milevo.share_it_series.TestSupport.startSplash;
import static com.milevo.share_it_series.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevo.share_it_series.u.AppHelper;
import com.milevo.share_it_series.x.Episode;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SpaTest {

    private static final String CONFIG = "share_it_series.com";
    private static final String STORE = "https://play.google.com/store/apps/details?id=";

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static JSONObject config() throws Exception {
        // Reads the same file the server serves, so a test can change one key and serve the rest
        // unchanged. "{{url}}" stays literal here and is replaced only when the file is served.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data", CONFIG)), "UTF-8"));
    }

    private static String snackbar(spa activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        // Returns null until a snackbar view exists, which is the condition the waits poll.
        return text == null ? null : text.getText().toString();
    }

    private static Intent nextStarted() {
        // The looper is idled first so that posted startActivity calls have run before the queue
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.show_picture)).getText().toString();
    }

    /** Lays out the dialog's app grid and taps its first icon. */
    private static RecyclerView tapFirstTile(Dialog dialog) {
        RecyclerView grid = dialog.findViewById(R.id.recyclerView);
        int size = View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY);
        grid.measure(size, size);
        grid.layout(0, 0, 900, 900);
        // The 900x900 layout makes holder 0 exist. The click goes to the icon inside the tile,
        // which is where the listener is expected to be.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_more).performClick();
        return grid;
    }

    @Test
    public void offlineShowsNotConnected() {
        // false clears the active network before the broadcast, so spa sees no connection.
        spa activity = startSplash(false);
        waitFor(() -> snackbar(activity) != null);
        assertEquals(activity.getString(R.string.you_are_not_connected), snackbar(activity));
        // Nothing was loaded, so baseUrl stays null.
        assertNull(spa.baseUrl);
    }

    @Test
    public void onlineFillsAppHelperAndOpensMain() throws Exception {
        JSONObject config = config();
        // Adds types t2 to t6 after the two existing ones, giving seven types. Each has one
        // episode served at d1/t<i>.com. The sixth type is t5, so its episode "e" gives the path
        // "/t5/e".
        for (int i = 2; i < 7; i++) {
            config.getJSONArray("types").put(new JSONArray().put("t" + i).put("T").put("p"));
            StubServer.override("d1/t" + i + ".com", "[[\"e\", \"E\", \"q\"]]");
        }
        StubServer.override(CONFIG, config.toString());
        spa activity = startSplash(true);
        Intent[] main = new Intent[1];
        // The assignment inside the lambda keeps the popped intent, because a second call would
        // find the queue empty.
        waitFor(() -> (main[0] = nextStarted()) != null);
        // ma may start before every type has loaded, so the sixth list is waited on separately.
        waitFor(() -> AppHelper.sixthTypeItems.size() == 1);
        assertEquals(ma.class.getName(), main[0].getComponent().getClassName());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        String url = StubServer.start().url();
        // The "/share_it_series/" part is where StubServer cuts request paths, so everything after
        // baseUrl names a file in its data folder.
        assertEquals(url + "stub.com/milevo/share_it_series/", spa.baseUrl);
        assertEquals(2, AppHelper.itemList.size());
        assertEquals("ca-app-pub-3940256099942544/2247696110", AppHelper.admobIds.get(2));
        assertTrue(AppHelper.admobEnabled && !AppHelper.fanEnabled && !AppHelper.mopubEnabled && AppHelper.fanIds.isEmpty());
        assertTrue(AppHelper.showApp && AppHelper.openStoreEnabled && !AppHelper.adsEnabled);
        // Six values are compared as one list, so a failure reports all of them together.
        assertEquals(Arrays.asList(1, "links/", url, url + "videos/", "Milevo", "d1"), Arrays.asList(AppHelper.latestVersion,
                AppHelper.linksUrl, AppHelper.server, AppHelper.videoBaseUrl, AppHelper.storeName, AppHelper.apiPath));
        assertEquals(7, AppHelper.seriesList.size());
        Episode second = (Episode) AppHelper.firstTypeItems.get(1);
        // The subtitle holds the image address, built from the server's own url that replaced
        // "{{url}}" in the data.
        assertEquals("/drama/s2 Red Road " + url + "img/s2.png", second.getPath() + " " + second.getTitle() + " " + second.getSubtitle());
        assertEquals("/t5/e", ((Episode) AppHelper.sixthTypeItems.get(0)).getPath());
    }

    /**
     * With "show" false the app counts as suspended. The snackbar message and the target of its
     * action depend on whether newAppLink is empty. Returns the data URI of the intent the action
     * starts.
     */
    private static String suspendedAction(String newAppLink, int message) throws Exception {
        StubServer.override(CONFIG, config().put("show", false).put("newAppLink", newAppLink).toString());
        spa activity = startSplash(true);
        waitFor(() -> snackbar(activity) != null);
        assertEquals(activity.getString(message), snackbar(activity));
        activity.findViewById(R.id.snackbar_action).performClick();
        return nextStarted().getDataString();
    }

    @Test
    public void hiddenAppWithoutNewLinkOffersFacebookPage() throws Exception {
        // An empty link falls back to a page built from AppHelper.facebookPage, which reset leaves
        // untouched.
        assertEquals("https://www.facebook.com/" + AppHelper.facebookPage, suspendedAction("", R.string.app_suspended));
    }

    @Test
    public void hiddenAppWithNewLinkOffersIt() throws Exception {
        assertEquals("https://example.org/new", suspendedAction("https://example.org/new", R.string.suspended));
    }

    @Test
    public void newerVersionShowsUpgradeDialogInsteadOfMain() throws Exception {
        // Version 2 is above the 1 the data serves by default, which is expected to bring the
        // upgrade dialog instead of ma.
        StubServer.override(CONFIG, config().put("version", 2).toString());
        spa activity = startSplash(true);
        // The wait also needs both app-list entries, which fill the dialog's grid.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && AppHelper.itemList.size() == 2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.upgrade), message(dialog));
        waitFor(() -> ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress() == 100);
        // The short sleep gives any late start request time to appear before nextStarted checks
        // that none came.
        Thread.sleep(200);
        // Config reading stopped before the store flag: a tile opens nothing, nor does ma start.
        RecyclerView grid = tapFirstTile(dialog);
        assertNull(nextStarted());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // The upgrade button is expected to open the store page for this app's package.
        dialog.findViewById(R.id.to_upgrade).performClick();
        assertEquals(STORE + "com.milevo.share_it_series", nextStarted().getDataString());
    }

    @Test
    public void failedItemListStopsTheApp() {
        // A null override makes the comedy list answer 404.
        StubServer.override("d1/comedy.com", null);
        spa activity = startSplash(true);
        waitFor(() -> snackbar(activity) != null && ShadowDialog.getLatestDialog() != null && AppHelper.itemList.size() == 2);
        assertEquals(activity.getString(R.string.app_suspended), snackbar(activity));
        assertEquals(Boolean.FALSE, AppHelper.showApp);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.appstopworking), message(dialog));
        // The stop dialog hides the upgrade button but keeps its space. Its first tile opens the
        // store page of that listed package.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.to_upgrade).getVisibility());
        tapFirstTile(dialog);
        assertEquals(STORE + "com.milevo.share_it", nextStarted().getDataString());
    }

    @Test
    public void unreachableConfigAndMalformedAppListThenBack() {
        // The configuration answers 404 while the app list has a malformed middle entry. A size of
        // 1 below means the entry after the bad one is not kept either.
        StubServer.override(CONFIG, null);
        StubServer.override("com/com.com", "[[true, \"a\", \"d\", \"a.png\"], [\"bad\"], [true, \"b\", \"d\", \"b.png\"]]");
        spa activity = startSplash(true);
        waitFor(() -> snackbar(activity) != null && AppHelper.showApp != null);
        assertEquals(activity.getString(R.string.app_suspended), snackbar(activity));
        assertEquals(Boolean.FALSE, AppHelper.showApp);
        assertEquals(1, AppHelper.itemList.size());
        // Back is expected to empty the item list.
        activity.onBackPressed();
        assertTrue(AppHelper.itemList.isEmpty());
    }

    @Test
    public void secondConnectionRefillsTheListsAndOpensMainOnce() {
        startSplash(true);
        // A second broadcast repeats the load. The sizes 2, 2 and 3 below show the lists are
        // refilled rather than appended to, and only one ma start may appear.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> nextStarted() != null);
        // Looping for 1.5 s gives a second start request time to show up.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(nextStarted());
        assertEquals(Arrays.asList(2, 2, 3), Arrays.asList(AppHelper.itemList.size(), AppHelper.seriesList.size(), AppHelper.admobIds.size()));
    }

    @Test
    public void typesArrivingAfterTheProgressBarStillOpenMain() {
        spa activity = Robolectric.buildActivity(spa.class).setup().get();
        // A delay of 0 lets the progress bar finish before the types arrive, the reverse of
        // startSplash's 20.
        ReflectionHelpers.setField(activity, "progressDelay", 0);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Intent[] main = new Intent[1];
        waitFor(() -> (main[0] = nextStarted()) != null);
        assertEquals(ma.class.getName(), main[0].getComponent().getClassName());
    }
}
