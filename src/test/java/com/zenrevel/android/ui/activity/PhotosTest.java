/*
 * Robolectric tests cover the photo slide screen, photo comments and the likers list, using seeded
 * photos of two events. A test opens photos either by id within an event, or with full parallel
 * lists of URLs, ids and creation times built by slidesOf. page finds the child fragment that
 * shows the current photo, and the tests then drive likes, the owner menu items and deletion.
 * Several tests go offline to check that network failures show a message while the screen stays
 * usable.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenrevel.android.AppTestCase;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.fragment.EventPhotoCommentFragment;
import com.zenrevel.android.ui.fragment.ImagesFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo pages, photo comments and likers.
 */
public class PhotosTest extends AppTestCase {

    /** Seeded photos: 1000 and 1001 of event 101 (alice's), 1002 of event 102. */
    private ImageSlideActivity slides(String userId, String photoId, boolean owner) throws Exception {
        signIn(userId);
        // photo_id_only starts the slide screen from a single photo id within event 101. The owner
        // extra is added only when requested.
        Intent intent = new Intent(app, ImageSlideActivity.class).putExtra("photo_id_only", true)
                .putExtra("event_id", "101").putExtra("photo_id", photoId);
        if (owner) intent.putExtra("owner", true);
        ImageSlideActivity activity = start(ImageSlideActivity.class, intent);
        // The container fragment appears asynchronously, so the activity is returned only once
        // that fragment exists.
        waitUntil("photos", () -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return activity;
    }

    private static View page(ImageSlideActivity activity) throws Exception {
        ImagesFragment images = (ImagesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        ViewPager pager = (ViewPager) images.getView().findViewById(R.id.viewpager);
        // The pager keeps neighbouring pages alive too, so the child fragments are searched for
        // the one whose data argument equals the image currently shown. The pager itself is used
        // only in the failure message.
        waitUntil("page", () -> images.getChildFragmentManager().getFragments().size() > 0);
        for (android.support.v4.app.Fragment page : images.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getString("data").equals(images.getEventImage())) return page.getView();
        }
        throw new AssertionError("no page for item " + pager.getCurrentItem());
    }

    @Test
    public void photoPageStartsAtThePhotoAndLikeTogglesTheCount() throws Exception {
        ImageSlideActivity activity = slides("2", "1001", false);
        ImagesFragment images = (ImagesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("1001", images.getEventImageID());
        View page = page(activity);
        // A fresh photo starts with no likes or comments. Liking twice goes 0 to 1 to 0, so the
        // like button toggles.
        waitUntil("details", () -> text(page).contains("alice\nHost") && text(page).contains("0 likes") && text(page).contains("0 comments"));
        click(page.findViewById(R.id.doLike));
        waitUntil("liked", () -> text(page).contains("1 like\n"));
        click(page.findViewById(R.id.doLike));
        waitUntil("unliked", () -> text(page).contains("0 likes"));

        // A guest viewer sees neither the delete item nor the set-poster item.
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertFalse(menu.findItem(R.id.delete).isVisible());
        assertFalse(menu.findItem(R.id.action_set_image).isVisible());

        // Tapping the like count opens the likers list, which is empty after the unlike.
        click(page.findViewById(R.id.like_count));
        UsersLikesActivity likers = start(UsersLikesActivity.class, nextStarted());
        waitUntil("no likers", () -> likers.findViewById(R.id.no_results).getVisibility() == View.VISIBLE);
    }

    @Test
    public void ownerSetsThePosterAndDeletesThePhoto() throws Exception {
        ImageSlideActivity activity = slides("1", "1001", true);
        assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.delete).isVisible());
        ImagesFragment images = (ImagesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // Setting the poster reports success with a toast.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_set_image));
        waitUntil("poster", () -> "Event poster updated.".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(activity).clickMenuItem(R.id.delete);
        click(find(dialog().getWindow().getDecorView(), "Yes"));
        waitUntil("deleted", () -> "Photo removed.".equals(ShadowToast.getTextOfLatestToast()));
        // After photo 1001 is deleted, the screen moves to the remaining photo 1000.
        assertEquals("1000", images.getEventImageID());

        // Back must return success=true. Reopening event 101 then shows one photo where there were
        // two.
        activity.onBackPressed();
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("success", false));
        EventDetailActivity event = start(EventDetailActivity.class, new Intent(app, EventDetailActivity.class).putExtra("event_id", "101"));
        waitUntil("event", () -> screen(event).contains("Jazz Night"));
        assertEquals(1, ((android.widget.LinearLayout) event.findViewById(R.id.photos)).getChildCount());
    }

    /**
     * Arguments alternate id and creation time, so an odd count fails at i + 1. Each id yields a
     * photo URL, the id and its time in three parallel lists, and the intent is flagged as opened
     * by the owner.
     */
    private static Intent slidesOf(String... idAndCreated) {
        ArrayList<String> data = new ArrayList<>(), ids = new ArrayList<>(), created = new ArrayList<>();
        for (int i = 0; i < idAndCreated.length; i += 2) {
            data.add("http://app-server.example/uploads/images/events/photo" + idAndCreated[i] + ".png");
            ids.add(idAndCreated[i]);
            created.add(idAndCreated[i + 1]);
        }
        return new Intent().putExtra("event_id", "101").putExtra("owner", true).putStringArrayListExtra("data", data)
                .putStringArrayListExtra("ids", ids).putStringArrayListExtra("created", created);
    }

    @Test
    public void deletingAPhotoOnlyWhenTheServerDidKeepsTheNextPhotoWithItsOwnTime() throws Exception {
        signIn("1");
        ImageSlideActivity activity = start(ImageSlideActivity.class,
                slidesOf("1000", "2026-01-01 10:00:00", "1001", "2026-06-01 10:00:00").setClass(app, ImageSlideActivity.class));
        // The first delete is tried offline and must only report the failure. The online retry
        // removes photo 1000, and every page left must carry photo 1001's own creation time rather
        // than the deleted photo's.
        goOffline();
        shadowOf(activity).clickMenuItem(R.id.delete);
        click(find(dialog().getWindow().getDecorView(), "Yes"));
        waitUntil("failure", () -> dialogText().contains("Please check your internet connection"));
        goOnline();
        shadowOf(activity).clickMenuItem(R.id.delete);
        click(find(dialog().getWindow().getDecorView(), "Yes"));
        waitUntil("deleted", () -> "Photo removed.".equals(ShadowToast.getTextOfLatestToast()));
        ImagesFragment images = (ImagesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("1001", images.getEventImageID());
        waitUntil("page", () -> images.getChildFragmentManager().getFragments().size() > 0);
        for (android.support.v4.app.Fragment page : images.getChildFragmentManager().getFragments()) {
            assertEquals("2026-06-01 10:00:00", page.getArguments().getString("created"));
        }
    }

    @Test
    public void photoScreensWithoutNetworkSayYetKeepWorking() throws Exception {
        signIn("1");
        // Both ways of opening the screen are tried offline. With a list, the photo details fail
        // to load; by id, the photo list lookup fails, yet the owner menu items still respond and
        // delete does not close the screen.
        goOffline();
        start(ImageSlideActivity.class, slidesOf("1000", "2026-01-01 10:00:00").setClass(app, ImageSlideActivity.class));
        waitUntil("detail failure", () -> dialogText().contains("Please check your internet connection"));
        // The first failure dialog is dismissed so that the next dialogText check reads the second
        // screen's message.
        dialog().dismiss();

        Intent byId = new Intent(app, ImageSlideActivity.class).putExtra("photo_id_only", true)
                .putExtra("event_id", "101").putExtra("photo_id", "1000").putExtra("owner", true);
        ImageSlideActivity unlisted = start(ImageSlideActivity.class, byId);
        waitUntil("list failure", () -> dialogText().contains("Please check your internet connection"));
        assertTrue(shadowOf(unlisted).clickMenuItem(R.id.action_set_image));
        shadowOf(unlisted).clickMenuItem(R.id.delete);
        click(find(dialog().getWindow().getDecorView(), "Yes"));
        assertFalse(unlisted.isFinishing());
    }

    @Test
    public void photoCommentsAreTheirOwnAndBackGoesToThePhoto() throws Exception {
        signIn("2");
        Intent intent = new Intent(app, PhotoCommentActivity.class).putExtra("event_id", "101")
                .putExtra("photo_id", "1000").putExtra("force_navigation", true);
        PhotoCommentActivity activity = start(PhotoCommentActivity.class, intent);
        EventPhotoCommentFragment part = (EventPhotoCommentFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        click(part.getView().findViewById(R.id.btnComment));
        View form = ((MaterialDialog) dialog()).getCustomView();
        ((EditText) form.findViewById(R.id.comment_text)).setText("Great shot");
        click(form.findViewById(R.id.comment_action));
        RecyclerView list = (RecyclerView) part.getView().findViewById(R.id.list);
        waitUntil("comment", () -> list.getAdapter().getItemCount() == 1);

        // The photo page counts the new comment while event 101's own comment list stays empty, so
        // photo comments are kept apart from event comments.
        View page = page(slides("2", "1000", false));
        waitUntil("photo comment count", () -> text(page).contains("1 comment\n"));
        EventDetailActivity event = start(EventDetailActivity.class, new Intent(app, EventDetailActivity.class).putExtra("event_id", "101"));
        RecyclerView eventComments = (RecyclerView) event.findViewById(R.id.container).findViewById(R.id.list);
        waitUntil("event", () -> screen(event).contains("Jazz Night"));
        assertEquals(0, eventComments.getAdapter().getItemCount());

        activity.onBackPressed();
        // Back must start the slide screen for the same photo and finish the comment screen.
        Intent back = nextStarted(ImageSlideActivity.class);
        assertEquals("1000", back.getStringExtra("photo_id"));
        assertTrue(activity.isFinishing());
    }
}
