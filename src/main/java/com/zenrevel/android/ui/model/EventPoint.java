package com.zenrevel.android.ui.model;

/**
 * The points one action earns.
 */
public class EventPoint {
    private String name;
    private int points;

    public String getName() {
        return name;
    }

    public int getPoints() {
        return points;
    }
}
