/*
 * Robolectric tests for the feed tab of MainActivity. openFeed opens the tab and waits for a first
 * page of at least 11 items. post scrolls to an item and waits for its holder, so items below the
 * fold can be read. Paging is observed through SuperRecyclerView's private more-listener, read by
 * reflection; the feed counts as ended once that listener is null. Each test shares the main and
 * list fields set by openFeed.
 */
package com.zenrevel.android.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zenrevel.android.AppTestCase;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.activity.EventDetailActivity;
import com.zenrevel.android.ui.activity.ImageSlideActivity;
import com.zenrevel.android.ui.activity.MainActivity;
import com.zenrevel.android.ui.activity.PhotoCommentActivity;
import com.zenrevel.android.ui.activity.ProfileActivity;
import com.zenrevel.android.ui.activity.UsersLikesActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The event feed.
 */
public class FeedTest extends AppTestCase {

    private MainActivity main;
    private SuperRecyclerView list;

    private void openFeed() throws Exception {
        signIn("2");
        main = start(MainActivity.class);
        click(main.findViewById(R.id.tab_feed));
        list = (SuperRecyclerView) main.findViewById(R.id.list_feed);
        waitUntil("first page", () -> list.getAdapter().getItemCount() >= 11);
    }

    /**
     * Scrolling first makes the holder get bound; position 0 is the featured-events header and
     * later positions are posts.
     */
    private View post(int position) throws Exception {
        RecyclerView recycler = list.getRecyclerView();
        recycler.scrollToPosition(position);
        waitUntil("post " + position, () -> recycler.findViewHolderForAdapterPosition(position) != null);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void feedShowsFeaturedEventsThenPostsAndPagesToTheEnd() throws Exception {
        openFeed();
        View header = post(0);
        assertEquals(View.VISIBLE, header.findViewById(R.id.featured_event_).getVisibility());
        waitUntil("featured", () -> text(header).contains("Jazz Night") && text(header).contains("Comedy Open Mic"));
        View photo = post(1);
        assertTrue(text(photo).contains("alice added a photo to Jazz Night"));
        assertTrue(text(photo).contains("0 likes\n"));
        assertTrue(text(photo).contains("0 comments"));

        // mOnMoreListener is private in SuperRecyclerView, so reflection is used to read it.
        Field more = SuperRecyclerView.class.getDeclaredField("mOnMoreListener");
        more.setAccessible(true);
        // The feed reaches 12 items on its own. If the listener is still set, asking once more at
        // 12 items must find nothing new and clear it, so the count stays 12.
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 12);
        if (more.get(list) != null) ((OnMoreListener) more.get(list)).onMoreAsked(12, 1, 11);
        waitUntil("end of feed", () -> {
            try {
                return more.get(list) == null;
            } catch (IllegalAccessException e) {
                return false;
            }
        });
        assertEquals(12, list.getAdapter().getItemCount());
        assertTrue(text(post(11)).contains("alice posted a new event: Art Walk"));
    }

    @Test
    public void failedPageAndFeaturedRequestsLeaveTheFeedAsItWas() throws Exception {
        openFeed();
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 12);
        FeedFragment feed = (FeedFragment) main.getSupportFragmentManager().findFragmentByTag(FeedFragment.class.getSimpleName());
        goOffline();
        // Both requests are made offline; settle lets their failures finish, after which the 12
        // items must remain.
        feed.getFeed();
        feed.getFeatureEvents();
        settle();
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void likeTogglesAtOnceAndReachesTheServer() throws Exception {
        openFeed();
        // Each tap flips the count between 0 and 1 at once, using the singular "like" for 1; the
        // first tap's server answer also arrives as a toast.
        click(post(1).findViewById(R.id.doLike));
        waitUntil("liked", () -> text(post(1)).contains("1 like\n"));
        waitUntil("server answer", () -> "You liked this photo.".equals(ShadowToast.getTextOfLatestToast()));
        click(post(1).findViewById(R.id.doLike));
        waitUntil("unliked", () -> text(post(1)).contains("0 likes\n"));
        click(post(1).findViewById(R.id.doLike));
        waitUntil("liked again", () -> text(post(1)).contains("1 like\n"));

        View photo = post(1);
        // The like count opens the list of users who liked the photo.
        click(photo.findViewById(R.id.like_count));
        Intent likers = nextStarted();
        assertEquals(UsersLikesActivity.class.getName(), likers.getComponent().getClassName());
        UsersLikesActivity users = start(UsersLikesActivity.class, likers);
        waitUntil("likers", () -> screen(users).contains("bob"));
    }

    @Test
    public void postLinksOpenPhotoCommentsProfileEventAndShare() throws Exception {
        openFeed();
        View photo = post(1);
        // The comment count, photo and username each start a different screen, and each started
        // intent is read off nextStarted in turn.
        click(photo.findViewById(R.id.comment_count));
        assertEquals(PhotoCommentActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(photo.findViewById(R.id.image));
        Intent slides = nextStarted();
        assertEquals(ImageSlideActivity.class.getName(), slides.getComponent().getClassName());
        assertTrue(slides.hasExtra("photo_id_only"));
        click(photo.findViewById(R.id.username));
        assertEquals("1", nextStarted().getStringExtra(ProfileActivity.USER_ID));

        TextView body = (TextView) photo.findViewById(R.id.body);
        // The body's first clickable span links to the event, and clicking it opens details for
        // event 101.
        ClickableSpan[] links = ((Spanned) body.getText()).getSpans(0, body.length(), ClickableSpan.class);
        links[0].onClick(body);
        Intent event = nextStarted();
        assertEquals(EventDetailActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("101", event.getStringExtra("event_id"));

        // Share wraps a text intent that names the event in quotes inside a chooser; the final
        // null shows no other screen was started.
        click(photo.findViewById(R.id.action_share));
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("'Jazz Night'"));
        assertNull(nextStarted());
    }
}
