/*
 * Shows events around a chosen place on a map, as category-icon markers over three check-in
 * heatmaps, or as a list, with floating menu buttons switching between the two views. A place
 * picked in the search screen, a saved city, or the user's stored location goes through
 * updateEventLocation: that call moves the camera, rebinds the bookmark buttons, fetches weather
 * and requests events. A date picked in the calendar goes through getEventByDate instead. Both
 * requests end in parseRecords, which replaces the host activity's eventList and rebuilds markers
 * and info windows that share its indexes. A marker click enters an activation mode where only the
 * current marker shows, until onPreviewClose. onMapReady must have run before parseRecords, since
 * parseRecords uses the map and the marker spec it sets.
 */
package com.zenrevel.android.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appolica.interactiveinfowindow.InfoWindow;
import com.appolica.interactiveinfowindow.InfoWindowManager;
import com.appolica.interactiveinfowindow.fragment.MapInfoWindowFragment;
import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.google.maps.android.heatmaps.Gradient;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.google.maps.android.heatmaps.WeightedLatLng;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.listener.OnEventClickListener;
import com.zenrevel.android.services.GPSTracker;
import com.zenrevel.android.ui.activity.AppCoreActivity;
import com.zenrevel.android.ui.activity.EventDetailActivity;
import com.zenrevel.android.ui.activity.LocationSearchActivity;
import com.zenrevel.android.ui.activity.MainActivity;
import com.zenrevel.android.ui.activity.MyBaseActivity;
import com.zenrevel.android.ui.adapter.MyEventsRecyclerViewAdapter;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.ui.model.Location;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class FragmentEventMap extends Fragment implements OnMapReadyCallback, InfoWindowManager.WindowShowListener, GoogleMap.OnMarkerClickListener, OnEventClickListener {

    /**
     * Base opacity for the heatmap layers. Each layer adds .5 to it, so every layer is drawn at
     * 0.9.
     */
    private static final double ALT_HEATMAP_OPACITY = 0.4;
    /**
     * Base heatmap radius in pixels. The layers add 24, 32 and 40 to it, giving radii of 34, 42
     * and 50 for few, some and many check-ins.
     */
    private static final int ALT_HEATMAP_RADIUS = 10;
    /**
     * Five colors paired by index with the five start points below. Transparent cyan begins at
     * 0.0, semi-opaque cyan at 0.10, sky blue at 0.20, navy at 0.60 and red at 1.0.
     */
    private static final int[] ALT_HEATMAP_GRADIENT_COLORS = {
            Color.argb(0, 0, 255, 255),// transparent
            Color.argb(170, 0, 255, 255),
            Color.rgb(0, 191, 255),
            Color.rgb(0, 0, 127),
            Color.rgb(255, 0, 0)
    };

    /**
     * A single start point at full intensity. The heatmap Gradient needs as many start points as
     * colors, so each one-color gradient below uses this one-element array.
     */
    public static final float[] ALT_HEATMAP_GRADIENT_START_POINTS_BLUR = {
            1f
    };

    private static final int[] ALT_HEATMAP_GRADIENT_COLORS_BLUE = {
            Color.rgb(0, 0, 255)
    };
    /**
     * Gradient for the layer of events with fewer than 5 check-ins.
     */
    public static final Gradient ALT_HEATMAP_GRADIENT_BLUE = new Gradient(ALT_HEATMAP_GRADIENT_COLORS_BLUE, ALT_HEATMAP_GRADIENT_START_POINTS_BLUR);

    private static final int[] ALT_HEATMAP_GRADIENT_COLORS_YELLO = {
            Color.rgb(255, 215, 0)
    };
    /**
     * Gradient for the layer of events with 5 to 9 check-ins.
     */
    public static final Gradient ALT_HEATMAP_GRADIENT_YELLOW = new Gradient(ALT_HEATMAP_GRADIENT_COLORS_YELLO, ALT_HEATMAP_GRADIENT_START_POINTS_BLUR);

    private static final int[] ALT_HEATMAP_GRADIENT_COLORS_RED = {
            Color.rgb(255, 140, 0)
    };
    /**
     * Gradient for the layer of events with 10 or more check-ins. Its only color is rgb(255, 140,
     * 0).
     */
    public static final Gradient ALT_HEATMAP_GRADIENT_RED = new Gradient(ALT_HEATMAP_GRADIENT_COLORS_RED, ALT_HEATMAP_GRADIENT_START_POINTS_BLUR);


    public static final float[] ALT_HEATMAP_GRADIENT_START_POINTS = {
            0.0f, 0.10f, 0.20f, 0.60f, 1.0f
    };
    public static final Gradient ALT_HEATMAP_GRADIENT = new Gradient(ALT_HEATMAP_GRADIENT_COLORS, ALT_HEATMAP_GRADIENT_START_POINTS);
    /**
     * Null until onMapReady assigns it. parseRecords and onMarkerActive call it directly, so they
     * rely on the map being ready first.
     */
    private GoogleMap mMap;
    /**
     * Built in onMapReady from the marker offset dimensions and passed to every InfoWindow made in
     * parseRecords.
     */
    InfoWindow.MarkerSpecification markerSpec;
    @BindView(R.id.bookmark_city)
    ImageView bookmark_city;
    @BindView(R.id.weather_info)
    View weather_info;
    private InfoWindowManager infoWindowManager;
    @BindView(R.id.text)
    TextView text;
    @BindView(R.id.temp)
    TextView temp;
    @BindView(R.id.weather_icon)
    ImageView weather_icon;
    @BindView(R.id.calendar_view_close)
    View calendar_view_close;
    @BindView(R.id.indicator)
    View indicator;
    @BindView(R.id.date_today)
    TextView date_today;
    /**
     * Holds one info window per event at the same index as markers and activity.eventList.
     * onMarkerClick looks windows up by the marker's tag.
     */
    public List<InfoWindow> infoWindowList = new ArrayList<>();
    /**
     * Holds a reference to the activity's event list from the moment it was built. toggleView
     * builds a new adapter because parseRecords assigns a fresh list.
     */
    private MyEventsRecyclerViewAdapter eventsAdapter;
    private RecyclerView listView;
    private MainActivity activity;
    @BindView(R.id.saved_cities)
    View saved_cities;
    @BindView(R.id.location_selection)
    TextView location_selection;

    private String city;
    private GPSTracker gpsTracker;
    private View search_linear_layout;
    public static final int LOCATION_SEARCH_REQUEST_CODE = 1001;
    /**
     * Markers for the current results. Marker i carries tag i and stands for
     * activity.eventList.get(i).
     */
    private List<Marker> markers = new ArrayList<>();
    boolean add_recent = true;
    /**
     * Cleared on first use in onMapReady, so the map centers on the GPS position only once per
     * fragment instance.
     */
    boolean zoom_to_my_current_location = true;

    /**
     * True from a marker click until onPreviewClose. While set, zoom changes do not touch marker
     * visibility and further marker clicks fall back to the map's default handling.
     */
    private boolean isMarkerActivation = false;
    /**
     * Records whether the last camera change showed or hid the markers by zoom level.
     */
    boolean is_marker_visible;
    /**
     * Index of the marker shown alone during activation, or -1 when none is active.
     */
    private int last_active_marker = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View view = inflater.inflate(R.layout.fragment_event_map, container, false);

        // Binds the @BindView fields. This must come before any of them is used, such as
        // date_today in updateDateUI below.
        ButterKnife.bind(this, view);
        // The cast assumes the host is MainActivity. The event list and the drawer, filter and
        // preview calls all come from it.
        activity = (MainActivity) getActivity();

        eventsAdapter = new MyEventsRecyclerViewAdapter(activity.eventList, this);

        // Set the adapter
        listView = (RecyclerView) view.findViewById(R.id.event_list);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(eventsAdapter);
        search_linear_layout = view.findViewById(R.id.search_linear_layout);
        // The map is a nested child fragment declared in the layout. Its info window manager is
        // taken here, before getMapAsync, because onMapReady registers a listener on it.
        MapInfoWindowFragment mapInfoWindowFragment = (MapInfoWindowFragment) getChildFragmentManager().findFragmentById(R.id.map);
        infoWindowManager = mapInfoWindowFragment.infoWindowManager();
        infoWindowManager.setHideOnFling(true);
        // Returns at once; onMapReady is called later, once the map has loaded.
        mapInfoWindowFragment.getMapAsync(this);

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).hideToolbar();
        }
        view.findViewById(R.id.navigation_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).openDrawer();
                }
            }
        });

        // Kept in the field so onMapReady can read the first GPS position.
        gpsTracker = new GPSTracker(getContext());
        FloatingActionButton fab_filter = ((FloatingActionButton) view.findViewById(R.id.menu_filter));
        fab_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the map-view menu without animation before the filter dialog opens.
                FloatingActionMenu actionMenu = (FloatingActionMenu) view.findViewById(R.id.menu);
                actionMenu.close(false);
                ((MainActivity) getActivity()).showFilterDialog();
            }
        });

        FloatingActionButton fab_calendar = ((FloatingActionButton) view.findViewById(R.id.menu_event_calendar));
        fab_calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FloatingActionMenu actionMenu = (FloatingActionMenu) view.findViewById(R.id.menu);
                actionMenu.close(false);
                openCalender();

            }
        });

        // This button sits in the list-view menu, so that menu is closed. The button at 233 closes
        // the map-view menu instead; both flip the view.
        view.findViewById(R.id.menu_event_map).setOnClickListener(v -> {
            FloatingActionMenu actionMenu = (FloatingActionMenu) view.findViewById(R.id.menu_for_list);
            actionMenu.close(false);
            toggleView(view);
        });

        view.findViewById(R.id.menu_event_list).setOnClickListener(v -> {
            FloatingActionMenu actionMenu = (FloatingActionMenu) view.findViewById(R.id.menu);
            actionMenu.close(false);
            toggleView(view);
        });


        // First saved-cities handler, which lists the stored entries as they are kept.
        // checkBookMark replaces it once a location is set.
        saved_cities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Set<String> cacheRecentSearch = AppUtils.getCacheBookmarkSearch();
                final List<String> results = new ArrayList<>();
                results.addAll(cacheRecentSearch);

                new MaterialDialog.Builder(getActivity())
                        .title("Saved Cities")
                        .items(results)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {

                            }
                        })
                        .negativeText("Cancel")
                        .show();
            }
        });


        view.findViewById(R.id.floatingBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.findViewById(R.id.calendar_view_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        view.findViewById(R.id.calendar_view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                // Finds the calendar by the same tag openCalender used when adding it, then hides
                // this close button.
                getChildFragmentManager().beginTransaction().remove(
                        getChildFragmentManager().findFragmentByTag(CaldroidFragment.class.getSimpleName())).commit();
                view.findViewById(R.id.calendar_view_close).setVisibility(View.GONE);

            }
        });


        // Shows today's date in the header until a date is picked in the calendar.
        updateDateUI(new Date());

        location_selection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), LocationSearchActivity.class);
                // The chosen place comes back in onActivityResult under this request code.
                startActivityForResult(i, LOCATION_SEARCH_REQUEST_CODE);
            }
        });
        return view;
    }


    /**
     * Picks the mode from whether the map fragment is visible. Hiding the map shows the list with
     * a new adapter over the current activity.eventList, hides the search bar and swaps the list
     * menu for the map menu. Showing the map reverses all of this, but the old adapter stays on
     * the hidden list. Nothing happens if the map fragment, list or map menu is missing.
     */
    private void toggleView(View view) {
        MapInfoWindowFragment mapInfoWindowFragment = (MapInfoWindowFragment) getChildFragmentManager().findFragmentById(R.id.map);
        FloatingActionMenu mapMenu = (FloatingActionMenu) view.findViewById(R.id.menu);
        FloatingActionMenu listMenu = (FloatingActionMenu) view.findViewById(R.id.menu_for_list);
        if (mapInfoWindowFragment != null && listView != null && mapMenu != null) {
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            if (mapInfoWindowFragment.isVisible()) {
                fragmentTransaction.hide(mapInfoWindowFragment);
                fragmentTransaction.commit();
                eventsAdapter = new MyEventsRecyclerViewAdapter(activity.eventList, this);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(eventsAdapter);
                search_linear_layout.setVisibility(View.GONE);
                listMenu.setVisibility(View.VISIBLE);
                mapMenu.setVisibility(View.GONE);
            } else {
                fragmentTransaction.show(mapInfoWindowFragment);
                fragmentTransaction.commit();
                listView.setVisibility(View.GONE);
                search_linear_layout.setVisibility(View.VISIBLE);
                listMenu.setVisibility(View.GONE);
                mapMenu.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Builds the header from three parts: the full month name, the day number with the suffix from
     * AppUtils, and the four-digit year. They are substituted in that order into the
     * map_date_today_format string and rendered as HTML. For example, day 3 becomes "3" plus
     * AppUtils.getDayOfMonthSuffix(3). The "d" pattern has no leading zero, so Integer.valueOf
     * parses it directly.
     */
    public void updateDateUI(Date date) {
        String day = (String) DateFormat.format("d", date);
        String month = (String) DateFormat.format("MMMM", date);
        String year = (String) DateFormat.format("yyyy", date);
        date_today.setText(Html.fromHtml(String.format(getString(R.string.map_date_today_format), month, day + AppUtils.getDayOfMonthSuffix(Integer.valueOf(day)), year)));
    }


    /**
     * Shows a month calendar for the current month in the calendar_view container. Picking a date
     * closes it, updates the header and reloads events for that day.
     */
    public void openCalender() {
        CaldroidFragment caldroidFragment = new CaldroidFragment();

        // Setup arguments
        Bundle args = new Bundle();

        Calendar cal = Calendar.getInstance();

        // Calendar.MONTH counts from zero, so one is added. For example, January is 0 and is
        // passed as 1.
        args.putInt("month", cal.get(Calendar.MONTH) + 1);
        args.putInt("year", cal.get(Calendar.YEAR));

        caldroidFragment.setArguments(args);

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {

                // Runs the close button's handler, which removes this calendar and hides the
                // button.
                calendar_view_close.performClick();

                // The event request takes the day as yyyy-MM-dd, formatted with the app's locale.
                String dateString = new SimpleDateFormat("yyyy-MM-dd", AppUtils.getAppLocale()).format(date);
                updateDateUI(date);
                getEventByDate(dateString);

            }

        };

        // Setup Caldroid
        caldroidFragment.setCaldroidListener(listener);


        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // replace keeps at most one calendar in the container. The tag is what the close handler
        // searches for.
        fragmentTransaction.replace(R.id.calendar_view, caldroidFragment, CaldroidFragment.class.getSimpleName());
        fragmentTransaction.commit();
        calendar_view_close.setVisibility(View.VISIBLE);
    }

    /**
     * Runs in order: shows the city name, binds the bookmark buttons for this place, requests its
     * events, hides the keyboard and saves the place as a recent search. The weather icon stays
     * hidden until checkWeather fills it in again.
     */
    public void updateEventLocation(Location location) {
        location_selection.setText(location.getCity());
        checkBookMark(location);
        getEventByLocation(location);
        AppUtils.hideKeyboard(getActivity(), true);
        add_recent = true;
        AppUtils.saveRecent(location);

        weather_icon.setVisibility(View.GONE);

        if (mMap != null) {
            // Latitude and longitude are strings here. A value Double.valueOf cannot parse throws
            // NumberFormatException.
            LatLng latLng = new LatLng(Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude()));
            // Same camera as the first GPS zoom in onMapReady: zoom 13, tilt 60, facing north.
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(latLng)
                    .tilt(60)
                    .zoom(13)                   // Sets the zoom
                    .bearing(0)
                    .build();                   // Creates a CameraPosition from the builder
            mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }

        checkWeather(location.getCity());
    }

    /**
     * Rebinds both bookmark controls to the given location, so each click acts on the most recent
     * place. The icon is set from the current bookmark state at the end.
     */
    public void checkBookMark(Location name) {


        saved_cities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String[] options = {"Save city", "Show saved cities"};
                // The icon is refreshed each time the dialog opens, since the bookmark button may
                // have changed the state in between.
                if (AppUtils.isBookmarked(name)) {
                    options = new String[]{"Remove from Save city", "Show saved cities"};
                    bookmark_city.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bookmark_fill));
                } else {
                    bookmark_city.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bookmark_outline));
                }
                new AlertDialog.Builder(getActivity())
                        .setTitle("Options")
                        .setItems(options, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                if (which == 0) {
                                    if (AppUtils.isBookmarked(name)) {
                                        AppUtils.removeBookmarkCity(name);
                                        bookmark_city.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bookmark_outline));
                                        Toast.makeText(getContext(), "Search removed.", Toast.LENGTH_SHORT).show();
                                        // Rebinds the listeners and sets the icon again for the
                                        // same place after the change.
                                        checkBookMark(name);
                                    } else {
                                        AppUtils.bookmarkCity(name);
                                        bookmark_city.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bookmark_fill));
                                        Toast.makeText(getContext(), "Search saved.", Toast.LENGTH_SHORT).show();
                                        checkBookMark(name);
                                    }
                                } else {
                                    Set<String> cacheRecentSearch = AppUtils.getCacheBookmarkSearch();
                                    // Keeps the stored JSON strings in the same order that the
                                    // loop below uses to build labels. That shared order lets the
                                    // picked position map back to its entry.
                                    final List<String> results = new ArrayList<>(cacheRecentSearch);
                                    List<String> terms = new ArrayList<>();
                                    for (String location : cacheRecentSearch) {
                                        Type listType = new TypeToken<Location>() {
                                        }.getType();
                                        Location loc = new Gson().fromJson(location, listType);
                                        // Each saved entry is a serialized Location, shown as
                                        // "City, Country".
                                        terms.add(loc.getCity() + ", " + loc.getCountry());
                                    }
                                    new MaterialDialog.Builder(getActivity())
                                            .title("Saved Cities")
                                            .items(terms)
                                            .itemsCallback(new MaterialDialog.ListCallback() {
                                                @Override
                                                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                                    Type listType = new TypeToken<Location>() {
                                                    }.getType();
                                                    Location loc = new Gson().fromJson(results.get(position), listType);

                                                    // Picking a saved city runs the full location flow,
                                                    // which calls checkBookMark again with the new
                                                    // place.
                                                    updateEventLocation(loc);


                                                }
                                            })
                                            .negativeText("Cancel")
                                            .show();

                                }
                            }
                        }).create().show();


            }
        });
        if (AppUtils.isBookmarked(name)) {
            bookmark_city.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bookmark_fill));
        } else {
            bookmark_city.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bookmark_outline));
        }

        // One-tap bookmark toggle that skips the options dialog. The icon and toast follow the new
        // state.
        bookmark_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isBookmarked(name)) {
                    AppUtils.removeBookmarkCity(name);
                    bookmark_city.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bookmark_outline));
                    Toast.makeText(getContext(), "Search removed.", Toast.LENGTH_SHORT).show();
                } else {
                    AppUtils.bookmarkCity(name);
                    bookmark_city.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.bookmark_fill));
                    Toast.makeText(getContext(), "Search saved.", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Asks a public weather query service for current conditions in the city, with the name
     * URL-encoded into the query. The reply is read along query.results.channel.item.condition. If
     * any level is missing, or the fragment is no longer added, the weather views are left
     * unchanged. A missing code, temp or text field throws inside the try and is only logged.
     */
    private void checkWeather(String cityName) {
        String url = "http://query.yahooapis.com/v1/public/yql?q=select%20item.condition%20from%20weather.forecast%20where%20woeid%20in%20" +
                "(select%20woeid%20from%20geo.places(1)%20where%20text%3D%22" + Uri.encode(cityName) + "%22)&format=json&env=store%3A%2F%2Fdatatables.org%2Falltableswithkeys";

        Log.v("URL", url);

        Ion.with(getActivity()).load("GET", url).asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (result != null) {
                    Log.v("result", result.toString());
                }

                try {
                    if (result != null && result.has("query") && isAdded() && result.get("query").getAsJsonObject().has("results") && !result.get("query").getAsJsonObject().get("results").isJsonNull()) {
                        JsonObject results = result.get("query").getAsJsonObject().get("results").getAsJsonObject();
                        if (results.has("channel") && results.get("channel").getAsJsonObject().has("item")) {
                            JsonObject condition = results.get("channel").getAsJsonObject().get("item").getAsJsonObject();
                            if (condition.has("condition")) {
                                JsonObject weatherCondition = condition.get("condition").getAsJsonObject();
                                // The condition code is inserted into an image URL, and Glide
                                // loads that image into weather_icon.
                                String iconUrl = "http://l.yimg.com/a/i/us/we/52/" + weatherCondition.get("code").getAsString() + ".gif";
                                String temperature = weatherCondition.get("temp").getAsString();
                                String conditionText = weatherCondition.get("text").getAsString();

                                text.setText(conditionText);
                                // The temperature string is shown with an " F" suffix appended.
                                temp.setText(temperature + " F");

                                Glide.with(getActivity())
                                        .load(iconUrl)
                                        .into(weather_icon);
                                weather_icon.setVisibility(View.VISIBLE);

                                weather_info.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * Requests events for one day near the device's GPS position, not the selected place, within
     * radius 75. City, state, country and category are empty, and myevents and featured are "0".
     * The local GPSTracker shadows the field.
     */
    public void getEventByDate(String date) {

        GPSTracker gpsTracker = new GPSTracker(getContext());

        JsonObject params = new JsonObject();
        params.addProperty("user_id", AppUtils.getMe().getId());
        params.addProperty("myevents", "0");
        params.addProperty("featured", "0");
        params.addProperty("city", "");
        params.addProperty("state", "");
        params.addProperty("country", "");
        params.addProperty("category_id", "");
        params.addProperty("radius", 75);
        params.addProperty("lat", gpsTracker.getLatitude());
        params.addProperty("long", gpsTracker.getLongitude());
        params.addProperty("date", date);

        ServerRequest.doRequest(getContext(), params, "http://api.example/index.php/api_v2/events/filtereventsoptions", new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // Passes false, so markers start hidden until a later camera change at zoom above
                // 10 shows them.
                parseRecords(result, false);
            }
        });

    }

    /**
     * Brings back the toolbar that onCreateView hid.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showToolbar();
        }
    }

    public void getEventByLocation(Location name) {

        // The progress indicator stays visible until the response arrives, whether it succeeded or
        // failed.
        indicator.setVisibility(View.VISIBLE);
        JsonObject params = new JsonObject();
        params.addProperty("user_id", AppUtils.getMe().getId());
        params.addProperty("latitude", name.getLatitude());
        params.addProperty("longitude", name.getLongitude());
        // Sends the device's time zone ID along with the coordinates.
        params.addProperty("timeZone", TimeZone.getDefault().getID());
        ServerRequest.doRequest(getActivity(), params, "http://api.example/app/public/api/getEventByLocation", new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                indicator.setVisibility(View.GONE);
                parseRecords(result, true);
            }
        });
    }


    /**
     * Turns an event response into map content. It first closes the event preview on the activity.
     * It then stops if the fragment is detached or the request returned null. Otherwise it clears
     * the map and replaces all markers, info windows and heatmap layers. is_visible sets the
     * starting visibility of the new markers.
     */
    public void parseRecords(JsonObject result, boolean is_visible) {


        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).dismissEventPreviewData();
        }
        if (!isAdded())
            return;
        // the request failed, e.g. no connection
        if (result == null)
            return;
        Type listType = new TypeToken<List<Event>>() {
        }.getType();

        // clear removes the previous tile overlays as well as the markers, so heatmap layers do
        // not pile up across reloads. The local lists are cleared too, so indexes restart at 0 for
        // the new list.
        mMap.clear();
        markers.clear();
        infoWindowList.clear();

        // Replaces the activity's list with a new object from the "results" array. Adapters built
        // earlier keep pointing at the old list.
        activity.eventList = new Gson().fromJson(result.get("results").getAsJsonArray(), listType);

        Log.v("Preview Size", "" + activity.eventList.size());
        if (activity.eventList.size() == 0) {
            // An empty result shows the server's "message" text as a toast.
            Toast.makeText(getContext(), result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
        }

        List<WeightedLatLng> fewCheckIns = new ArrayList<WeightedLatLng>();
        List<WeightedLatLng> someCheckIns = new ArrayList<WeightedLatLng>();
        List<WeightedLatLng> manyCheckIns = new ArrayList<WeightedLatLng>();
        for (int i = 0; i < activity.eventList.size(); i++) {
            double markerLat = Double.valueOf(activity.eventList.get(i).getLatitude());
            double markerLng = Double.valueOf(activity.eventList.get(i).getLongitude());
            LatLng latLng = new LatLng(markerLat, markerLng);

            // Sorts each event into a heatmap bucket by check-in count. Under 5 gives weight 1, 5
            // to 9 gives weight 5, and 10 or more gives weight 10. For example, a count of 7 goes
            // to someCheckIns with weight 5.
            if (activity.eventList.get(i).getCheckin_count() < 5) {
                fewCheckIns.add(new WeightedLatLng(latLng, 1));

            } else if (activity.eventList.get(i).getCheckin_count() < 10) {
                someCheckIns.add(new WeightedLatLng(latLng, 5));

            } else {
                manyCheckIns.add(new WeightedLatLng(latLng, 10));

            }



            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .title(activity.eventList.get(i).getTitle());
            // false here, as for the date search, creates the markers hidden.
            markerOptions.visible(is_visible);
            final Marker marker = mMap.addMarker(markerOptions);
            // The tag is the event's index, which onMarkerClick reads back to find the event and
            // its info window.
            marker.setTag(i);
            markers.add(marker);


            MarkerInfoFragment fragment = MarkerInfoFragment.getInstance(i, activity.eventList.get(i));
            fragment.setListner(new MarkerInfoFragment.InfoMarkerListner() {
                @Override
                public void toggleAddToMyEvent(final Button btnView, final int position, final Event event) {
                    Log.v("toggleAddToMyEvent", event.getTitle());
                    AppDialog.getInstance().showDialog(getContext());
                    Ion.with(getActivity()).load("http://api.example/index.php/api_v2/events/joinevent")
                            .setBodyParameter("user_id", AppUtils.getMe().getId())
                            .setBodyParameter("event_id", event.getId())
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    AppDialog.getInstance().dismissDialog();
                                    if (AppUtils.isValidResponse(getContext(), result)) {

                                        if (result.has("has_joined") && result.get("has_joined").getAsBoolean()) {
                                            // Writing to activity.eventList lets other views built
                                            // on the same list see the new state.
                                            activity.eventList.get(position).has_joined = true;
                                            btnView.setText("Remove from My Events");
                                        } else {
                                            activity.eventList.get(position).has_joined = false;
                                            btnView.setText("Add to My Events");
                                        }
                                        if (getActivity() instanceof MyBaseActivity) {
                                            ((MyBaseActivity) getActivity()).showSuccessMessage(result.get("message").getAsString());
                                        }
                                    }
                                }
                            });
                }

                @Override
                public void toggleCheckIn(final Button btnView, final int position, final Event event) {
                    Log.v("toggleCheckIn", event.getTitle());
                    AppDialog.getInstance().showDialog(getContext());
                    Ion.with(getContext()).load("http://api.example/index.php/api_v2/events/eventcheckinout")
                            .setBodyParameter("user_id", AppUtils.getMe().getId())
                            .setBodyParameter("event_id", event.getId())
                            .asJsonObject()
                            .setCallback(new FutureCallback<JsonObject>() {
                                @Override
                                public void onCompleted(Exception e, JsonObject result) {
                                    AppDialog.getInstance().dismissDialog();
                                    if (AppUtils.isValidResponse(getContext(), result)) {

                                        if (result.has("checkin") && result.get("checkin").getAsBoolean()) {
                                            activity.eventList.get(position).has_checkin = true;
                                            ((AppCoreActivity) getActivity()).trackEvent("Event", "Event_CheckIn", "Event_CheckIn");

                                            btnView.setText("Checked In");
                                        } else {
                                            activity.eventList.get(position).has_checkin = false;
                                            btnView.setText("Check In");
                                        }

                                        if (getActivity() instanceof MyBaseActivity) {
                                            ((MyBaseActivity) getActivity()).showSuccessMessage(result.get("message").getAsString());
                                        }


                                    }
                                }
                            });
                }
            });


            // Uses markerSpec from onMapReady and the per-event fragment as the window content.
            InfoWindow window = new InfoWindow(marker, markerSpec, fragment);
            infoWindowList.add(window);

            // The marker icon is the drawable AppUtils returns for the event's category ID.
            marker.setIcon(BitmapDescriptorFactory.fromResource(AppUtils.getCategoryIcon(activity.eventList.get(i).getCategory_id())));
        }

        // Each non-empty bucket gets its own layer with its own radius and color. The size check
        // matters because the heatmap builder rejects an empty data list.
        if (fewCheckIns.size() > 0) {
            HeatmapTileProvider provider1 = new HeatmapTileProvider.Builder()
                    .weightedData(fewCheckIns)
                    .radius(ALT_HEATMAP_RADIUS + 24)
                    .build();
            provider1.setGradient(ALT_HEATMAP_GRADIENT_BLUE);
            provider1.setOpacity(ALT_HEATMAP_OPACITY + .5);
            // By this point mMap has already been used above, so this check only guards the
            // overlay call itself.
            if (mMap != null) {
                TileOverlayOptions overlay = new TileOverlayOptions().tileProvider(provider1);
                mMap.addTileOverlay(overlay);
            }
        }
        if (someCheckIns.size() > 0) {
            HeatmapTileProvider provider2 = new HeatmapTileProvider.Builder()
                    .weightedData(someCheckIns)
                    .radius(ALT_HEATMAP_RADIUS + 32)
                    .build();
            provider2.setGradient(ALT_HEATMAP_GRADIENT_YELLOW);
            provider2.setOpacity(ALT_HEATMAP_OPACITY + .5);
            if (mMap != null) {
                TileOverlayOptions overlay = new TileOverlayOptions().tileProvider(provider2);
                mMap.addTileOverlay(overlay);
            }
        }
        if (manyCheckIns.size() > 0) {
            HeatmapTileProvider provider3 = new HeatmapTileProvider.Builder()
                    .weightedData(manyCheckIns)
                    .radius(ALT_HEATMAP_RADIUS + 40)
                    .build();
            provider3.setGradient(ALT_HEATMAP_GRADIENT_RED);
            provider3.setOpacity(ALT_HEATMAP_OPACITY + .5);
            if (mMap != null) {
                TileOverlayOptions overlay = new TileOverlayOptions().tileProvider(provider3);
                mMap.addTileOverlay(overlay);
            }
        }


    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Chooses the dark or light map style by time of day. The date header color changes to
        // match, white at night and the accent color by day.
        if (AppUtils.isNightTime()) {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.style_json));
            date_today.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        } else {
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(getActivity(), R.raw.style_json_light));
            date_today.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        }
        googleMap.setBuildingsEnabled(true);

        // The map is stored only after it is styled. From here on parseRecords and onMarkerActive
        // can use it.
        mMap = googleMap;

        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        int offsetX = (int) getResources().getDimension(R.dimen.marker_offset_x);
        int offsetY = (int) getResources().getDimension(R.dimen.marker_offset_y);
        markerSpec = new InfoWindow.MarkerSpecification(offsetX, offsetY);


        mMap.setOnMarkerClickListener(this);
        infoWindowManager.setWindowShowListener(this);
        // setMyLocationEnabled needs location permission, so it is turned on only when
        // ACCESS_FINE_LOCATION is granted.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        }

        if (zoom_to_my_current_location) {


            zoom_to_my_current_location = false;
            // The camera moves only if the tracker reports a position. The flag above is cleared
            // either way.
            if (gpsTracker.canGetLocation()) {
                Double longitude = gpsTracker.getLongitude();
                Double latitude = gpsTracker.getLatitude();


                LatLng latLng = new LatLng(latitude, longitude);

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .tilt(60)
                        .zoom(13)                   // Sets the zoom
                        .bearing(0)
                        .build();                   // Creates a CameraPosition from the builder
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            }

            mMap.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    // Returning false keeps the map's default behavior of centering on the user.
                    return false;
                }
            });
        }

        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // During activation, onMarkerActive's camera moves must not bring every marker
                // back.
                if (isMarkerActivation)
                    return;
                // Shows all markers above zoom 10 and hides them at 10 or below. For example, zoom
                // 13 shows them and zoom 9 hides them.
                if (cameraPosition.zoom > 10) {
                    for (int i = 0; i < markers.size(); i++) {
                        markers.get(i).setVisible(true);
                    }
                    if (!is_marker_visible) {
                        is_marker_visible = true;
                    }
                } else {
                    if (is_marker_visible) {
                        is_marker_visible = false;
                    }
                    for (int i = 0; i < markers.size(); i++) {
                        markers.get(i).setVisible(false);
                    }
                }
            }
        });

        // A location stored on the user's profile overrides the GPS zoom. Its camera animation
        // replaces the one started above.
        if (AppUtils.getMe().getLocation() != null) {
            Location location = AppUtils.getMe().getLocation();
            updateEventLocation(location);
        }
    }


    /**
     * Opens the preview for the tapped event, hides every other marker and opens its info window.
     * Swiping the preview activates the matching marker. Returning true stops the map's default
     * tap handling. The method returns false while another marker is active or the fragment is
     * detached. A marker with no integer tag, or an index outside infoWindowList, throws and is
     * only logged.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (isMarkerActivation)
            return false;

        if (getActivity() == null)
            return false;

        try {
            int position = (int) marker.getTag();
            ((MainActivity) getActivity()).showEventPreview(position, new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    onMarkerActive(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // Set after showEventPreview and before hideMarkers, so the zoom listener leaves the
            // markers alone while the camera moves.
            isMarkerActivation = true;
            hideMarkers();
            onMarkerActive(position);
            infoWindowManager.toggle(infoWindowList.get(position), true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Hides the previously active marker and shows the one at position. It then centers the camera
     * 0.035 degrees of latitude south of the marker, so the marker sits above the screen center.
     * For example, a marker at latitude 40.000 gives a target of 39.965. The marker indexes are
     * used before the activity check, so position must be valid.
     */
    public void onMarkerActive(int position) {
        if (last_active_marker != -1) {
            markers.get(last_active_marker).setVisible(false);
        }
        last_active_marker = position;
        markers.get(position).setVisible(true);

        if (getActivity() == null)
            return;

        LatLng l = markers.get(position).getPosition();
        double d = l.latitude - .035;

        LatLng target = new LatLng(d, l.longitude);
        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(target)
                .tilt(60)
                .zoom(13)                   // Sets the zoom
                .bearing(0)
                .build();                   // Creates a CameraPosition from the builder
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Shows every marker whatever the zoom. The zoom rule applies again at the next camera change.
     */
    public void showMarkers() {
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).setVisible(true);
        }
    }

    public void hideMarkers() {
        for (int i = 0; i < markers.size(); i++) {
            markers.get(i).setVisible(false);
        }
    }


    @Override
    public void onWindowShowStarted(@NonNull InfoWindow infoWindow) {

    }

    @Override
    public void onWindowShown(@NonNull InfoWindow infoWindow) {

    }

    @Override
    public void onWindowHideStarted(@NonNull InfoWindow infoWindow) {

    }

    @Override
    public void onWindowHidden(@NonNull InfoWindow infoWindow) {

    }

    /**
     * The search screen returns the place as a JSON-serialized Location in the "location" extra.
     * Results other than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == LOCATION_SEARCH_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Type listType = new TypeToken<Location>() {
                }.getType();
                Location location = new Gson().fromJson(data.getExtras().getString("location"), listType);

                updateEventLocation(location);
            }
        }
    }

    /**
     * Leaves activation mode: no marker is active and all markers are shown again.
     */
    public void onPreviewClose() {
        isMarkerActivation = false;
        last_active_marker = -1;
        showMarkers();
    }

    /**
     * Tapping a list row opens the detail screen for that event.
     */
    @Override
    public void onEventClick(Event event) {
        EventDetailActivity.showEventDetail(activity, event);
    }

    /**
     * The options menu for a row is handled by the activity, which gets the event and its
     * position.
     */
    @Override
    public void onMoreClicked(Event event, int position) {
        activity.handle_event_options(event, position);
    }
}
