/*
 * Edits an existing event: onCreate parses the Event passed as JSON in the launching intent, binds
 * the views, wires the photo strip and calls loadEventData. loadEventData copies the event's
 * values into the form and the RSVP radio buttons, then attaches the listeners that ask for guest
 * and check-in limits. getCategory fetches the categories asynchronously and, when they arrive,
 * fills the category spinner and preselects the event's category. Location, photos and start and
 * end times change through the place picker, the multi-image selector and date-time picker
 * dialogs, whose results land in the activity's fields. createEvent validates the form, posts
 * every field as one multipart request, hands photo files to MyUploadService and finishes with
 * RESULT_OK once the server answers with a valid response.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.services.MyUploadService;
import com.zenrevel.android.ui.adapter.EventPhotoAdapter;
import com.zenrevel.android.ui.adapter.SpinnerImageAdapter;
import com.zenrevel.android.ui.fragment.SublimePickerFragment;
import com.zenrevel.android.ui.model.Category;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class EditEventActivity extends MyBaseActivity {

    /**
     * Request codes that onActivityResult uses to tell a place picker result from an image
     * selector result.
     */
    private static final int REQUEST_PLACE_PICKER = 1010;
    private static final int REQUEST_IMAGE = 6969;
    /**
     * Intent extra key under which the caller passes the event to edit as a JSON string; onCreate
     * parses it with Gson, so the extra must be present.
     */
    public static final String EVENT_DETAIL = "event_data";
    /**
     * Id of the category picked in the spinner; it stays null until the spinner's listener runs,
     * and createEvent sends it as it is.
     */
    private String category_id;
    /**
     * Place fields start empty, are overwritten from the event in loadEventData and again by a
     * place picker result; createEvent refuses to submit while place_name is empty.
     */
    private String place_address = "";
    private String place_id = "";
    private String place_name = "";
    private String city = "";
    private String state = "";

    private boolean hasStartTime = true;
    private boolean hasEndTime = true;

    /**
     * Categories from the server in spinner order, so a spinner position indexes straight into
     * this list.
     */
    List<Category> categoryList = new ArrayList<>();

    /**
     * Photos shown in the strip besides stock photos: server image URLs after loadPhotos, or local
     * file paths after the image selector returns, which replaces the whole list. removePhoto
     * tells the two apart by the "http" prefix.
     */
    private ArrayList<String> attached_photos = new ArrayList<>();
    /**
     * Asset URIs of stock photos whose file name ends in the selected category's id; rebuilt on
     * every spinner selection.
     */
    private ArrayList<String> stock_photo_for_category = new ArrayList<>();

    @BindView(R.id.list)
    RecyclerView list;

    private EventPhotoAdapter photo_adapter;
    private TextView event_end_time_;
    private TextView event_start_time_;

    @BindView(R.id.other_category_name)
    EditText other_category_name;

    @BindView(R.id.event_image)
    ImageView event_image;

    @BindView(R.id.event_title)
    EditText event_title;

    @BindView(R.id.event_description)
    EditText event_description;

    @BindView(R.id.event_link)
    EditText event_link;

    /**
     * Coordinates sent with the event; loaded from the event's string values and replaced by the
     * place picker.
     */
    private double latitude;
    private double longitude;

    private Event event;
    /**
     * Stock photo asset file names that the spinner listener filters by category id; onCreate
     * resets it to an empty list.
     */
    private List<String> stockPhotos = new ArrayList<>();

    /**
     * "1" marks a standard event and "2" an RSVP event, matching what the two type buttons' click
     * handlers set.
     */
    private String event_type = "1";
    /**
     * RSVP option codes: the close option runs 1 to 5 and the guests option 1 to 2, one per radio
     * button, and 0 means none chosen. rsvp_limit and rsvp_checkin_limit hold the numbers entered
     * for the last choice of each group and are reset to 0 when that choice is unchecked.
     */
    private int rsvp_close_option = 0;
    private int rsvp_guests_option = 0;
    private int rsvp_limit = 0;
    private int rsvp_checkin_limit = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The create-event layout is reused; only the toolbar title and the submit button's label
        // change for editing.
        setContentView(R.layout.activity_create_event);
        ButterKnife.bind(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        showBackNavigation();
        setToolbarTitle("Edit Event");

        stockPhotos = new ArrayList<>();


        // The action bar's built-in title is hidden; the title text comes from setToolbarTitle.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        ((Button) findViewById(R.id.create_event_btn)).setText("Edit Event");

        // Kept as fields because createEvent and the picker callbacks read and write these two
        // views' text.
        event_end_time_ = (TextView) findViewById(R.id.event_end_time);
        event_start_time_ = (TextView) findViewById(R.id.event_start_time);

        Type eventType = new TypeToken<Event>() {
        }.getType();
        // getExtras() and the EVENT_DETAIL string must be present; loadEventData, getCategory and
        // createEvent all read this event.
        event = new Gson().fromJson(getIntent().getExtras().getString(EVENT_DETAIL), eventType);

        // Only a user whose is_admin value is "1" sees the featured-event section holding the
        // checkbox that createEvent reads.
        if (AppUtils.getMe().getIs_admin().equals("1")) {
            findViewById(R.id.support_featured_event).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.support_featured_event).setVisibility(View.GONE);
        }

        // Runs asynchronously; the spinner is filled and preselected later in the callback, after
        // loadEventData has already filled the rest of the form.
        getCategory();


        findViewById(R.id.add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEventImage();
            }
        });


        // Removal callbacks from the horizontal photo strip. Stock photos and picked local photos
        // are dropped only from the lists and the adapter; a photo already on the server is
        // removed through a confirmed request.
        photo_adapter = new EventPhotoAdapter(new EventPhotoAdapter.OnEventPhotoItemListener() {
            @Override
            public void removePhoto(int position, boolean isStock) {
                // When isStock is true, the position indexes stock_photo_for_category.
                if (isStock) {
                    stock_photo_for_category.remove(position);
                    photo_adapter.removePosition(position);
                } else if (!attached_photos.get(position).startsWith("http")) {
                    // a picked photo has not reached the server yet
                    attached_photos.remove(position);
                    photo_adapter.removePosition(position);
                } else {
                    // Server photos need confirmation because the removal is sent to the server at
                    // once, not at submit time.
                    new MaterialDialog.Builder(EditEventActivity.this)
                            .title(getString(R.string.confirm))
                            .content("Do you want to remove this Photo?")
                            .positiveText(getString(R.string.YES))
                            .negativeText(getString(R.string.NO))
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The photo id is looked up at the same position in the
                                    // event's image list, which loadPhotos copied into
                                    // attached_photos in the same order.
                                    String photo_id = event.getEvent_images().get(position).getId();
                                    AppDialog.getInstance().showDialog(EditEventActivity.this);
                                    JsonObject jsonObject = new JsonObject();
                                    jsonObject.addProperty("event_id", event.getId());
                                    jsonObject.addProperty("photo_id", photo_id);

                                    ServerRequest.doRequest(EditEventActivity.this, jsonObject, "http://api-host.example/index.php/api_v2/events/removeeventphoto", new FutureCallback<JsonObject>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonObject result) {
                                            // The progress dialog is dismissed before the validity
                                            // check so it closes on either outcome; on an invalid
                                            // response nothing is removed.
                                            AppDialog.getInstance().dismissDialog();
                                            if (!AppUtils.isValidResponse(EditEventActivity.this, result)) {
                                                return;
                                            }
                                            // Removed from the event's image list only after the
                                            // server confirms, which keeps that list aligned with
                                            // the positions of later removals.
                                            event.getEvent_images().remove(position);
                                            showSuccessMessage(result.get("message").getAsString());
                                            photo_adapter.removePosition(position);
                                        }
                                    });
                                }
                            }).show();
                }

            }

            // Left empty; photos are added through the add_photo button instead.
            @Override
            public void addMorePhoto() {

            }
        });
        photo_adapter.setIs_edit(true);

        // Photos scroll in a single horizontal row.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(photo_adapter);

        // Called last, after photo_adapter exists, because loadPhotos inside it hands the photos
        // to the adapter.
        loadEventData();
    }

    /**
     * Copies the event into the form and the state fields, then attaches the RSVP listeners. The
     * radio buttons are checked before those listeners exist, so restoring saved options does not
     * open the limit input dialogs.
     */
    public void loadEventData() {

        event_type = event.getEvent_type();

        rsvp_close_option = event.getRsvp_close_option();
        rsvp_guests_option = event.getRsvp_guests_option();
        rsvp_limit = event.getRsvp_limit();
        rsvp_checkin_limit = event.getRsvp_checkin_limit();


        event_title.setText(event.getTitle());
        event_link.setText(event.getLink());
        event_description.setText(event.getDescription());

        ((TextView) findViewById(R.id.event_location)).setText(event.getLocation());
        ((TextView) findViewById(R.id.event_start_time)).setText(AppUtils.UTCToLocalDate(event.getEvent_start()));
        ((TextView) findViewById(R.id.event_end_time)).setText(AppUtils.UTCToLocalDate(event.getEvent_end()));


        // Featured is checked only for "1"; otherwise the checkbox keeps its layout default.
        if (event.getFeatured().equals("1"))
            ((CheckBox) findViewById(R.id.featured_event)).setChecked(true);

        place_address = event.getPlace_address();
        place_id = event.getPlace_id();
        // place_name takes the event's location text, which is what createEvent validates and
        // sends as "location".
        place_name = event.getLocation();

        city = event.getCity();
        state = event.getState();

        // The event stores coordinates as strings; Double.valueOf throws on null or non-numeric
        // values, so the event must carry both.
        latitude = Double.valueOf(event.getLatitude());
        longitude = Double.valueOf(event.getLongitude());
        // Fills attached_photos from the event's images and shows them in the strip.
        loadPhotos();

        // performClick runs the @OnClick handlers bound by ButterKnife, so event_type is set again
        // and the matching button is highlighted; the RSVP options panel is shown only for "2".
        // Any other value leaves both buttons unhighlighted.
        if (event_type.equals("1")) {
            findViewById(R.id.event_type_standard).performClick();
        } else if (event_type.equals("2")) {
            findViewById(R.id.event_type_rsvp).performClick();
        }


        // Codes 1 to 5 map to the five close radio buttons; 0 or any other value checks none. Code
        // 5 also shows the stored check-in limit, so a limit of 20 reads "After 20 attendees".
        switch (rsvp_close_option) {
            case 1:
                ((RadioButton) findViewById(R.id.rsvp_guests_close_1)).setChecked(true);
                break;
            case 2:
                ((RadioButton) findViewById(R.id.rsvp_guests_close_2)).setChecked(true);
                break;
            case 3:
                ((RadioButton) findViewById(R.id.rsvp_guests_close_3)).setChecked(true);
                break;
            case 4:
                ((RadioButton) findViewById(R.id.rsvp_guests_close_4)).setChecked(true);
                break;
            case 5:
                ((RadioButton) findViewById(R.id.rsvp_guests_close_5)).setChecked(true);
                ((RadioButton) findViewById(R.id.rsvp_guests_close_5)).setText("After " + rsvp_checkin_limit + " attendees");
                break;
            default:
                break;
        }

        // Code 2 also puts the stored per-RSVP guest limit into its label, so a limit of 4 reads
        // "Multiple Guests. Guest limit: 4".
        switch (rsvp_guests_option) {
            case 1:
                ((RadioButton) findViewById(R.id.rsvp_guests_1)).setChecked(true);
                break;
            case 2:
                ((RadioButton) findViewById(R.id.rsvp_guests_2)).setChecked(true);
                ((RadioButton) findViewById(R.id.rsvp_guests_2)).setText("Multiple Guests. Guest limit: " + rsvp_limit);
                break;
            default:
                break;
        }


        ((RadioButton) findViewById(R.id.rsvp_guests_2)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking Multiple Guests opens a dialog asking for the guest limit; unchecking
                // it, for example when another button in the group is checked, resets rsvp_limit
                // to 0.
                if (isChecked) {

                    View view = LayoutInflater.from(EditEventActivity.this).inflate(R.layout.view_input_edittext, null, false);
                    ((TextView) view.findViewById(R.id.title)).setText("Allowed per RSVP ( Between 2 to 9 )");
                    MaterialDialog dialog = new MaterialDialog.Builder(EditEventActivity.this)
                            .customView(view, false).show();

                    view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText editText = (EditText) view.findViewById(R.id.input_text);
                            // Only 2 to 9 is accepted: "5" stores 5, relabels the button and
                            // closes the dialog, while "12" parses but fails the range test, so
                            // the dialog stays open with no error. Non-numeric text throws and
                            // sets the error message.
                            try {
                                int limit = Integer.valueOf(editText.getText().toString());
                                if (limit > 1 && limit < 10) {
                                    rsvp_limit = limit;
                                    ((RadioButton) findViewById(R.id.rsvp_guests_2)).setText("Multiple Guests. Allowed guest per RSVP: " + rsvp_limit);
                                    dialog.dismiss();
                                }
                            } catch (Exception e) {
                                editText.setError("Limit between 2 to 9 only.");
                            }
                        }
                    });
                    view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel checks the single-guest button; both buttons sit in the
                            // rsvp_guests group, so rsvp_guests_2 is unchecked and this listener's
                            // else branch resets rsvp_limit to 0.
                            dialog.dismiss();
                            ((RadioButton) findViewById(R.id.rsvp_guests_1)).setChecked(true);
                            ((RadioButton) findViewById(R.id.rsvp_guests_2)).setText("Multiple Guests");
                        }
                    });

                } else {
                    rsvp_limit = 0;
                    ((RadioButton) findViewById(R.id.rsvp_guests_2)).setText("Multiple Guests");
                }
            }
        });

        ((RadioButton) findViewById(R.id.rsvp_guests_close_5)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Same pattern for the fifth close option: checking it asks for a check-in limit,
                // unchecking it resets the limit to 0.
                if (isChecked) {
                    View view = LayoutInflater.from(EditEventActivity.this).inflate(R.layout.view_input_edittext, null, false);
                    ((TextView) view.findViewById(R.id.title)).setText("RSVP checkIn limit:");
                    MaterialDialog dialog = new MaterialDialog.Builder(EditEventActivity.this)
                            .customView(view, false).show();

                    view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText editText = (EditText) view.findViewById(R.id.input_text);
                            // Any integer is accepted here, including 0 or negative numbers; only
                            // text that fails to parse sets the error.
                            try {
                                rsvp_checkin_limit = Integer.valueOf(editText.getText().toString());
                                ((RadioButton) findViewById(R.id.rsvp_guests_close_5)).setText("After " + rsvp_checkin_limit + " of attendees");
                                dialog.dismiss();
                            } catch (Exception e) {
                                editText.setError("Number only!");
                            }
                        }
                    });
                    view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel moves the check to the first close option, which unchecks
                            // option 5 within the rsvp_guests_close group and so resets
                            // rsvp_checkin_limit through the else branch below.
                            dialog.dismiss();
                            ((RadioButton) findViewById(R.id.rsvp_guests_close_1)).setChecked(true);
                            ((RadioButton) findViewById(R.id.rsvp_guests_close_5)).setText("After # of attendees");
                        }
                    });

                } else {
                    rsvp_checkin_limit = 0;
                    ((RadioButton) findViewById(R.id.rsvp_guests_close_5)).setText("After # of attendees");
                }
            }
        });


    }


    /**
     * Selects a standard event: highlights its button, clears the RSVP button and hides the RSVP
     * options. The options' radio states are kept, and createEvent reads them only when event_type
     * is "2".
     */
    @OnClick(R.id.event_type_standard)
    public void onEventTypeStandardClicked() {

        event_type = "1";

        findViewById(R.id.event_type_standard).setBackground(ContextCompat.getDrawable(this, R.drawable.edittext_bg_selected));
        findViewById(R.id.event_type_rsvp).setBackground(ContextCompat.getDrawable(this, R.drawable.edittext_bg));
        findViewById(R.id.event_type_rsvp_options).setVisibility(View.GONE);

    }

    /**
     * Selects an RSVP event and shows its option panel; loadEventData also reaches this through
     * performClick.
     */
    @OnClick(R.id.event_type_rsvp)
    public void onEventTypeRSVPClicked() {

        event_type = "2";

        findViewById(R.id.event_type_standard).setBackground(ContextCompat.getDrawable(this, R.drawable.edittext_bg));
        findViewById(R.id.event_type_rsvp).setBackground(ContextCompat.getDrawable(this, R.drawable.edittext_bg_selected));
        findViewById(R.id.event_type_rsvp_options).setVisibility(View.VISIBLE);

    }


    /**
     * Rebuilds attached_photos by prefixing each stored relative image path with the server base
     * URL, in the same order as event.getEvent_images(), then shows the list. An event with no
     * images yields an empty strip.
     */
    public void loadPhotos() {
        attached_photos.clear();
        for (int i = 0; i < event.getEvent_images().size(); i++) {
            attached_photos.add("http://api-host.example/" + event.getEvent_images().get(i).getImage());
        }

        photo_adapter.setValues(attached_photos);
    }

    /**
     * Fetches the category list and, on a valid response, fills the category spinner with a
     * thumbnail and name per category, wires its selection listener and selects the event's
     * current category. An invalid or failed response leaves the spinner empty, so category_id
     * stays null.
     */
    public void getCategory() {
        Ion.with(this)
                .load("http://api-host.example/index.php/api_v2/events/getcategories")
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject response) {
                        if (AppUtils.isValidResponse(EditEventActivity.this, response)) {
                            Type listType = new TypeToken<List<Category>>() {
                            }.getType();
                            // The response's "results" array is parsed into Category objects and
                            // replaces categoryList, so spinner positions index into it.
                            categoryList = new Gson().fromJson(response.get("results").getAsJsonArray(), listType);
                            List<String> listCategory = new ArrayList<>();

                            // Stays -1 when no category id matches the event's; with several
                            // matches the last one wins.
                            int position = -1;

                            for (int i = 0; i < categoryList.size(); i++) {
                                if (event.getCategory_id().equals(categoryList.get(i).getId())) {
                                    position = i;
                                }
                                listCategory.add(categoryList.get(i).getName());
                            }

                            List<SpinnerImageAdapter.SpinnerData> spinnerList = new ArrayList<>();
                            for (int i = 0; i < categoryList.size(); i++) {
                                SpinnerImageAdapter.SpinnerData spinnerData = new SpinnerImageAdapter.SpinnerData();
                                // Each spinner row shows the category's thumbnail, loaded from the
                                // server's thumbnail folder by image file name.
                                spinnerData.setImage("http://api-host.example/uploads/images/thumbnails/" + categoryList.get(i).getImage());
                                spinnerData.setName(categoryList.get(i).getName());
                                spinnerList.add(spinnerData);
                            }

                            SpinnerImageAdapter spinnerAdapter = new SpinnerImageAdapter(EditEventActivity.this, spinnerList);

                            ((Spinner) findViewById(R.id.category)).setAdapter(spinnerAdapter);

                            ((Spinner) findViewById(R.id.category)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                    // Fires for the initial selection too, so category_id is set
                                    // even if the user never touches the spinner.
                                    category_id = categoryList.get(i).getId();

                                    stock_photo_for_category.clear();

                                    // Stock photo file names end with "_<category id>.png"
                                    for (int x = 0; x < stockPhotos.size(); x++) {
                                        // For "beach_7.png", splitting on "_" gives "beach" and
                                        // "7.png"; stripping ".png" leaves "7", which matches
                                        // category id "7".
                                        String[] split = stockPhotos.get(x).split("_");
                                        String cid = split[split.length - 1].replaceAll(".png", "");
                                        if (category_id.equals(cid)) {
                                            stock_photo_for_category.add("file:///android_asset/stock_photos/" + stockPhotos.get(x));
                                        }
                                    }

                                    // The strip shows the stock photos first, with attached_photos
                                    // appended after them.
                                    photo_adapter.setValues(stock_photo_for_category);
                                    photo_adapter.addMorePhotos(attached_photos);

                                    // The free-text category name is offered only for a category
                                    // named "other" in any letter case; any other category hides
                                    // and empties it.
                                    if (categoryList.get(i).getName().toLowerCase().equals("other")) {
                                        other_category_name.setVisibility(View.VISIBLE);
                                    } else {
                                        other_category_name.setVisibility(View.GONE);
                                        other_category_name.setText("");
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> adapterView) {

                                }
                            });

                            // A spinner starts on position 0, so the selection is only set for a
                            // later match; -1 (no match) leaves the first category selected.
                            if (position > 0) {
                                ((Spinner) findViewById(R.id.category)).setSelection(position);
                            }

                            // The saved free-text category name is restored from the event's note;
                            // it stays visible only while the selected category is "other".
                            if (event.getNote() != null && event.getNote().getOther_category_name() != null) {
                                other_category_name.setText(event.getNote().getOther_category_name());
                            }

                        }
                    }
                });
    }

    /**
     * Validates and submits the edited event. Checks stop at the first failure, in the order empty
     * title, empty description, empty place name; only that one error is shown and nothing is
     * sent.
     */
    @OnClick(R.id.create_event_btn)
    public void createEvent() {
        if (event_title.getText().toString().equals("")) {
            event_title.setError("Title required.");
        } else if (event_description.getText().toString().equals("")) {
            event_description.setError("Description is required.");
        } else if (place_name.equals("")) {
            Toast.makeText(this, "Pick event location.", Toast.LENGTH_SHORT).show();
        } else {

            // For RSVP events the codes are read back from the two radio groups; if a group has no
            // checked button, its code keeps its previous value. Standard events send the RSVP
            // values as loaded or last set.
            if (event_type.equals("2")) {

                int guest = ((RadioGroup) findViewById(R.id.rsvp_guests)).getCheckedRadioButtonId();

                if (guest == R.id.rsvp_guests_1) {
                    rsvp_guests_option = 1;
                } else if (guest == R.id.rsvp_guests_2) {
                    rsvp_guests_option = 2;
                }

                int closeOption = ((RadioGroup) findViewById(R.id.rsvp_guests_close)).getCheckedRadioButtonId();

                if (closeOption == R.id.rsvp_guests_close_1) {
                    rsvp_close_option = 1;
                } else if (closeOption == R.id.rsvp_guests_close_2) {
                    rsvp_close_option = 2;
                } else if (closeOption == R.id.rsvp_guests_close_3) {
                    rsvp_close_option = 3;
                } else if (closeOption == R.id.rsvp_guests_close_4) {
                    rsvp_close_option = 4;
                } else if (closeOption == R.id.rsvp_guests_close_5) {
                    rsvp_close_option = 5;
                }

            }


            // The progress dialog stays up until a server callback dismisses it.
            AppDialog.getInstance().showDialog(this);

            // The checkbox becomes 1 or 0 for the "featured" parameter.
            int featured_event = (((CheckBox) findViewById(R.id.featured_event)).isChecked()) ? 1 : 0;


            Log.v("API", "http://api-host.example/index.php/api_v2/events/createevent");


            // note is sent as a JSON string holding the free-text category name, empty when the
            // field is empty.
            JsonObject note = new JsonObject();
            note.addProperty("other_category_name", other_category_name.getText().toString());

            // No picked photos: the category's stock photos are copied out of the assets and uploaded instead
            if (attached_photos.size() <= 0 && stock_photo_for_category.size() != 0) {

                // Asset reads run on a worker thread, and the request itself is started back on
                // the UI thread through runOnUiThread. An exception while opening or copying the
                // asset is printed and the request is not started.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final String name = stock_photo_for_category.get(0).replaceAll("file:///android_asset/", "");
                            Log.v("name", name);
                            InputStream inputStream = getAssets().open(name);
                            createFileFromInputStream(inputStream, ".png");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Posts every form field as multipart parameters; start and
                                    // end times are parsed from the two text views with the
                                    // "MM/dd/yyyy hh:mm aa" pattern and converted to UTC, so that
                                    // text must keep this shape.
                                    Ion.with(EditEventActivity.this)
                                            .load("http://api-host.example/kompass/public/api/createEvent")
                                            .setMultipartParameter("id", event.getId())
                                            .setMultipartParameter("title", event_title.getText().toString())
                                            .setMultipartParameter("description", event_description.getText().toString())
                                            .setMultipartParameter("category_id", category_id)
                                            .setMultipartParameter("featured", featured_event + "")
                                            .setMultipartParameter("location", place_name)

                                            .setMultipartParameter("latitude", latitude + "")
                                            .setMultipartParameter("longitude", longitude + "")
                                            .setMultipartParameter("place_id", place_id)
                                            .setMultipartParameter("place_address", place_address)

                                            .setMultipartParameter("note", note.toString())

                                            .setMultipartParameter("link", event_link.getText().toString())

                                            .setMultipartParameter("event_start", AppUtils.getUTCDate(AppUtils.dateFromString(event_start_time_.getText().toString(), "MM/dd/yyyy hh:mm aa")))
                                            .setMultipartParameter("event_end", AppUtils.getUTCDate(AppUtils.dateFromString(event_end_time_.getText().toString(), "MM/dd/yyyy hh:mm aa")))


                                            .setMultipartParameter("state", state)
                                            .setMultipartParameter("city", city)
                                            .setMultipartParameter("event_type", event_type)
                                            .setMultipartParameter("rsvp_close_option", String.valueOf(rsvp_close_option))
                                            .setMultipartParameter("rsvp_guests_option", String.valueOf(rsvp_guests_option))
                                            .setMultipartParameter("rsvp_checkin_limit", String.valueOf(rsvp_checkin_limit))
                                            .setMultipartParameter("rsvp_limit", String.valueOf(rsvp_limit))

                                            .asJsonObject()
                                            .setCallback(new FutureCallback<JsonObject>() {
                                                @Override
                                                public void onCompleted(Exception e, JsonObject response) {

                                                    // Runs whether or not the response is valid: each
                                                    // stock asset is copied to a file with the suffix i
                                                    // + ".png" (index 0 gives "0.png") and the absolute
                                                    // paths go to MyUploadService with the event id.
                                                    // Assets that fail to open are skipped, and the
                                                    // service starts only if at least one file was made.
                                                    if (stock_photo_for_category.size() > 0) {
                                                        Intent service = new Intent(EditEventActivity.this, MyUploadService.class);
                                                        service.putExtra("events_id", event.getId());
                                                        ArrayList<String> files = new ArrayList<>();
                                                        for (int i = 0; i < stock_photo_for_category.size(); i++) {
                                                            String f_name = stock_photo_for_category.get(i).replaceAll("file:///android_asset/", "");
                                                            Log.v("name", f_name);
                                                            try {
                                                                InputStream inputStream = getAssets().open(f_name);
                                                                File file = createFileFromInputStream(inputStream, i + ".png");
                                                                if (file != null) {
                                                                    files.add(file.getAbsolutePath());
                                                                }
                                                            } catch (IOException e1) {
                                                                e1.printStackTrace();
                                                            }
                                                        }
                                                        if (files.size() > 0) {
                                                            service.putStringArrayListExtra("FILES_LIST", files);
                                                            startService(service);
                                                        }
                                                    }


                                                    // Only a valid response shows the server's message
                                                    // and finishes; otherwise the screen stays open.
                                                    AppDialog.getInstance().dismissDialog();
                                                    if (AppUtils.isValidResponse(EditEventActivity.this, response)) {
                                                        Toast.makeText(EditEventActivity.this, response.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                                        // The result is set and the activity finished 250 ms
                                                        // after the toast is posted.
                                                        new Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                Intent intent = new Intent();
                                                                intent.putExtra("success", true);
                                                                // The caller receives RESULT_OK with "success" set
                                                                // to true.
                                                                setResult(RESULT_OK, intent);
                                                                finish();
                                                            }
                                                        }, 250);
                                                    }

                                                }
                                            });
                                }
                            });


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

            } else {
                // Branch taken when photos were picked or when there are no photos of either kind:
                // the same parameters are posted directly from the UI thread.
                Ion.with(this)
                        .load("http://api-host.example/kompass/public/api/createEvent")
                        .setMultipartParameter("id", event.getId())
                        .setMultipartParameter("title", event_title.getText().toString())
                        .setMultipartParameter("description", event_description.getText().toString())
                        .setMultipartParameter("category_id", category_id)
                        .setMultipartParameter("featured", featured_event + "")
                        .setMultipartParameter("location", place_name)

                        .setMultipartParameter("latitude", latitude + "")
                        .setMultipartParameter("longitude", longitude + "")
                        .setMultipartParameter("place_id", place_id)
                        .setMultipartParameter("place_address", place_address)

                        .setMultipartParameter("note", note.toString())
                        .setMultipartParameter("event_start", AppUtils.getUTCDate(AppUtils.dateFromString(event_start_time_.getText().toString(), "MM/dd/yyyy hh:mm aa")))
                        .setMultipartParameter("event_end", AppUtils.getUTCDate(AppUtils.dateFromString(event_end_time_.getText().toString(), "MM/dd/yyyy hh:mm aa")))

                        .setMultipartParameter("state", state)
                        .setMultipartParameter("city", city)

                        .setMultipartParameter("link", event_link.getText().toString())

                        .setMultipartParameter("event_type", event_type)
                        .setMultipartParameter("rsvp_close_option", String.valueOf(rsvp_close_option))
                        .setMultipartParameter("rsvp_guests_option", String.valueOf(rsvp_guests_option))
                        .setMultipartParameter("rsvp_checkin_limit", String.valueOf(rsvp_checkin_limit))
                        .setMultipartParameter("rsvp_limit", String.valueOf(rsvp_limit))

                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject response) {

                                // Dismissed before the validity check so the dialog closes on both
                                // outcomes.
                                AppDialog.getInstance().dismissDialog();

                                if (AppUtils.isValidResponse(EditEventActivity.this, response)) {

                                    // Uploads start only after a valid response: every entry of
                                    // attached_photos goes to MyUploadService as FILES_LIST with
                                    // the event id, and the service is not started when the list
                                    // is empty.
                                    Intent service = new Intent(EditEventActivity.this, MyUploadService.class);
                                    service.putExtra("events_id", event.getId());

                                    ArrayList<String> files = new ArrayList<>();
                                    for (int i = 0; i < attached_photos.size(); i++) {
                                        files.add(attached_photos.get(i));
                                    }
                                    if (files.size() > 0) {
                                        service.putStringArrayListExtra("FILES_LIST", files);
                                        startService(service);
                                    }

                                    Toast.makeText(EditEventActivity.this, response.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Intent intent = new Intent();
                                            intent.putExtra("success", true);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }, 250);


                                }
                            }
                        });
            }
        }
    }

    @OnClick(R.id.location_select)
    public void location_select() {
        locationPicker();
    }

    /**
     * Opens the Play services place picker; building the intent throws when Play services are
     * missing or need repair, in which case the exception is printed and no picker opens. The
     * result arrives in onActivityResult under REQUEST_PLACE_PICKER.
     */
    public void locationPicker() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        Intent intent = null;
        try {
            intent = builder.build(this);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
        if (intent != null) {
            startActivityForResult(intent, REQUEST_PLACE_PICKER);
        }
    }

    /**
     * Opens the multi-image selector without a camera entry; the chosen paths come back in
     * onActivityResult under REQUEST_IMAGE.
     */
    public void selectEventImage() {
        Intent intent = new Intent(EditEventActivity.this, MultiImageSelectorActivity.class);
        intent.putExtra("show_camera", false);
        intent.putExtra("select_count_mode", 0);
        startActivityForResult(intent, REQUEST_IMAGE);
    }


    /**
     * Routes results by request code. A cancelled or empty image result keeps the current photos.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK && data != null) {
                // The selection replaces attached_photos entirely, so the strip shows only the
                // newly picked local paths.
                attached_photos = data.getStringArrayListExtra("select_result");
                photo_adapter.setValues(attached_photos);
                Log.v("Image Selected", new Gson().toJson(attached_photos));

            }
        } else if (requestCode == REQUEST_PLACE_PICKER) {
            // A picked place replaces coordinates, name, address and id, and its name is shown in
            // the location field.
            if (resultCode == RESULT_OK) {
                Place place = PlacePicker.getPlace(data, this);
                longitude = place.getLatLng().longitude;
                latitude = place.getLatLng().latitude;
                place_name = place.getName().toString();
                place_address = place.getAddress().toString();
                place_id = place.getId();
                ((TextView) findViewById(R.id.event_location)).setText(place_name);
                // City and state come from reverse geocoding the place's coordinates with at most
                // one result; if the lookup throws or finds nothing, the previous city and state
                // are kept.
                Geocoder gcd = new Geocoder(this, Locale.getDefault());
                List<Address> addresses = null;
                try {
                    addresses = gcd.getFromLocation(place.getLatLng().latitude,
                            place.getLatLng().longitude, 1);
                    if (addresses != null && addresses.size() > 0) {
                        city = addresses.get(0).getLocality();
                        state = addresses.get(0).getAdminArea();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the date-time picker for the start time; cancelling leaves the text unchanged.
     */
    @OnClick(R.id.event_start_time)
    public void startTime() {
        final SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                hasStartTime = true;
                // The text is built as "MM/dd/yyyy" plus getTimeAMPM's time, the shape createEvent
                // parses back with "MM/dd/yyyy hh:mm aa"; the next line logs the UTC conversion of
                // that text.
                event_start_time_.setText(AppUtils.getDateByFormat("MM/dd/yyyy", selectedDate.getStartDate().getTime()) + " " + AppUtils.getTimeAMPM(hourOfDay, minute));
                Log.v("UTC", AppUtils.getUTCDate(AppUtils.dateFromString(event_start_time_.getText().toString(), "MM/dd/yyyy hh:mm aa")));
            }
        });
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Works like startTime for the end time; the picker's selected start date supplies the day.
     */
    @OnClick(R.id.event_end_time)
    public void endTime() {
        final SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate,
                                                int hourOfDay, int minute,
                                                SublimeRecurrencePicker.RecurrenceOption recurrenceOption,
                                                String recurrenceRule) {
                hasEndTime = true;
                event_end_time_.setText(AppUtils.getDateByFormat("MM/dd/yyyy", selectedDate.getStartDate().getTime()) + " " + AppUtils.getTimeAMPM(hourOfDay, minute));
            }
        });
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    /**
     * Back reports RESULT_CANCELED together with a "success" extra set to true, so the result code
     * is what separates an abandoned edit from a saved one.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("success", true);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }
}
