/*
 * Row tap callback with the tapped view and adapter position.
 */
package com.milevo.share_it_series.w;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(View v, int position);
}
