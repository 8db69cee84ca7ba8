package com.milevo.share_it_series;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milevo.share_it_series.t.SerieAdapter;
import com.milevo.share_it_series.t.TypeAdapter;
import com.milevo.share_it_series.u.AppHelper;
import com.milevo.share_it_series.u.FavoriteDbHelper;
import com.milevo.share_it_series.w.SerieClickListener;
import com.milevo.share_it_series.x.Episode;

import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the series type tiles above the series of the chosen type. The favourites control
 * lists the stored favourites the same way.
 */
public class ma extends AppCompatActivity implements SerieClickListener {

    /**
     * The type tiles, one per AppHelper.seriesList entry; a tile's position is the index typeItems
     * maps to a list.
     */
    RecyclerView typesView;
    RecyclerView seriesView;
    ImageView favoritesButton;
    FavoriteDbHelper favorites;
    SerieAdapter serieAdapter;
    /**
     * The series rows on screen, x.Episode objects.
     */
    List<Object> series;

    /**
     * The item list spa loaded for type i; only the first six types have one, later ones give null.
     */
    static List<Object> typeItems(int i) {
        switch (i) {
            case 0:
                return AppHelper.firstTypeItems;
            case 1:
                return AppHelper.secondTypeItems;
            case 2:
                return AppHelper.thirdTypeItems;
            case 3:
                return AppHelper.fourthTypeItems;
            case 4:
                return AppHelper.fifthTypeItems;
            case 5:
                return AppHelper.sixthTypeItems;
            // Index 6 and above give null, and so do negative indexes; showSeries then keeps the
            // rows already on screen.
            default:
                return null;
        }
    }

    void showSeries(List<Object> list) {
        // A type without a list changes nothing, so a tap on a tile past the sixth leaves the
        // current series shown.
        if (list == null) {
            return;
        }
        // The adapter gets this same list, so a click position from a row always indexes the
        // object that row shows.
        series = list;
        // A new adapter for every list rather than swapping the data, so its favourite lookups and
        // listener stay with the new rows.
        serieAdapter = new SerieAdapter(this, series, favorites, this);
        seriesView.setAdapter(serieAdapter);
    }

    /**
     * Favourite rows become series rows: SERIE_ID is the path, SERIE_NAME the title and
     * SERIE_PICTURE the picture URL.
     */
    void showFavorites() {
        List<Object> list = new ArrayList<>();
        Cursor cursor = favorites.getAllFavorites();
        while (cursor.moveToNext()) {
            Episode serie = new Episode();
            // getColumnIndexOrThrow throws when the store lacks one of these columns, so the names
            // must match the store's table.
            serie.setPath(cursor.getString(cursor.getColumnIndexOrThrow("SERIE_ID")));
            serie.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("SERIE_NAME")));
            serie.setSubtitle(cursor.getString(cursor.getColumnIndexOrThrow("SERIE_PICTURE")));
            list.add(serie);
        }
        // An empty store gives an empty list, which does replace the rows on screen, unlike the
        // null of a type with no list.
        cursor.close();
        showSeries(list);
    }

    /**
     * Opens the seasons screen. The data URL is, e.g., baseUrl + "d1" + "/t/e1" + ".com".
     */
    @Override
    public void onItemClick(View v, int position) {
        Episode serie = (Episode) series.get(position);
        saia.seriesName = serie.getTitle();
        saia.imageUrl = serie.getSubtitle();
        saia.dataUrl = spa.baseUrl + AppHelper.apiPath + serie.getPath() + "." + AppHelper.packageFirstPart;
        startActivity(new Intent(this, saia.class));
    }

    @Override
    public void onMoreClick(View v, int position) {
        Episode serie = (Episode) series.get(position);
        // The same path and suffix as the data URL in onItemClick, without the base URL and api
        // path.
        AppHelper.loadStory(this, serie.getPath() + "." + AppHelper.packageFirstPart, serie.getTitle(), serie.getSubtitle());
    }

    /**
     * Removes the series from the favourites when it is there, else adds it; the tapped icon
     * follows.
     */
    @Override
    public void onFavoriteClick(View v, int position) {
        Episode serie = (Episode) series.get(position);
        // Read from the store rather than from the icon, so the toggle follows the stored state
        // even if the icon lags behind.
        boolean favorite = serieAdapter.isFavorite(serie.getPath());
        if (favorite) {
            favorites.deleteBySerieId(serie.getPath());
        } else {
            favorites.addFavorite(serie.getPath(), serie.getTitle(), serie.getSubtitle());
        }
        ((ImageView) v).setImageResource(SerieAdapter.favoriteIcon(!favorite));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);
        favorites = new FavoriteDbHelper(this);
        typesView = findViewById(R.id.types);
        seriesView = findViewById(R.id.series);
        favoritesButton = findViewById(R.id.favorites);
        // The button always shows the "on" icon; it is not a toggle.
        favoritesButton.setImageResource(R.drawable.ic_favorite_on);
        favoritesButton.setOnClickListener(v -> showFavorites());

        typesView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The tapped tile's position goes straight to typeItems as the type index.
        typesView.setAdapter(new TypeAdapter(this, AppHelper.seriesList, (v, position) -> showSeries(typeItems(position))));
        seriesView.setLayoutManager(new LinearLayoutManager(this));
        // The first type is shown at start; if it has no list, the series view stays without an
        // adapter until a tile is tapped.
        showSeries(typeItems(0));
    }
}
