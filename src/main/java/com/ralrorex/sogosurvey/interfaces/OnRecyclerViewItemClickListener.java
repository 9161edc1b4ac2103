package com.ralrorex.sogosurvey.interfaces;

import android.view.View;

/**
 * Receives a tap or a long press on a RecyclerView row, with the row's position.
 */
public interface OnRecyclerViewItemClickListener {
    void onItemClick(View view, int position, boolean isLongClick);
}
