/*
 * Hosts the signed-in home screen: a navigation drawer, a bottom tab bar and a fragment container
 * whose current content is chosen by loadFragment, plus an event-preview pager that slides over
 * the map. On creation it shows the map fragment, uploads the push token when a stored flag says
 * it is still pending, then fetches the profile and either blocks a suspended account or stores
 * the profile and refreshes the drawer header. The filter dialog posts its criteria and hands the
 * result to whichever map or featured-events fragment loadFragment last placed in the container,
 * found through the class-name tag loadFragment assigns. Drawer items either swap fragments or
 * launch other activities, and logout clears all preferences before restarting at the login
 * screen.
 */
package com.zenrevel.android.ui.activity;

import android.animation.Animator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.daimajia.androidanimations.library.YoYo;
import com.daimajia.androidanimations.library.sliders.SlideInUpAnimator;
import com.daimajia.androidanimations.library.sliders.SlideOutDownAnimator;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.ApiManager;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.listener.OnEventClickListener;
import com.zenrevel.android.services.GPSTracker;
import com.zenrevel.android.ui.adapter.EventPreviewViewPager;
import com.zenrevel.android.ui.adapter.SpinnerImageAdapter;
import com.zenrevel.android.ui.fragment.FeaturedEventsFragment;
import com.zenrevel.android.ui.fragment.FeedFragment;
import com.zenrevel.android.ui.fragment.FragmentCreateEvent;
import com.zenrevel.android.ui.fragment.FragmentEventMap;
import com.zenrevel.android.ui.fragment.MyEventsFragment;
import com.zenrevel.android.ui.model.Category;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;
import com.zenrevel.android.utils.Prefs;
import com.zenrevel.android.utils.PrefsKeys;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.OnTabSelectListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the drawer's item listener and as the event-click listener, so list items can open event
 * details or option actions here.
 */
public class MainActivity extends MyBaseActivity implements NavigationView.OnNavigationItemSelectedListener, OnEventClickListener {

    /**
     * Created once in onCreate and read by getGeoLocationEvents; the filter request builds its own
     * tracker instead of reusing this one.
     */
    private GPSTracker gpsTracker;
    /**
     * Public list that showEventPreview logs the size of when it builds the preview pager.
     */
    public List<Event> eventList = new ArrayList<>();
    /**
     * Shared between the category spinner's selection callback and the filter button, which sends
     * whatever id was last selected; showFilterDialog resets it to empty each time the dialog
     * opens.
     */
    String category_id = "";
    /**
     * The fragment most recently passed to loadFragment; dismissEventPreviewData checks it to tell
     * the map that its preview closed.
     */
    private Fragment dashboard_fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Only the title is hidden; the toolbar stays, and its navigation icon is what opens the
        // drawer.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // With the drawer indicator disabled the toggle no longer opens the drawer on its own, so
        // the custom icon and the click listener below open or close it by hand.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu_white);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks visibility rather than fully open, so a tap during a sliding animation
                // closes the drawer instead of reopening it.
                if (drawer.isDrawerVisible(GravityCompat.START))
                    drawer.closeDrawer(GravityCompat.START);
                else
                    drawer.openDrawer(GravityCompat.START);
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        gpsTracker = new GPSTracker(this);
        // The map is the starting screen, placed through loadFragment so its tag and
        // dashboard_fragment are set like any later switch.
        loadFragment(new FragmentEventMap());

        // getProfile refreshes the stored profile asynchronously, while loadProfileData right
        // after fills the header straight away; the header is filled again once the fresh profile
        // arrives.
        getProfile();
        loadProfileData();

        // This listener replaces any other click handler on the button, so both a direct tap and
        // the bottom bar's create tab launch CreateEventActivity instead of swapping fragments.
        findViewById(R.id.create_event_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CreateEventActivity.class));
            }
        });

        BottomBar bottomBar = (BottomBar) findViewById(R.id.bottomBar);

        bottomBar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelected(@IdRes int tabId) {
                // Each tab runs the click handler of the matching button through performClick, so
                // tab changes and button taps share one code path; switchEventTab handles these
                // same four button ids.
                switch (tabId) {
                    case R.id.tab_map:
                        findViewById(R.id.map_event_btn).performClick();
                        break;
                    case R.id.tab_feed:
                        findViewById(R.id.featured_event).performClick();
                        break;
                    case R.id.tab_events:
                        findViewById(R.id.my_event_btn).performClick();
                        break;
                    case R.id.tab_create:
                        findViewById(R.id.create_event_btn).performClick();
                        break;

                }
            }
        });


    }

    /**
     * Empties the pager, tells the map fragment its preview closed, then slides the preview panel
     * out of view over 500 ms.
     */
    public void dismissEventPreviewData() {
        ((ViewPager) findViewById(R.id.viewPager)).setAdapter(null);
        // Only the map fragment has a preview to close; other fragments in the container are
        // skipped.
        if (dashboard_fragment != null && dashboard_fragment instanceof FragmentEventMap) {
            ((FragmentEventMap) dashboard_fragment).onPreviewClose();
        }
        YoYo.with(new SlideOutDownAnimator())
                .duration(500)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                }).playOn(findViewById(R.id.view_event_preview));
    }

    /**
     * Slides the preview panel up, fills the pager with a fresh adapter built from this activity,
     * and starts it on the given position with the caller's page listener attached.
     */
    public void showEventPreview(final int position, ViewPager.OnPageChangeListener onPageChangeListener) {
        YoYo.with(new SlideInUpAnimator())
                .duration(500)
                .playOn(findViewById(R.id.view_event_preview));
        // The panel is made visible right after the animation is started, so the slide-in runs on
        // a view that may have been hidden before.
        findViewById(R.id.view_event_preview).setVisibility(View.VISIBLE);

        Log.v("Preview Size", eventList.size() + "");

        // A new adapter on every call means the pages reflect the event data as it stands now, not
        // as it was at the previous preview.
        EventPreviewViewPager adapter = new EventPreviewViewPager(this, getSupportFragmentManager());
        ((ViewPager) findViewById(R.id.viewPager)).setAdapter(adapter);
        ((ViewPager) findViewById(R.id.viewPager)).setOffscreenPageLimit(3);
        ((ViewPager) findViewById(R.id.viewPager)).clearOnPageChangeListeners();
        ((ViewPager) findViewById(R.id.viewPager)).addOnPageChangeListener(onPageChangeListener);
        ((ViewPager) findViewById(R.id.viewPager)).setCurrentItem(position, false);
        // Called by hand because ViewPager reports a selection only when the item changes: a fresh
        // adapter starts at page 0, so setCurrentItem(0) would give the listener no callback.
        onPageChangeListener.onPageSelected(position);

        // Re-set on every preview; the click leads to dismissEventPreviewData, which closes the
        // panel and notifies the map.
        findViewById(R.id.dismissPreview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissEventPreviewData();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.getMe().getAccount_type().equals("1");
    }

    public void openDrawer() {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
    }


    /**
     * The stored flag defaults to true, meaning the token upload is still pending; only a
     * successful reply sets it to false, so later launches go straight to getProfileNow.
     */
    public void getProfile() {

        if (Prefs.getBoolean("has_notification_token_sent", true)) {
            JsonObject obj = new JsonObject();
            obj.addProperty("user_id", AppUtils.getMe().getId());
            obj.addProperty("token", FirebaseInstanceId.getInstance().getToken());
            obj.addProperty("device_type", PrefsKeys.DEVICE_TYPE);
            // The profile fetch runs inside the callback whether the token upload succeeded or
            // failed, so a network error never stops the profile from loading.
            ServerRequest.doRequest(this, obj, "https://events-api.example/index.php/api_v2/users/updatetoken", new FutureCallback<JsonObject>() {
                @Override
                public void onCompleted(Exception e, JsonObject result) {
                    getProfileNow();
                    if (e == null && result != null)
                        Prefs.putBoolean("has_notification_token_sent", false);
                }
            });
        } else {
            getProfileNow();
        }
    }

    public void getProfileNow() {
        // The progress dialog stays up until the response callback dismisses it, whatever the
        // outcome.
        AppDialog.getInstance().showDialog(this);
        JsonObject obj = new JsonObject();
        obj.addProperty("id", AppUtils.getMe().getId());
        Log.v("URL", "http://events-api.example/index.php/api_v2/users/getprofile");
        Log.v("Payload", obj.toString());
        // Posts the user id and receives the profile under "response"; the "active" field decides
        // between the suspension dialog and saving the profile.
        Ion.with(this)
                .load("http://events-api.example/index.php/api_v2/users/getprofile")
                .setJsonObjectBody(obj)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        AppDialog.getInstance().dismissDialog();
                        if (AppUtils.isValidResponse(MainActivity.this, result)) {
                            // Any value other than "1" counts as suspended, including "0" or an
                            // empty string.
                            if (!result.get("response").getAsJsonObject().get("active").getAsString().equals("1")) {

                                new MaterialDialog.Builder(MainActivity.this).title("Account Suspended")
                                        .content("Your account has been suspended by admin, Try to contact administrator.")
                                        .positiveText("Contact")
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Opens an email chooser addressed to support; the
                                                // activity finishes right after, so the user cannot
                                                // continue past the suspension.
                                                Intent intent =
                                                        new Intent(android.content.Intent.ACTION_SEND);
                                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                intent.setType("vnd.android.cursor.item/email");
                                                intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@events-app.example"});
                                                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Request to enable Kompass account");
                                                intent.putExtra(android.content.Intent.EXTRA_TEXT, "Explain here...");
                                                startActivity(Intent.createChooser(intent, "Send"));

                                                MainActivity.this.finish();
                                            }
                                        }).negativeText("Cancel")
                                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // Cancel clears every stored preference and restarts
                                                // at the login screen in a new task, so Back cannot
                                                // return here.
                                                Prefs.clear();
                                                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                startActivity(intent);
                                                MainActivity.this.finish();
                                            }
                                        }).show();

                            } else {
                                JsonObject data = result.get("response").getAsJsonObject();
                                // The whole response object is stored as JSON under the Me key
                                // before loadProfileData runs, so the header is refreshed right
                                // after the stored profile changes.
                                Prefs.putString(PrefsKeys.Me, new Gson().toJson(data));
                                loadProfileData();

                                // A profile with no location gets a long snackbar whose action
                                // opens the profile editor; the app continues either way.
                                if (AppUtils.getMe().getLocation() == null) {
                                    Snackbar.make(findViewById(R.id.coordinatorLayout), "Please update location", Snackbar.LENGTH_LONG).setAction("Update", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(MainActivity.this, EditProfileActivity.class));
                                        }
                                    }).show();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sends the user id and the tracker's current coordinates as strings to the geoevents endpoint
     * and stores the returned events array as JSON under the geo-fencing preferences key.
     */
    public void getGeoLocationEvents() {
        JsonObject obj = new JsonObject();
        obj.addProperty("user_id", AppUtils.getMe().getId());
        obj.addProperty("latitude", String.valueOf(gpsTracker.getLatitude()));
        obj.addProperty("longitude", String.valueOf(gpsTracker.getLongitude()));
        ApiManager.post(this, "geoevents", obj, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                Prefs.putString(PrefsKeys.geo_fencing_events, new Gson().toJson(result.get("events").getAsJsonArray()));
            }
        });
    }

    /**
     * Fills the drawer header from the current user: name, account type converted to a label by
     * AppUtils, profile image and rank badge.
     */
    public void loadProfileData() {
        View headerView = ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0);
        ((TextView) headerView.findViewById(R.id.nav_name)).setText(AppUtils.getMe().getUsername());
        ((TextView) headerView.findViewById(R.id.accountTypeTv)).setText(AppUtils.getAccountType(AppUtils.getMe().getAccount_type()));
        AppUtils.loadUserImage(this, AppUtils.getMe().getProfile_url(), (ImageView) headerView.findViewById(R.id.ivProfileImage));
        AppUtils.loadUserRankInfo(AppUtils.getMe(), (ImageView) headerView.findViewById(R.id.ivProfile_rank));
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first; only when it is closed does the usual Back handling
        // run.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Both helpers check for a null action bar, since getSupportActionBar returns null when none
     * is set.
     */
    public void hideToolbar() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();

    }

    public void showToolbar() {
        if (getSupportActionBar() != null)
            getSupportActionBar().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The action_settings menu item opens the map filter dialog, not a settings screen.
        if (id == R.id.action_settings) {
            showFilterDialog();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds and shows the filter dialog at once, then loads categories asynchronously into its
     * spinner, so the spinner may be empty for a moment or stay empty if the request fails.
     */
    public void showFilterDialog() {
        trackEvent("Location", "Location_Filter", "Filter");
        final View filter_view = getLayoutInflater().inflate(R.layout.view_map_filter, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(filter_view);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        ((SeekBar) filter_view.findViewById(R.id.seekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Clamps the slider to at least 15: dragging to 8 resets progress to 15 and shows
                // "Radius: 15 miles", and the setProgress call fires this listener again with 15,
                // which takes the else branch and writes the same text.
                if (i < 15) {
                    ((SeekBar) filter_view.findViewById(R.id.seekBar)).setProgress(15);
                    ((TextView) filter_view.findViewById(R.id.radius_status)).setText("Radius: " + "15 miles");
                } else {
                    ((TextView) filter_view.findViewById(R.id.radius_status)).setText("Radius: " + i + " miles");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Reset before the categories load so a choice from a previous dialog is not carried into
        // this one.
        category_id = "";
        Ion.with(this)
                .load("http://events-api.example/index.php/api_v2/events/getcategories")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (AppUtils.isValidResponse(MainActivity.this, result)) {
                            Type listType = new TypeToken<List<Category>>() {
                            }.getType();
                            // Spinner rows are built in the same order as categoryList, so a
                            // spinner position is also an index into categoryList when the id is
                            // looked up.
                            final List<Category> categoryList = new Gson().fromJson(result.get("results").getAsJsonArray(), listType);
                            final List<SpinnerImageAdapter.SpinnerData> list = new ArrayList<>();
                            for (int i = 0; i < categoryList.size(); i++) {
                                SpinnerImageAdapter.SpinnerData data = new SpinnerImageAdapter.SpinnerData();
                                data.setImage("http://events-api.example/uploads/images/thumbnails/" + categoryList.get(i).getImage());
                                data.setName(categoryList.get(i).getName());
                                list.add(data);
                            }
                            // Spinner normally reports its initial selection after an adapter is
                            // set, so category_id usually takes the first category's id instead of
                            // staying empty.
                            SpinnerImageAdapter adapter = new SpinnerImageAdapter(MainActivity.this, list);
                            ((Spinner) filter_view.findViewById(R.id.category)).setAdapter(adapter);
                            ((Spinner) filter_view.findViewById(R.id.category)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    category_id = categoryList.get(position).getId();
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }
                            });
                        }
                    }
                });
        // Cancel also reloads a fresh map fragment, dropping any filtered results the current map
        // is showing.
        filter_view.findViewById(R.id.cancel_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                loadFragment(new FragmentEventMap());
            }
        });
        filter_view.findViewById(R.id.filter_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                AppDialog.getInstance().showDialog(MainActivity.this);
                // Every field is sent even when blank: the checkboxes become "1" or "0", empty
                // text fields go as empty strings, and date is always empty.
                JsonObject obj = new JsonObject();
                obj.addProperty("user_id", AppUtils.getMe().getId());
                obj.addProperty("category_id", category_id);

                if (((CheckBox) filter_view.findViewById(R.id.is_my_events)).isChecked()) {
                    obj.addProperty("myevents", "1");
                } else {
                    obj.addProperty("myevents", "0");
                }

                if (((CheckBox) filter_view.findViewById(R.id.isFeatured)).isChecked()) {
                    obj.addProperty("featured", "1");
                } else {
                    obj.addProperty("featured", "0");
                }

                // The radius is the slider's progress, in the miles shown on the label, at least
                // 15 once the slider has been moved.
                int radius = ((SeekBar) filter_view.findViewById(R.id.seekBar)).getProgress();
                // A new tracker is built here so the request carries coordinates read at the
                // moment of filtering.
                GPSTracker tracker = new GPSTracker(MainActivity.this);
                obj.addProperty("city", ((EditText) filter_view.findViewById(R.id.city)).getText().toString());
                obj.addProperty("state", ((EditText) filter_view.findViewById(R.id.state)).getText().toString());
                obj.addProperty("country", ((EditText) filter_view.findViewById(R.id.country)).getText().toString());
                obj.addProperty("radius", radius);
                obj.addProperty("lat", tracker.getLatitude());
                obj.addProperty("long", tracker.getLongitude());
                obj.addProperty("date", "");
                Log.v("Payload", obj.toString());
                ServerRequest.doRequest(MainActivity.this, obj, "http://events-api.example/index.php/api_v2/events/filtereventsoptions", new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        AppDialog.getInstance().dismissDialog();
                        if (AppUtils.isValidResponse(MainActivity.this, result)) {
                            // The lookup relies on the class-name tags loadFragment gives; the map
                            // fragment gets the raw response, while the featured-events fragment
                            // gets the "results" array parsed into events.
                            Fragment fragment = getSupportFragmentManager().findFragmentByTag(FragmentEventMap.class.getSimpleName());
                            if (fragment != null && fragment instanceof FragmentEventMap) {
                                ((FragmentEventMap) fragment).parseRecords(result, true);
                            } else {
                                // If neither fragment is in the container, for example while My
                                // Events is showing, the filtered results are discarded.
                                fragment = getSupportFragmentManager().findFragmentByTag(FeaturedEventsFragment.class.getSimpleName());
                                if (fragment != null && fragment instanceof FeaturedEventsFragment) {
                                    Type listType = new TypeToken<List<Event>>() {
                                    }.getType();
                                    final List<Event> eventList = new Gson().fromJson(result.get("results").getAsJsonArray(), listType);
                                    ((FeaturedEventsFragment) fragment).showFilterRecords(eventList);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.nav_search) {
            // Activity launches are delayed 350 ms so the drawer can finish closing before the new
            // screen appears.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(MainActivity.this, SearchActivity.class));
                }
            }, 350);
        } else if (id == R.id.nav_settings) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(MainActivity.this, SettingsActivity.class));
                }
            }, 350);
        } else if (id == R.id.nav_map) {
            // The map is shown without a toolbar, while My Events below brings the toolbar back
            // with its own title.
            loadFragment(new FragmentEventMap());
            hideToolbar();
        } else if (id == R.id.nav_my_events) {
            loadFragment(new MyEventsFragment());
            showToolbar();
            setToolbarTitle("My Events");
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hi, Check out this Kompass App. https://play.google.com/store/apps/details?id=com.zenrevel.android");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Share"));
        } else if (id == R.id.nav_send) {
            startActivity(new Intent(this, FeedbackActivity.class));
        } else if (id == R.id.nav_leader_board) {
            startActivity(new Intent(this, LeaderBoardActivity.class));
        } else if (id == R.id.nav_profile) {
            ProfileActivity.showProfile(this, AppUtils.getMe().getId());
        } else if (id == R.id.nav_logout) {
            // The logout confirmation is delayed like the launches above so it appears after the
            // drawer has closed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new MaterialDialog.Builder(MainActivity.this).title(getString(R.string.confirm))
                            .content(getString(R.string.logout_action)).positiveText(getString(R.string.YES)).negativeText(getString(R.string.NO)).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Confirming logs the event, clears all preferences and restarts at
                            // login in a new task, so Back cannot return to this screen.
                            trackEvent("Account", "LogOut", "LogOut");
                            Prefs.clear();
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            MainActivity.this.finish();
                        }
                    }).show();
                }
            }, 350);
        }

        // Runs for every item, including ids not handled above, and returning true marks the item
        // as selected.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * All four buttons are reset to transparent and then the tapped one is highlighted, so exactly
     * one shows the dark color, even for a view whose id matches no case.
     */
    public void switchEventTab(View view) {
        ((Button) findViewById(R.id.map_event_btn)).setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        ((Button) findViewById(R.id.create_event_btn)).setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        ((Button) findViewById(R.id.my_event_btn)).setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        ((Button) findViewById(R.id.featured_event)).setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        ((Button) view).setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        Fragment fragment = null;
        switch (view.getId()) {
            // The map case sets no toolbar title, leaving whatever title the previous tab set.
            case R.id.map_event_btn:
                fragment = new FragmentEventMap();
                break;
            case R.id.create_event_btn:
                fragment = new FragmentCreateEvent();
                setToolbarTitle("Create Event");
                break;
            case R.id.featured_event:
                fragment = new FeedFragment();
                setToolbarTitle("Event Feed");
                break;
            case R.id.my_event_btn:
                fragment = MyEventsFragment.newInstance(AppUtils.getMe().getId(), AppUtils.getMe().getId(), false);
                setToolbarTitle("My Events");
                break;
        }

        // fragment stays null for an unmatched id, and then the container is left unchanged.
        if (fragment != null) {
            loadFragment(fragment);
        }
        // Briefly block repeated taps on the same tab
        view.setClickable(false);
        // Clicks come back after 450 ms; until then a second tap on the same button is ignored,
        // avoiding a second fragment transaction for one tab.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 450);

    }

    /**
     * Shows the create-event fragment in the container directly, without changing tab highlights,
     * unlike the create button, which launches CreateEventActivity.
     */
    public void createEvent() {
        FragmentCreateEvent fragmentCreateEvent = new FragmentCreateEvent();
        setToolbarTitle("Create Event");
        loadFragment(fragmentCreateEvent);
    }

    /**
     * Every fragment switch goes through here, so dashboard_fragment and the class-name tag always
     * describe what was last committed; the filter callback finds fragments by these tags.
     */
    public void loadFragment(Fragment f) {
        dashboard_fragment = f;
        // commit() schedules the replacement, so the new fragment is attached a little later, not
        // when this method returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, dashboard_fragment, dashboard_fragment.getClass().getSimpleName()).commit();
    }

    @Override
    public void onEventClick(Event event) {
        // Opens the detail screen for the clicked event.
        EventDetailActivity.showEventDetail(MainActivity.this, event);
    }

    @Override
    public void onMoreClicked(Event event, int type) {
        // Passes the event and the option type chosen to handle_event_options.
        handle_event_options(event, type);
    }
}
