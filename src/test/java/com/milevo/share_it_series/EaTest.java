/*
 * Tests ea as a user reaches it: splash, saia's season list, a season tap, then ea against the
 * stub server. open and links wait on asynchronous responses; the cases cover the season filter,
 * link dialogs for direct and server-list episodes, the download permission flow, a malformed row
 * and a failed server list.
 */
package com.milevo.share_it_series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.recyclerview.widget.RecyclerView;

import com.milevo.share_it_series.u.AppHelper;
import com.milevo.share_it_series.x.Episode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** ea as saia opens it, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class EaTest {

    /**
     * Runs the splash, opens the drama series s1 (its data replaced by data unless null) in saia as
     * ma does and taps season i.
     */
    static ea open(int season, String data) {
        // Runs the splash first, since the data URL below is built from spa.baseUrl and AppHelper
        // values.
        TestSupport.splashToMain();
        if (data != null) {
            // This path matches the URL built below: with apiPath "d1" and packageFirstPart "com",
            // baseUrl + "d1" + "/drama/s1" + "." + "com" asks for "d1/drama/s1.com".
            StubServer.override("d1/drama/s1.com", data);
        }
        // Appears in the download title checked later, "Sea Lights S1 Episode 2".
        saia.seriesName = "Sea Lights";
        saia.dataUrl = spa.baseUrl + AppHelper.apiPath + "/drama/s1." + AppHelper.packageFirstPart;
        saia seasons = Robolectric.buildActivity(saia.class).setup().get();
        // Waits for saia's asynchronous response to list season index season.
        TestSupport.waitFor(() -> seasons.seasons.size() > season);
        MaTest.row(seasons.findViewById(R.id.recycler), season).performClick();
        // The intent saia started for ea is replayed to build it.
        ea a = Robolectric.buildActivity(ea.class, MaTest.next(seasons, ea.class)).setup().get();
        // ea's adapter appears only after its own data arrives.
        TestSupport.waitFor(() -> a.adapter != null);
        return a;
    }

    /** Taps episode i and waits for its dialog of links. */
    static RecyclerView links(ea a, int i) {
        // Remembering the latest dialog lets the wait spot a new one.
        Dialog before = ShadowDialog.getLatestDialog();
        MaTest.row(a.recyclerView, i).findViewById(R.id.layout_episode).performClick();
        // The links dialog must be new and not ea's loading dialog, which must be closed by then.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != a.dialog);
        assertFalse(a.dialog.isShowing());
        return ShadowDialog.getLatestDialog().findViewById(R.id.recyclerViewPlay);
    }

    static String label(RecyclerView rv, int i) {
        return MaTest.text(MaTest.row(rv, i), R.id.textViewPlay);
    }

    @Test
    public void listsOnlyTheChosenSeason() {
        ea a = open(0, null);
        // The season comes from the "saison" extra saia put, here the first season "S1".
        assertEquals("S1", a.season);
        // Only the two S1 episodes are listed, with no ads between them.
        assertEquals(2, a.items.size());
        assertEquals("Episode 2", MaTest.text(MaTest.row(a.recyclerView, 1), R.id.item_recycler));
    }

    @Test
    public void directEpisodePlaysItsTwoLinks() {
        ea a = open(0, null);
        RecyclerView rv = links(a, 0);
        // A direct episode offers its link as Server 1 and its hdLink as Server 2.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Server 1", label(rv, 0));
        assertEquals("Server 2", label(rv, 1));
        MaTest.row(rv, 1).findViewById(R.id.download).performClick();
        // Downloading a direct link is refused with a toast.
        assertEquals("Can't Download", ShadowToast.getTextOfLatestToast());
        MaTest.row(rv, 1).findViewById(R.id.ll).performClick();
        Intent play = MaTest.next(a, exa.class);
        // Server 2 plays the episode's hdLink in exa.
        assertEquals(((Episode) a.items.get(0)).getHdLink(), play.getStringExtra("url"));
    }

    @Test
    public void directEpisodeLeavesAnEmptyLinkOut() {
        // Rows are [season, title, link, hdLink, direct]; with the link empty only the hdLink row
        // is left, so Server 2 is the sole entry.
        ea a = open(0, "[\"\", \"\", \"\", [[\"S1\", \"A\", \"\", \"https://h\", true]]]");
        RecyclerView rv = links(a, 0);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("Server 2", label(rv, 0));
    }

    @Test
    public void serverListPlaysWithQualityLabelsAndTheHdLinkLast() {
        ea a = open(0, null);
        RecyclerView rv = links(a, 1);
        // Quality rows come first and the high-quality row last.
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("Quality 1", label(rv, 0));
        assertEquals(a.getString(R.string.high_quality), label(rv, 2));
        MaTest.row(rv, 2).findViewById(R.id.ll).performClick();
        // The hd link is resolved as videoBaseUrl + "hd1.mp4".
        assertEquals(AppHelper.videoBaseUrl + "hd1.mp4", MaTest.next(a, exa.class).getStringExtra("url"));
        assertTrue(AppHelper.videoBaseUrl.startsWith(StubServer.start().url()));
    }

    @Test
    public void downloadAsksForThePermissionThenEnqueues() {
        ea a = open(0, null);
        RecyclerView rv = links(a, 1);
        MaTest.row(rv, 2).findViewById(R.id.download).performClick();
        // Without the permission the tap requests WRITE_EXTERNAL_STORAGE.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Code 1001 with no results toasts a denial; a granted result toasts an acceptance.
        a.onRequestPermissionsResult(1001, new String[0], new int[0]);
        assertEquals(a.getString(R.string.deny_permission), ShadowToast.getTextOfLatestToast());
        a.onRequestPermissionsResult(1001, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(a.getString(R.string.accept_permission), ShadowToast.getTextOfLatestToast());

        // With the permission granted, a fresh dialog's download tap enqueues at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        rv = links(a, 1);
        MaTest.row(rv, 2).findViewById(R.id.download).performClick();
        assertEquals(a.getString(R.string.start_download), ShadowToast.getTextOfLatestToast());
        DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The title joins download_intitle, the series name, the season and the episode title with
        // spaces.
        assertEquals(a.getString(R.string.download_intitle) + " Sea Lights S1 Episode 2",
                shadowOf(shadowOf(dm).getRequest(0)).getTitle().toString());
        assertEquals(AppHelper.videoBaseUrl + "hd1.mp4", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void malformedRowKeepsTheRowsBeforeIt() {
        // The second row, ["S1"], lacks fields, so parsing stops there: A stays and C is never
        // read.
        ea a = open(0, "[\"\", \"\", \"\", [[\"S1\", \"A\", \"l\", \"h\", true], [\"S1\"], [\"S1\", \"C\", \"l\", \"h\", true]]]");
        assertEquals(1, a.items.size());
        assertEquals("A", ((Episode) a.items.get(0)).getTitle());
    }

    @Test
    public void failedServerListOpensNoDialog() {
        ea a = open(0, null);
        // The links/ep1 response is overridden with null so the server list request fails.
        StubServer.override("links/ep1", null);
        Dialog before = ShadowDialog.getLatestDialog();
        MaTest.row(a.recyclerView, 1).findViewById(R.id.layout_episode).performClick();
        // The loading dialog shows right after the tap.
        assertTrue(a.dialog.isShowing());
        long end = System.currentTimeMillis() + 1500;
        // Waits 1.5 seconds of wall time for a dialog that should never come.
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        // The latest dialog is still the loading one, so no links dialog opened.
        assertSame(a.dialog, ShadowDialog.getLatestDialog());
        assertNotSame(before, a.dialog);
    }
}
