/*
 * Read-only profile record with nested location, rank and level objects. Points, counts, age and
 * the admin flag are strings, and rsvp_checkins is the one int. Only rsvp_status has a setter, so
 * a held copy can change its status without being parsed again.
 */
package com.zenrevel.android.ui.model;

/**
 * A user as the server sends it. Account type "1" is a host. The rsvp fields are filled only in RSVP lists.
 */
public class User {
    private String id;
    private String username;
    private String account_type;
    /**
     * A string flag, so its value is compared as text rather than as a boolean.
     */
    private String is_admin;
    private String profile_url;
    private String bio;
    private String website;
    private Location location;
    private RankInfoBean rank_info;
    private LevelInfoBean level_info;
    private String points;
    /**
     * These counts arrive as strings and need parsing before any arithmetic.
     */
    private String follower_count;
    private String following_count;
    private String myevent_count;
    private String count_rate;
    /**
     * Being an int, it reads 0 when a reflective parser finds no value, while the string fields
     * read null.
     */
    private int rsvp_checkins;
    private String rsvp_name;
    private String age;
    private String gender;
    private String guest_name;
    private String rsvp_status;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getAccount_type() {
        return account_type;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public String getProfile_url() {
        return profile_url;
    }

    public String getBio() {
        return bio;
    }

    public String getWebsite() {
        return website;
    }

    public Location getLocation() {
        return location;
    }

    public RankInfoBean getRank_info() {
        return rank_info;
    }

    public LevelInfoBean getLevel_info() {
        return level_info;
    }

    public String getPoints() {
        return points;
    }

    public String getFollower_count() {
        return follower_count;
    }

    public String getFollowing_count() {
        return following_count;
    }

    public String getMyevent_count() {
        return myevent_count;
    }

    public String getCount_rate() {
        return count_rate;
    }

    public int getRsvp_checkins() {
        return rsvp_checkins;
    }

    public String getRsvp_name() {
        return rsvp_name;
    }

    public String getAge() {
        return age;
    }

    public String getGender() {
        return gender;
    }

    public String getGuest_name() {
        return guest_name;
    }

    public String getRsvp_status() {
        return rsvp_status;
    }

    /**
     * The one mutable field, for updating a listed user's RSVP in place.
     */
    public void setRsvp_status(String rsvp_status) {
        this.rsvp_status = rsvp_status;
    }

    /**
     * Wraps the rank, which is also a string.
     */
    public static class RankInfoBean {
        private String rank;

        public String getRank() {
            return rank;
        }
    }
}
