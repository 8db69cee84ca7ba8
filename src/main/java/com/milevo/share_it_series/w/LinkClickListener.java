/*
 * Play and download callbacks of a link row, by position.
 */
package com.milevo.share_it_series.w;

import android.view.View;

public interface LinkClickListener {

    void onPlayClick(View v, int position);

    void onDownloadClick(View v, int position);
}
