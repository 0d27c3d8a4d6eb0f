/*
 * Shows a swipeable set of event photos in an ImagesFragment and lets an owner set the visible
 * photo as the event image or delete it. onCreate builds three index-aligned lists (image, id,
 * creation time) either from a server request or straight from intent extras, then places the
 * fragment in the container. The menu handlers read the current photo from that fragment and post
 * to the server. A successful image change sets the updated flag, which home and back turn into a
 * RESULT_OK result carrying "success" true. imagesFragment stays null until the fragment is built,
 * so the menu actions check it before use.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.ui.fragment.ImagesFragment;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ImageSlideActivity extends MyBaseActivity {
    private ImagesFragment imagesFragment;
    /**
     * Set only after the server accepts a new event image; home and back read it to decide whether
     * to report a result to the caller.
     */
    private boolean updated = false;
    /**
     * Controls only which menu items are visible.
     */
    private boolean is_owner = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_slide);
        showBackNavigation();
        // hasExtra tests presence only, so an "owner" extra holding false still enables the owner
        // menu items.
        if (getIntent().hasExtra("owner"))
            is_owner = true;
        // Fetch path: the caller passed a photo id rather than the lists, so the whole event photo
        // list is loaded and the start position is found by matching ids.
        if (getIntent().hasExtra("photo_id_only")) {

            // The callback dismisses this dialog before checking the response, so it closes on
            // failure too.
            AppDialog.getInstance().showDialog(this);
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("event_id", getIntent().getExtras().getString("event_id"));
            Ion.with(this)
                    .load("http://app-server.example/index.php/api_v2/events/geteventphotos")
                    .setJsonObjectBody(jsonObject).asJsonObject()
                    .setCallback(new FutureCallback<JsonObject>() {
                        @Override
                        public void onCompleted(Exception e, JsonObject result) {
                            AppDialog.getInstance().dismissDialog();
                            // On an invalid response no fragment is created and imagesFragment
                            // stays null, which disables both menu actions.
                            if (AppUtils.isValidResponse(ImageSlideActivity.this, result)) {
                                Type type = new TypeToken<List<Event.EventImagesBean>>() {
                                }.getType();
                                List<Event.EventImagesBean> list = new Gson().fromJson(result.get("response").getAsJsonArray(),
                                        type);
                                ArrayList<String> photos = new ArrayList<>();
                                ArrayList<String> photos_id = new ArrayList<>();
                                ArrayList<String> photos_created = new ArrayList<>();
                                // Stays 0 when no id matches "photo_id"; if ids repeat, the last
                                // match wins. For example, ids [a, b, c] with photo_id b give
                                // position 1.
                                int position = 0;
                                for (int i = 0; i < list.size(); i++) {
                                    if (list.get(i).getId().equals(getIntent().getExtras().getString("photo_id")))
                                        position = i;
                                    photos.add(list.get(i).getImage());
                                    photos_id.add(list.get(i).getId());
                                    photos_created.add(list.get(i).getCreated_at());
                                }
                                // Entry i of each list describes the same photo, and position
                                // indexes into all three.
                                imagesFragment = ImagesFragment.getImagesFragment(getIntent().getExtras().getString("event_id"), photos_id, photos, photos_created, position);
                                getSupportFragmentManager().beginTransaction().replace(R.id.container, imagesFragment, ImagesFragment.class.getSimpleName()).commit();

                            }
                        }

                    });

        } else {
            // Extras path: the caller must pass aligned "data", "ids" and "created" lists;
            // "position" defaults to 0 when absent.
            ArrayList<String> photos = getIntent().getStringArrayListExtra("data");
            ArrayList<String> photos_id = getIntent().getStringArrayListExtra("ids");
            ArrayList<String> photos_created = getIntent().getStringArrayListExtra("created");

            imagesFragment = ImagesFragment.getImagesFragment(getIntent().getExtras().getString("event_id"), photos_id, photos, photos_created, getIntent().getExtras().getInt("position", 0));
            getSupportFragmentManager().beginTransaction().replace(R.id.container, imagesFragment, ImagesFragment.class.getSimpleName()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.event_images_show_menu, menu);
        // Non-owners keep the remaining menu items, but delete and set-image are hidden.
        if (!is_owner) {
            menu.findItem(R.id.delete).setVisible(false);
            menu.findItem(R.id.action_set_image).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_set_image) {
            // Null while the fragment does not exist yet (fetch pending or failed) or when it
            // reports no image; then nothing is sent, but the item is still consumed.
            String image_path = imagesFragment == null ? null : imagesFragment.getEventImage();
            if (image_path != null) {
                // The server expects a path relative to the host
                image_path = image_path.replace("http://app-server.example/", "");
                Log.v("image_path", image_path);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("event_id", getIntent().getExtras().getString("event_id"));
                jsonObject.addProperty("url", image_path);
                AppDialog.getInstance().showDialog(ImageSlideActivity.this);
                Ion.with(ImageSlideActivity.this)
                        .load("http://app-server.example/index.php/api_v2/events/updateeventimage")
                        .setJsonObjectBody(jsonObject).asJsonObject()
                        .setCallback(new FutureCallback<JsonObject>() {
                            @Override
                            public void onCompleted(Exception e, JsonObject result) {
                                AppDialog.getInstance().dismissDialog();
                                if (AppUtils.isValidResponse(ImageSlideActivity.this, result)) {
                                    // Recorded so that leaving through home or back returns
                                    // RESULT_OK to the caller.
                                    updated = true;
                                    Toast.makeText(ImageSlideActivity.this, result.get("message").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            }

                        });
            }
            return true;
        } else if (id == R.id.delete) {
            // Confirmation dialog; the delete request runs only from the positive button, and the
            // item falls through to the superclass call at the end.
            new MaterialDialog.Builder(this)
                    .title(getString(R.string.confirm))
                    .content("Do you want to remove this Photo?")
                    .positiveText(getString(R.string.YES))
                    .negativeText(getString(R.string.NO))
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Read at confirm time, so the photo removed is the one on screen when
                            // YES is pressed.
                            String image_id = imagesFragment == null ? null : imagesFragment.getEventImageID();
                            if (image_id != null) {
                                AppDialog.getInstance().showDialog(ImageSlideActivity.this);
                                JsonObject jsonObject = new JsonObject();
                                jsonObject.addProperty("event_id", getIntent().getExtras().getString("event_id"));
                                jsonObject.addProperty("photo_id", image_id);
                                ServerRequest.doRequest(ImageSlideActivity.this, jsonObject, "http://app-server.example/index.php/api_v2/events/removeeventphoto",
                                        new FutureCallback<JsonObject>() {
                                            @Override
                                            public void onCompleted(Exception e, JsonObject result) {
                                                AppDialog.getInstance().dismissDialog();
                                                if (!AppUtils.isValidResponse(ImageSlideActivity.this, result)) {
                                                    return;
                                                }
                                                showSuccessMessage(result.get("message").getAsString());
                                                // The page is dropped from the fragment only after
                                                // the server reports success, keeping the lists in
                                                // step with the server.
                                                imagesFragment.removeCurrent();
                                            }
                                        });
                            }
                        }
                    })
                    .show();
        } else if (id == android.R.id.home) {
            // Only the result is set here; the force_navigation redirect used by onBackPressed is
            // not applied on this path, and handling continues in the superclass call below.
            if (updated) {
                Intent intent = new Intent();
                intent.putExtra("success", true);
                setResult(RESULT_OK, intent);
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // A changed image is reported to the caller, then the activity closes normally.
        if (updated) {
            Intent intent = new Intent();
            intent.putExtra("success", true);
            setResult(RESULT_OK, intent);
            super.onBackPressed();
        } else {
            // With no change, a "force_navigation" extra replaces this screen with
            // EventDetailActivity for the same event instead of returning to whatever launched it.
            if (getIntent().hasExtra("force_navigation") && getIntent().getExtras() != null) {
                Intent intent = new Intent(ImageSlideActivity.this, EventDetailActivity.class);
                intent.putExtra("event_id", getIntent().getExtras().getString("event_id"));
                startActivity(intent);
                finish();
            } else {
                super.onBackPressed();
            }
        }
    }
}
