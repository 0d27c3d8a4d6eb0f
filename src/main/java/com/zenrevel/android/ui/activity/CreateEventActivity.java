/*
 * Collects the details of a new event (title, description, category, location, start and end
 * times, poster photos and RSVP options) and submits them to the server as one multipart request.
 * onCreate lists the bundled stock photos and fetches categories, and picking a category fills the
 * horizontal photo strip with the stock photos whose file names end in that category's id;
 * choosing gallery photos replaces those stock photos. Place and photo choices arrive through
 * onActivityResult, which also derives city and state with Geocoder. createEvent checks the inputs
 * in a fixed order, then posts either the first chosen photo or a copy of the first stock photo.
 * Once the server returns an event id, the remaining photos are passed to MyUploadService, and a
 * successful response opens MainActivity after a short delay.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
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
import com.zenrevel.android.services.MyUploadService;
import com.zenrevel.android.ui.adapter.EventPhotoAdapter;
import com.zenrevel.android.ui.adapter.SpinnerImageAdapter;
import com.zenrevel.android.ui.fragment.SublimePickerFragment;
import com.zenrevel.android.ui.model.Category;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class CreateEventActivity extends MyBaseActivity {
    /**
     * The place fields stay empty until a place is picked, and createEvent treats an empty
     * place_name as "no location chosen".
     */
    private String place_address = "";
    private String place_id = "";
    private String place_name = "";
    /**
     * Both coordinates are 0.0 until onActivityResult copies them from the picked place, and they
     * are sent as their decimal string form.
     */
    private double longitude;
    private double latitude;

    /**
     * These come from the first Geocoder address, and null parts are replaced with "" so the
     * multipart parameters always get a string.
     */
    private String city = "";
    private String state = "";

    /**
     * The text of these two views is the only record of the chosen times. createEvent parses it
     * again with the "MM/dd/yyyy hh:mm aa" pattern, so the pickers must write text in exactly that
     * shape.
     */
    private TextView event_start_time_;
    private TextView event_end_time_;

    @BindView(R.id.event_title)
    EditText event_title;

    @BindView(R.id.event_description)
    EditText event_description;

    /**
     * The whole list is replaced by the category response, and spinner positions index straight
     * into it.
     */
    List<Category> categoryList = new ArrayList<>();
    /**
     * The adapter lists the stock photos first and the attached photos after them, and removePhoto
     * depends on that order to turn an adapter position into an attached_photos index.
     */
    private EventPhotoAdapter photo_adapter;
    /**
     * Local image paths returned by the selector. Index 0 is sent with the create request, and any
     * others go to the upload service afterwards.
     */
    private ArrayList<String> attached_photos = new ArrayList<>();
    /**
     * Asset URIs of the stock photos that match the selected category. They are used as the poster
     * only when attached_photos is empty.
     */
    private ArrayList<String> stock_photo_for_category = new ArrayList<>();

    /**
     * Lets onActivityResult tell the image selector's result apart from the place picker's result,
     * which uses REQUEST_PLACE_PICKER.
     */
    private static final int REQUEST_IMAGE = 6969;

    /**
     * Set by the picker callbacks once a date is confirmed and never reset, so createEvent only
     * checks that each picker was completed at least once.
     */
    private boolean hasStartTime;
    private boolean hasEndTime;

    @BindView(R.id.event_image)
    ImageView event_image;

    /**
     * Every file name in the stock_photos asset folder. If listing the folder fails, the list
     * stays empty and no category gets stock photos.
     */
    private List<String> stockPhotos = new ArrayList<>();

    @BindView(R.id.event_link)
    EditText event_link;

    /**
     * "1" means a standard event and "2" an RSVP event; createEvent reads the RSVP radio groups
     * only when the value is "2".
     */
    private String event_type = "1";

    /**
     * These four values are always sent as strings. The two options stay 0 unless an RSVP event is
     * submitted, and the two limits are set only through the input dialogs and go back to 0 when
     * their radio button is unchecked.
     */
    private int rsvp_close_option = 0;
    private int rsvp_guests_option = 0;
    private int rsvp_limit = 0;
    private int rsvp_checkin_limit = 0;

    /**
     * Shown only when the selected category is named "other" (in any letter case). Its text is
     * sent inside the JSON "note" parameter.
     */
    @BindView(R.id.other_category_name)
    EditText other_category_name;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before ButterKnife.bind and findViewById, because both look up
        // views in it.
        setContentView(R.layout.activity_create_event);

        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        showBackNavigation();
        setToolbarTitle("Create Event");

        // Only the asset names are read here; the files are opened later, when the stock branch of
        // createEvent copies them.
        try {
            String[] files = getAssets().list("stock_photos");
            stockPhotos = new ArrayList<>(Arrays.asList(files));
            Log.v("stockPhotos", new Gson().toJson(stockPhotos));
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The picker callbacks and createEvent read these two views, so they must be found here,
        // before any click can happen.
        event_end_time_ = findViewById(R.id.event_end_time);
        event_start_time_ = findViewById(R.id.event_start_time);

        // The request is asynchronous, so the category spinner stays empty until the response
        // arrives and category_id is set only by a later selection.
        getCategory();

        findViewById(R.id.add_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectEventImage();
            }
        });

        // The featured-event area is shown only when the signed-in user's admin flag is "1", but
        // createEvent reads the featured checkbox either way.
        if (AppUtils.getMe().getIs_admin().equals("1")) {
            findViewById(R.id.support_featured_event).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.support_featured_event).setVisibility(View.GONE);
        }

        photo_adapter = new EventPhotoAdapter(new EventPhotoAdapter.OnEventPhotoItemListener() {
            @Override
            public void removePhoto(int position, boolean isStockPhoto) {
                // Stock photos come first in the adapter, so the position of an attached photo is
                // shifted by the stock count. For example, with 2 stock photos, adapter position 3
                // maps to attached_photos index 1.
                if (isStockPhoto) {
                    stock_photo_for_category.remove(position);
                } else {
                    attached_photos.remove(position - stock_photo_for_category.size());
                }
                // The backing list is changed before the adapter so the two stay aligned for the
                // next removal.
                photo_adapter.removePosition(position);
            }

            @Override
            public void addMorePhoto() {

            }
        });

        // A horizontal strip, so the stock and attached photos scroll side by side.
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(photo_adapter);

        ((RadioButton) findViewById(R.id.rsvp_guests_2)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the multiple-guests option opens a dialog that asks for the guest
                // limit. rsvp_limit only changes when a valid value is saved.
                if (isChecked) {
                    final View view = LayoutInflater.from(CreateEventActivity.this).inflate(R.layout.view_input_edittext, null, false);
                    TextView title = view.findViewById(R.id.title);
                    title.setText("Allowed per RSVP ( Between 2 to 9 )");
                    final MaterialDialog dialog = new MaterialDialog.Builder(CreateEventActivity.this)
                            .customView(view, false).show();
                    view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText input_text = view.findViewById(R.id.input_text);
                            try {
                                int x = Integer.valueOf(input_text.getText().toString());
                                // Only 2 through 9 are accepted. For example, 5 is stored and the
                                // label becomes "Multiple Guests. Guest limit: 5", while 10 or 1
                                // only shows the error.
                                if (x > 1 && x < 10) {
                                    rsvp_limit = x;
                                    ((RadioButton) findViewById(R.id.rsvp_guests_2)).setText("Multiple Guests. Guest limit: " + rsvp_limit);
                                    dialog.dismiss();
                                } else {
                                    input_text.setError("Limit between 2 to 9 only.");
                                }
                            } catch (Exception e) {
                                // Empty or non-numeric text makes Integer.valueOf throw, which
                                // ends in the same range message.
                                input_text.setError("Limit between 2 to 9 only.");
                            }
                        }
                    });
                    view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checking rsvp_guests_1 unchecks this button within the rsvp_guests
                            // group, which runs the else branch below and zeroes rsvp_limit.
                            dialog.dismiss();
                            ((RadioButton) findViewById(R.id.rsvp_guests_1)).setChecked(true);
                            ((RadioButton) findViewById(R.id.rsvp_guests_2)).setText("Multiple Guests");
                        }
                    });
                } else {
                    // Leaving the multiple-guests option clears the limit, so a limit from an
                    // earlier choice is not sent.
                    rsvp_limit = 0;
                    ((RadioButton) findViewById(R.id.rsvp_guests_2)).setText("Multiple Guests");
                }
            }
        });

        ((RadioButton) findViewById(R.id.rsvp_guests_close_5)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the "after a number of attendees" close option asks for that number in
                // the same kind of dialog.
                if (isChecked) {
                    final View view = LayoutInflater.from(CreateEventActivity.this).inflate(R.layout.view_input_edittext, null, false);
                    TextView title = view.findViewById(R.id.title);
                    title.setText("RSVP checkIn limit:");
                    final MaterialDialog dialog = new MaterialDialog.Builder(CreateEventActivity.this)
                            .customView(view, false).show();
                    view.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText input_text = view.findViewById(R.id.input_text);
                            try {
                                // Unlike the guest limit, any integer that parses is stored here;
                                // only non-numeric input reaches the catch.
                                rsvp_checkin_limit = Integer.valueOf(input_text.getText().toString());
                                ((RadioButton) findViewById(R.id.rsvp_guests_close_5)).setText("After " + rsvp_checkin_limit + " attendees");
                                dialog.dismiss();
                            } catch (Exception e) {
                                input_text.setError("Number only!");
                            }
                        }
                    });
                    view.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling switches the group back to the first close option, which
                            // unchecks this button and zeroes rsvp_checkin_limit through the else
                            // branch.
                            dialog.dismiss();
                            ((RadioButton) findViewById(R.id.rsvp_guests_close_1)).setChecked(true);
                            ((RadioButton) findViewById(R.id.rsvp_guests_close_5)).setText("After # of attendees");
                        }
                    });
                } else {
                    // Moving to another close option clears the stored count and restores the
                    // placeholder label.
                    rsvp_checkin_limit = 0;
                    ((RadioButton) findViewById(R.id.rsvp_guests_close_5)).setText("After # of attendees");
                }
            }
        });
    }

    @OnClick(R.id.event_type_standard)
    public void onEventTypeStandardClicked() {
        // The standard type hides the RSVP block, and createEvent then skips reading the RSVP
        // radio groups.
        this.event_type = "1";
        findViewById(R.id.event_type_standard).setBackground(ContextCompat.getDrawable(this, R.drawable.edittext_bg_selected));
        findViewById(R.id.event_type_rsvp).setBackground(ContextCompat.getDrawable(this, R.drawable.edittext_bg));
        findViewById(R.id.event_type_rsvp_options).setVisibility(View.GONE);
    }

    @OnClick(R.id.event_type_rsvp)
    public void onEventTypeRSVPClicked() {
        // The RSVP type shows the RSVP options block, and createEvent then maps the checked radio
        // buttons to option numbers.
        this.event_type = "2";
        findViewById(R.id.event_type_standard).setBackground(ContextCompat.getDrawable(this, R.drawable.edittext_bg));
        findViewById(R.id.event_type_rsvp).setBackground(ContextCompat.getDrawable(this, R.drawable.edittext_bg_selected));
        findViewById(R.id.event_type_rsvp_options).setVisibility(View.VISIBLE);
    }

    /**
     * Null until a spinner item is selected, and it is sent as the category_id parameter.
     */
    private String category_id;

    public void getCategory() {
        Ion.with(this).load("http://app.example/index.php/api_v2/events/getcategories").asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                // If the response is invalid, the spinner is left without an adapter and no
                // category can be chosen.
                if (AppUtils.isValidResponse(CreateEventActivity.this, result)) {
                    Type listType = new TypeToken<List<Category>>() {
                    }.getType();
                    categoryList = new Gson().fromJson(result.get("results").getAsJsonArray(), listType);
                    List<String> cat_array = new ArrayList<>();
                    for (int i = 0; i < categoryList.size(); i++)
                        cat_array.add(categoryList.get(i).getName());

                    // The spinner rows are built in the same order as categoryList, so a selected
                    // position can be looked up directly in categoryList.
                    List<SpinnerImageAdapter.SpinnerData> spinnerData = new ArrayList<>();
                    for (int i = 0; i < categoryList.size(); i++) {
                        SpinnerImageAdapter.SpinnerData data = new SpinnerImageAdapter.SpinnerData();
                        // Each row shows a thumbnail whose URL is the thumbnails path plus the
                        // category's image name.
                        data.setImage("http://app.example/uploads/images/thumbnails/" + categoryList.get(i).getImage());
                        data.setName(categoryList.get(i).getName());
                        spinnerData.add(data);
                    }


                    SpinnerImageAdapter spinnerArrayAdapter = new SpinnerImageAdapter(CreateEventActivity.this, spinnerData);
                    ((Spinner) findViewById(R.id.category)).setAdapter(spinnerArrayAdapter);
                    ((Spinner) findViewById(R.id.category)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // A new category rebuilds the stock photo list from scratch, but the
                            // attached photos are kept and appended after it.
                            category_id = categoryList.get(position).getId();

                            // stock photo file names end with "_<category id>.png"
                            stock_photo_for_category.clear();
                            for (int i = 0; i < stockPhotos.size(); i++) {
                                // The last "_" segment, with the extension removed, is compared to
                                // the category id. For example, "party_3.png" yields "3" and
                                // matches category "3", while a name without "_" is compared as a
                                // whole.
                                String[] x = stockPhotos.get(i).split("_");
                                String y = x[x.length - 1].replaceAll(".png", "");
                                if (category_id.equals(y)) {
                                    // The asset URI prefix lets the adapter load the image, and
                                    // createEvent strips it again to open the file through
                                    // AssetManager.
                                    stock_photo_for_category.add("file:///android_asset/stock_photos/" + stockPhotos.get(i));
                                }
                            }

                            // Setting the stock photos first and then appending the attached ones
                            // keeps the order that removePhoto's index arithmetic expects.
                            photo_adapter.setValues(stock_photo_for_category);
                            photo_adapter.addMorePhotos(attached_photos);

                            // The name check decides whether the free-text category field is
                            // shown; hiding it also clears its text, so nothing stale is sent in
                            // "note".
                            if (categoryList.get(position).getName().toLowerCase().equals("other")) {
                                other_category_name.setVisibility(View.VISIBLE);
                            } else {
                                other_category_name.setVisibility(View.GONE);
                                other_category_name.setText("");
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // This runs after the adapter is set, so the popup whose height is limited
                    // already belongs to the filled spinner.
                    limitSpinnerHeight(((Spinner) findViewById(R.id.category)));
                }
            }
        });
    }

    /**
     * Reads Spinner's private mPopup field by reflection and sets its height to 650 pixels. The
     * cast succeeds only when the popup is a ListPopupWindow, as in dropdown mode.
     */
    public void limitSpinnerHeight(Spinner spinner) {
        try {
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);

            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spinner);
            popupWindow.setHeight(650);
        }
        // Silently fail when using reflection, wont crash
        catch (NoClassDefFoundError e) {
        } catch (ClassCastException e) {
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * Bound by ButterKnife.bind in onCreate, before onCreate gives it a layout manager and
     * adapter.
     */
    @BindView(R.id.list)
    RecyclerView list;

    @OnClick(R.id.btn_create)
    public void createEvent() {
        // Only the first failing check shows a message. For example, with an empty title and no
        // location, only the title error appears until the title is filled in.
        if (event_title.getText().toString().equals("")) {
            event_title.setError("Title required.");
        } else if (event_description.getText().toString().equals("")) {
            event_description.setError("Description is required.");
        } else if (place_name.equals("")) {
            showError("Pick event location.");
        } else if (!this.hasStartTime) {
            showError("Event start date/time is required..");
        } else if (!this.hasEndTime) {
            showError("Event end date/time is required..");
        } else if (attached_photos.size() == 0 && (stock_photo_for_category.size() == 0)) {
            showError("Event poster image is required.");
        } else {
            // The progress dialog is dismissed in the response callbacks of both branches.
            AppDialog.getInstance().showDialog(this);
            Log.v("API", "http://app.example/app/public/api/createEvent");

            // The "note" parameter carries this small JSON object, for example
            // {"other_category_name":""} when no custom name is given.
            JsonObject x = new JsonObject();
            x.addProperty("other_category_name", other_category_name.getText().toString());
            Log.v("note", x.toString());

            final int featured = ((CheckBox) findViewById(R.id.featured_event)).isChecked() ? 1 : 0;

            // getCheckedRadioButtonId returns -1 when nothing is checked, which matches no branch
            // and leaves the earlier option values, which start at 0.
            if(this.event_type.equals("2")){
                int rsvp_guests = ((RadioGroup) findViewById(R.id.rsvp_guests)).getCheckedRadioButtonId();
                if (rsvp_guests == R.id.rsvp_guests_1) {
                    rsvp_guests_option = 1;
                } else if (rsvp_guests == R.id.rsvp_guests_2) {
                    rsvp_guests_option = 2;
                }

                int rsvp_close = ((RadioGroup) findViewById(R.id.rsvp_guests_close)).getCheckedRadioButtonId();
                if (rsvp_close == R.id.rsvp_guests_close_1) {
                    rsvp_close_option = 1;
                } else if (rsvp_close == R.id.rsvp_guests_close_2) {
                    rsvp_close_option = 2;
                } else if (rsvp_close == R.id.rsvp_guests_close_3) {
                    rsvp_close_option = 3;
                } else if (rsvp_close == R.id.rsvp_guests_close_4) {
                    rsvp_close_option = 4;
                } else if (rsvp_close == R.id.rsvp_guests_close_5) {
                    rsvp_close_option = 5;
                }
            }

            // Chosen photos take priority over stock photos. Index 0 travels with this request,
            // and a stock photo is used only when no photo was chosen.
            if (attached_photos.size() > 0) {
                // Each date field is derived from the same view text: event_start and event_end
                // parse the full date and time, start_date and end_date use the date-only pattern,
                // and the time fields are formatted back to "hh:mm aa" in the app locale.
                Ion.with(CreateEventActivity.this).load("http://app.example/app/public/api/createEvent")
                        .setMultipartParameter("user_id", AppUtils.getMe().getId())
                        .setMultipartParameter("title", event_title.getText().toString())
                        .setMultipartParameter("description", event_description.getText().toString())
                        .setMultipartParameter("category_id", category_id)
                        .setMultipartParameter("featured", featured + "")
                        .setMultipartParameter("location", place_name)
                        .setMultipartParameter("latitude", latitude + "")
                        .setMultipartParameter("longitude", longitude + "")
                        .setMultipartParameter("place_id", place_id)
                        .setMultipartParameter("place_address", place_address)
                        .setMultipartParameter("note", x.toString())
                        .setMultipartParameter("event_start", AppUtils.getUTCDate(AppUtils.dateFromString(this.event_start_time_.getText().toString(), "MM/dd/yyyy hh:mm aa")))
                        .setMultipartParameter("event_end", AppUtils.getUTCDate(AppUtils.dateFromString(this.event_end_time_.getText().toString(), "MM/dd/yyyy hh:mm aa")))

                        .setMultipartParameter("start_date", AppUtils.getUTCDate(AppUtils.dateFromString(this.event_start_time_.getText().toString(), "MM/dd/yyyy")))
                        .setMultipartParameter("end_date", AppUtils.getUTCDate(AppUtils.dateFromString(this.event_end_time_.getText().toString(), "MM/dd/yyyy")))
                        .setMultipartParameter("start_time", new SimpleDateFormat("hh:mm aa", AppUtils.getAppLocale()).format(AppUtils.dateFromString(this.event_start_time_.getText().toString(), "MM/dd/yyyy hh:mm aa")))
                        .setMultipartParameter("end_time", new SimpleDateFormat("hh:mm aa", AppUtils.getAppLocale()).format(AppUtils.dateFromString(this.event_end_time_.getText().toString(), "MM/dd/yyyy hh:mm aa")))

                        .setMultipartParameter("state", state)
                        .setMultipartParameter("city", city)
                        .setMultipartParameter("link", event_link.getText().toString())
                        .setMultipartParameter("event_type", this.event_type)
                        .setMultipartParameter("rsvp_close_option", this.rsvp_close_option+"")
                        .setMultipartParameter("rsvp_guests_option", this.rsvp_guests_option+"")
                        .setMultipartParameter("rsvp_checkin_limit", this.rsvp_checkin_limit+"")
                        .setMultipartParameter("rsvp_limit", this.rsvp_limit+"")
                        .setMultipartFile("image", new File(attached_photos.get(0)))
                        .asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                // The progress dialog is closed before validation, so it goes away
                                // on both success and failure.
                                AppDialog.getInstance().dismissDialog();
                                if (AppUtils.isValidResponse(CreateEventActivity.this, result)) {
                                    trackEvent("Event", "Event_Created", "Event_Created");
                                    // The first photo was sent with the event, so only the rest
                                    // need the event id from the response.
                                    if (attached_photos.size() > 0) {
                                        // the first photo is sent with the event, the rest are uploaded in the background
                                        Intent intent_upload = new Intent(CreateEventActivity.this, MyUploadService.class);
                                        intent_upload.putExtra("events_id", result.get("event_id").getAsString());
                                        ArrayList<String> arrayList = new ArrayList<>();
                                        for (int i = 0; i < attached_photos.size(); i++) {
                                            // Index 0 is skipped because it was already uploaded.
                                            // For example, with 3 photos the service receives
                                            // indices 1 and 2.
                                            if (i != 0) {
                                                arrayList.add(attached_photos.get(i));
                                            }
                                        }

                                        // The service is started only when there is at least one
                                        // extra photo.
                                        if (arrayList.size() > 0) {
                                            intent_upload.putStringArrayListExtra("FILES_LIST", arrayList);
                                            startService(intent_upload);
                                        }
                                    }
                                    // Navigation is posted 250 ms later so the success message can
                                    // appear first.
                                    showSuccessMessage(result.get("message").getAsString());
                                    new android.os.Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(new Intent(CreateEventActivity.this, MainActivity.class));
                                        }
                                    }, 250);
                                }
                            }
                        });
            } else {
                // Multipart needs a File, so the stock asset is copied off the UI thread, and the
                // request is then built back on the UI thread because it reads the form views.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Removing the URI prefix leaves a path relative to the assets root,
                            // such as "stock_photos/<name>.png", which AssetManager.open expects.
                            String name = stock_photo_for_category.get(0).replaceAll("file:///android_asset/", "");
                            Log.v("name", name);
                            InputStream open = getAssets().open(name);
                            // The file created from the asset stream becomes the "image" part of
                            // the request below.
                            final File file = createFileFromInputStream(open, ".png");

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // This request carries the same fields as the chosen-photo
                                    // branch, but its response is read as a String and parsed with
                                    // Gson, which gives null data when the result string is null.
                                    Ion.with(CreateEventActivity.this)
                                            .load("http://app.example/app/public/api/createEvent")
                                            .setMultipartParameter("user_id", AppUtils.getMe().getId())
                                            .setMultipartParameter("title", event_title.getText().toString())
                                            .setMultipartParameter("description", event_description.getText().toString())
                                            .setMultipartParameter("category_id", category_id)
                                            .setMultipartParameter("featured", featured + "")
                                            .setMultipartParameter("location", place_name)
                                            .setMultipartParameter("latitude", latitude + "")
                                            .setMultipartParameter("longitude", longitude + "")
                                            .setMultipartParameter("place_id", place_id)
                                            .setMultipartParameter("place_address", place_address)
                                            .setMultipartParameter("note", x.toString())
                                            .setMultipartParameter("event_start", AppUtils.getUTCDate(AppUtils.dateFromString(event_start_time_.getText().toString(), "MM/dd/yyyy hh:mm aa")))
                                            .setMultipartParameter("event_end", AppUtils.getUTCDate(AppUtils.dateFromString(event_end_time_.getText().toString(), "MM/dd/yyyy hh:mm aa")))

                                            .setMultipartParameter("start_date", AppUtils.getUTCDate(AppUtils.dateFromString(event_start_time_.getText().toString(), "MM/dd/yyyy")))
                                            .setMultipartParameter("end_date", AppUtils.getUTCDate(AppUtils.dateFromString(event_end_time_.getText().toString(), "MM/dd/yyyy")))
                                            .setMultipartParameter("start_time", new SimpleDateFormat("hh:mm aa", AppUtils.getAppLocale()).format(AppUtils.dateFromString(event_start_time_.getText().toString(), "MM/dd/yyyy hh:mm aa")))
                                            .setMultipartParameter("end_time", new SimpleDateFormat("hh:mm aa", AppUtils.getAppLocale()).format(AppUtils.dateFromString(event_end_time_.getText().toString(), "MM/dd/yyyy hh:mm aa")))

                                            .setMultipartParameter("state", state)
                                            .setMultipartParameter("city", city)
                                            .setMultipartParameter("link", event_link.getText().toString())


                                            .setMultipartFile("image", file)
                                            .setMultipartParameter("event_type", event_type)
                                            .setMultipartParameter("rsvp_close_option", String.valueOf(rsvp_close_option))
                                            .setMultipartParameter("rsvp_guests_option", String.valueOf(rsvp_guests_option))
                                            .setMultipartParameter("rsvp_limit", String.valueOf(rsvp_limit))
                                            .setMultipartParameter("rsvp_checkin_limit", String.valueOf(rsvp_checkin_limit))

                                            .asString()
                                            .setCallback(new FutureCallback<String>() {
                                                @Override
                                                public void onCompleted(Exception e, String result) {
                                                    Log.v("Result ==> ", String.valueOf(result));
                                                    JsonObject data = new Gson().fromJson(result, JsonObject.class);

                                                    // Extra stock photos are handed to the service only
                                                    // when the parsed response contains an event id.
                                                    if (stock_photo_for_category.size() > 0 && data != null && data.has("event_id")) {
                                                        // the remaining stock photos are copied out of the assets and uploaded in the background
                                                        Intent intent_upload = new Intent(CreateEventActivity.this, MyUploadService.class);
                                                        intent_upload.putExtra("events_id", data.get("event_id").getAsString());
                                                        ArrayList<String> arrayList = new ArrayList<>();
                                                        for (int i = 0; i < stock_photo_for_category.size(); i++) {
                                                            // Index 0 was sent as the poster, so only the
                                                            // following stock photos are copied out of the
                                                            // assets into files.
                                                            if (i != 0) {
                                                                String name = stock_photo_for_category.get(i).replaceAll("file:///android_asset/", "");
                                                                Log.v("name", name);
                                                                try {
                                                                    InputStream open = getAssets().open(name);
                                                                    File path = createFileFromInputStream(open, ".png");

                                                                    // Only copies that produced a file are added to the
                                                                    // list, so one failed asset does not stop the
                                                                    // others.
                                                                    if (path != null) {
                                                                        arrayList.add(path.getAbsolutePath());
                                                                    }

                                                                } catch (IOException e1) {
                                                                    e1.printStackTrace();
                                                                }
                                                            }
                                                        }

                                                        // As in the other branch, the service starts only
                                                        // when there are extra files.
                                                        if (arrayList.size() > 0) {
                                                            intent_upload.putStringArrayListExtra("FILES_LIST", arrayList);
                                                            startService(intent_upload);
                                                        }
                                                    }

                                                    // The dialog is closed after any background upload
                                                    // has been started and before the response is
                                                    // checked.
                                                    AppDialog.getInstance().dismissDialog();
                                                    // A null data object, from a missing or unparsable
                                                    // response, goes to isValidResponse like any other
                                                    // result.
                                                    if (AppUtils.isValidResponse(CreateEventActivity.this, data)) {
                                                        trackEvent("Event", "Event_Created", "Event_Created");
                                                        Toast.makeText(CreateEventActivity.this, data.get("message").getAsString(), Toast.LENGTH_SHORT).show();

                                                        new android.os.Handler().postDelayed(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                startActivity(new Intent(CreateEventActivity.this, MainActivity.class));
                                                            }
                                                        }, 250);
                                                    }
                                                }
                                            });
                                }
                            });
                        } catch (Exception e) {
                            // Any failure while opening or copying the asset or building the
                            // request is only printed, and no request is sent.
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Used by onActivityResult to recognise the place picker's result.
     */
    private static final int REQUEST_PLACE_PICKER = 1010;

    @OnClick(R.id.location_select)
    public void location_select() {
        locationPicker();
    }

    public void locationPicker() {
        PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
        Intent intent = null;
        try {
            // build throws when Google Play services is missing or needs repair, and intent then
            // stays null, so no picker starts.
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

    public void selectEventImage() {
        // Extras for the multi-image selector: no camera, at most 10 pictures, and select mode 1.
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        // whether show camera
        intent.putExtra("show_camera", false);

        // Maximum number of pictures can be selected
        intent.putExtra("max_select_count", 10);

        // Select mode
        intent.putExtra("select_count_mode", 1);

        // Passing the current list preselects those images, so the selector returns the complete
        // new selection rather than only additions.
        if (attached_photos != null && attached_photos.size() > 0) {
            intent.putExtra("default_list", attached_photos); // Optional default option picture list
        }

        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_IMAGE) {
            if (resultCode == RESULT_OK && data != null) {
                // The returned list replaces attached_photos entirely. A non-empty result also
                // clears the stock photos, so the user's photos become the poster.
                attached_photos = data.getStringArrayListExtra("select_result");
                if (attached_photos.size() > 0) {
                    stock_photo_for_category.clear();
                }

                // The adapter gets its own copy, so changes made through the adapter do not change
                // attached_photos directly.
                ArrayList<String> temp = new ArrayList<>();
                temp.addAll(attached_photos);
                photo_adapter.setValues(temp);
                Log.v("Image Selected", new Gson().toJson(attached_photos));
            }
        } else if (requestCode == REQUEST_PLACE_PICKER) {
            if (resultCode == RESULT_OK) {
                // Name, address, id and coordinates are copied from the picked place, and the name
                // alone is used to check that a location was chosen.
                Place place = PlacePicker.getPlace(data, this);
                longitude = place.getLatLng().longitude;
                latitude = place.getLatLng().latitude;
                place_name = place.getName().toString();
                place_address = place.getAddress().toString();
                place_id = place.getId();

                ((TextView) findViewById(R.id.event_location)).setText(place_name);

                // Asks for a single address at the picked point. An IOException leaves city and
                // state as they were, which is "" if no earlier place was resolved.
                Geocoder geocoder = new Geocoder(this, Locale.getDefault());
                List<Address> addresses;
                try {
                    addresses = geocoder.getFromLocation(
                            place.getLatLng().latitude,
                            place.getLatLng().longitude,
                            1);
                    // An empty result also leaves city and state unchanged.
                    if (addresses.size() > 0) {
                        city = addresses.get(0).getLocality();
                        state = addresses.get(0).getAdminArea();

                        if (city == null)
                            city = "";

                        if (state == null)
                            state = "";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @OnClick(R.id.event_start_time)
    public void startTime() {
        // The text written here is the date as "MM/dd/yyyy" plus getTimeAMPM's output, and it must
        // match the "MM/dd/yyyy hh:mm aa" pattern that createEvent parses. The recurrence
        // arguments are ignored.
        final SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                hasStartTime = true;
                event_start_time_.setText(AppUtils.getDateByFormat("MM/dd/yyyy", selectedDate.getStartDate().getTime()) + " " + AppUtils.getTimeAMPM(hourOfDay, minute));
                // The UTC string and its local conversion are only logged here; createEvent
                // converts the date again when submitting.
                String x = AppUtils.getUTCDate(AppUtils.dateFromString(event_start_time_.getText().toString(), "MM/dd/yyyy hh:mm aa"));
                Log.v("UTC", x);

                Log.v("Local", AppUtils.UTCToLocalDate(x));
            }
        });

        // STYLE_NO_TITLE shows the picker dialog without a title bar.
        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
    }

    @OnClick(R.id.event_end_time)
    public void endTime() {
        // Works like startTime but sets the end fields and logs nothing. The end time is not
        // compared with the start time here.
        final SublimePickerFragment pickerFrag = new SublimePickerFragment();
        pickerFrag.setCallback(new SublimePickerFragment.Callback() {
            @Override
            public void onCancelled() {

            }

            @Override
            public void onDateTimeRecurrenceSet(SelectedDate selectedDate, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule) {
                hasEndTime = true;
                event_end_time_.setText(AppUtils.getDateByFormat("MM/dd/yyyy", selectedDate.getStartDate().getTime()) + " " + AppUtils.getTimeAMPM(hourOfDay, minute));
            }
        });

        pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
    }
}
