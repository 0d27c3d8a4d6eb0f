/*
 * Read-only city record: id, city, country and coordinates, each kept as the string received.
 */
package com.zenrevel.android.ui.model;

/**
 * A city as the server lists it, coordinates as strings.
 */
public class Location {
    private String id;
    private String city;
    private String country;
    /**
     * Latitude and longitude need parsing before any numeric use.
     */
    private String latitude;
    private String longitude;

    public String getId() {
        return id;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
