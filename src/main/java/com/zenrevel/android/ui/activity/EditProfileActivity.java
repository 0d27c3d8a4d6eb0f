/*
 * Fills the form from the user returned by AppUtils.getMe(). The user picks a city through
 * LocationSearchActivity and one gallery picture through MultiImageSelectorActivity, then save()
 * posts the form as a multipart request. Both picks come back through onActivityResult, which sets
 * location_id and image_path; save() reads those two fields, so only a city or picture chosen here
 * changes what is sent. The stored user is replaced only when the answer is valid.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.squareup.picasso.Picasso;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.model.Location;
import com.zenrevel.android.ui.model.User;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;
import com.zenrevel.android.utils.Prefs;
import com.zenrevel.android.utils.PrefsKeys;
import com.zenrevel.android.view.RoundedTransformation;

import java.io.File;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Edits the signed-in user's bio, website, city and picture. Saving stores the answer as the user
 * and closes with RESULT_OK.
 */
public class EditProfileActivity extends MyBaseActivity {

    /**
     * Request codes that tell onActivityResult which child screen answered, so the two values must
     * differ.
     */
    private static final int REQUEST_IMAGE = 6969;
    private static final int REQUEST_LOCATION = 2001;

    /**
     * Starts from the stored user's location and changes only when a city is picked; null means
     * the user has no location.
     */
    private String location_id;
    /**
     * Null until a picture is picked; the request carries an image file only after that.
     */
    private String image_path;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolbarTitle("Edit Profile");
        showBackNavigation();
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        User me = AppUtils.getMe();
        ((EditText) findViewById(R.id.bio_text)).setText(me.getBio());
        ((EditText) findViewById(R.id.website_text)).setText(me.getWebsite());
        // A user without a location leaves location_id null and the location text as the layout
        // sets it.
        if (me.getLocation() != null) {
            location_id = me.getLocation().getId();
            ((TextView) findViewById(R.id.location)).setText(me.getLocation().getCity() + ", " + me.getLocation().getCountry());
        }
        AppUtils.loadUserImage(this, me.getProfile_url(), (ImageView) findViewById(R.id.ivProfile));

        findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(EditProfileActivity.this, LocationSearchActivity.class), REQUEST_LOCATION);
            }
        });
        findViewById(R.id.ivProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(EditProfileActivity.this, MultiImageSelectorActivity.class);
                // Gallery only, with no camera, and at most one image, so the result list holds a
                // single path.
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, false);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                startActivityForResult(intent, REQUEST_IMAGE);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // The progress dialog stays up until the callback runs, which dismisses it for any
        // outcome.
        AppDialog.getInstance().showDialog(this);
        // A null location_id is sent as an empty string rather than left out. Bio and website are
        // sent as typed, even when empty.
        Builders.Any.M request = Ion.with(this)
                .load("http://api.example/index.php/api_v2/users/updateprofile")
                .setMultipartParameter("user_id", AppUtils.getMe().getId())
                .setMultipartParameter("bio", ((EditText) findViewById(R.id.bio_text)).getText().toString())
                .setMultipartParameter("website", ((EditText) findViewById(R.id.website_text)).getText().toString())
                .setMultipartParameter("location_id", location_id == null ? "" : location_id);
        if (image_path != null) {
            request.setMultipartFile("image", new File(image_path));
        }
        request.asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                AppDialog.getInstance().dismissDialog();
                if (AppUtils.isValidResponse(EditProfileActivity.this, result)) {
                    // The answer's response object is saved as JSON under PrefsKeys.Me, replacing
                    // the stored user.
                    Prefs.putString(PrefsKeys.Me, new Gson().toJson(result.get("response").getAsJsonObject()));
                    // RESULT_OK tells the calling screen that the profile changed.
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a null data intent leaves image_path and the shown picture as they
        // were.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            image_path = paths.get(0);
            // The picked file is shown at once with RoundedTransformation, but it is uploaded only
            // when save runs.
            Picasso.with(this).load(Uri.fromFile(new File(image_path))).transform(new RoundedTransformation()).into((ImageView) findViewById(R.id.ivProfile));
        } else if (requestCode == REQUEST_LOCATION && resultCode == RESULT_OK) {
            // The location screen returns the place as Gson JSON under "location", which is read
            // back into a Location.
            Location location = new Gson().fromJson(data.getExtras().getString("location"), Location.class);
            location_id = location.getId();
            ((TextView) findViewById(R.id.location)).setText(location.getCity() + ", " + location.getCountry());
        }
    }
}
