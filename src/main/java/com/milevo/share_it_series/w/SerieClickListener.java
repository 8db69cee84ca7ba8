/*
 * Series row callbacks for the row, more and favourite icons, by position.
 */
package com.milevo.share_it_series.w;

import android.view.View;

public interface SerieClickListener {

    void onItemClick(View v, int position);

    void onMoreClick(View v, int position);

    void onFavoriteClick(View v, int position);
}
