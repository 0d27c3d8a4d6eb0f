/*
 * Robolectric tests for event lists hosted in MainActivity: featured events, my events, the past
 * tab of the events dashboard, and SearchActivity. showList signs in, loads a fragment into the
 * main screen and waits until the expected row count is reached and the last row is bound, so
 * row() can read item views directly. Row actions go through each row's more button, whose choice
 * dialog is driven by chooseItem. Each outcome is then read from the latest toast or from the
 * adapter's item count.
 */
package com.zenrevel.android.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.zenrevel.android.AppTestCase;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.activity.EventDetailActivity;
import com.zenrevel.android.ui.activity.MainActivity;
import com.zenrevel.android.ui.activity.SearchActivity;
import com.zenrevel.android.ui.model.Event;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Featured events, my events, the event options menu and event search.
 */
public class EventListsTest extends AppTestCase {

    /**
     * Holds the activity from the latest showList or start call; each new call replaces it.
     */
    private MainActivity main;

    /**
     * rows must be at least 1, since the holder at rows - 1 is looked up. Checking that holder
     * makes sure the rows were laid out, not just counted. idle is called so the loaded fragment
     * has a view before it is queried.
     */
    private RecyclerView showList(String userId, android.support.v4.app.Fragment fragment, int rows) throws Exception {
        signIn(userId);
        main = start(MainActivity.class);
        main.loadFragment(fragment);
        idle();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.list);
        waitUntil(rows + " rows", () -> list.getAdapter().getItemCount() == rows && list.findViewHolderForAdapterPosition(rows - 1) != null);
        return list;
    }

    /**
     * Throws NullPointerException when the position has no bound holder; showList's wait rules
     * that out for the rows it waited for.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void featuredEventsListAndItsFilteredForm() throws Exception {
        FeaturedEventsFragment featured = new FeaturedEventsFragment();
        RecyclerView list = showList("2", featured, 2);
        assertTrue(text(row(list, 0)).contains("Jazz Night"));
        assertTrue(text(row(list, 1)).contains("Comedy Open Mic"));
        click(row(list, 0));
        // Tapping a row starts the detail screen with the event id in the event_id extra; the
        // first featured row is event 101.
        assertEquals("101", nextStarted().getStringExtra("event_id"));

        // An empty filter result shows the no_results view instead of rows.
        featured.showFilterRecords(Collections.<Event>emptyList());
        assertEquals(View.VISIBLE, featured.getView().findViewById(R.id.no_results).getVisibility());
    }

    @Test
    public void joiningFromFeaturedRefreshesTheRowAndLeavingKeepsIt() throws Exception {
        RecyclerView list = showList("2", new FeaturedEventsFragment(), 2);
        // Each action changes what the same row's menu offers: after joining it offers Remove from
        // my events, and after checking in it offers Check-Out. Leaving does not drop the row, and
        // the featured list still has 2 rows.
        click(row(list, 1).findViewById(R.id.more));
        chooseItem("Add to my events");
        waitUntil("joined", () -> "Event added to your events.".equals(ShadowToast.getTextOfLatestToast()));
        click(row(list, 1).findViewById(R.id.more));
        assertTrue(dialogText().contains("Remove from my events"));
        chooseItem("Check-In");
        waitUntil("checked in", () -> ShadowToast.getTextOfLatestToast().startsWith("You checked in"));
        click(row(list, 1).findViewById(R.id.more));
        assertTrue(dialogText().contains("Check-Out"));
        chooseItem("Remove from my events");
        waitUntil("left", () -> "Event removed from your events.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void myEventsListsJoinedEventsAndLeavingRemovesTheRow() throws Exception {
        signIn("2");
        main = start(MainActivity.class);
        // User 2 has no joined events yet, so the my-events tab first shows no_results.
        click(main.findViewById(R.id.tab_events));
        MyEventsFragment mine = main.getMyEventFragment();
        waitUntil("empty list", () -> mine.getView().findViewById(R.id.no_results).getVisibility() == View.VISIBLE);

        RecyclerView featured = showList("2", new FeaturedEventsFragment(), 2);
        click(row(featured, 0).findViewById(R.id.more));
        chooseItem("Add to my events");
        waitUntil("joined", () -> "Event added to your events.".equals(ShadowToast.getTextOfLatestToast()));

        // After the join this list holds just the one joined event, and leaving removes its row
        // rather than only changing its menu.
        RecyclerView list = showList("2", MyEventsFragment.newInstance("2", "2", false), 1);
        assertTrue(text(row(list, 0)).contains("Jazz Night"));
        click(row(list, 0).findViewById(R.id.more));
        chooseItem("Remove from my events");
        waitUntil("row removed", () -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void ownerDeletesTheirEventFromMyEvents() throws Exception {
        // For user 1's own events the menu offers only Delete. The first delete runs offline,
        // fails with a connection message and leaves both rows. The second runs online and removes
        // the first row, so Startup Mixer moves to position 0.
        RecyclerView list = showList("1", MyEventsFragment.newInstance("1", "1", false), 2);
        goOffline();
        click(row(list, 0).findViewById(R.id.more));
        assertEquals("Delete\n", dialogText());
        chooseItem("Delete");
        click(find(dialog().getWindow().getDecorView(), "Yes"));
        waitUntil("failure", () -> dialogText().contains("Please check your internet connection"));
        assertEquals(2, list.getAdapter().getItemCount());
        goOnline();
        click(row(list, 0).findViewById(R.id.more));
        chooseItem("Delete");
        click(find(dialog().getWindow().getDecorView(), "Yes"));
        waitUntil("row removed", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(text(row(list, 0)).contains("Startup Mixer"));
    }

    @Test
    public void pastTabOfTheDashboardListsEndedEvents() throws Exception {
        MyEventDashBoard dashboard = new MyEventDashBoard();
        signIn("1");
        main = start(MainActivity.class);
        main.loadFragment(dashboard);
        idle();
        // The fragment is read from the dashboard after the click, so the test gets the one the
        // past button shows.
        click(dashboard.getView().findViewById(R.id.past_btn));
        MyEventsFragment past = dashboard.getMyEventsFragment();
        RecyclerView list = (RecyclerView) past.getView().findViewById(R.id.list);
        waitUntil("past events", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(text(row(list, 0)).contains("Art Walk"));
    }

    @Test
    public void searchListsMatchingEventsAndEmptyTextClears() throws Exception {
        signIn("2");
        SearchActivity search = start(SearchActivity.class);
        EditText field = (EditText) search.findViewById(R.id.search_view);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.list);
        // Typing runs the search without a submit; "comedy" matches a single event, id 104.
        field.setText("comedy");
        waitUntil("result", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        click(row(list, 0));
        Intent detail = nextStarted();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("104", detail.getStringExtra("event_id"));
        // Clearing the text empties the results; idle lets that update run before the count is
        // read.
        field.setText("");
        idle();
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
