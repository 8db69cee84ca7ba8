/*
 * Tests the main screen ma and the season screen saia. Each test reaches ma through
 * TestSupport.splashToMain, so AppHelper's lists are filled from the server's data first. Helpers
 * lay out RecyclerViews so their rows bind, read row texts and pop the next started intent. The
 * tests click through types, series, the "more" dialog, favourites and season lists, swapping in
 * replies for single paths with StubServer.override. Favourite-table upgrade is checked on
 * FavoriteDbHelper directly.
 */
package com.milevo.share_it_series;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milevo.share_it_series.u.AppHelper;
import com.milevo.share_it_series.u.FavoriteDbHelper;
import com.milevo.share_it_series.x.Episode;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.StubServer;

/** ma and saia as the app starts them, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MaTest {

    static ma start() {
        // The intent spa produced is passed in, so ma starts with whatever extras the splash
        // screen gave it.
        return Robolectric.buildActivity(ma.class, TestSupport.splashToMain()).setup().get();
    }

    /** Lays the list out so it binds its rows, then returns row pos. */
    static View row(RecyclerView rv, int pos) {
        // Nothing lays the list out in a unit test, so no view holders exist until it is measured
        // and laid out. If 1000x2000 is too small to hold row pos,
        // findViewHolderForAdapterPosition returns null and the call fails.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static Episode serie(List<Object> items, int i) {
        // This is only a cast: a non-Episode item at i ends the test with a ClassCastException.
        return (Episode) items.get(i);
    }

    static void assertRows(RecyclerView rv, Episode... expected) {
        // The count is checked first, then each title in order. row() lays the list out again
        // every time, so rows rebound after an adapter change are seen.
        assertEquals(expected.length, rv.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i].getTitle(), text(row(rv, i), R.id.item_title));
        }
    }

    static void assertIcon(int id, ImageView view) {
        // Drawables are compared by constant state, because two loads of one resource give
        // different Drawable objects that share that state.
        assertEquals(view.getContext().getDrawable(id).getConstantState(), view.getDrawable().getConstantState());
    }

    static Intent next(Activity a, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // starts. An empty queue gives null and a NullPointerException here.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void typesAndSeriesAreShownSwitchedAndOpenSaia() {
        ma a = start();
        RecyclerView types = a.findViewById(R.id.types);
        RecyclerView series = a.findViewById(R.id.series);
        // At least two types are needed because the tests below tap type row 1.
        assertTrue(AppHelper.seriesList.size() > 1);
        assertEquals(AppHelper.seriesList.size(), types.getAdapter().getItemCount());
        assertEquals("Comedy", text(row(types, 1), R.id.title_type));
        assertRows(series, AppHelper.firstTypeItems.toArray(new Episode[0]));
        // Tapping type row 1 is expected to swap the series list to secondTypeItems.
        row(types, 1).performClick();
        assertRows(series, AppHelper.secondTypeItems.toArray(new Episode[0]));

        Episode s = serie(AppHelper.secondTypeItems, 0);
        row(series, 0).performClick();
        next(a, saia.class);
        // saia is checked through its static fields, which the row click is expected to set before
        // the start.
        assertEquals(s.getTitle(), saia.seriesName);
        assertEquals(s.getSubtitle(), saia.imageUrl);
        // The path "/drama/s2" gives baseUrl + "d1/drama/s2.com". That is the same name StubServer
        // looks up after cutting at "/share_it_series/", which is why the overrides use "d1" +
        // path + ".com".
        assertEquals(spa.baseUrl + "d1" + s.getPath() + ".com", saia.dataUrl);
    }

    @Test
    public void saiaListsDistinctSeasonsAndStartsEa() {
        ma a = start();
        Episode s = serie(AppHelper.firstTypeItems, 0);
        // S2 appears twice. With each inner array's first element as the season name, the screen
        // is expected to keep first appearances in order: S2, S1, S3.
        StubServer.override("d1" + s.getPath() + ".com", "[\"st\",\"ty\",\"\",[[\"S2\",\"e\",\"l\",\"h\",true],"
                + "[\"S1\",\"e\",\"l\",\"h\",true],[\"S2\",\"f\",\"l\",\"h\",true],[\"S3\",\"e\",\"l\",\"h\",true]]]");
        row(a.findViewById(R.id.series), 0).performClick();
        saia seasons = Robolectric.buildActivity(saia.class, next(a, saia.class)).setup().get();
        RecyclerView rv = seasons.findViewById(R.id.recycler);
        // saia loads its list asynchronously, so the test waits for rows before counting them.
        TestSupport.waitFor(() -> rv.getAdapter().getItemCount() > 0);
        assertEquals(3, rv.getAdapter().getItemCount());
        String[] expected = {"S2", "S1", "S3"};
        for (int i = 0; i < 3; i++) {
            assertEquals(expected[i], text(row(rv, i), R.id.item_recycler));
        }
        // Row 1 is S1, which is expected to reach ea as the "saison" extra.
        row(rv, 1).performClick();
        assertEquals("S1", next(seasons, ea.class).getStringExtra("saison"));
    }

    @Test
    public void moreShowsStoryUnlessTheResponseIsShort() {
        ma a = start();
        RecyclerView series = a.findViewById(R.id.series);
        Episode shortOne = serie(AppHelper.firstTypeItems, 0);
        Episode s = serie(AppHelper.firstTypeItems, 1);
        // A one-element reply is treated as too short and should show no dialog. The two-element
        // reply shows one, with the title, element 0 as story and element 1 as type.
        StubServer.override("d1" + shortOne.getPath() + ".com", "[\"only\"]");
        StubServer.override("d1" + s.getPath() + ".com", "[\"A story\",\"Drama\"]");
        int before = ShadowDialog.getShownDialogs().size();
        row(series, 0).findViewById(R.id.ic_more).performClick();
        row(series, 1).findViewById(R.id.ic_more).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().size() > before);
        // After the first dialog appears, the test keeps looping for 1.5 s so that a late dialog
        // from the short reply would also be counted.
        long end = System.currentTimeMillis() + 1500;
        TestSupport.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(s.getTitle(), ((TextView) d.findViewById(R.id.name)).getText().toString());
        assertEquals("A story", ((TextView) d.findViewById(R.id.story)).getText().toString());
        assertEquals("Drama", ((TextView) d.findViewById(R.id.item_type)).getText().toString());
    }

    @Test
    public void favouritesAreAddedListedAndRemoved() {
        ma a = start();
        RecyclerView types = a.findViewById(R.id.types);
        RecyclerView series = a.findViewById(R.id.series);
        Episode first = serie(AppHelper.firstTypeItems, 0);
        Episode second = serie(AppHelper.secondTypeItems, 0);
        // The first series of type 0 starts unmarked and is marked by the tap. The first series of
        // type 1 is then marked as well.
        ImageView fav = row(series, 0).findViewById(R.id.ic_favorite);
        assertIcon(R.drawable.ic_favorite_off, fav);
        fav.performClick();
        assertIcon(R.drawable.ic_favorite_on, fav);
        row(types, 1).performClick();
        row(series, 0).findViewById(R.id.ic_favorite).performClick();

        // The favourites button is expected to list both in the order they were added. Opening row
        // 1 gives the same dataUrl a normal list row would.
        a.findViewById(R.id.favorites).performClick();
        assertRows(series, first, second);
        assertIcon(R.drawable.ic_favorite_on, row(series, 1).findViewById(R.id.ic_favorite));
        row(series, 1).performClick();
        next(a, saia.class);
        assertEquals(spa.baseUrl + "d1" + second.getPath() + ".com", saia.dataUrl);

        // Unmarking row 0 and reopening favourites leaves only the second series.
        fav = row(series, 0).findViewById(R.id.ic_favorite);
        fav.performClick();
        assertIcon(R.drawable.ic_favorite_off, fav);
        a.findViewById(R.id.favorites).performClick();
        assertRows(series, second);
    }

    @Test
    public void upgradeRecreatesTheFavouritesTable() {
        FavoriteDbHelper db = new FavoriteDbHelper(RuntimeEnvironment.getApplication());
        db.addFavorite("/drama/s1", "Sea Lights", "p");
        // Upgrading from 1 to 2 is expected to drop the stored row, so the recreated table reads
        // back empty. The cursor is closed by try-with-resources.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        try (Cursor all = db.getAllFavorites()) {
            assertEquals(0, all.getCount());
        }
    }
}
