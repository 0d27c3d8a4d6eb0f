/*
 * Holds one category's values with getters only; points and rank are kept as strings, and the
 * level details sit in a nested LevelInfoBean.
 */
package com.zenrevel.android.ui.model;

/**
 * A user's points, rank and level in one category.
 */
public class CategoryPoint {
    private String image;
    private String name;
    private String points;
    private String rank;
    private LevelInfoBean level_info;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getRank() {
        return rank;
    }

    public LevelInfoBean getLevel_info() {
        return level_info;
    }
}
