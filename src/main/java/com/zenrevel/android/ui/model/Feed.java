/*
 * Holds one feed post: a type code, body text, creation time kept as a string, the posting user,
 * and an event or a photo depending on the type. The top-level fields have no setters, so their
 * values can only be filled in by reflection, as a JSON parser does.
 */
package com.zenrevel.android.ui.model;

/**
 * A feed post: f_type "1" is an event posted, "2" a photo added.
 */
public class Feed {
    private String f_type;
    private String body;
    private String created_on;
    private User user_info;
    private Event event;
    private PhotoBean photo;

    public String getF_type() {
        return f_type;
    }

    public String getBody() {
        return body;
    }

    public String getCreated_on() {
        return created_on;
    }

    public User getUser_info() {
        return user_info;
    }

    public Event getEvent() {
        return event;
    }

    public PhotoBean getPhoto() {
        return photo;
    }

    /**
     * Photo part of a photo post; only the like flag and like count can change after it is filled,
     * while the comment count stays as received.
     */
    public static class PhotoBean {
        private String id;
        private String event_id;
        private String image;
        private boolean has_like;
        private int like_count;
        private int comment_count;

        public String getId() {
            return id;
        }

        public String getEvent_id() {
            return event_id;
        }

        public String getImage() {
            return image;
        }

        public boolean isHas_like() {
            return has_like;
        }

        public void setHas_like(boolean has_like) {
            this.has_like = has_like;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getComment_count() {
            return comment_count;
        }
    }
}
