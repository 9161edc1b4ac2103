/*
 * Contract for a source of CardView items looked up by position, with a base elevation.
 */
package com.ralrorex.sogosurvey.slidingCards;

import androidx.cardview.widget.CardView;

public interface CardAdapter {

    int MAX_ELEVATION_FACTOR = 7;

    int getCount();
    float getBaseElevation();
    CardView getCardViewAt(int position);
}
