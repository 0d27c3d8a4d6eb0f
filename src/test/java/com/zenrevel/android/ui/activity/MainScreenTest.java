/*
 * Robolectric tests run the main activity as different seeded users, covering the drawer header,
 * the notification token flag, the suspended-account and missing-city prompts, the bottom tab bar
 * and the drawer entries. Each test signs in and starts MainActivity. It then either waits on
 * asynchronous text or triggers a control, and checks which fragment fills the container or which
 * activity was started last. lastStarted drains the queue of started intents, so launches made
 * earlier, such as during startup, don't mask the one under test.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.ImageView;

import com.zenrevel.android.AppTestCase;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.fragment.FeedFragment;
import com.zenrevel.android.ui.fragment.FragmentEventMap;
import com.zenrevel.android.ui.fragment.MyEventsFragment;
import com.zenrevel.android.utils.AppUtils;
import com.zenrevel.android.utils.Prefs;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The main screen: drawer header, token, suspended account, tabs and drawer entries.
 */
public class MainScreenTest extends AppTestCase {

    @Test
    public void headerShowsTheSignedInUserAndTokenIsSentOnce() throws Exception {
        signIn("1");
        MainActivity main = start(MainActivity.class);
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        // The flag is read with a default of true, so only an explicitly stored false ends the
        // wait. The repeated check after the header assertions confirms that it stayed false.
        waitUntil("profile", () -> !Prefs.getBoolean("has_notification_token_sent", true));
        assertTrue(text(header).contains("alice\nHost"));
        // The host's rank icon must be visible and have an image set.
        assertEquals(View.VISIBLE, header.findViewById(R.id.ivProfile_rank).getVisibility());
        assertNotNull(((ImageView) header.findViewById(R.id.ivProfile_rank)).getDrawable());
        assertFalse(Prefs.getBoolean("has_notification_token_sent", true));
    }

    @Test
    public void suspendedAccountIsSignedOutOnCancel() throws Exception {
        // User 5 is suspended. Cancelling the dialog must sign out, finish the main screen and
        // open login.
        signIn("5");
        MainActivity main = start(MainActivity.class);
        waitUntil("dialog", () -> dialogText().contains("Account Suspended"));
        click(find(dialog().getWindow().getDecorView(), "Cancel"));
        assertTrue(main.isFinishing());
        assertFalse(AppUtils.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void userWithoutCityIsAskedToUpdateIt() throws Exception {
        // User 4 has no city, so a snackbar offers to open the profile editor.
        signIn("4");
        MainActivity main = start(MainActivity.class);
        waitUntil("snackbar", () -> screen(main).contains("Please update location"));
        click(find(main, "Update"));
        assertEquals(EditProfileActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void bottomBarSwitchesTheTabs() throws Exception {
        signIn("1");
        MainActivity main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_feed));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FeedFragment);
        // The looper idles for 500 ms between tab clicks so that each switch has completed before
        // the next click.
        idleFor(500);
        click(main.findViewById(R.id.tab_events));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyEventsFragment);
        idleFor(500);
        click(main.findViewById(R.id.tab_map));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentEventMap);
        // The create tab starts an activity instead of swapping the container.
        click(main.findViewById(R.id.tab_create));
        assertEquals(CreateEventActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        signIn("1");
        MainActivity main = start(MainActivity.class);
        // Each pair holds a drawer menu item id and the activity it must launch.
        Object[][] entries = {{R.id.nav_search, SearchActivity.class}, {R.id.nav_settings, SettingsActivity.class},
                {R.id.nav_send, FeedbackActivity.class}, {R.id.nav_leader_board, LeaderBoardActivity.class},
                {R.id.nav_profile, ProfileActivity.class}};
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        for (Object[] entry : entries) {
            // The listener is called directly instead of opening the drawer. The idle lets any
            // delayed launch happen before the last started intent is read.
            main.onNavigationItemSelected(drawer.getMenu().findItem((Integer) entry[0]));
            idleFor(400);
            assertEquals(((Class<?>) entry[1]).getName(), lastStarted().getComponent().getClassName());
        }
        // My events replaces the container instead of starting an activity, and share starts a
        // chooser.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_my_events));
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyEventsFragment);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_share));
        assertEquals(Intent.ACTION_CHOOSER, lastStarted().getAction());

        // Logout asks for confirmation first; answering Yes signs out and opens login.
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_logout));
        idleFor(400);
        assertTrue(dialogText().contains("Do you want to log out?"));
        click(find(dialog().getWindow().getDecorView(), "Yes"));
        assertFalse(AppUtils.isLoggedIn());
        assertEquals(LoginActivity.class.getName(), lastStarted().getComponent().getClassName());
    }

    /**
     * Returns null when nothing was started; otherwise it returns the most recent intent and
     * discards the older ones.
     */
    private Intent lastStarted() {
        Intent last = null;
        for (Intent next = nextStarted(); next != null; next = nextStarted()) last = next;
        return last;
    }
}
