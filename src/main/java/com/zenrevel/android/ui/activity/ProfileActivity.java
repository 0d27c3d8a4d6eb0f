/*
 * Shows one user's profile, chosen by the id string passed under USER_ID in the launching intent.
 * onCreate sets up the screen and puts the events list in the container. It then shows the edit
 * button when that id equals the signed-in user's id from AppUtils.getMe, or the follow button
 * otherwise, and finally calls getProfile. getProfile sends the viewed id and the viewer's id to
 * the server, turns the "response" object into a User with Gson, fills the header through
 * loadProfileData and adjustRate, and wires the follow button. The counter views swap the
 * container between MyEventsFragment and FollowFollowingFragment, each tagged with its class's
 * simple name so the follow callback can find the list again.
 */
package com.zenrevel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.listener.OnEventClickListener;
import com.zenrevel.android.ui.fragment.FollowFollowingFragment;
import com.zenrevel.android.ui.fragment.MyEventsFragment;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.ui.model.User;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;
import com.zenrevel.android.utils.Prefs;
import com.zenrevel.android.utils.PrefsKeys;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;

public class ProfileActivity extends MyBaseActivity implements OnEventClickListener {

    private String[] tabs = {"Events", "Followers", "Followings"};
    /**
     * Intent extra key holding the profile owner's id; most methods read it back through
     * getIntent(), and it is passed on under the same key to UserCategoryPointsActivity.
     */
    public static final String USER_ID = "user_id";

    /**
     * Parsed in loadProfileData, then moved up or down by one on each follow reply; updateFollows
     * writes it to the followers counter.
     */
    private int followers;
    /**
     * Parsed from the profile in loadProfileData alongside followers.
     */
    private int followings;
    /**
     * Request code for EditProfileActivity; onActivityResult reloads the profile only when this
     * code comes back with RESULT_OK.
     */
    public static final int UPDATE_PROFILE = 1010;


    /**
     * The id must not be null, because onCreate calls equals on the value read back from this
     * extra.
     */
    public static void showProfile(Context context, String _user_id) {
        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(USER_ID, _user_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // Binding has to come after setContentView, since it looks up the three counter views in
        // the inflated layout and attaches their click handlers.
        ButterKnife.bind(this);
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        setTitle("");
        showBackNavigation();
        // The events list fills the container right away, before the profile request finishes.
        loadMyEvents();
        // Picks own profile versus someone else's: when the extra id equals the signed-in user's
        // id, the edit button replaces the follow button.
        if (getIntent().getExtras().getString(USER_ID).equals(AppUtils.getMe().getId())) {
            findViewById(R.id.followBtn).setVisibility(View.GONE);
            findViewById(R.id.edit_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.edit_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Started for a result so onActivityResult can fetch the profile again after a
                    // successful edit.
                    startActivityForResult(new Intent(ProfileActivity.this, EditProfileActivity.class), UPDATE_PROFILE);
                }
            });
        } else {
            findViewById(R.id.edit_btn).setVisibility(View.GONE);
            findViewById(R.id.followBtn).setVisibility(View.VISIBLE);
        }

        findViewById(R.id.trending).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfileActivity.this, UserCategoryPointsActivity.class);
                // Passes on the viewed profile's id, not the viewer's, so the points screen
                // belongs to the profile owner.
                intent.putExtra(USER_ID, getIntent().getExtras().getString(USER_ID));
                startActivity(intent);
            }
        });
        // Called last, after both buttons have their visibility set; its callback later sets the
        // follow button's text and click handler.
        getProfile();
    }

    /**
     * Replaces whatever the container holds with the viewed user's events, passing the viewer's id
     * as the second argument.
     */
    public void loadMyEvents() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, MyEventsFragment.newInstanceAllEvents(getIntent().getExtras().getString(USER_ID), AppUtils.getMe().getId()), MyEventsFragment.class.getSimpleName()).commit();
    }

    @OnClick(R.id.events_count)
    public void getEvents() {
        loadMyEvents();
    }

    @OnClick(R.id.followers_count)
    public void getFollowers() {
        // Followers and followings share one tag and differ only in the "followers"/"followings"
        // argument, so the follow callback finds whichever of the two is showing.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, FollowFollowingFragment.newInstance(getIntent().getExtras().getString(USER_ID), "followers"), FollowFollowingFragment.class.getSimpleName()).commit();
    }

    @OnClick(R.id.following_count)
    public void getFollowings() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, FollowFollowingFragment.newInstance(getIntent().getExtras().getString(USER_ID), "followings"), FollowFollowingFragment.class.getSimpleName()).commit();
    }

    /**
     * Shows the progress dialog, sends the viewed id as "id" and the viewer as "user_id", and
     * updates the whole header once the callback runs.
     */
    public void getProfile() {
        AppDialog.getInstance().showDialog(this);
        JsonObject request = new JsonObject();
        request.addProperty("id", getIntent().getExtras().getString(USER_ID));
        request.addProperty("user_id", AppUtils.getMe().getId());
        Log.v("Payload", request.toString());
        ServerRequest.doRequest(this, request, "http://events-app.example/index.php/api_v2/users/getprofile", new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                AppDialog.getInstance().dismissDialog();
                // Everything the screen needs is nested under "response": the User fields and the
                // is_following flag are both read from this object.
                final JsonObject __response = result.get("response").getAsJsonObject();
                Type userType = new TypeToken<User>() {
                }.getType();
                final User user = new Gson().fromJson(__response, userType);
                // When the fetched profile is the viewer's own, the fresh response JSON replaces
                // the record stored under PrefsKeys.Me.
                if (user.getId().equals(AppUtils.getMe().getId())) {
                    Prefs.putString(PrefsKeys.Me, new Gson().toJson(__response));
                }
                loadProfileData(user);

                // Only account type "1" shows the rating block; every other value hides it.
                if (user.getAccount_type().equals("1")) {
                    findViewById(R.id.rate_view).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.rate_view).setVisibility(View.GONE);
                }
                // The button's starting text comes from the server's is_following flag.
                if (__response.get("is_following").getAsBoolean()) {
                    ((Button) findViewById(R.id.followBtn)).setText("Following");
                    ((Button) findViewById(R.id.followBtn)).setTag(true);
                } else {
                    ((Button) findViewById(R.id.followBtn)).setText("Follow");
                    ((Button) findViewById(R.id.followBtn)).setTag(false);
                }

                ((Button) findViewById(R.id.followBtn)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The request carries no wanted state, only who follows whom; the reply's
                        // "following" flag says which way the relation ended up, and the button
                        // and count follow that flag.
                        JsonObject request = new JsonObject();

                        request.addProperty("user_id", AppUtils.getMe().getId());
                        request.addProperty("to_user_id", getIntent().getExtras().getString(USER_ID));


                        // Sent with Ion directly rather than through ServerRequest, and no
                        // progress dialog is shown for it.
                        Ion.with(ProfileActivity.this)
                                .load("http://events-app.example/app/public/api/followUser")
                                .setJsonObjectBody(request)
                                .asJsonObject()
                                .setCallback(new FutureCallback<JsonObject>() {
                                    @Override
                                    public void onCompleted(Exception e, JsonObject __res) {

                                        // When the reply fails isValidResponse, nothing on screen
                                        // changes.
                                        if (AppUtils.isValidResponse(ProfileActivity.this, __res)) {
                                            showSuccessMessage(__res.get("message").getAsString());
                                            if (__res.get("following").getAsBoolean()) {

                                                trackEvent("User", "User_Follow", "Follow");


                                                // For example, 10 followers and a reply with
                                                // following true shows 11; the next unfollow reply
                                                // brings it back to 10.
                                                followers = followers + 1;
                                                updateFollows();
                                                ((Button) findViewById(R.id.followBtn)).setText("Following");
                                            } else {
                                                followers = followers - 1;
                                                updateFollows();
                                                ((Button) findViewById(R.id.followBtn)).setText("Follow");
                                                trackEvent("User", "User_UnFollow", "UnFollow");
                                            }
                                            // Reloads the follower or following list if it is the
                                            // fragment in the container, so it shows the new
                                            // relation; while the events list is showing, the
                                            // lookup finds nothing.
                                            Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(FollowFollowingFragment.class.getSimpleName());
                                            if (currentFragment != null) {
                                                if (currentFragment instanceof FollowFollowingFragment) {
                                                    ((FollowFollowingFragment) currentFragment).getFollowFollowing();
                                                }
                                            }
                                        }
                                    }
                                });
                    }
                });

            }
        });
    }

    /**
     * Integer.valueOf throws NumberFormatException if either count string is not a whole number.
     */
    public void loadProfileData(User user) {
        followers = Integer.valueOf(user.getFollower_count());
        followings = Integer.valueOf(user.getFollowing_count());
        adjustRate(user.getCount_rate());

        // An empty bio hides its TextView; any other text is shown as it is.
        if (user.getBio().equals("")) {
            findViewById(R.id.bio_text).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bio_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.bio_text)).setText(user.getBio());

        }


        // The website follows the same rule as the bio: empty hides the view.
        if (user.getWebsite().equals("")) {
            findViewById(R.id.website_text).setVisibility(View.GONE);
        } else {
            findViewById(R.id.website_text).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.website_text)).setText(user.getWebsite());

        }


        ((TextView) findViewById(R.id.events_count)).setText(user.getMyevent_count() + "\nEvents");
        ((TextView) findViewById(R.id.followers_count)).setText(followers + "\nFollowers");
        ((TextView) findViewById(R.id.following_count)).setText(user.getFollowing_count() + "\nFollowing");
        ((TextView) findViewById(R.id.nav_name)).setText(user.getUsername());
        ((TextView) findViewById(R.id.accountTypeTv)).setText(AppUtils.getAccountType(user.getAccount_type()));
        // AppUtils loads the profile image and the rank badge.
        AppUtils.loadUserImage(this, user.getProfile_url(), ((ImageView) findViewById(R.id.ivProfileImage)));
        AppUtils.loadUserRankInfo(user, ((ImageView) findViewById(R.id.ivProfile_rank)));

    }

    // Fills one star per whole point of the rating, up to five
    public void adjustRate(String _rate) {
        ((TextView) findViewById(R.id.event_rate)).setText("" + _rate);
        // Float.valueOf throws if the string is null or not numeric. For example, "3.7" falls
        // through to the rate < 4.0 branch and fills stars 1 to 3, "0.9" or any negative value
        // leaves all five empty, and 5.0 or above fills all five.
        float rate = Float.valueOf(_rate);

        if (rate < 1.0) {
            ((ImageView) findViewById(R.id.start_1)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
            ((ImageView) findViewById(R.id.start_2)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
            ((ImageView) findViewById(R.id.start_3)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
            ((ImageView) findViewById(R.id.start_4)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
            ((ImageView) findViewById(R.id.start_5)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
        } else if (rate < 2.0) {
            ((ImageView) findViewById(R.id.start_1)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star));
            ((ImageView) findViewById(R.id.start_2)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
            ((ImageView) findViewById(R.id.start_3)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
            ((ImageView) findViewById(R.id.start_4)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
            ((ImageView) findViewById(R.id.start_5)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
        } else if (rate < 3.0) {
            ((ImageView) findViewById(R.id.start_1)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star));
            ((ImageView) findViewById(R.id.start_2)).setImageDrawable((ContextCompat.getDrawable(this, R.drawable.star)));
            ((ImageView) findViewById(R.id.start_3)).setImageDrawable((ContextCompat.getDrawable(this, R.drawable.star_uncheck)));
            ((ImageView) findViewById(R.id.start_4)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
            ((ImageView) findViewById(R.id.start_5)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
        } else if (rate < 4.0) {
            ((ImageView) findViewById(R.id.start_1)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star));
            ((ImageView) findViewById(R.id.start_2)).setImageDrawable((ContextCompat.getDrawable(this, R.drawable.star)));
            ((ImageView) findViewById(R.id.start_3)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star));
            ((ImageView) findViewById(R.id.start_4)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
            ((ImageView) findViewById(R.id.start_5)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
        } else if (rate < 5.0) {
            ((ImageView) findViewById(R.id.start_1)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star));
            ((ImageView) findViewById(R.id.start_2)).setImageDrawable((ContextCompat.getDrawable(this, R.drawable.star)));
            ((ImageView) findViewById(R.id.start_3)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star));
            ((ImageView) findViewById(R.id.start_4)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star));
            ((ImageView) findViewById(R.id.start_5)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star_uncheck));
        } else {
            ((ImageView) findViewById(R.id.start_1)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star));
            ((ImageView) findViewById(R.id.start_2)).setImageDrawable((ContextCompat.getDrawable(this, R.drawable.star)));
            ((ImageView) findViewById(R.id.start_3)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star));
            ((ImageView) findViewById(R.id.start_4)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star));
            ((ImageView) findViewById(R.id.start_5)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.star));
        }
    }

    /**
     * Rewrites only the followers counter from the field; the following counter is left as it is.
     */
    public void updateFollows() {
        ((TextView) findViewById(R.id.followers_count)).setText(followers + "\nFollowers");
    }

    @Override
    public void onEventClick(Event event) {
        // Opens the detail screen for the tapped event.
        EventDetailActivity.showEventDetail(this, event);
    }

    @Override
    public void onMoreClicked(Event event, int pos) {
        // Marks the event with the profile owner's id before passing it to handle_event_options
        // with its position.
        event.setUser_id(getIntent().getExtras().getString(USER_ID));
        handle_event_options(event, pos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a finished edit, meaning UPDATE_PROFILE with RESULT_OK, triggers a reload; a
        // cancelled edit leaves the screen as it is.
        if (requestCode == UPDATE_PROFILE) {
            if (resultCode == RESULT_OK) {
                getProfile();
            }
        }
    }
}
