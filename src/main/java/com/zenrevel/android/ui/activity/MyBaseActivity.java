/*
 * Shared base for the app's activities: it supplies coloured snackbar and toast feedback,
 * Calligraphy font wrapping, toolbar back-arrow and title helpers, and a per-event action menu.
 * handle_event_options picks menu entries from the event's ownership, check-in and join flags,
 * sends the chosen action to the server, and applies the reply to whichever tagged list fragment
 * it finds, trying MyEventsFragment before FeaturedEventsFragment. Those lookups work only if
 * subclasses add the fragments with their simple class names as tags. It also schedules delayed
 * spotlight tips and copies streams into cache files.
 */
package com.zenrevel.android.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.zenrevel.android.R;
import com.zenrevel.android.ServerRequest;
import com.zenrevel.android.ui.fragment.FeaturedEventsFragment;
import com.zenrevel.android.ui.fragment.MyEventsFragment;
import com.zenrevel.android.ui.model.Event;
import com.zenrevel.android.utils.AppDialog;
import com.zenrevel.android.utils.AppUtils;
import com.zenrevel.android.utils.SpotLightTips;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.takusemba.spotlight.OnTargetStateChangedListener;
import com.takusemba.spotlight.SimpleTarget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class MyBaseActivity extends AppCoreActivity
{
    /**
     * Shows message in a snackbar on the window's content view for SHORT_MESSAGE milliseconds,
     * with a fixed error background colour and white text.
     */
    public void showError(String message)
    {

        // SHORT_MESSAGE is passed as a custom duration of 3000 milliseconds rather than one of
        // Snackbar's LENGTH constants.
        Snackbar snackbar = Snackbar
                .make(getWindow().getDecorView().findViewById(android.R.id.content), message, SHORT_MESSAGE);

        snackbar.getView().setBackgroundColor(Color.parseColor("#DA4336"));
        // R.id.snackbar_text is the support library's own text view inside the snackbar layout;
        // recolouring it keeps the text readable on the coloured background.
        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }

    public void showSuccess(String message)
    {
        // Guarded so a call made when the activity has no window or decor view does nothing
        // instead of failing on findViewById.
        if (getWindow() != null && getWindow().getDecorView() != null)
        {
            Snackbar snackbar = Snackbar
                    .make(getWindow().getDecorView().findViewById(android.R.id.content), message, SHORT_MESSAGE);

            snackbar.getView().setBackgroundColor(Color.parseColor("#2bb600"));
            TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its configured fonts to the views this
        // activity inflates; it has to happen here, before any layout is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Turns on the up arrow and title in the support action bar, so a subclass must set its action
     * bar first or nothing happens. Taps on the arrow arrive as android.R.id.home in
     * onOptionsItemSelected.
     */
    public void showBackNavigation()
    {
        if(getSupportActionBar()!=null)
        {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    /**
     * Finds the toolbar's title view by searching its children for text equal to the current
     * title. Only the first match is used; if no view shows that text yet, outViews stays empty
     * and nothing changes.
     */
    static void centerToolbarTitle(@NonNull final Toolbar toolbar) {
        final CharSequence title = toolbar.getTitle();
        final ArrayList<View> outViews = new ArrayList<>(1);
        toolbar.findViewsWithText(outViews, title, View.FIND_VIEWS_WITH_TEXT);
        if (!outViews.isEmpty()) {
            final TextView titleTextView = (TextView) outViews.get(0);
            titleTextView.setGravity(Gravity.CENTER);
            // Widening the title view to MATCH_PARENT lets CENTER gravity centre the text across
            // the whole toolbar rather than inside a text-wide view; requestLayout applies the new
            // width.
            final Toolbar.LayoutParams params = (Toolbar.LayoutParams) titleTextView.getLayoutParams();
            params.width = Toolbar.LayoutParams.MATCH_PARENT;
            toolbar.requestLayout();
        }
    }

    /**
     * Writes into the custom header_toolbar_title view and makes it bold while keeping its current
     * typeface family. In a layout without that view the cast result is null, and the resulting
     * exception is caught and printed, so the call changes nothing.
     */
    public void setToolbarTitle(String title)
    {
        try
        {
            ((TextView)findViewById(R.id.header_toolbar_title)).setText(title);
            ((TextView)findViewById(R.id.header_toolbar_title)).setTypeface(((TextView)findViewById(R.id.header_toolbar_title)).getTypeface(), Typeface.BOLD);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home/up button is consumed, by acting like the back button; every other item
        // goes to the superclass.
        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    /**
     * Snackbar duration in milliseconds, used by showError and showSuccess.
     */
    public final static int SHORT_MESSAGE = 3000;

    /**
     * Shows the given text as a short toast.
     */
    public void showSuccessMessage(String title)
    {
        Toast.makeText(MyBaseActivity.this, title, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a MaterialDialog with the text and a single Okay button; onClick runs when that button
     * is pressed.
     */
    public void showSuccessAlert(String text, MaterialDialog.SingleButtonCallback onClick)
    {
        new MaterialDialog.Builder(MyBaseActivity.this)
                .content(text)
                .onPositive(onClick)
                .positiveText("Okay").show();
    }

    /**
     * Labels currently offered by the event menu. They are kept in a field so the click listener
     * can map the tapped index back to its label, and each call of handle_event_options replaces
     * them.
     */
    private String[] options;
    /**
     * Builds and shows the action list for the event at position in the visible list. Actions are
     * dispatched by comparing the tapped label, so the strings set here and those tested in the
     * listener must match exactly.
     */
    public void handle_event_options(final Event event, final int position)
    {
        // Both conditions are needed: the event's user id must equal the signed-in user's id and
        // is_owner must be 1. A non-owner with has_checkin true and has_joined false, for example,
        // gets Check-Out and Add to my events.
        if(event.getUser_id().equals(AppUtils.getMe().getId()) && event.getIs_owner() == 1)
        {
            options = new String[]{"Delete"};
        }
        else if(event.has_checkin)
        {
            if(event.has_joined)
            {
                options = new String[]{"Check-Out", "Remove from my events"};
            }
            else
            {
                options = new String[]{"Check-Out", "Add to my events"};
            }
        }
        else
        {
            if(event.has_joined)
            {
                options = new String[]{"Check-In", "Remove from my events"};
            }
            else
            {
                options = new String[]{"Check-In", "Add to my events"};
            }
        }

        new AlertDialog.Builder(this)
                .setItems(options, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (options[which].equals("Delete"))
                        {
                                // Deletion asks for confirmation first; choosing NO just closes
                                // the dialog.
                                new MaterialDialog.Builder(MyBaseActivity.this)
                                        .title(getString(R.string.confirm))
                                        .content(getString(R.string.delete_event))
                                        .positiveText(getString(R.string.YES))
                                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                                            @Override
                                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                // The progress dialog stays up while the request
                                                // runs; the request body holds only event_id.
                                                AppDialog.getInstance().showDialog(MyBaseActivity.this);
                                                JsonObject object = new JsonObject();
                                                object.addProperty("event_id", event.getId());
                                                ServerRequest.doRequest(MyBaseActivity.this, object, "https://events-api.example/index.php/api_v2/events/deleteevent", new FutureCallback<JsonObject>() {
                                                    @Override
                                                    public void onCompleted(Exception e, JsonObject result) {
                                                        // isValidResponse decides whether the result can be
                                                        // used; for an invalid response the callback returns
                                                        // at once.
                                                        if (!AppUtils.isValidResponse(MyBaseActivity.this, result)) {
                                                            return;
                                                        }
                                                        showSuccessMessage(result.get("message").getAsString());
                                                        AppDialog.getInstance().dismissDialog();
                                                        // The deleted row is removed from MyEventsFragment
                                                        // if that fragment is attached under its tag.
                                                        // FeaturedEventsFragment is tried only when it is
                                                        // not, and if neither is found no list is changed.
                                                        MyEventsFragment myEventFragment = getMyEventFragment();
                                                        if(myEventFragment!=null)
                                                            myEventFragment.remove(position);
                                                        else
                                                        {
                                                            FeaturedEventsFragment featureEventFragment = getFeatureFragment();
                                                            if(featureEventFragment!=null)
                                                                featureEventFragment.remove(position);
                                                        }
                                                    }
                                                });
                                            }
                                        })
                                        .negativeText(getString(R.string.NO))
                                        .show();
                        }
                        else if(options[which].equals("Remove from my events") || options[which].equals("Add to my events"))
                        {
                            // The same joinevent request serves both adding and removing. The
                            // reply's has_joined field gives the event's new state, so the request
                            // carries only the user and event ids.
                            Ion.with(MyBaseActivity.this).load("https://events-api.example/index.php/api_v2/events/joinevent")
                                    .setBodyParameter("user_id", AppUtils.getMe().getId())
                                    .setBodyParameter("event_id", event.getId())
                                    .asJsonObject()
                                    .setCallback(new FutureCallback<JsonObject>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonObject object) {
                                            if(AppUtils.isValidResponse(MyBaseActivity.this, object))
                                            {
                                                // A reply without has_joined is treated as false and
                                                // goes into the removal branch.
                                                if(object.has("has_joined") && object.get("has_joined").getAsBoolean())
                                                {
                                                    event.has_joined = true;
                                                    showSuccessMessage(object.get("message").getAsString());
                                                    MyEventsFragment myEventFragment = getMyEventFragment();
                                                    if(myEventFragment!=null)
                                                        myEventFragment.updateEvent(event, position);
                                                    else
                                                    {
                                                        FeaturedEventsFragment featureEventFragment = getFeatureFragment();
                                                        if(featureEventFragment!=null)
                                                            featureEventFragment.updateEvent(event, position);
                                                    }
                                                }
                                                else
                                                {
                                                    // After leaving, the row is removed from My Events,
                                                    // while the featured list keeps it and only
                                                    // refreshes the event.
                                                    event.has_joined = false;
                                                    showSuccessMessage(object.get("message").getAsString());
                                                    MyEventsFragment myEventFragment = getMyEventFragment();
                                                    if(myEventFragment!=null)
                                                        myEventFragment.remove(position);
                                                    else
                                                    {
                                                        FeaturedEventsFragment featureEventFragment = getFeatureFragment();
                                                        if(featureEventFragment!=null)
                                                            featureEventFragment.updateEvent(event, position);
                                                    }
                                                }
                                            }
                                        }
                                    });
                        }
                        else if(options[which].equals("Check-Out") || options[which].equals("Check-In"))
                        {
                            // Check-in and check-out share one endpoint too, and the reply's
                            // checkin field gives the new state. The progress dialog is dismissed
                            // before the reply is examined, whether or not it is valid.
                            AppDialog.getInstance().showDialog(MyBaseActivity.this);
                            Ion.with(MyBaseActivity.this).load("https://events-api.example/index.php/api_v2/events/eventcheckinout")
                                    .setBodyParameter("user_id", AppUtils.getMe().getId())
                                    .setBodyParameter("event_id", event.getId())
                                    .asJsonObject()
                                    .setCallback(new FutureCallback<JsonObject>() {
                                        @Override
                                        public void onCompleted(Exception e, JsonObject object) {

                                            AppDialog.getInstance().dismissDialog();
                                            if(AppUtils.isValidResponse(MyBaseActivity.this, object))
                                            {
                                                // As with joining, a reply without the checkin field
                                                // counts as checked out; trackEvent is called only
                                                // for a successful check-in.
                                                if(object.has("checkin") && object.get("checkin").getAsBoolean())
                                                {
                                                    event.has_checkin = true;
                                                    trackEvent("Event", "Event_CheckIn", "Event_CheckIn");
                                                }
                                                else
                                                {
                                                    event.has_checkin = false;
                                                }
                                                showSuccessMessage(object.get("message").getAsString());
                                                // Unlike delete and leave, this outcome updates the
                                                // row in place and never removes it.
                                                MyEventsFragment myEventFragment = getMyEventFragment();
                                                if(myEventFragment!=null)
                                                    myEventFragment.updateEvent(event, position);
                                                else
                                                {
                                                    FeaturedEventsFragment featureEventFragment = getFeatureFragment();
                                                    if(featureEventFragment!=null)
                                                        featureEventFragment.updateEvent(event, position);
                                                }
                                            }
                                        }
                                    });
                        }
                        else if(options[which].equals("Cancel"))
                        {

                        }
                    }
                }).show();
    }

    /**
     * Uses SpotLightTips.radius_large as the highlight radius.
     */
    public void showSpotLight(final int key_id, final int title_key, final int description_key, final View view, OnTargetStateChangedListener<SimpleTarget> listener)
    {
        showSpotLight(key_id, title_key, description_key, view, SpotLightTips.radius_large, listener);
    }

    /**
     * Posts the tip to run 1000 ms later so the target view has time to be laid out. The Handler
     * is bound to the calling thread's looper, so this must be called from a thread that has one,
     * such as the UI thread.
     */
    public void showSpotLight(final int key_id, final int title_key, final int description_key, final View view, final float radius, final OnTargetStateChangedListener<SimpleTarget> listener)
    {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the tip if the activity started finishing during the delay, so no tip is
                // shown over a closing screen.
                if(!isFinishing())
                {
                    SpotLightTips.getInstance().showSingleTip(MyBaseActivity.this, key_id,
                            title_key,
                            description_key, view, radius, listener);
                }
            }
        }, 1000);
    }

    /**
     * Returns the fragment registered under MyEventsFragment's simple class name, or null if there
     * is none. A fragment of another type under that tag would cause a ClassCastException.
     */
    public MyEventsFragment getMyEventFragment()
    {
        MyEventsFragment fragment = null;
        Fragment frag = getSupportFragmentManager().findFragmentByTag(MyEventsFragment.class.getSimpleName());
        if(frag != null)
            fragment = (MyEventsFragment) frag;
        return fragment;
    }

    /**
     * Same tag lookup for FeaturedEventsFragment, returning null when none is attached.
     */
    public FeaturedEventsFragment getFeatureFragment()
    {
        FeaturedEventsFragment fragment = null;
        Fragment frag = getSupportFragmentManager().findFragmentByTag(FeaturedEventsFragment.class.getSimpleName());
        if(frag != null)
            fragment = (FeaturedEventsFragment) frag;
        return fragment;
    }

    /**
     * Copies the whole stream into a new file in the app's cache directory and returns it, or null
     * if an IOException occurs. The file name is the current time in milliseconds followed by
     * fileName, so a time of 1234 and the name photo.jpg give 1234photo.jpg.
     */
    public File createFileFromInputStream(InputStream inputStream, String fileName) {

        try{
            File f = new File(getCacheDir(), System.currentTimeMillis() + fileName);
            // If a file with that name already exists in the same millisecond, it is returned as
            // is and the stream is not read.
            if(f.exists())
                return f;
            f.createNewFile();
            OutputStream outputStream = new FileOutputStream(f);
            byte buffer[] = new byte[1024];
            int length = 0;

            // Copies in 1024-byte chunks until read returns -1 at end of stream.
            while((length=inputStream.read(buffer)) > 0) {
                outputStream.write(buffer,0,length);
            }

            // Both streams are closed after the copy, so the caller cannot read inputStream again.
            outputStream.close();
            inputStream.close();

            return f;
        }catch (IOException e) {
        }

        return null;
    }
}
