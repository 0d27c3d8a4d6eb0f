/*
 * Covers the event form and its edit counterpart against the backend fixture: the order of
 * validation, place and time pickers, how the chosen category changes the photo list, offline
 * failure and retry, RSVP option dialogs, and the photo paths. Picked local files go to
 * MyUploadService, while removing a saved photo goes to the server. Helpers fill the form by
 * driving the real picker activities and fragment, then hand their results back. openForEdit
 * reaches an event through search and its detail page, decodes the event the edit screen would
 * get, and leaves the edit intent in a field for the caller.
 */
package com.zenrevel.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.location.places.ui.PlacePickerActivity;
import com.google.gson.Gson;
import com.zenrevel.android.AppTestCase;
import com.zenrevel.android.R;
import com.zenrevel.android.services.MyUploadService;
import com.zenrevel.android.ui.fragment.SublimePickerFragment;
import com.zenrevel.android.ui.model.Event;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Creating and editing an event, and the photo upload service.
 */
public class CreateEventTest extends AppTestCase {

    /**
     * Signs in as the given fixture user, then waits until the category spinner holds all 18
     * entries so later selections by index land on loaded items.
     */
    private CreateEventActivity form(String userId) throws Exception {
        signIn(userId);
        CreateEventActivity create = start(CreateEventActivity.class);
        Spinner category = (Spinner) create.findViewById(R.id.category);
        waitUntil("categories", () -> category.getAdapter() != null && category.getAdapter().getCount() == 18);
        return create;
    }

    /**
     * Opens the date-time picker for the given field and saves a date daysAhead from today at
     * hour:30; for example, daysAhead 1 and hour 19 give tomorrow at 07:30 PM.
     */
    private void pickTime(Activity activity, int viewId, int daysAhead, int hour) {
        click(activity.findViewById(viewId));
        // The fragment is found by the tag it is shown under, and the cast limits this helper to
        // CreateEventActivity and its subclasses.
        SublimePickerFragment picker = (SublimePickerFragment) ((CreateEventActivity) activity).getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePicker) picker.getView().findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) picker.getView().findViewById(R.id.time_picker)).setCurrentHour(hour);
        ((TimePicker) picker.getView().findViewById(R.id.time_picker)).setCurrentMinute(30);
        click(picker.getView().findViewById(R.id.btn_save));
    }

    /**
     * Fills the place picker's name, address and coordinates, selects, and passes its result back
     * so the form shows the place name.
     */
    private void pickPlace(CreateEventActivity create) {
        click(create.findViewById(R.id.location_select));
        Intent request = nextStarted();
        PlacePickerActivity picker = start(PlacePickerActivity.class, request);
        picker.name.setText("Bryant Park");
        picker.address.setText("New York, NY 10018");
        picker.latitude.setText("40.7536");
        picker.longitude.setText("-73.9832");
        click(picker.select);
        shadowOf(create).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks the named files in the image picker that the activity opened, and hands them back. */
    private void pickPhotos(Activity activity, String... names) throws Exception {
        // Skips any other queued starts to reach the picker intent that the Add photos click
        // queued.
        Intent pick = nextStarted(MultiImageSelectorActivity.class);
        File folder = new File(app.getCacheDir(), "photos");
        folder.mkdirs();
        for (String name : names) {
            // Each file holds its own name as bytes; it only has to exist so the picker can list
            // it under that name.
            try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
                out.write(name.getBytes());
            }
        }
        pick.putExtra(MultiImageSelectorActivity.EXTRA_FOLDER, folder.getPath());
        MultiImageSelectorActivity picker = start(MultiImageSelectorActivity.class, pick);
        for (String name : names) {
            click(find(picker, name));
        }
        // Done hands back every selected path in one result.
        click(find(picker, "Done"));
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static int photoCount(Activity activity) {
        // Counts adapter items, stock category photos included, rather than the rows laid out.
        return ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount();
    }

    @Test
    public void eachMissingItemIsAskedForThenTheEventIsCreatedWithItsStockPhoto() throws Exception {
        CreateEventActivity create = form("1");
        // Fixture user 1 sees the featured option; user 2 in the next test does not.
        assertEquals(View.VISIBLE, create.findViewById(R.id.support_featured_event).getVisibility());
        View createButton = create.findViewById(R.id.create_event_btn);
        click(createButton);
        assertEquals("Title required.", create.event_title.getError());
        create.event_title.setText("Rooftop Jazz");
        click(createButton);
        assertEquals("Description is required.", create.event_description.getError());
        create.event_description.setText("Sunset set on the roof.");
        click(createButton);
        assertTrue(screen(create).contains("Pick event location."));
        pickPlace(create);
        assertEquals("Bryant Park", ((TextView) create.findViewById(R.id.event_location)).getText().toString());
        click(createButton);
        // The doubled period belongs to the expected message.
        assertTrue(screen(create).contains("Event start date/time is required.."));
        pickTime(create, R.id.event_start_time, 1, 19);
        // Hour 19 with minute 30 shows in 12-hour form as 07:30 PM.
        assertTrue(((TextView) create.findViewById(R.id.event_start_time)).getText().toString().endsWith("07:30 PM"));
        click(createButton);
        assertTrue(screen(create).contains("Event end date/time is required.."));
        // The end is set to 18:30 the same day, an hour before the start, so the refusal can be
        // checked after the category step.
        pickTime(create, R.id.event_end_time, 1, 18);

        ((Spinner) create.findViewById(R.id.category)).setSelection(17);
        idle();
        assertEquals(View.VISIBLE, create.other_category_name.getVisibility());
        assertEquals(1, photoCount(create));
        ((Spinner) create.findViewById(R.id.category)).setSelection(7);
        idle();
        assertEquals(View.GONE, create.other_category_name.getVisibility());
        click(createButton);
        // The bad order is reported in a dialog after a round trip, hence the wait.
        waitUntil("refused", () -> dialogText().contains("The event can't end before it starts."));

        // With the end moved to 22:30, one offline submit must show the connection dialog, and the
        // online retry must succeed with the same form left as it was.
        pickTime(create, R.id.event_end_time, 1, 22);
        goOffline();
        click(createButton);
        waitUntil("failure", () -> dialogText().contains("Please check your internet connection"));
        goOnline();
        click(createButton);
        waitUntil("created", () -> "Event created.".equals(ShadowToast.getTextOfLatestToast()));
        // idleFor advances the looper clock 300 ms so a delayed start of the main screen runs
        // before it is read.
        idleFor(300);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        SearchActivity search = start(SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_view)).setText("Rooftop");
        // Searching for the title shows the event was saved with its title and place.
        waitUntil("found", () -> screen(search).contains("Rooftop Jazz\nBryant Park"));
    }

    @Test
    public void pickedPhotosReplaceStockOnesAndTheRestAreUploaded() throws Exception {
        // User 2 creates this event, and the featured option is hidden for that user.
        CreateEventActivity create = form("2");
        assertEquals(View.GONE, create.findViewById(R.id.support_featured_event).getVisibility());
        create.event_title.setText("Board Games");
        create.event_description.setText("Bring your favourite.");
        pickPlace(create);
        pickTime(create, R.id.event_start_time, 2, 18);
        pickTime(create, R.id.event_end_time, 2, 21);
        ((Spinner) create.findViewById(R.id.category)).setSelection(10);
        idle();

        click(find(create, "Add photos"));
        pickPhotos(create, "a.png", "b.png", "c.png");
        // Three picked files leave exactly three items, so the category's stock photo is gone.
        assertEquals(3, photoCount(create));
        ((Spinner) create.findViewById(R.id.category)).setSelection(11);
        idle();
        // Choosing index 11 afterwards adds one stock photo, making four.
        assertEquals(4, photoCount(create));
        RecyclerView photos = (RecyclerView) create.findViewById(R.id.list);
        // Row 3 must be laid out before its remove button can be reached.
        waitUntil("photo rows", () -> photos.findViewHolderForAdapterPosition(3) != null);
        click(photos.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.remove));
        // Removing the fourth row brings the list back to three.
        assertEquals(3, photoCount(create));

        click(create.findViewById(R.id.create_event_btn));
        waitUntil("created", () -> "Event created.".equals(ShadowToast.getTextOfLatestToast()));
        // The app queues the service start; the test reads it and runs the service itself.
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(MyUploadService.class.getName(), upload.getComponent().getClassName());
        ArrayList<String> files = upload.getStringArrayListExtra("FILES_LIST");
        // Only b.png is sent to the upload service, though three files were picked.
        assertEquals(1, files.size());
        assertTrue(files.get(0).endsWith("b.png"));
        // handleIntent runs the service's work on this thread, so the upload finishes before the
        // detail page loads.
        Robolectric.buildIntentService(MyUploadService.class, upload).handleIntent();

        EventDetailActivity page = start(EventDetailActivity.class, new Intent(app, EventDetailActivity.class).putExtra("event_id", upload.getStringExtra("events_id")));
        waitUntil("event", () -> screen(page).contains("Board Games"));
        // The detail page ends with two photos.
        assertEquals(2, ((LinearLayout) page.findViewById(R.id.photos)).getChildCount());
    }

    @Test
    public void rsvpOptionsAreSentAsChosenWithinTheLimits() throws Exception {
        CreateEventActivity create = form("1");
        // Choosing the RSVP type reveals its option group; checking the guests option opens a
        // limit dialog.
        click(create.findViewById(R.id.event_type_rsvp));
        assertEquals(View.VISIBLE, create.findViewById(R.id.event_type_rsvp_options).getVisibility());
        ((RadioButton) create.findViewById(R.id.rsvp_guests_2)).setChecked(true);
        View limit = ((MaterialDialog) dialog()).getCustomView();
        EditText input = (EditText) limit.findViewById(R.id.input_text);
        input.setText("12");
        // An out-of-range 12 leaves the dialog open, and a non-number puts the 2 to 9 error on the
        // field.
        click(limit.findViewById(R.id.btn_save));
        assertTrue(dialog().isShowing());
        input.setText("x");
        click(limit.findViewById(R.id.btn_save));
        assertEquals("Limit between 2 to 9 only.", input.getError());
        input.setText("4");
        click(limit.findViewById(R.id.btn_save));
        // The accepted limit of 4 is written into the radio button's label.
        assertEquals("Multiple Guests. Guest limit: 4", ((RadioButton) create.findViewById(R.id.rsvp_guests_2)).getText().toString());
        ((RadioButton) create.findViewById(R.id.rsvp_guests_close_5)).setChecked(true);
        // The close option opens its own dialog, here given a check-in limit of 20.
        View checkIns = ((MaterialDialog) dialog()).getCustomView();
        ((EditText) checkIns.findViewById(R.id.input_text)).setText("20");
        click(checkIns.findViewById(R.id.btn_save));

        create.event_title.setText("Members Night");
        create.event_description.setText("RSVP only.");
        pickPlace(create);
        pickTime(create, R.id.event_start_time, 3, 20);
        pickTime(create, R.id.event_end_time, 3, 23);
        click(create.findViewById(R.id.create_event_btn));
        waitUntil("created", () -> "Event created.".equals(ShadowToast.getTextOfLatestToast()));

        // The options are read back from the event data the edit screen receives: guests option 2,
        // limit 4, close option 5 and check-in limit 20.
        Event event = openForEdit("Members Night");
        assertEquals("2", event.getEvent_type());
        assertEquals(2, event.getRsvp_guests_option());
        assertEquals(4, event.getRsvp_limit());
        assertEquals(5, event.getRsvp_close_option());
        assertEquals(20, event.getRsvp_checkin_limit());
    }

    /**
     * Set by openForEdit so a test can start the edit screen with the same intent after reading
     * the event.
     */
    private Intent editIntent;

    /**
     * Searches the title, opens the first hit and its detail page, presses edit and decodes the
     * event_data JSON; the first hit must be the wanted event.
     */
    private Event openForEdit(String title) throws Exception {
        SearchActivity search = start(SearchActivity.class);
        ((EditText) search.findViewById(R.id.search_view)).setText(title);
        RecyclerView list = (RecyclerView) search.findViewById(R.id.list);
        waitUntil("found", () -> list.findViewHolderForAdapterPosition(0) != null);
        click(list.findViewHolderForAdapterPosition(0).itemView);
        // nextStarted(type) skips other queued intents to reach the detail page.
        EventDetailActivity page = start(EventDetailActivity.class, nextStarted(EventDetailActivity.class));
        waitUntil("event", () -> screen(page).contains(title));
        click(page.findViewById(R.id.edit_btn));
        editIntent = nextStarted(EditEventActivity.class);
        return new Gson().fromJson(editIntent.getStringExtra("event_data"), Event.class);
    }

    @Test
    public void editFormIsPrefilledAndSavesTheChanges() throws Exception {
        signIn("1");
        // The fixture event is expected featured, at category position 7 and with two photos.
        openForEdit("Jazz Night");
        EditEventActivity edit = start(EditEventActivity.class, editIntent);
        assertEquals("Jazz Night", edit.event_title.getText().toString());
        assertTrue(((android.widget.CheckBox) edit.findViewById(R.id.featured_event)).isChecked());
        Spinner category = (Spinner) edit.findViewById(R.id.category);
        // The selection is applied once the categories arrive, hence the wait.
        waitUntil("category selected", () -> category.getAdapter() != null && category.getSelectedItemPosition() == 7);
        assertEquals(2, photoCount(edit));

        RecyclerView photos = (RecyclerView) edit.findViewById(R.id.list);
        waitUntil("photo rows", () -> photos.findViewHolderForAdapterPosition(1) != null);
        goOffline();
        click(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove));
        // Removing a saved photo asks for confirmation; offline, the answer is the connection
        // dialog and both photos stay, so the row is kept until the server agrees.
        click(find(dialog().getWindow().getDecorView(), "Yes"));
        waitUntil("failure", () -> dialogText().contains("Please check your internet connection"));
        assertEquals(2, photoCount(edit));
        goOnline();
        // The same row removed online gives the toast and shrinks the list.
        click(photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.remove));
        click(find(dialog().getWindow().getDecorView(), "Yes"));
        waitUntil("photo removed", () -> "Photo removed.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, photoCount(edit));

        edit.event_title.setText("Jazz Night Live");
        click(edit.findViewById(R.id.create_event_btn));
        waitUntil("updated", () -> "Event updated.".equals(ShadowToast.getTextOfLatestToast()));
        idleFor(300);
        assertTrue(edit.isFinishing());
        // The edit screen finishes with RESULT_OK and success true for whichever screen opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra("success", false));

        Event saved = openForEdit("Jazz Night Live");
        assertEquals(1, saved.getEvent_images().size());
        // The untouched category is saved as id "11".
        assertEquals("11", saved.getCategory_id());
    }

    @Test
    public void removingAPickedPhotoInTheEditFormDeletesNoSavedPhoto() throws Exception {
        signIn("1");
        openForEdit("Jazz Night");
        EditEventActivity edit = start(EditEventActivity.class, editIntent);
        // The saved photos must load before new ones are added.
        waitUntil("photos", () -> photoCount(edit) == 2);
        click(find(edit, "Add photos"));
        pickPhotos(edit, "a.png");
        // After picking, the list shows one item, so the picked file takes the place of the two
        // saved photos on screen.
        assertEquals(1, photoCount(edit));
        RecyclerView photos = (RecyclerView) edit.findViewById(R.id.list);
        waitUntil("photo row", () -> photos.findViewHolderForAdapterPosition(0) != null);
        click(photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove));
        // Removing the picked row needs no confirmation, and reopening still finds both saved
        // photos.
        assertEquals(0, photoCount(edit));
        assertEquals(2, openForEdit("Jazz Night").getEvent_images().size());
    }
}
