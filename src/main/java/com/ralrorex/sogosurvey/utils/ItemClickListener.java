/*
 * Receives the tapped row's view and its position in the list.
 */
package com.ralrorex.sogosurvey.utils;

import android.view.View;

public interface ItemClickListener {
    void onClick(View view, int position);
}
