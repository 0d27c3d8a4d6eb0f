package com.zenrevel.android.ui.model;

/**
 * An event category. image is a file name in the server's thumbnails folder.
 */
public class Category {
    private String id;
    private String name;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }
}
