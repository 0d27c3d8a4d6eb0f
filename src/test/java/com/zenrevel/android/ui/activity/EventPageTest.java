/*
 * Robolectric tests drive the event detail screen and the screens it leads to, using seeded server
 * data and signing in as different users by id. Most tests start through open, which signs in,
 * starts the detail activity for an event id and waits for the asynchronously loaded details. Each
 * test then alternates clicks with waitUntil polling of the rendered text. Started intents are
 * read back with nextStarted to check navigation, and a test starts the target itself from such an
 * intent when it needs that screen. Two tests later reopen the page as the host to confirm that
 * what the guest did was stored.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.zenrevel.android.AppTestCase;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.adapter.RSVPUsersAdapter;
import com.zenrevel.android.ui.fragment.EventCheckInUsers;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.ui.model.User;
import com.zenrevel.android.utils.AppDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The event page: details, photos, comments, check-ins, RSVP and the deep link.
 */
public class EventPageTest extends AppTestCase {

    /**
     * Signing in comes first so that the activity loads as that user. The wait on the "Start: "
     * label is needed because the details arrive asynchronously, and reading the screen text any
     * earlier would see an unfilled page.
     */
    private EventDetailActivity open(String userId, String eventId) throws Exception {
        signIn(userId);
        EventDetailActivity page = start(EventDetailActivity.class,
                new Intent(app, EventDetailActivity.class).putExtra("event_id", eventId));
        waitUntil("event", () -> screen(page).contains("Start: "));
        return page;
    }

    /**
     * Looks up the comments list inside a fragment view. It is called from inside waitUntil
     * lambdas, so every poll reads the current adapter and view holders instead of stale ones.
     */
    private static RecyclerView list(View part) {
        return (RecyclerView) part.findViewById(R.id.list);
    }

    @Test
    public void guestSeesDetailsPhotosAndComments() throws Exception {
        // User 2 is a guest at event 101, which user 1 hosts, so the edit button stays hidden for
        // this viewer.
        EventDetailActivity page = open("2", "101");
        String screen = screen(page);
        assertTrue(screen.contains("Jazz Night\nLive jazz trio and open jam until late."));
        assertTrue(screen.contains("Hosted by alice"));
        assertEquals(View.GONE, page.findViewById(R.id.edit_btn).getVisibility());

        // Each photo is one child of this layout. Tapping the second one must start the slide
        // screen at position 1 with both photo ids, and without the owner extra because the viewer
        // is not the host.
        LinearLayout photos = (LinearLayout) page.findViewById(R.id.photos);
        assertEquals(2, photos.getChildCount());
        click(photos.getChildAt(1));
        Intent slides = nextStarted();
        assertEquals(1, slides.getIntExtra("position", -1));
        assertEquals(2, slides.getStringArrayListExtra("ids").size());
        assertTrue(!slides.hasExtra("owner"));

        // Tapping the host's name opens the profile of user 1.
        click(page.findViewById(R.id.username_full));
        assertEquals("1", nextStarted().getStringExtra(ProfileActivity.USER_ID));
    }

    @Test
    public void commentsAreAddedAndLiked() throws Exception {
        EventDetailActivity page = open("2", "102");
        View part = page.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        // Sending an empty comment must only set a field error. The dialog stays open, so the same
        // form view can be filled in and sent again.
        click(part.findViewById(R.id.btnComment));
        View form = ((MaterialDialog) dialog()).getCustomView();
        click(form.findViewById(R.id.comment_action));
        assertEquals("Comment text is required.", ((EditText) form.findViewById(R.id.comment_text)).getError());
        ((EditText) form.findViewById(R.id.comment_text)).setText("See you there!");
        click(form.findViewById(R.id.comment_action));
        // Both the item count and a bound holder at position 0 are awaited, because the adapter
        // can report the item before the RecyclerView has laid out its row.
        waitUntil("comment", () -> list(part).getAdapter().getItemCount() == 1 && list(part).findViewHolderForAdapterPosition(0) != null);
        View row = list(part).findViewHolderForAdapterPosition(0).itemView;
        assertTrue(text(row).contains("bob\nSee you there!"));
        click(row.findViewById(R.id.doLike));
        // The row is fetched again on each poll, since rebinding after the like may give position
        // 0 a different holder.
        waitUntil("liked", () -> text(list(part).findViewHolderForAdapterPosition(0).itemView).contains("1 like\n"));

        // Reopening the event as the host and finding one comment shows that the comment was saved
        // on the server, not only added to the guest's local list.
        EventDetailActivity again = open("1", "102");
        View comments = again.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitUntil("saved comment", () -> list(comments).getAdapter().getItemCount() == 1);
    }

    @Test
    public void commentAnswerAfterLeavingTheCommentsIsDropped() throws Exception {
        EventDetailActivity page = open("2", "102");
        View part = page.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        click(part.findViewById(R.id.btnComment));
        View form = ((MaterialDialog) dialog()).getCustomView();
        ((EditText) form.findViewById(R.id.comment_text)).setText("On my way");
        // The send and the tab switch are raw performClick calls with nothing awaited between
        // them. The check-ins fragment therefore replaces the comments before the reply arrives,
        // and the test then requires only that the shared AppDialog's dialog closes.
        form.findViewById(R.id.comment_action).performClick();
        page.findViewById(R.id.tab_checkins).performClick();
        page.getSupportFragmentManager().executePendingTransactions();
        waitUntil("comment answer", () -> !AppDialog.getInstance().dialog.isShowing());
    }

    @Test
    public void checkInTogglesAndRefreshesTheCheckInList() throws Exception {
        // User 4 is a guest at event 101, and that event starts with two check-ins.
        EventDetailActivity page = open("4", "101");
        click(page.findViewById(R.id.tab_checkins));
        EventCheckInUsers part = (EventCheckInUsers) page.getSupportFragmentManager().findFragmentById(R.id.container);
        waitUntil("two check-ins", () -> text(part.getView()).contains("2 total checked in."));
        // One tap must raise the count from 2 to 3, add the user's row with role and points, and
        // relabel the button Check-Out, so the list is reloaded after the toggle.
        click(page.findViewById(R.id.checkin));
        waitUntil("three check-ins", () -> text(part.getView()).contains("3 total checked in."));
        assertTrue(text(part.getView()).contains("dave\nGuest\n20 Points\n"));
        assertEquals("Check-Out", ((Button) page.findViewById(R.id.checkin)).getText().toString());
        // contentEquals is used because getText returns a CharSequence, which need not be a
        // String.
        click(page.findViewById(R.id.btn_add_to_my_event));
        waitUntil("joined", () -> "Remove from my events".contentEquals(((Button) page.findViewById(R.id.btn_add_to_my_event)).getText()));
    }

    @Test
    public void ownerEditsTheEvent() throws Exception {
        // As host, the user gets the edit button and no check-in button.
        EventDetailActivity page = open("1", "101");
        assertEquals(View.VISIBLE, page.findViewById(R.id.edit_btn).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.checkin).getVisibility());
        click(page.findViewById(R.id.edit_btn));
        Intent edit = nextStarted();
        assertEquals(EditEventActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen receives the whole event as JSON under event_data, so decoding it with
        // Gson gives back the title.
        assertEquals("Jazz Night", new Gson().fromJson(edit.getStringExtra("event_data"), Event.class).getTitle());
        // Unlike the guest's photo tap in the first test, the host's tap passes the owner extra.
        click(((LinearLayout) page.findViewById(R.id.photos)).getChildAt(0));
        assertTrue(nextStarted().hasExtra("owner"));
    }

    @Test
    public void guestRsvpsWithinTheGuestLimitAndOwnerAcceptsIt() throws Exception {
        // Event 103 shows the guest no check-in button, so the guest attends through the RSVP form
        // reached from the check-ins tab.
        EventDetailActivity page = open("2", "103");
        assertEquals(View.GONE, page.findViewById(R.id.checkin).getVisibility());
        click(page.findViewById(R.id.tab_checkins));
        View part = page.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitUntil("no RSVP yet", () -> text(part).contains("No RSVP CheckedIn."));
        click(part.findViewById(R.id.btn_rsvp_now));
        Intent request = nextStarted();
        assertEquals(2, request.getIntExtra("guest_option", 0));
        // Robolectric only records started intents and does not launch them, so the RSVP form is
        // started from the captured intent.
        RSVPCheckInActivity rsvp = start(RSVPCheckInActivity.class, request);
        // The name is filled in from the signed-in user asynchronously, so it is awaited before
        // any field is edited.
        waitUntil("prefilled", () -> "bob".contentEquals(rsvp.name.getText()));
        assertTrue(screen(rsvp).contains("*** 3 Guest limit per RSVP"));
        Button submit = (Button) rsvp.findViewById(R.id.btn_rsvp_submit);
        // An empty age is reported first. Only once age is set is the guest list checked against
        // the limit of 3 shown on the form: four comma-separated names fail, and two pass.
        rsvp.age.setText("");
        click(submit);
        assertEquals("Age is required.", rsvp.age.getError());
        rsvp.age.setText("30");
        ((CheckBox) rsvp.findViewById(R.id.bring_guests)).setChecked(true);
        rsvp.guest.setText("Ann,Ben,Cat,Dan");
        click(submit);
        assertEquals("Guest limited to 3", rsvp.guest.getError());
        rsvp.guest.setText("Ann,Ben");
        click(submit);
        waitUntil("sent", () -> dialogText().contains("Your RSVP has been sent to the host."));

        // Opening the form again for the same event must find the stored RSVP and show a message
        // instead of accepting a second one.
        start(RSVPCheckInActivity.class, request);
        waitUntil("earlier RSVP", () -> dialogText().contains("You have already RSVP'ed to this event."));

        // The host expects a total of 3, that is one RSVP by the guest plus the two named guests,
        // while the list dialog shows a single RSVP entry.
        EventDetailActivity owner = open("1", "103");
        click(owner.findViewById(R.id.tab_checkins));
        View ownerPart = owner.getSupportFragmentManager().findFragmentById(R.id.container).getView();
        waitUntil("RSVP count", () -> text(ownerPart).contains("3 total RSVP checked in."));
        click(ownerPart.findViewById(R.id.checked_In));
        waitUntil("RSVP list", () -> dialogText().contains("1 RSVP"));
        // The RSVP list dialog's custom view is itself the RecyclerView.
        RecyclerView rsvps = (RecyclerView) ((MaterialDialog) dialog()).getCustomView();
        waitUntil("row", () -> rsvps.findViewHolderForAdapterPosition(0) != null);
        View row = rsvps.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(text(row).contains("Guest Name: Ann,Ben"));
        click(row.findViewById(R.id.btn_accept));
        waitUntil("accepted", () -> "RSVP accepted.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rsvpFormWithoutNetworkStaysOpenAndSaysSo() throws Exception {
        // The intent carries every form field, so submit can be pressed offline at once. The
        // network failure must show a message and leave the activity open so the user can retry.
        signIn("2");
        goOffline();
        RSVPCheckInActivity rsvp = start(RSVPCheckInActivity.class, new Intent(app, RSVPCheckInActivity.class)
                .putExtra("event_id", "103").putExtra("email_address", "bob@example.com").putExtra("name", "bob")
                .putExtra("age", "30").putExtra("gender", "Male"));
        settle();
        click(rsvp.findViewById(R.id.btn_rsvp_submit));
        waitUntil("failure", () -> dialogText().contains("Please check your internet connection"));
        assertFalse(rsvp.isFinishing());
    }

    @Test
    public void rsvpRowOfAUserWithoutPictureShowsTheirOwnAnswers() {
        // Two RSVP users are built from JSON: the first has a profile image and the second has
        // none.
        Gson gson = new Gson();
        User withPicture = gson.fromJson("{\"id\":\"2\",\"profile_url\":\"uploads/images/users/bob.png\",\"account_type\":\"0\","
                + "\"rsvp_name\":\"bob\",\"age\":\"30\",\"gender\":\"Male\",\"guest_name\":\"\",\"rsvp_status\":\"1\"}", User.class);
        User without = gson.fromJson("{\"id\":\"3\",\"account_type\":\"0\","
                + "\"rsvp_name\":\"carol\",\"age\":\"28\",\"gender\":\"Female\",\"guest_name\":\"Dan\",\"rsvp_status\":\"0\"}", User.class);
        // The accept callback does nothing, because this test only checks binding.
        RSVPUsersAdapter adapter = new RSVPUsersAdapter(app, Arrays.asList(withPicture, without), (user, accept) -> { });
        // One holder is bound to the first user and then rebound to the second. The assertions
        // therefore check that binding a user without a picture shows that user's name, guest
        // names and options view rather than what the first binding left behind.
        RSVPUsersAdapter.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(new ContextThemeWrapper(app, R.style.AppTheme)), 0);
        adapter.onBindViewHolder(row, 0);
        adapter.onBindViewHolder(row, 1);
        assertTrue(text(row.itemView).contains("carol"));
        assertTrue(text(row.itemView).contains("Guest Name: Dan"));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.options_view).getVisibility());
    }

    @Test
    public void deepLinkOpensTheEventPage() throws Exception {
        signIn("2");
        // The deep link activity only routes: it finishes at once and hands off to the event
        // detail screen, which is then started from the captured intent and loads event 104.
        DeeplinkActivity link = start(DeeplinkActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kompass://event/104")).setClass(app, DeeplinkActivity.class));
        assertTrue(link.isFinishing());
        Intent next = nextStarted();
        assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
        EventDetailActivity page = start(EventDetailActivity.class, next);
        waitUntil("event", () -> screen(page).contains("Comedy Open Mic"));
    }
}
