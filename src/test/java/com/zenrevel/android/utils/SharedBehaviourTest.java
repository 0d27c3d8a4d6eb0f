/*
 * Checks app-wide helpers against the replacement backend and Robolectric: the update prompt,
 * failed-answer dialogs, analytics logging, one-time spotlight tips, storing nearby events for
 * notifications, saved and recent cities, and date formatting. Tests that touch screens sign user
 * "2" in first and then start an activity. Each screen test drives the main looper through the
 * base class's helpers, either with waitUntil or with a fixed idleFor, before it asserts.
 */
package com.zenrevel.android.utils;

import android.widget.Button;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.takusemba.spotlight.OnTargetStateChangedListener;
import com.takusemba.spotlight.SimpleTarget;
import com.zenrevel.android.AppTestCase;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.activity.MainActivity;
import com.zenrevel.android.ui.activity.ProfileActivity;
import com.zenrevel.android.ui.model.Location;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Behaviour the screens share: update prompt, server messages, analytics, tips, geo events,
 * saved cities and the date helpers.
 */
public class SharedBehaviourTest extends AppTestCase {

    @Test
    public void serverAskingForANewerVersionPromptsOnce() throws Exception {
        signIn("2");
        // From here on the server adds version_info with min_version 44 and the "A new version of
        // the app is available. Please update to continue." message to every API answer, so the
        // profile screen's first call brings up the prompt.
        backend.server.setMinVersion(44);
        ProfileActivity activity = start(ProfileActivity.class, new android.content.Intent(app, ProfileActivity.class).putExtra(ProfileActivity.USER_ID, "2"));
        click(activity.findViewById(R.id.followers_count));
        waitUntil("prompt", () -> dialogText().contains("A new version of the app is available."));
        // The dialog count is taken here so the next assertion can prove that a second outdated
        // answer is refused without opening another dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        assertFalse(AppUtils.isValidResponse(activity, JsonParser.parseString("{\"status\":true,\"version_info\":{\"min_version\":44,\"message\":\"again\"}}").getAsJsonObject()));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // An answer asking for 43 is accepted while 44 was refused, which pins the app's
        // version-code cut-off between these two values.
        assertTrue(AppUtils.isValidResponse(activity, JsonParser.parseString("{\"status\":true,\"version_info\":{\"min_version\":43,\"message\":\"ok\"}}").getAsJsonObject()));
    }

    @Test
    public void failedAnswerShowsTheServerMessageOrTheDefault() throws Exception {
        signIn("2");
        ProfileActivity activity = start(ProfileActivity.class, new android.content.Intent(app, ProfileActivity.class).putExtra(ProfileActivity.USER_ID, "2"));
        assertFalse(AppUtils.isValidResponse(activity, JsonParser.parseString("{\"status\":false,\"message\":\"Nope.\"}").getAsJsonObject()));
        assertTrue(dialogText().contains("Nope."));
        // A null answer, as when the request failed, falls back to the fixed connection message
        // instead of a server message.
        assertFalse(AppUtils.isValidResponse(activity, null));
        assertTrue(dialogText().contains("Please check your internet connection and Try again."));
    }

    @Test
    public void trackEventReachesAnalyticsWithTheUser() throws Exception {
        signIn("2");
        MainActivity main = start(MainActivity.class);
        main.trackEvent("Event", "Event_Shared", "Share");
        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(main).getLoggedEvents();
        // Only the newest logged event is checked, because starting MainActivity may already have
        // logged others.
        FirebaseAnalytics.LoggedEvent last = events.get(events.size() - 1);
        // The second argument of trackEvent becomes the event name and the first becomes ITEM_ID.
        // The third argument is not checked here.
        assertEquals("Event_Shared", last.name);
        assertEquals("Event", last.params.getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals("2", FirebaseAnalytics.getInstance(main).getUserId());
    }

    @Test
    public void spotlightTipShowsOncePerKey() throws Exception {
        signIn("2");
        MainActivity main = start(MainActivity.class);
        final List<String> ended = new ArrayList<>();
        OnTargetStateChangedListener<SimpleTarget> listener = new OnTargetStateChangedListener<SimpleTarget>() {
            @Override
            public void onStarted(SimpleTarget target) {
            }

            @Override
            public void onEnded(SimpleTarget target) {
                // A null target in onEnded is recorded as "skipped", which is how the test tells a
                // tip that was not shown from one that was.
                ended.add(target == null ? "skipped" : "shown");
            }
        };
        Button anchor = (Button) main.findViewById(R.id.map_event_btn);
        main.showSpotLight(R.string.navigation_drawer_open, R.string.confirm, R.string.logout_action, anchor, listener);
        // Advancing 1.1 s lets the tip appear before the screen text is read.
        idleFor(1100);
        // The tip's title and text come from R.string.confirm and R.string.logout_action.
        assertTrue(screen(main).contains("Confirm\nDo you want to log out?"));
        // The "Confirm" text view itself is not clicked; its parent is clicked to close the tip.
        click((android.view.View) find(main, "Confirm").getParent());
        // This reuses the first resource id (the tip's key), so the tip must not appear a second
        // time.
        main.showSpotLight(R.string.navigation_drawer_open, R.string.confirm, R.string.logout_action, anchor, listener);
        idleFor(1100);
        assertEquals("[shown, skipped]", ended.toString());
    }

    @Test
    public void geoEventsAreStoredForNotifications() throws Exception {
        signIn("2");
        android.location.LocationManager manager = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7300);
        here.setLongitude(-74.0000);
        here.setTime(System.currentTimeMillis());
        // The GPS provider is enabled and the fix simulated before MainActivity starts, so the
        // location is already known when the geo look-up runs.
        org.robolectric.Shadows.shadowOf(manager).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        org.robolectric.Shadows.shadowOf(manager).simulateLocation(here);
        MainActivity main = start(MainActivity.class);
        main.getGeoLocationEvents();
        // The geo look-up is asynchronous, so the test waits until the stored JSON in prefs is
        // non-empty.
        waitUntil("stored", () -> !Prefs.getString(PrefsKeys.geo_fencing_events, "").isEmpty());
        String stored = Prefs.getString(PrefsKeys.geo_fencing_events, "");
        // The server returns only events that have not ended and lie within 5 miles of the fix, so
        // only "Jazz Night" from the seed data should be stored.
        assertTrue(stored.contains("Jazz Night"));
        assertFalse(stored.contains("Comedy Open Mic"));
        assertFalse(stored.contains("Art Walk"));
    }

    @Test
    public void savedAndRecentCities() {
        Location a = new Gson().fromJson("{\"id\":\"1\",\"city\":\"New York\"}", Location.class);
        Location b = new Gson().fromJson("{\"id\":\"2\",\"city\":\"Los Angeles\"}", Location.class);
        AppUtils.bookmarkCity(a);
        AppUtils.bookmarkCity(b);
        // Bookmarking the same city again must not add a second entry, so the count stays at 2.
        AppUtils.bookmarkCity(a);
        assertEquals(2, AppUtils.getCacheBookmarkSearch().size());
        AppUtils.removeBookmarkCity(a);
        assertFalse(AppUtils.isBookmarked(a));
        assertTrue(AppUtils.isBookmarked(b));
        AppUtils.clearBookmarkCities();
        assertFalse(AppUtils.isBookmarked(b));

        AppUtils.saveRecent(a);
        AppUtils.saveRecent(b);
        assertEquals(2, AppUtils.getRecentSearch().size());
        AppUtils.clearRecentSearch();
        assertTrue(AppUtils.getRecentSearch().isEmpty());
    }

    @Test
    public void dateAndTimeHelpers() {
        // Hour 0 shows as 12 AM and hour 12 as 12 PM. getTime12H puts no space before the marker,
        // while getTimeAMPM puts one.
        assertEquals("12:05AM", AppUtils.getTime12H(0, 5));
        assertEquals("01:30PM", AppUtils.getTime12H(13, 30));
        assertEquals("12:00PM", AppUtils.getTime12H(12, 0));
        assertEquals("09:05 AM", AppUtils.getTimeAMPM(9, 5));
        // Days 11 to 13 take "th" although they end in 1, 2 and 3, unlike 21, 22 and 23.
        for (int day : new int[]{11, 12, 13}) assertEquals("th", AppUtils.getDayOfMonthSuffix(day));
        assertEquals("st", AppUtils.getDayOfMonthSuffix(21));
        assertEquals("nd", AppUtils.getDayOfMonthSuffix(22));
        assertEquals("rd", AppUtils.getDayOfMonthSuffix(23));
        assertEquals("th", AppUtils.getDayOfMonthSuffix(24));

        TimeZone saved = TimeZone.getDefault();
        try {
            // The zone is pinned to New York so that results do not depend on the machine. In
            // January that zone is UTC−5, so 19:30 UTC becomes 14:30, shown as 02:30 PM.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            assertEquals("01/15/2027 02:30 PM", AppUtils.UTCToLocalDate("2027-01-15 19:30:00"));
            // UTCLocalDate returns the epoch millis of the string read as UTC, which here equals
            // parsing the same time with an explicit "UTC" zone.
            assertEquals(AppUtils.dateFromString("2027-01-15 19:30 UTC", "yyyy-MM-dd HH:mm zzz").getTime(), AppUtils.UTCLocalDate("2027-01-15 19:30:00"));
            assertEquals("2027-01-15 19:30:00", AppUtils.getUTCDate(AppUtils.dateFromString("01/15/2027 02:30 PM", "MM/dd/yyyy hh:mm aa")));
            assertNull(AppUtils.UTCToLocalDate("not a date"));
            // An unparseable string gives null from UTCToLocalDate but 0 from UTCLocalDate.
            assertEquals(0L, AppUtils.UTCLocalDate("not a date"));
            assertEquals("2027/01/15", AppUtils.convertDateFormat("MM/dd/yyyy", "yyyy/MM/dd", "01/15/2027"));
            Calendar morning = Calendar.getInstance();
            morning.set(2027, Calendar.JANUARY, 15, 9, 0, 0);
            // Calendar.getInstance keeps the current milliseconds, so they are cleared to match a
            // time parsed to whole seconds.
            morning.set(Calendar.MILLISECOND, 0);
            // getTimestap reads the string in the default (New York) zone, not as UTC.
            assertEquals(morning.getTimeInMillis(), AppUtils.getTimestap("2027-01-15 09:00:00"));
        } finally {
            // The previous default zone is restored even when an assertion fails, so later tests
            // still see the machine's own zone.
            TimeZone.setDefault(saved);
        }
    }
}
