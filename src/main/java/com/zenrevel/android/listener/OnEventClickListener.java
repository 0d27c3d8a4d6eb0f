package com.zenrevel.android.listener;

import com.zenrevel.android.ui.model.Event;

/**
 * Row taps of the event lists: the row itself, and its "more" button with the row's position.
 */
public interface OnEventClickListener {

    void onEventClick(Event event);

    void onMoreClicked(Event event, int position);
}
