/*
 * Sends a login request of the given type. On reply, it saves the auth token and user profile to
 * Prefs and replaces the current task with MainActivity. The context must be an AppCoreActivity,
 * because it is cast both to track the event and to finish.
 */
package com.zenrevel.android.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenrevel.android.ApiManager;
import com.zenrevel.android.utils.Prefs;
import com.zenrevel.android.utils.PrefsKeys;
import com.koushikdutta.async.future.FutureCallback;

public class LoginManager {

    /**
     * These are the values sent as the "type" field and used as the tracked event label; doLogin
     * accepts any string, not only these.
     */
    public static final String Login_Facebook = "Facebook";
    public static final String Login_Google_Plus = "GooglePlus";
    public static final String Login_Manual = "SignUp";
    public static final String Login_Twitter = "Twitter";

    /**
     * params is changed in place: type, device_type "1" and the current Firebase instance token
     * are added to whatever the caller already put in it.
     */
    public static void doLogin(final Context context, final String type, JsonObject params) {
        params.addProperty("type", type);
        params.addProperty("device_type", "1");
        params.addProperty("token", FirebaseInstanceId.getInstance().getToken());

        ((AppCoreActivity) context).trackEvent("Account", "Login", type);

        ApiManager.post(context, "auth/accountAuthSocial", params, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {

                Prefs.putString(PrefsKeys.AuthToken, result.get("token").getAsString());
                // The profile is the reply's "response" object, saved under PrefsKeys.Me as a JSON
                // string.
                Prefs.putString(PrefsKeys.Me, new Gson().toJson(result.get("response").getAsJsonObject()));

                Intent i = new Intent(context, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the login screens from the back stack,
                // so Back from MainActivity does not return here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(i);

                ((AppCoreActivity) context).finish();
            }
        });
    }
}
