/*
 * Robolectric tests that drive the profile, category points, leaderboard and leaderboard help
 * screens through the AppTestCase helpers. Each scenario signs in a user by id and reads the
 * rendered screen text. Screens are chained by taking the intent the last click started from
 * nextStarted and launching it with start. Results are fed back with receiveResult, so the order
 * of click, nextStarted and start matters. One test cuts the network with goOffline to check that
 * the leaderboard and help screens stay open.
 */
package com.zenrevel.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenrevel.android.AppTestCase;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.fragment.FollowFollowingFragment;
import com.zenrevel.android.ui.fragment.MyEventsFragment;
import com.zenrevel.android.utils.AppUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Profiles, points by category and the leaderboard.
 */
public class ProfileTest extends AppTestCase {

    /**
     * Signs in as me, then opens the profile of userId; passing the same id twice gives the
     * own-profile layout. It returns only after "Followers" appears, so callers can read the
     * header counts straight away.
     */
    private ProfileActivity profile(String me, String userId) throws Exception {
        signIn(me);
        ProfileActivity profile = start(ProfileActivity.class, new Intent(app, ProfileActivity.class).putExtra(ProfileActivity.USER_ID, userId));
        waitUntil("profile", () -> screen(profile).contains("Followers"));
        return profile;
    }

    @Test
    public void otherProfileShowsCountsRateAndFollowToggles() throws Exception {
        // User 4 views user 1, so the follow button is shown and the edit button is gone.
        ProfileActivity profile = profile("4", "1");
        String screen = screen(profile);
        assertTrue(screen.contains("alice\nHost"));
        assertTrue(screen.contains("Host of the best jazz nights in town."));
        // Counts and labels are matched as adjacent lines of the screen text, which pins both the
        // numbers and their order: 3 events, 2 followers, 1 following.
        assertTrue(screen.contains("3\nEvents\n2\nFollowers\n1\nFollowing"));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.rate_view).getVisibility());
        assertTrue(screen.contains("4.1"));
        // A 4.1 rating fills stars one to four and leaves the fifth unchecked; the resource id
        // each drawable was created from tells the two states apart.
        ImageView fifth = (ImageView) profile.findViewById(R.id.start_5);
        assertEquals(R.drawable.star_uncheck, shadowOf(fifth.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.star, shadowOf(((ImageView) profile.findViewById(R.id.start_4)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, profile.findViewById(R.id.edit_btn).getVisibility());

        // Following raises the follower count from 2 to 3 and turns the button label into
        // Following.
        click(profile.findViewById(R.id.followBtn));
        waitUntil("following", () -> screen(profile).contains("Following\n") && screen(profile).contains("3\nFollowers"));
        // Tapping the follower count puts the followers list into the container; after the follow
        // it should hold 3 entries.
        click(profile.findViewById(R.id.followers_count));
        FollowFollowingFragment followers = (FollowFollowingFragment) profile.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = (RecyclerView) followers.getView().findViewById(R.id.list);
        waitUntil("followers", () -> list.getAdapter().getItemCount() == 3);
        // Unfollowing while that list is open must update both the header count and the open list,
        // each back to 2.
        click(profile.findViewById(R.id.followBtn));
        waitUntil("unfollowed", () -> screen(profile).contains("2\nFollowers") && list.getAdapter().getItemCount() == 2);
        assertTrue(screen(profile).contains("Follow\n"));
    }

    @Test
    public void guestProfileHidesRateAndEmptyListsSayWhy() throws Exception {
        // User 1 views user 4, whose profile shows neither a rating view nor a bio.
        ProfileActivity profile = profile("1", "4");
        assertEquals(View.GONE, profile.findViewById(R.id.rate_view).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.bio_text).getVisibility());
        // This user's following list is empty, so the empty-records view shows the No Following
        // message instead of rows.
        click(profile.findViewById(R.id.following_count));
        View part = profile.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitUntil("empty", () -> part.findViewById(R.id.empty_records).getVisibility() == View.VISIBLE);
        assertTrue(text(part).contains("No Following"));
        // Tapping the events count swaps the container to the events list fragment.
        click(profile.findViewById(R.id.events_count));
        assertTrue(profile.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyEventsFragment);
    }

    @Test
    public void ownProfileIsEditedAndReloads() throws Exception {
        // On one's own profile the edit button shows and the follow button is hidden.
        ProfileActivity profile = profile("2", "2");
        assertEquals(View.VISIBLE, profile.findViewById(R.id.edit_btn).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.followBtn).getVisibility());
        click(profile.findViewById(R.id.edit_btn));
        // The edit request intent is kept so its result can be delivered back to the profile
        // later, which is what triggers the reload.
        Intent request = nextStarted();
        EditProfileActivity edit = start(EditProfileActivity.class, request);
        ((EditText) edit.findViewById(R.id.bio_text)).setText("Night owl.");
        click(edit.findViewById(R.id.location));
        Intent search = nextStarted();
        assertEquals(LocationSearchActivity.class.getName(), search.getComponent().getClassName());
        // Stands in for the location search screen returning a city as a JSON string in the
        // location extra, which the edit screen takes as the chosen location.
        shadowOf(edit).receiveResult(search, Activity.RESULT_OK, new Intent().putExtra("location",
                "{\"id\":\"3\",\"city\":\"Chicago\",\"state\":\"IL\",\"country\":\"United States\",\"latitude\":\"41.8781\",\"longitude\":\"-87.6298\"}"));
        click(edit.findViewById(R.id.btn_save));
        // Saving finishes the edit screen once the server answers; the signed-in user held by
        // AppUtils then carries the new city and bio.
        waitUntil("saved", () -> edit.isFinishing());
        assertEquals("Chicago", AppUtils.getMe().getLocation().getCity());
        assertEquals("Night owl.", AppUtils.getMe().getBio());
        // Returning RESULT_OK for the original edit request makes the profile load again and show
        // the new bio.
        shadowOf(profile).receiveResult(request, Activity.RESULT_OK, null);
        waitUntil("reloaded", () -> screen(profile).contains("Night owl."));
    }

    @Test
    public void pointsByCategoryShowRankOrNone() throws Exception {
        signIn("1");
        // The user id is passed as the user_id extra; user 1 has rank 1 and 150 total points, 50
        // of them in Music.
        UserCategoryPointsActivity points = start(UserCategoryPointsActivity.class, new Intent(app, UserCategoryPointsActivity.class).putExtra("user_id", "1"));
        waitUntil("points", () -> screen(points).contains("Rank: 1"));
        assertTrue(screen(points).contains("150 Total Points"));
        assertTrue(screen(points).contains("Music\n50 Points"));
        // User 4 has no points, so the rank reads N/A and the total is shown in the "Total Points:
        // 0" form instead of "N Total Points".
        UserCategoryPointsActivity none = start(UserCategoryPointsActivity.class, new Intent(app, UserCategoryPointsActivity.class).putExtra("user_id", "4"));
        waitUntil("no rank", () -> screen(none).contains("Rank: N/A"));
        assertTrue(screen(none).contains("Total Points: 0"));
    }

    @Test
    public void leaderboardHasATabPerCategoryAndHelpScreens() throws Exception {
        signIn("2");
        LeaderBoardActivity board = start(LeaderBoardActivity.class);
        TabLayout tabs = (TabLayout) board.findViewById(R.id.tabLayout);
        // The tabs only exist once the leaderboard has loaded, so the test waits for all 19 before
        // it reads a tab or moves the pager.
        waitUntil("tabs", () -> tabs.getTabCount() == 19);
        assertEquals("Top Users", tabs.getTabAt(0).getText().toString());
        View first = board.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView users = (RecyclerView) first.findViewById(R.id.list);
        // Waiting for the holder at position 2 ensures rows 0 to 2 are bound; row 0 then reads
        // rank 1 with 150 points.
        waitUntil("top users", () -> users.getAdapter() != null && users.findViewHolderForAdapterPosition(2) != null);
        assertTrue(text(users.findViewHolderForAdapterPosition(0).itemView).contains("1\nalice"));
        assertTrue(text(users.findViewHolderForAdapterPosition(0).itemView).contains("150 Points"));
        ((ViewPager) board.findViewById(R.id.view_pager)).setCurrentItem(2);
        idle();
        waitUntil("empty category", () -> screen(board).contains("No users."));

        // The help menu item starts LeaderboardHelp, and its points menu starts
        // LeaderboardPointsHelp; each started intent is launched by hand.
        assertTrue(shadowOf(board).clickMenuItem(R.id.action_help));
        LeaderboardHelp help = (LeaderboardHelp) start(LeaderboardHelp.class, nextStarted());
        waitUntil("levels", () -> screen(help).contains("Legend\n1000 Points"));
        assertTrue(shadowOf(help).clickMenuItem(R.id.action_points));
        LeaderboardPointsHelp actions = (LeaderboardPointsHelp) start(LeaderboardPointsHelp.class, nextStarted());
        waitUntil("action points", () -> screen(actions).contains("50\nHost an event"));
    }

    @Test
    public void leaderboardAndHelpScreensWithoutNetworkStayOpen() throws Exception {
        signIn("2");
        LeaderBoardActivity board = start(LeaderBoardActivity.class);
        TabLayout tabs = (TabLayout) board.findViewById(R.id.tabLayout);
        waitUntil("tabs", () -> tabs.getTabCount() == 19);
        // The network is cut after the tabs load; the new page and both help screens then make
        // requests that fail, and settle lets those failures run before the check that no screen
        // is finishing.
        goOffline();
        ((ViewPager) board.findViewById(R.id.view_pager)).setCurrentItem(5);
        LeaderboardHelp help = start(LeaderboardHelp.class);
        LeaderboardPointsHelp actions = start(LeaderboardPointsHelp.class);
        settle();
        assertFalse(board.isFinishing() || help.isFinishing() || actions.isFinishing());
    }

    @Test
    public void actionsEarnPointsThatLeaderboardsShow() throws Exception {
        signIn("4");
        // User 4 checks in to event 102 and waits for the button to offer Check-Out.
        EventDetailActivity page = start(EventDetailActivity.class, new Intent(app, EventDetailActivity.class).putExtra("event_id", "102"));
        waitUntil("event", () -> screen(page).contains("Food Truck Festival"));
        click(page.findViewById(R.id.checkin));
        waitUntil("checked in", () -> screen(page).contains("Check-Out"));
        LeaderBoardActivity board = start(LeaderBoardActivity.class);
        TabLayout tabs = (TabLayout) board.findViewById(R.id.tabLayout);
        waitUntil("tabs", () -> tabs.getTabCount() == 19);
        ((ViewPager) board.findViewById(R.id.view_pager)).setCurrentItem(12);
        waitUntil("dave in food", () -> screen(board).contains("dave") && screen(board).contains("20 Points"));
    }
}
