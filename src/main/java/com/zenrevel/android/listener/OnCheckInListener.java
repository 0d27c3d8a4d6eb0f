package com.zenrevel.android.listener;

/**
 * Told when the user checks in or out of the event a screen shows.
 */
public interface OnCheckInListener {

    void onCheckInToggle();
}
