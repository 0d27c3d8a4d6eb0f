/*
 * Contract for an adapter that exposes a card count, a CardView for each position and a base
 * elevation.
 */
package com.zenrevel.android.utils;

import android.support.v7.widget.CardView;

public interface ViewPagerCardAdapter {

    int MAX_ELEVATION_FACTOR = 8;

    float getBaseElevation();

    CardView getCardViewAt(int position);

    int getCount();
}
