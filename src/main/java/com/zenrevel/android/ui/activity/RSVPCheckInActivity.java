/*
 * An RSVP form for one event, whose id arrives as the "event_id" extra. onCreate sets the
 * guest-limit text and any prefilled fields from the extras. It then asks the server whether the
 * user has already RSVPed: if so, an alert closes the screen, and otherwise the details the server
 * returns fill the form. Submit checks the guests, name, email and age, then posts the personal
 * fields nested under "payload", with a check-in count of one plus the number of comma-separated
 * guests.
 */
package com.zenrevel.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;

public class RSVPCheckInActivity extends MyBaseActivity {


    @BindView(R.id.email_address)
    EditText email_address;
    @BindView(R.id.name)
    EditText name;
    @BindView(R.id.age)
    EditText age;
    @BindView(R.id.guest)
    EditText guest;

    @BindView(R.id.group_gender)
    RadioGroup group_gender;


    /**
     * -1 means no cap on guests. It is set from the "guest_limit" extra only when guest_option is
     * 2; option 1 changes only the label text.
     */
    private int guest_limit = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_rsvp);

        ButterKnife.bind(this);
        showBackNavigation();


        // Closes any progress dialog still open on the shared AppDialog instance before this
        // screen's own request.
        AppDialog.getInstance().dismissDialog();

        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getInt("guest_option") == 1) {
                ((TextView) findViewById(R.id.guest_option_limit)).setText("*** +1 Guest limit per RSVP");
            } else if (getIntent().getExtras().getInt("guest_option") == 2) {
                ((TextView) findViewById(R.id.guest_option_limit)).setText("*** " + getIntent().getExtras().getInt("guest_limit") + " Guest limit per RSVP");
                guest_limit = getIntent().getExtras().getInt("guest_limit");
            }
        }

        // When the extras hold an email, they prefill the form; any gender other than "Male",
        // including a missing one, checks the female button.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("email_address")) {
            ((EditText) findViewById(R.id.email_address)).setText(getIntent().getExtras().getString("email_address", ""));
            ((EditText) findViewById(R.id.name)).setText(getIntent().getExtras().getString("name", ""));
            ((EditText) findViewById(R.id.age)).setText(getIntent().getExtras().getString("age", ""));

            if (getIntent().getExtras().getString("gender", "").equals("Male")) {
                ((RadioButton) findViewById(R.id.male)).setChecked(true);
            } else {
                ((RadioButton) findViewById(R.id.female)).setChecked(true);
            }
        }


        // This lookup can overwrite fields already prefilled from the extras when the reply
        // carries a "response" object.
        JsonObject request = new JsonObject();
        request.addProperty("user_id", AppUtils.getMe().getId());
        request.addProperty("event_id", getIntent().getExtras().getString("event_id"));

        ServerRequest.doRequest(this, request, "https://events-app.example/index.php/api_v2/users/getRSVPUserDetail", new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject __response) {

                AppDialog.getInstance().dismissDialog();

                // On an error or an empty reply, the form is left as it is.
                if (e != null || __response == null) {
                    return;
                }
                // When the user already has an RSVP, the alert's button goes back, so the form is
                // never used.
                if (__response.has("is_rsvp") && __response.get("is_rsvp").getAsBoolean()) {
                    showSuccessAlert(__response.get("message").getAsString(), new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            onBackPressed();
                        }
                    });

                } else if (__response.has("response")) {

                    email_address.setText(__response.get("response").getAsJsonObject().get("email_address").getAsString());
                    name.setText(__response.get("response").getAsJsonObject().get("name").getAsString());
                    age.setText(__response.get("response").getAsJsonObject().get("age").getAsString());


                    if (__response.get("response").getAsJsonObject().get("gender").getAsString().equals("Male")) {
                        ((RadioButton) findViewById(R.id.male)).setChecked(true);
                    } else {
                        ((RadioButton) findViewById(R.id.female)).setChecked(true);
                    }
                }
            }
        });


        ((CheckBox) findViewById(R.id.bring_guests)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    findViewById(R.id.guest_view).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.guest_view).setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.btn_rsvp_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean is_guest = ((CheckBox) findViewById(R.id.bring_guests)).isChecked();

                // For example, "Ann,Bob" gives 2 guests, while "Ann,,Bob" or an empty box gives an
                // empty entry and the error. Spaces are not trimmed, and String.split drops
                // trailing empties, so "Ann,Bob," still passes as 2 guests.
                String[] guests = guest.getText().toString().split(",");
                if (is_guest) {
                    for (String guestName : guests) {
                        if (guestName.equals("")) {
                            guest.setError("Guest names by comma separated.");
                            return;
                        }
                    }
                }

                // Only the first failing check sets an error, in this order: name, email, age,
                // then the guest limit. For example, with a limit of 2, "Ann,Bob,Cy" is 3 guests
                // and is refused.
                if (name.getText().toString().equals("")) {

                    name.setError("Name is required.");

                } else if (email_address.getText().toString().equals("")) {

                    email_address.setError("Email address is required.");
                } else if (age.getText().toString().equals("")) {

                    age.setError("Age is required.");
                } else if (is_guest && guest_limit != -1 && guests.length > guest_limit) {

                    guest.setError("Guest limited to " + guest_limit);

                } else {

                    JsonObject payload = new JsonObject();
                    payload.addProperty("user_id", AppUtils.getMe().getId());

                    payload.addProperty("name", name.getText().toString());
                    payload.addProperty("email_address", email_address.getText().toString());
                    payload.addProperty("age", age.getText().toString());
                    // A gender button must be checked here; with none checked,
                    // getCheckedRadioButtonId gives -1 and no view is found.
                    payload.addProperty("gender", ((RadioButton) findViewById(group_gender.getCheckedRadioButtonId())).getText().toString());

                    JsonObject request = new JsonObject();
                    request.addProperty("event_id", getIntent().getExtras().getString("event_id"));
                    // The count includes the person submitting plus each guest: "Ann,Bob" sends 3.
                    // Without guests it sends 1 and an empty guests string.
                    if (((CheckBox) findViewById(R.id.bring_guests)).isChecked()) {
                        request.addProperty("checkin_count", guests.length + 1);
                        request.addProperty("guests", guest.getText().toString());
                    } else {
                        request.addProperty("guests", "");
                        request.addProperty("checkin_count", 1);
                    }

                    // Personal fields sit under "payload", while the event id, guests and count
                    // stay at the top level.
                    request.add("payload", payload);


                    ServerRequest.doRequest(RSVPCheckInActivity.this, request, "https://events-app.example/index.php/api_v2/events/eventRSVPCheck", new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject __response) {
                            // When the reply is not valid, the form stays open so the user can try
                            // again.
                            if (!AppUtils.isValidResponse(RSVPCheckInActivity.this, __response)) {
                                return;
                            }
                            // On success the alert's button leaves the screen.
                            showSuccessAlert(__response.get("message").getAsString(), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    onBackPressed();
                                }
                            });
                        }
                    });

                }


            }
        });

    }
}
