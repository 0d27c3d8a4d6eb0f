/*
 * Static helpers shared across the app: a running-service check, keyboard hiding, JSON-string sets
 * in Prefs for recent searches and bookmarked cities, gating of server responses with a
 * forced-update prompt, sizing and fonts, the signed-in user read back from Prefs, image loading,
 * and date and time conversions. Locations are stored as their Gson JSON text, so a lookup or
 * removal matches only when the serialized form is identical. isValidResponse also uses AppDialog
 * and the static dialog_status flag, which keeps at most one update prompt open.
 */
package com.zenrevel.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.model.Location;
import com.zenrevel.android.ui.model.User;
import com.zenrevel.android.view.RoundedTransformation;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class AppUtils {

	public static final String BOOKMARK_CITIES = "Bookmark_cities";
    /**
     * Set while the update prompt is open and cleared by its Ok button; because it is static, a
     * burst of outdated responses shows the prompt once.
     */
    public static boolean dialog_status = false;

    /**
     * Walks every running service (Integer.MAX_VALUE lifts the count cap) and compares fully
     * qualified class names; returns false when none matches.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void hideKeyboard(Activity activity, boolean force) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Acts only while the keyboard is taking input and a view has focus, since the window
            // token comes from that view. force passes flag 0; otherwise HIDE_NOT_ALWAYS leaves in
            // place a keyboard that was shown with SHOW_FORCED.
            if (inputManager.isAcceptingText() && activity.getCurrentFocus() != null) {
                if (force) {
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                } else {
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            // Any failure here is only logged and the keyboard stays as it was.
            e.printStackTrace();
        }
    }

    public static void saveRecent(Location place) {


        // Reads the stored set, adds the place's JSON and writes the set back; an identical place
        // is kept only once and insertion order is not kept.
        Set<String> data = Prefs.getStringSet("recent_place_search", new HashSet<String>());
        data.add(new Gson().toJson(place));
        Prefs.putStringSet("recent_place_search", data);
    }

    public static Set<String> getRecentSearch() {
        return Prefs.getStringSet("recent_place_search", new HashSet<String>());
    }

    public static void clearRecentSearch() {
        // Clears by writing an empty set rather than removing the key.
        Prefs.putStringSet("recent_place_search", new HashSet<String>());

    }

    public static Set<String> getCacheBookmarkSearch() {
        return Prefs.getStringSet(AppUtils.BOOKMARK_CITIES, new HashSet<String>());
    }

    /**
     * Compares the JSON text of data with the stored entries, so a Location that differs from the
     * bookmarked one in any field reads as not bookmarked.
     */
    public static boolean isBookmarked(Location data) {
        Set<String> cacheBookmarkSearch = Prefs.getStringSet(AppUtils.BOOKMARK_CITIES, new HashSet<String>());
        if (cacheBookmarkSearch.contains(new Gson().toJson(data))) {
            return true;
        }
        return false;

    }

    public static void bookmarkCity(Location data) {
        Set<String> recentBookmarked = Prefs.getStringSet(BOOKMARK_CITIES, new HashSet<String>());
        // Bookmarking a city that is already present leaves the set unchanged.
        recentBookmarked.add(new Gson().toJson(data));
        Prefs.putStringSet(BOOKMARK_CITIES, recentBookmarked);
    }

    public static void removeBookmarkCity(Location data) {
        Set<String> recentBookmarked = Prefs.getStringSet(BOOKMARK_CITIES, new HashSet<String>());
        // Removal works only when data serializes to exactly the stored string.
        recentBookmarked.remove(new Gson().toJson(data));
        Prefs.putStringSet(BOOKMARK_CITIES, recentBookmarked);

    }

    public static void clearBookmarkCities() {
        Prefs.putStringSet(BOOKMARK_CITIES, new HashSet<String>());
    }

    /**
     * Returns true only for a non-null object whose status is true and whose version_info, if
     * present, does not require a newer build. For an outdated build it cancels pending Ion
     * requests, shows a prompt the user cannot dismiss, and returns false. When status is false or
     * the object is null, it closes the shared spinner, shows the server message or a connection
     * hint, and returns false. A missing or mistyped key throws inside the try, which also ends as
     * false.
     */
    public static boolean isValidResponse(final Context context, JsonObject object) {
        try {
            if (object != null)
                Log.v("Result", object.toString());
            if (object != null && object.get("status").getAsBoolean()) {

                // 43 is this build's version code; the server asks for an update above it
                if (object.has("version_info") && object.get("version_info").getAsJsonObject().get("min_version").getAsInt() > 43) {

                    // While a prompt is already open, later outdated responses still return false
                    // but show nothing.
                    if (!dialog_status) {
                        dialog_status = true;
                        // Cancels every request pending on Ion's default instance before the
                        // blocking prompt appears.
                        Ion.getDefault(context).cancelAll();
                        AlertDialog dialog = new AlertDialog.Builder(context)
                                .setMessage(object.get("version_info").getAsJsonObject().get("message").getAsString())
                                .setCancelable(false)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog_status = false;
                                        final String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
                                        // Opens the store app's listing first and falls back to
                                        // the web listing when no activity handles the market URI.
                                        try {
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                        }
                                    }
                                }).create();
                        dialog.show();
                    }

                    // Reached whether or not a prompt was shown: a min_version of 44 lands here,
                    // while 43 or lower returns true below.
                    return false;
                }
                return true;
            } else {
                // Closes any spinner left open by AppDialog so that only the error dialog remains
                // on screen.
                AppDialog.getInstance().dismissDialog();
                // Default text used when the object is null or carries no "message".
                String message = "Please check your internet connection and Try again.";
                if (object != null) {
                    if (object.has("message")) {
                        message = object.get("message").getAsString();
                    }
                }

                new MaterialDialog.Builder(context)
                        .content(message)
                        .positiveText(context.getString(android.R.string.ok))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Resolves the theme's actionBarSize attribute to pixels, or 0 if it is unset; recycle must
     * come after the read.
     */
    public static int getToolbarHeight(Context context) {

        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize}
        );
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        styledAttributes.recycle();

        return toolbarHeight;
    }

    /**
     * Scales by the screen's horizontal physical dpi over the 160 baseline: at an xdpi of 320, 10
     * dp gives round(10 * 2.0) = 20 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }


    public static Typeface getTitleFonts(Context context) {
        // Loads the asset on every call, and createFromAsset throws if the file is missing.
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/lobster-two-italic.ttf");
        return custom_font;
    }

    public static Typeface getTitleSecondaryFonts(Context context) {
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/engebrechtre_rg.ttf");
        return custom_font;
    }

    /**
     * Deserializes the stored user JSON; when nothing is stored, the empty string makes Gson
     * return null.
     */
    public static User getMe() {
        Type type = new TypeToken<User>() {

        }.getType();
        return new Gson().fromJson(Prefs.getString(PrefsKeys.Me, ""), type);
    }

    public static boolean isLoggedIn() {
        // Counts the user as signed in when either the auth token or the stored profile is
        // non-empty.
        if (!Prefs.getString(PrefsKeys.AuthToken, "").equals("") || !Prefs.getString(PrefsKeys.Me, "").equals("")) {
            return true;
        }
        return false;
    }

    public static boolean isHost() {
        // Relies on getMe, so a stored profile is required; account type "1" means host, matching
        // getAccountType.
        if (AppUtils.getMe().getAccount_type().equals("1")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Any value other than "1", the empty string included, maps to Guest; a null type throws.
     */
    public static String getAccountType(String type) {
        if (type.equals("1")) {
            return "Host";
        } else {
            return "Guest";
        }
    }

    /**
     * Sets the hour and minute on the current date, then reads the 12-hour HOUR field, where noon
     * and midnight read 0 and are shown as 12. For example, hour 0 and min 5 give "12:05AM", and
     * hour 13 and min 30 give "01:30PM", with no space before the marker.
     */
    public static String getTime12H(int hour, int min) {
        String am_pm = "";
        Calendar datetime = Calendar.getInstance();

        datetime.set(Calendar.HOUR_OF_DAY, hour);
        datetime.set(Calendar.MINUTE, min);
        if (datetime.get(Calendar.AM_PM) == Calendar.AM)
            am_pm = "AM";
        else if (datetime.get(Calendar.AM_PM) == Calendar.PM)
            am_pm = "PM";

        String strHrsToShow = (datetime.get(Calendar.HOUR) == 0) ? "12" : datetime.get(Calendar.HOUR) + "";
        String strHrsToShow2 = String.format(Locale.getDefault(), "%02d", Integer.parseInt(strHrsToShow));

        String strMinToShow = String.format(Locale.getDefault(), "%02d", datetime.get(Calendar.MINUTE));

        return (strHrsToShow2 + ":" + (strMinToShow + am_pm));
    }

    /**
     * Loads a circular avatar. A relative path is prefixed with the server base URL and goes
     * through Glide alone. An absolute http(s) URL goes through Picasso with a loading placeholder
     * and then through Glide into the same view. A null URL, or any URL ending in gif, returns
     * without touching the view.
     */
    public static void loadUserImage(final Context context, final String url, final ImageView imageView) {
        if (url == null || (!url.startsWith("http://") && !url.startsWith("https://"))) {

            if (url == null || (url.toLowerCase().endsWith("gif"))) {
                return;
            }
            Glide.with(context).load("http://app-server.example/" + url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Wraps the decoded bitmap in a circular drawable before it reaches the view.
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
        } else {
            if (url.toLowerCase().endsWith("gif")) {
                return;
            }
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.jc_loading)
                    .transform(new RoundedTransformation())
                    .into(imageView);
            Glide.with(context).load(url).asBitmap().centerCrop().into(new BitmapImageViewTarget(imageView) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    imageView.setImageDrawable(circularBitmapDrawable);
                }
            });
        }
    }

    public static void loadImage(final Context context, final String url, final ImageView imageView) {
        // An absolute http(s) URL loads as given; anything else is treated as a path under the
        // server base URL.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            Glide.with(context).load(url).into(imageView);
        } else {
            Glide.with(context).load("http://app-server.example/" + url).into(imageView);
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone to epoch millis; a null date, or one
     * that doesn't match the pattern (for example a date with no time part), yields the current
     * time instead.
     */
    public static long getTimestap(String date) {
        if (date == null) {
            return new Date().getTime();
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date value;
        try {
            value = formatter.parse(date);
            return value.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new Date().getTime();
    }

    public static void loadUserRankInfo(User user, ImageView imageView) {
        // Shows a badge only for ranks 1 to 4. A missing rank, a rank of 5 or more, and 0 or below
        // all hide the view, and a non-numeric rank makes Integer.valueOf throw.
        if (user.getRank_info() != null && user.getRank_info().getRank() != null && Integer.valueOf(user.getRank_info().getRank()) < 5) {
            int rank = Integer.valueOf(user.getRank_info().getRank());
            imageView.setVisibility(View.VISIBLE);
            switch (rank) {
                case 1:
                    imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.rank_1));
                    break;
                case 2:
                    imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.rank_2));
                    break;
                case 3:
                    imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.rank_3));
                    break;
                case 4:
                    imageView.setImageDrawable(ContextCompat.getDrawable(imageView.getContext(), R.drawable.rank_4));
                    break;
                default:
                    imageView.setVisibility(View.GONE);
                    break;
            }
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public static String getDayOfMonthSuffix(final int n) {

        // Eleven to thirteen take "th" before the last-digit check: 12 gives "th", 22 gives "nd"
        // and 23 gives "rd".
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    public static boolean isNightTime() {
        String date_format = "HH.mm";

        String date = (String) DateFormat.format(date_format, new Date());

        // Reads the current HH.mm as a decimal, so 18.30 counts as night and 06.30 (6.3) does not;
        // night runs from 18:00 through exactly 06:00.
        return (Float.valueOf(date) >= 18) || (Float.valueOf(date) <= 6);
    }

    public static int getCategoryIcon(String category) {
        // Maps the category id strings "4" to "21" to drawables; unknown ids share the "21"
        // fallback icon, and a null category throws.
        switch (category) {

            case "4":
                return R.drawable.icon_theater_dance;
            case "5":
                return R.drawable.icon_sports_recreation;
            case "6":
                return R.drawable.icon_shopping;
            case "7":
                return R.drawable.icon_religion_spirituality;
            case "8":
                return R.drawable.icon_political;
            case "9":
                return R.drawable.icon_party_nightlife;
            case "10":
                return R.drawable.icon_networking;
            case "11":
                return R.drawable.icon_music;
            case "12":
                return R.drawable.icon_home_garden;
            case "13":
                return R.drawable.icon_health_wellness;
            case "14":
                return R.drawable.icon_games;
            case "15":
                return R.drawable.icon_food_drink;
            case "16":
                return R.drawable.icon_community;
            case "17":
                return R.drawable.icon_comedy;
            case "18":
                return R.drawable.icon_personal_causes;
            case "19":
                return R.drawable.icon_books_literature;
            case "20":
                return R.drawable.icon_art_film;
            case "21":
                return R.drawable.icon_other;
            default:
                return R.drawable.icon_other;
        }
    }

    /**
     * A fixed English locale used by the format helpers below, so month names and AM/PM text don't
     * follow the device language.
     */
    public static Locale getAppLocale() {
        return Locale.ENGLISH;
    }

    /**
     * Parses date with existingFormat and rewrites it through getDateByFormat, returning null on a
     * parse failure: "HH:mm" to "hh:mm aa" turns "13:05" into "01:05 PM".
     */
    public static String convertDateFormat(String existingFormat, String requiredFormat, String date) {
        SimpleDateFormat existingDateFormat = new SimpleDateFormat(existingFormat, getAppLocale());
        try {
            Date dueDate = existingDateFormat.parse(date);
            return getDateByFormat(requiredFormat, dueDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the string doesn't match currentFormat.
     */
    public static Date dateFromString(String date_string, String currentFormat) {
        SimpleDateFormat existingDateFormat = new SimpleDateFormat(currentFormat, getAppLocale());
        Date dueDate;
        try {
            dueDate = existingDateFormat.parse(date_string);
            return dueDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getTimeAMPM(int hours, int minute) {
        // Builds "H:m" without padding, which the HH:mm parse still accepts: 9 and 5 give "09:05
        // AM".
        String dateString = hours + ":" + minute;
        String strTime = convertDateFormat("HH:mm", "hh:mm aa", dateString);
        return strTime;
    }

    public static String getDateByFormat(String pattern, Date d) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern, AppUtils.getAppLocale());
        return formatter.format(d);
    }

    /**
     * Reads the string as UTC wall time and returns its epoch millis. Setting the Calendar zone
     * keeps the same instant, so the result equals value.getTime(). Returns 0 on a parse failure.
     */
    public static long UTCLocalDate(String UntcDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date value;
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            value = formatter.parse(UntcDate);

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getDefault());
            calendar.setTime(value);

            return calendar.getTime().getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Reads the string as UTC and formats the same instant in the device time zone. With the
     * device at UTC+2, a UTC time of 22:15:00 shows the next day at 12:15 AM. Returns null on a
     * parse failure.
     */
    public static String UTCToLocalDate(String UntcDate) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        Date value;

        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {

            value = formatter.parse(UntcDate);
            SimpleDateFormat date_format = new SimpleDateFormat("MM/dd/yyyy hh:mm aa", Locale.ENGLISH);
            date_format.setTimeZone(TimeZone.getDefault());
            return date_format.format(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The inverse of the UTC parsers above: formats an instant as yyyy-MM-dd HH:mm:ss in UTC, with
     * US digits.
     */
    public static String getUTCDate(Date des_date) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String new_date = formatter.format(des_date);
        return new_date;
    }

}
