// Stand-in for Firebase Analytics (Firebase is not served by Maven Central): it keeps the events
// logged and the settings made in this process, and sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    public static final class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static final class LoggedEvent {
        public final String name;
        public final Bundle params;

        LoggedEvent(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }
    }

    private static FirebaseAnalytics instance;
    private final List<LoggedEvent> events = new ArrayList<>();
    private String userId;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new LoggedEvent(name, params));
    }

    /**
     * Ignored here: events are still recorded with collection off, unlike Firebase, which stops
     * collecting.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled) {
    }

    public void setMinimumSessionDuration(long millis) {
    }

    public void setUserId(String id) {
        userId = id;
    }

    /**
     * Not in Firebase; returns the live list.
     */
    public List<LoggedEvent> getLoggedEvents() {
        return events;
    }

    public String getUserId() {
        return userId;
    }
}
