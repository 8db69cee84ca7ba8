package com.milevo.share_it_series;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.milevo.share_it_series.t.SeasonAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the seasons of one series. ma sets the statics before starting it; ea reads them too.
 */
public class saia extends AppCompatActivity {

    /**
     * The series data URL; its response is [story, itemType, unused, episode rows].
     */
    public static String dataUrl;
    /**
     * Shown by SeasonAdapter as the series title.
     */
    public static String seriesName;
    public static String imageUrl;

    RecyclerView recyclerView;
    SeasonAdapter adapter;
    /**
     * Filled in place; the adapter holds this same list, so notifying is enough after parsing.
     */
    List<String> seasons;

    /**
     * Keeps the distinct first fields of the rows in element 3, in order of first appearance. A
     * malformed row stops parsing there; seasons read before it stay.
     */
    private void parseSeasons(JSONArray response) {
        try {
            JSONArray rows = response.getJSONArray(3);
            for (int i = 0; i < rows.length(); i++) {
                // Only the first field of each row is read. For example, rows starting "S1", "S1",
                // "S2" give the seasons S1 and S2.
                String season = rows.getJSONArray(i).getString(0);
                // A list rather than a set, so seasons keep the order they first appear in; each
                // check scans the list.
                if (!seasons.contains(season)) {
                    seasons.add(season);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a parse error as well, so the seasons read before it are shown.
        adapter.notifyDataSetChanged();
    }

    /**
     * Fetched like ea's episodes: a new queue with a cleared cache; errors leave the list empty.
     */
    private void fetchSeasons() {
        Request<JSONArray> request = new JsonArrayRequest(dataUrl, this::parseSeasons, error -> {
        });
        request.setShouldCache(false);
        RequestQueue queue = Volley.newRequestQueue(this);
        // Together with setShouldCache(false), no stored response is reused, so every open of the
        // screen fetches again.
        queue.getCache().clear();
        queue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.asa);
        // Created before the adapter and the fetch, so the parse callback always has a list to
        // fill.
        seasons = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SeasonAdapter(this, seasons, seriesName, (v, position) -> {
            Intent intent = new Intent(this, ea.class);
            // ea receives the season label itself under the "saison" key.
            intent.putExtra("saison", seasons.get(position));
            startActivity(intent);
        });
        recyclerView.setAdapter(adapter);
        fetchSeasons();
    }
}
