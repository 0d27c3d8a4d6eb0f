/*
 * Shows one event fetched by id from geteventdetail. Every way in ends in the "event_id" extra
 * that loadEvent reads, and nothing is filled in until the answer arrives and showEvent draws it.
 * The loaded Event sits in a field that isOwner, the button handlers, the photo strip and the RSVP
 * methods all read, so none of them may run before the first load succeeds. Comments and check-ins
 * share one container swapped by showPart, and check-in or join taps go through toggle, which
 * updates the Event in place. Coming back from the editor or photo viewer with a success flag
 * reloads the whole event.
 */
package com.zenrevel.android.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.airbnb.deeplinkdispatch.DeepLink;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.listener.OnCheckInListener;
import com.zenrevel.android.ui.adapter.RSVPUsersAdapter;
import com.zenrevel.android.ui.fragment.EventCheckInUsers;
import com.zenrevel.android.ui.fragment.EventCommentFragment;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.ui.model.User;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * One event: details, photo strip, comments and check-ins, with check-in, join, RSVP and, for its
 * owner, edit and the RSVP list. Opened with an Event, an event id, or a deep link.
 */
@DeepLink("kompass://event/{event_id}")
public class EventDetailActivity extends MyBaseActivity {

    /**
     * Request codes for the editor and the photo viewer; onActivityResult treats both the same
     * way.
     */
    private static final int EDIT_EVENT = 4001;
    private static final int SHOW_PHOTOS = 4002;

    /**
     * Null until the first geteventdetail answer arrives, then replaced on every reload.
     */
    private Event event;

    /**
     * Only the id travels in the intent, and the new screen fetches the full event again.
     */
    public static void showEventDetail(Context context, Event event) {
        showEventDetail(context, event.getId());
    }

    public static void showEventDetail(Context context, String event_id) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra("event_id", event_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        showBackNavigation();
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        loadEvent();
    }

    public void loadEvent() {
        AppDialog.getInstance().showDialog(this);
        JsonObject request = new JsonObject();
        // showEventDetail writes this key, and the deep link's {event_id} placeholder carries the
        // same name.
        request.addProperty("event_id", getIntent().getExtras().getString("event_id"));
        request.addProperty("user_id", AppUtils.getMe().getId());
        ServerRequest.doRequest(this, request, "http://api.example/index.php/api_v2/events/geteventdetail", new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                AppDialog.getInstance().dismissDialog();
                // On an invalid answer, event keeps its previous value (null on the first load)
                // and nothing is redrawn.
                if (AppUtils.isValidResponse(EventDetailActivity.this, result)) {
                    event = new Gson().fromJson(result.get("response").getAsJsonObject(), Event.class);
                    showEvent();
                }
            }
        });
    }

    private boolean isOwner() {
        // Ownership is a plain string match of the event's user_id against the signed-in user's
        // id.
        return event.getUser_id().equals(AppUtils.getMe().getId());
    }

    /**
     * Reads every field from event, so it assumes a loaded event; it runs again after each reload.
     */
    private void showEvent() {
        setToolbarTitle(event.getTitle());
        AppUtils.loadImage(this, event.getPoster_image(), (ImageView) findViewById(R.id.event_image));
        ((TextView) findViewById(R.id.title)).setText(event.getTitle());
        ((TextView) findViewById(R.id.description)).setText(event.getDescription());
        ((TextView) findViewById(R.id.place_name)).setText(event.getLocation() + "\n" + event.getPlace_address());
        ((TextView) findViewById(R.id.event_start_date)).setText("Start: " + AppUtils.UTCToLocalDate(event.getEvent_start()));
        ((TextView) findViewById(R.id.event_end_date)).setText("End: " + AppUtils.UTCToLocalDate(event.getEvent_end()));
        ((TextView) findViewById(R.id.username_full)).setText("Hosted by " + event.getUser_info().getUsername());
        findViewById(R.id.username_full).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileActivity.showProfile(EventDetailActivity.this, event.getUser_info().getId());
            }
        });
        ((ImageView) findViewById(R.id.category_image)).setImageResource(AppUtils.getCategoryIcon(event.getCategory_id()));
        ((TextView) findViewById(R.id.event_link)).setText(event.getLink());
        showPhotos();

        // rsvp is true only for event type "2". For the owner, edit is shown and check-in and join
        // are hidden. For a non-owner of a type "2" event, check-in is hidden and join is shown.
        // For a non-owner of any other type, both are shown.
        boolean rsvp = "2".equals(event.getEvent_type());
        findViewById(R.id.edit_btn).setVisibility(isOwner() ? View.VISIBLE : View.GONE);
        findViewById(R.id.checkin).setVisibility(isOwner() || rsvp ? View.GONE : View.VISIBLE);
        findViewById(R.id.btn_add_to_my_event).setVisibility(isOwner() ? View.GONE : View.VISIBLE);
        ((Button) findViewById(R.id.checkin)).setText(event.has_checkin ? "Check-Out" : "Check-In");
        ((Button) findViewById(R.id.btn_add_to_my_event)).setText(event.has_joined ? "Remove from my events" : "Add to my events");
        findViewById(R.id.edit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EventDetailActivity.this, EditEventActivity.class);
                // The event goes to the editor as Gson JSON under EditEventActivity.EVENT_DETAIL,
                // and edits come back through onActivityResult.
                intent.putExtra(EditEventActivity.EVENT_DETAIL, new Gson().toJson(event));
                startActivityForResult(intent, EDIT_EVENT);
            }
        });
        // Both buttons call the same toggle; the action string picks the API path and which field
        // of the answer is read.
        findViewById(R.id.checkin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle("eventcheckinout");
            }
        });
        findViewById(R.id.btn_add_to_my_event).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle("joinevent");
            }
        });
        findViewById(R.id.tab_comments).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPart(EventCommentFragment.newInstance(event.getId()));
            }
        });
        findViewById(R.id.tab_checkins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCheckIns();
            }
        });
        // Comments are the default tab each time the event is shown, including after a reload.
        showPart(EventCommentFragment.newInstance(event.getId()));
    }

    /**
     * Three lists filled at the same index for each image, so the viewer can match a photo to its
     * id and creation time by position.
     */
    private void showPhotos() {
        final ArrayList<String> photos = new ArrayList<>();
        final ArrayList<String> ids = new ArrayList<>();
        final ArrayList<String> created = new ArrayList<>();
        // A null image list gives an empty strip.
        if (event.getEvent_images() != null) {
            for (Event.EventImagesBean image : event.getEvent_images()) {
                photos.add(image.getImage());
                ids.add(image.getId());
                created.add(image.getCreated_at());
            }
        }
        LinearLayout strip = (LinearLayout) findViewById(R.id.photos);
        // Cleared first because showEvent, and so this method, runs on every reload; without this,
        // thumbnails would pile up.
        strip.removeAllViews();
        // Each thumbnail is a 72 dp square, converted to pixels once for all of them.
        int size = AppUtils.dpToPx(this, 72);
        for (int i = 0; i < photos.size(); i++) {
            // A final copy of i is captured so each thumbnail opens the viewer at its own photo.
            final int position = i;
            ImageView photo = new ImageView(this);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            AppUtils.loadImage(this, photos.get(i), photo);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(EventDetailActivity.this, ImageSlideActivity.class);
                    intent.putExtra("event_id", event.getId());
                    intent.putStringArrayListExtra("data", photos);
                    intent.putStringArrayListExtra("ids", ids);
                    intent.putStringArrayListExtra("created", created);
                    intent.putExtra("position", position);
                    // The "owner" extra is added only for the owner; other users' viewers get
                    // none.
                    if (isOwner())
                        intent.putExtra("owner", true);
                    startActivityForResult(intent, SHOW_PHOTOS);
                }
            });
            strip.addView(photo, new LinearLayout.LayoutParams(size, size));
        }
    }

    private void showCheckIns() {
        EventCheckInUsers fragment = new EventCheckInUsers();
        Bundle args = new Bundle();
        args.putString("event_type", event.getEvent_type());
        args.putString("event_id", event.getId());
        args.putBoolean("isEventOwner", isOwner());
        fragment.setArguments(args);
        showPart(fragment);
    }

    private void showPart(Fragment fragment) {
        // replace drops whatever fragment is in the container and tags the new one with its class
        // name; toggle later finds it through the container id.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, fragment.getClass().getSimpleName()).commit();
    }

    /**
     * Posts a check-in or join toggle for this event and shows the new state.
     */
    private void toggle(final String action) {
        AppDialog.getInstance().showDialog(this);
        // The action is appended to the events path, so "joinevent" and "eventcheckinout" reach
        // different endpoints with the same user_id and event_id form fields.
        Ion.with(this).load("http://api.example/index.php/api_v2/events/" + action)
                .setBodyParameter("user_id", AppUtils.getMe().getId())
                .setBodyParameter("event_id", event.getId())
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        AppDialog.getInstance().dismissDialog();
                        if (AppUtils.isValidResponse(EventDetailActivity.this, result)) {
                            // A join answer carries "has_joined"; any other action is read as a
                            // check-in answer with a "checkin" field.
                            if (action.equals("joinevent")) {
                                event.has_joined = result.get("has_joined").getAsBoolean();
                                ((Button) findViewById(R.id.btn_add_to_my_event)).setText(event.has_joined ? "Remove from my events" : "Add to my events");
                            } else {
                                event.has_checkin = result.get("checkin").getAsBoolean();
                                ((Button) findViewById(R.id.checkin)).setText(event.has_checkin ? "Check-Out" : "Check-In");
                                // Only checking in is tracked, not checking out.
                                if (event.has_checkin)
                                    trackEvent("Event", "Event_CheckIn", "Event_CheckIn");
                                // The fragment currently in the container hears of the change only
                                // if it implements OnCheckInListener.
                                Fragment part = getSupportFragmentManager().findFragmentById(R.id.container);
                                if (part instanceof OnCheckInListener)
                                    ((OnCheckInListener) part).onCheckInToggle();
                            }
                            // Both actions show the server's message after the button text is
                            // updated.
                            showSuccessMessage(result.get("message").getAsString());
                        }
                    }
                });
    }

    /**
     * Reads event, so it needs a loaded event. The RSVP guest option and limit go to
     * RSVPCheckInActivity as extras.
     */
    public void checkRSVPCheckIn() {
        Intent intent = new Intent(this, RSVPCheckInActivity.class);
        intent.putExtra("event_id", event.getId());
        intent.putExtra("guest_option", event.getRsvp_guests_option());
        intent.putExtra("guest_limit", event.getRsvp_limit());
        startActivity(intent);
    }

    /**
     * Reads event, so it needs a loaded event. The list is fetched fresh on each call and shown in
     * a dialog.
     */
    public void showRSVPList() {
        AppDialog.getInstance().showDialog(this);
        JsonObject request = new JsonObject();
        request.addProperty("event_id", event.getId());
        ServerRequest.doRequest(this, request, "http://api.example/index.php/api_v2/events/getrsvplist", new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                AppDialog.getInstance().dismissDialog();
                // On an invalid answer no dialog opens.
                if (!AppUtils.isValidResponse(EventDetailActivity.this, result))
                    return;
                // The TypeToken keeps the List<User> element type that Gson needs to build User
                // objects from the array.
                Type type = new TypeToken<List<User>>() {
                }.getType();
                List<User> users = new Gson().fromJson(result.get("response").getAsJsonArray(), type);
                RecyclerView list = new RecyclerView(EventDetailActivity.this);
                list.setLayoutManager(new LinearLayoutManager(EventDetailActivity.this));
                // Each accept or decline posts rsvpaction for that user straight away; the open
                // list is not changed or refreshed afterwards.
                list.setAdapter(new RSVPUsersAdapter(EventDetailActivity.this, users, new RSVPUsersAdapter.OnRSVPItemListener() {
                    @Override
                    public void onRSVPAction(User rsvpInfo, boolean isAccept) {
                        // accept is sent as a JSON boolean: true to accept, false to decline.
                        JsonObject action = new JsonObject();
                        action.addProperty("event_id", event.getId());
                        action.addProperty("user_id", rsvpInfo.getId());
                        action.addProperty("accept", isAccept);
                        ServerRequest.doRequest(EventDetailActivity.this, action, "http://api.example/index.php/api_v2/events/rsvpaction", new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                if (AppUtils.isValidResponse(EventDetailActivity.this, result))
                                    showSuccessMessage(result.get("message").getAsString());
                            }
                        });
                    }
                }));
                // The title counts the users in the answer, for example "3 RSVP" for three
                // entries.
                new MaterialDialog.Builder(EventDetailActivity.this)
                        .title(users.size() + " RSVP")
                        .customView(list, false)
                        .positiveText(getString(R.string.ok))
                        .show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload happens only when the child returns RESULT_OK with a "success" extra of true. A
        // cancelled edit, or a viewer closed without that flag, keeps the shown event.
        if ((requestCode == EDIT_EVENT || requestCode == SHOW_PHOTOS) && resultCode == RESULT_OK
                && data != null && data.getBooleanExtra("success", false)) {
            loadEvent();
        }
    }
}
