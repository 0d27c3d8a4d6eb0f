/*
 * Registration screen that collects a username, email, password and its confirmation, an account
 * type, a location and a profile picture. The location comes from a search screen and the picture
 * from an image picker, and both results arrive through onActivityResult. That method stores them
 * in location_id and mSelectPath. createAccountAction checks every input, then sends one multipart
 * request with the form values and the image file. On a valid response it stores the returned user
 * object in preferences and starts MainActivity as a fresh task.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.model.Location;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;
import com.zenrevel.android.utils.Prefs;
import com.zenrevel.android.utils.PrefsKeys;
import com.zenrevel.android.view.RoundedTransformation;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class CreateAccountActivity extends MyBaseActivity {

    /**
     * Request code for the image picker; the location search uses the literal 2001, and the two
     * codes must differ so onActivityResult can tell the results apart.
     */
    private final static int REQUEST_IMAGE = 6969;

    @BindView(R.id.ivProfile)
    ImageView ivProfile;
    @BindView(R.id.email_address)
    EditText email_address;
    @BindView(R.id.username)
    EditText username;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.confirm_password)
    EditText confirm_password;
    /**
     * Starts empty so the size check in createAccountAction blocks submission until a picture is
     * chosen; each picker result replaces the whole list.
     */
    private ArrayList<String> mSelectPath = new ArrayList<>();
    /**
     * Stays null until a location result arrives, and createAccountAction refuses to submit while
     * it is null.
     */
    private String location_id;

    /**
     * This overload only forwards to the superclass; the layout, listeners and bindings are set up
     * in the single-bundle onCreate below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        this.setToolbarTitle("Create Account");

        findViewById(R.id.terms_text).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CreateAccountActivity.this.startActivity(new Intent(CreateAccountActivity.this, TermsActivity.class));
            }
        });

        findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(CreateAccountActivity.this, LocationSearchActivity.class);
                CreateAccountActivity.this.startActivityForResult(i, 2001);
            }
        });
        this.showBackNavigation();
        // Binding must come after setContentView because the views are looked up in the inflated
        // layout; before it, the annotated fields are null.
        ButterKnife.bind(this);
    }

    /**
     * Opens the picker without the camera, in single mode, with a limit of one image, so index 0
     * of the returned list is the chosen file.
     */
    @OnClick(R.id.ivProfile)
    public void selectProfileImage() {
        Intent intent = new Intent(this, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker branch needs non-null data; the single selected path is turned into a file
        // Uri and drawn into ivProfile with rounded corners.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            Uri imagePath = Uri.fromFile(new File(mSelectPath.get(0)));
            Picasso.with(this).load(imagePath).transform(new RoundedTransformation()).into(this.ivProfile);
            Log.v("Image Selected", new Gson().toJson(mSelectPath));
        } else if (requestCode == 2001 && resultCode == RESULT_OK) {
            Type collectionType = new TypeToken<Location>() {
            }.getType();
            Location location = new Gson().fromJson(data.getExtras().getString("location"), collectionType);
            TextView textView = (TextView) this.findViewById(R.id.location);
            textView.setText(location.getCity() + ", " + location.getCountry());
            this.location_id = location.getId();
        }
    }

    @OnClick(R.id.createAccountAction)
    public void createAccountAction() {
        if (username.getText().toString().equals("")) {
            username.setError("Username is required.");
        } else if (email_address.getText().toString().equals("")) {
            email_address.setError("Email address is required.");
        } else if (password.getText().toString().equals("")) {
            password.setError("Password is required.");
        } else if (confirm_password.getText().toString().equals("")) {
            confirm_password.setError("Confirm password is required.");
        } else if (!password.getText().toString().equals(confirm_password.getText().toString())) {
            Toast.makeText(this, "Password and confirm password not match.", Toast.LENGTH_SHORT).show();
        } else if (this.location_id == null) {
            Toast.makeText(this, "Location is required.", Toast.LENGTH_SHORT).show();
        } else if (!((CheckBox) findViewById(R.id.terms)).isChecked()) {
            Toast.makeText(this, "Check terms and conditions", Toast.LENGTH_SHORT).show();
        } else if (mSelectPath.size() == 0) {
            Toast.makeText(this, "Select your profile picture.", Toast.LENGTH_SHORT).show();
        } else {
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.account_type);
            // Sends 1 only when the promoter button is checked; any other button, or none at all
            // (getCheckedRadioButtonId returns -1), gives 0.
            int type = radioGroup.getCheckedRadioButtonId() == R.id.promoter ? 1 : 0;

            // The progress dialog opens before the request and is dismissed first in the callback,
            // whatever the outcome.
            AppDialog.getInstance().showDialog(this);
            // All values go as multipart parameters; type is sent as the string "1" or "0", and
            // the chosen picture is attached as the "image" file.
            Ion.with(this)
                    .load("https://app.example/index.php/api_v2/users/createaccount")
                    .setMultipartParameter("name", "")
                    .setMultipartParameter("email", email_address.getText().toString())
                    .setMultipartParameter("username", username.getText().toString())
                    .setMultipartParameter("password", password.getText().toString())
                    .setMultipartParameter("location_id", location_id)
                    .setMultipartParameter("type", "" + type)
                    .setMultipartFile("image", new File(mSelectPath.get(0)))
                    .asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            AppDialog.getInstance().dismissDialog();
                            CreateAccountActivity.this.trackEvent("Account", "Register", "Email");
                            // The "response" object is read only after isValidResponse accepts the
                            // result; otherwise the screen stays open with its input intact.
                            if (AppUtils.isValidResponse(CreateAccountActivity.this, result)) {
                                JsonObject response = result.get("response").getAsJsonObject();
                                // The response object is stored as JSON under PrefsKeys.Me.
                                Prefs.putString(PrefsKeys.Me, new Gson().toJson(response));
                                Intent i = new Intent(CreateAccountActivity.this, MainActivity.class);
                                // CLEAR_TASK with NEW_TASK empties the back stack, so pressing
                                // back in MainActivity does not return to registration.
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                CreateAccountActivity.this.startActivity(i);
                            }
                        }
                    });
        }
    }
}
