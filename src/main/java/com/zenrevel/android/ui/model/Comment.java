/*
 * Holds one comment and its author; only the like state can change after creation.
 */
package com.zenrevel.android.ui.model;

/**
 * A comment on an event or a photo. created_at is UTC.
 */
public class Comment {
    private String id;
    private String user_id;
    private User user_info;
    private String comment;
    /**
     * Public and mutable, and liked_count has a setter, so a like toggle can update a row without
     * reloading.
     */
    public boolean liked;
    private int liked_count;
    private String created_at;

    public String getId() {
        return id;
    }

    public String getUser_id() {
        return user_id;
    }

    public User getUser_info() {
        return user_info;
    }

    public String getComment() {
        return comment;
    }

    public int getLiked_count() {
        return liked_count;
    }

    public void setLiked_count(int liked_count) {
        this.liked_count = liked_count;
    }

    public String getCreated_at() {
        return created_at;
    }
}
