/*
 * Carries a level's name, required points, image and description, all kept as strings and
 * read-only once filled.
 */
package com.zenrevel.android.ui.model;

/**
 * A leaderboard level and the points it takes.
 */
public class LevelInfoBean {
    private String name;
    /**
     * Points stay a string, so callers parse them before comparing.
     */
    private String points;
    private String image;
    private String description;

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }
}
