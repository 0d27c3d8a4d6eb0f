/*
 * Robolectric tests for the map tab of MainActivity, its filter dialog and the GPS location
 * tracker. openMap signs in, finds the map fragment by its tag and the GoogleMap inside its child
 * MapInfoWindowFragment, then waits for 3 markers; the main, map and googleMap fields are then
 * shared by the test. Most assertions read marker titles, tile overlays and the map style straight
 * from the GoogleMap. Location results and event JSON are fed to FragmentEventMap directly through
 * onActivityResult and parseRecords.
 */
package com.zenrevel.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.appolica.interactiveinfowindow.fragment.MapInfoWindowFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.roomorama.caldroid.CaldroidFragment;
import com.zenrevel.android.AppTestCase;
import com.zenrevel.android.R;
import com.zenrevel.android.services.GPSTracker;
import com.zenrevel.android.ui.activity.EventDetailActivity;
import com.zenrevel.android.ui.activity.LocationSearchActivity;
import com.zenrevel.android.ui.activity.MainActivity;
import com.zenrevel.android.ui.model.Location;
import com.zenrevel.android.utils.AppUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The event map and the filter dialog.
 */
public class EventMapTest extends AppTestCase {

    /**
     * Set by openMap, which each test except the GPS one calls first.
     */
    private MainActivity main;
    private FragmentEventMap map;
    private GoogleMap googleMap;

    private void openMap() throws Exception {
        signIn("2");
        main = start(MainActivity.class);
        map = (FragmentEventMap) main.getSupportFragmentManager().findFragmentByTag(FragmentEventMap.class.getSimpleName());
        googleMap = ((MapInfoWindowFragment) map.getChildFragmentManager().findFragmentById(R.id.map)).getMap();
        // Three markers means the default city's events have loaded; the title comparisons later
        // start from this set.
        waitUntil("markers", () -> googleMap.getMarkers().size() == 3);
    }

    /**
     * Titles come in the order getMarkers returns them; tests compare the list's text, so order
     * matters.
     */
    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Marker marker : googleMap.getMarkers()) titles.add(marker.getTitle());
        return titles;
    }

    @Test
    public void cityEventsShowAsMarkersWithIconsHeatMapsStyleAndWeather() throws Exception {
        openMap();
        assertEquals("[Jazz Night, Food Truck Festival, Startup Mixer]", titles().toString());
        // The first marker, Jazz Night, uses the music icon.
        assertEquals(R.drawable.icon_music, googleMap.getMarkers().get(0).getIcon().getResourceId());
        assertEquals(1, googleMap.getTileOverlays().size());
        // The expected style depends on the time of day: the dark style at night and the light one
        // otherwise. Comparing the style JSON checks that the right one was applied.
        int style = AppUtils.isNightTime() ? R.raw.style_json : R.raw.style_json_light;
        assertEquals(MapStyleOptions.loadRawResourceStyle(main, style).getJson(), googleMap.getMapStyle().getJson());
        // The city's weather is shown as temperature then condition.
        waitUntil("weather", () -> screen(main).contains("54 F\nPartly Cloudy"));
        assertTrue(screen(main).contains("New York"));
    }

    @Test
    public void markerTapOpensPreviewAndInfoWindowWhoseButtonsReachTheServer() throws Exception {
        openMap();
        // Tapping the second marker opens the preview pager at the same index, 1.
        assertTrue(googleMap.clickMarker(googleMap.getMarkers().get(1)));
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.view_event_preview).getVisibility());
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        waitUntil("rating", () -> screen(main).contains("Food Truck Festival") && screen(main).contains("0.0 (0)"));

        // Buttons are found by their label text, and those labels change after each action, so
        // each button is kept in a variable before it is clicked.
        Button join = (Button) find(main, "Add to My Events");
        click(join);
        waitUntil("joined", () -> "Remove from My Events".contentEquals(join.getText()));
        // Joining also updates the activity's shared event list, not just the button.
        assertTrue(main.eventList.get(1).has_joined);
        Button checkIn = (Button) find(main, "Check In");
        click(checkIn);
        waitUntil("checked in", () -> "Checked In".contentEquals(checkIn.getText()));
        click(find(main, "More"));
        // More opens details for the previewed event, matched by its id.
        Intent detail = nextStarted();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(main.eventList.get(1).getId(), detail.getStringExtra("event_id"));

        // Dismissing the preview clears the pager adapter, and the first marker is visible again.
        click(main.findViewById(R.id.dismissPreview));
        assertEquals(null, pager.getAdapter());
        assertTrue(googleMap.getMarkers().get(0).isVisible());
    }

    @Test
    public void listToggleShowsTheSameEvents() throws Exception {
        openMap();
        // The list toggle shows the same 3 events as rows, and the map toggle hides the list
        // again.
        click(map.getView().findViewById(R.id.menu_event_list));
        RecyclerView list = (RecyclerView) map.getView().findViewById(R.id.event_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        click(map.getView().findViewById(R.id.menu_event_map));
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void calendarDateFiltersTheEvents() throws Exception {
        openMap();
        click(map.getView().findViewById(R.id.menu_event_calendar));
        CaldroidFragment calendar = (CaldroidFragment) map.getChildFragmentManager().findFragmentByTag(CaldroidFragment.class.getSimpleName());
        // A date 72 hours back is picked through the calendar's listener, as a tap would do, and
        // leaves only the past event. The date label must then contain
        // AppUtils.getDayOfMonthSuffix's string for that day of the month.
        Date threeDaysAgo = new Date(System.currentTimeMillis() - 72 * 3600_000L);
        calendar.getCaldroidListener().onSelectDate(threeDaysAgo, null);
        waitUntil("past event", () -> titles().toString().equals("[Art Walk]"));
        assertTrue(((TextView) map.getView().findViewById(R.id.date_today)).getText().toString()
                .contains(AppUtils.getDayOfMonthSuffix(Integer.parseInt(android.text.format.DateFormat.format("d", threeDaysAgo).toString()))));
    }

    @Test
    public void chosenCityReloadsTheMapAndCanBeSaved() throws Exception {
        openMap();
        click(map.getView().findViewById(R.id.location_selection));
        Intent search = nextStarted();
        assertEquals(LocationSearchActivity.class.getName(), search.getComponent().getClassName());
        // The Los Angeles location is round-tripped through Gson into the JSON shape the location
        // extra carries.
        Location la = new Gson().fromJson("{\"id\":\"2\",\"city\":\"Los Angeles\",\"state\":\"CA\",\"country\":\"United States\",\"latitude\":\"34.0522\",\"longitude\":\"-118.2437\"}", Location.class);
        Intent result = new Intent().putExtra("location", new Gson().toJson(la));
        // The result goes straight to the fragment with its own request code; the city's single
        // event replaces the markers and its weather is loaded.
        map.onActivityResult(FragmentEventMap.LOCATION_SEARCH_REQUEST_CODE, Activity.RESULT_OK, result);
        waitUntil("Los Angeles events", () -> titles().toString().equals("[Comedy Open Mic]"));
        waitUntil("no weather table entry", () -> screen(main).contains("72 F\nSunny"));

        // The bookmark button toggles: the first click saves the city and the second removes it.
        assertFalse(AppUtils.isBookmarked(la));
        click(map.getView().findViewById(R.id.bookmark_city));
        assertTrue(AppUtils.isBookmarked(la));
        click(map.getView().findViewById(R.id.bookmark_city));
        assertFalse(AppUtils.isBookmarked(la));

        // The city is bookmarked again and the map moved back to the user's own city, so picking
        // the saved entry is a real change back to Los Angeles.
        AppUtils.bookmarkCity(la);
        map.onActivityResult(FragmentEventMap.LOCATION_SEARCH_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra("location", new Gson().toJson(AppUtils.getMe().getLocation())));
        waitUntil("New York events", () -> titles().size() == 3);
        click(map.getView().findViewById(R.id.saved_cities));
        // Saved cities are offered as "city, country".
        chooseItem("Show saved cities");
        chooseItem("Los Angeles, United States");
        waitUntil("saved city chosen", () -> titles().toString().equals("[Comedy Open Mic]"));
    }

    @Test
    public void heatMapBucketsFollowCheckInCounts() throws Exception {
        openMap();
        // Check-in counts 0 and 4 give one overlay, while 4, 5, 9 and 10 give three, so those
        // counts fall into three buckets. The second call replaces the earlier markers, leaving
        // one per event, 4 in all.
        map.parseRecords(events(0, 4), true);
        assertEquals(1, googleMap.getTileOverlays().size());
        map.parseRecords(events(4, 5, 9, 10), true);
        assertEquals(3, googleMap.getTileOverlays().size());
        assertEquals(4, googleMap.getMarkers().size());
    }

    /**
     * Builds a server-style answer whose results array holds one event per count. All events share
     * category 4 and the same coordinates, and each takes its id and title from its index.
     */
    private static JsonObject events(int... checkinCounts) {
        JsonArray results = new JsonArray();
        for (int i = 0; i < checkinCounts.length; i++) {
            JsonObject event = new JsonObject();
            event.addProperty("id", String.valueOf(i));
            event.addProperty("user_id", "1");
            event.addProperty("title", "Event " + i);
            event.addProperty("category_id", "4");
            event.addProperty("latitude", "40.7");
            event.addProperty("longitude", "-74.0");
            event.addProperty("checkin_count", checkinCounts[i]);
            results.add(event);
        }
        JsonObject answer = new JsonObject();
        answer.add("results", results);
        answer.addProperty("message", "none");
        return answer;
    }

    @Test
    public void filterDialogKeepsRadiusAtLeast15MilesAndReplacesTheEvents() throws Exception {
        openMap();
        main.showFilterDialog();
        View filter = dialog().getWindow().getDecorView();
        SeekBar radius = (SeekBar) filter.findViewById(R.id.seekBar);
        // A value below 15 snaps up to 15 and the label follows it, while 40 is kept as set.
        radius.setProgress(5);
        assertEquals(15, radius.getProgress());
        assertTrue(text(filter).contains("Radius: 15 miles"));
        radius.setProgress(40);
        assertTrue(text(filter).contains("Radius: 40 miles"));
        Spinner category = (Spinner) filter.findViewById(R.id.category);
        // The category spinner fills from a request with 18 entries; position 7 with the featured
        // box checked should leave only Jazz Night.
        waitUntil("categories", () -> category.getAdapter() != null && category.getAdapter().getCount() == 18);
        category.setSelection(7);
        idle();
        ((CheckBox) filter.findViewById(R.id.isFeatured)).setChecked(true);
        click(filter.findViewById(R.id.filter_action));
        waitUntil("featured music events", () -> titles().toString().equals("[Jazz Night]"));
    }

    @Test
    public void gpsTrackerReadsTheDeviceLocation() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // With both GPS and network providers off, the tracker reports it cannot get a location.
        // Turning GPS on and pushing a fix at 40.7, -74.0 lets a newly built tracker read that
        // latitude.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(new GPSTracker(app).canGetLocation());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.location.Location here = new android.location.Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(40.7);
        here.setLongitude(-74.0);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(here);
        GPSTracker tracker = new GPSTracker(app);
        assertTrue(tracker.canGetLocation());
        assertEquals(40.7, tracker.getLatitude(), 0.001);
    }
}
