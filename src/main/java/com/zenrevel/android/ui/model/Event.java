/*
 * Plain holder for one event, filled from the server's JSON by Gson field names, as the search and
 * list screens do. Nearly all fields are read through getters only; has_checkin and has_joined are
 * public so they can be changed directly, and user_id has a setter.
 */
package com.zenrevel.android.ui.model;

import java.util.List;

/**
 * An event as the server sends it. Times are UTC "yyyy-MM-dd HH:mm:ss"; event_type "1" is standard, "2" RSVP.
 */
public class Event {
    /**
     * Both id and event_id are kept as sent; neither is derived from the other here.
     */
    private String id;
    private String event_id;
    private String user_id;
    private int is_owner;
    public boolean has_checkin;
    public boolean has_joined;
    private String title;
    private String description;
    private String link;
    private String location;
    private String place_address;
    private String place_id;
    private String city;
    private String state;
    /**
     * Coordinates stay strings; callers parse them before using them as numbers.
     */
    private String latitude;
    private String longitude;
    /**
     * Start and end stay raw strings; converting them to local time is up to the caller.
     */
    private String event_start;
    private String event_end;
    private String featured;
    private String category_id;
    private String poster_image;
    /**
     * Read as given; nothing here updates it when has_checkin changes.
     */
    private int checkin_count;
    private User user_info;
    private String event_type;
    /**
     * The RSVP settings are plain ints, so a key missing from the JSON leaves 0.
     */
    private int rsvp_close_option;
    private int rsvp_guests_option;
    private int rsvp_limit;
    private int rsvp_checkin_limit;
    /**
     * Nested objects and the image list are null when the JSON lacks them, so check before use.
     */
    private NoteBean note;
    private List<EventImagesBean> event_images;

    public String getId() {
        return id;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getIs_owner() {
        return is_owner;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getLocation() {
        return location;
    }

    public String getPlace_address() {
        return place_address;
    }

    public String getPlace_id() {
        return place_id;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getEvent_start() {
        return event_start;
    }

    public String getEvent_end() {
        return event_end;
    }

    public String getFeatured() {
        return featured;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getPoster_image() {
        return poster_image;
    }

    public int getCheckin_count() {
        return checkin_count;
    }

    public User getUser_info() {
        return user_info;
    }

    public String getEvent_type() {
        return event_type;
    }

    public int getRsvp_close_option() {
        return rsvp_close_option;
    }

    public int getRsvp_guests_option() {
        return rsvp_guests_option;
    }

    public int getRsvp_limit() {
        return rsvp_limit;
    }

    public int getRsvp_checkin_limit() {
        return rsvp_checkin_limit;
    }

    public NoteBean getNote() {
        return note;
    }

    public List<EventImagesBean> getEvent_images() {
        return event_images;
    }

    /**
     * Holds just other_category_name from the note object.
     */
    public static class NoteBean {
        private String other_category_name;

        public String getOther_category_name() {
            return other_category_name;
        }
    }

    /**
     * One image of the event, with its own id and creation time.
     */
    public static class EventImagesBean {
        private String id;
        private String image;
        private String created_at;

        public String getId() {
            return id;
        }

        public String getImage() {
            return image;
        }

        public String getCreated_at() {
            return created_at;
        }
    }
}
