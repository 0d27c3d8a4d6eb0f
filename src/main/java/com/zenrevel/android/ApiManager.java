package com.zenrevel.android;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.zenrevel.android.utils.AppUtils;

/**
 * Posts JSON to a path of the server's public API. Only a valid answer reaches the callback; any
 * other is shown to the user by AppUtils.isValidResponse.
 */
public class ApiManager {

    public static final String API_URL = "http://app.example/app/public/api/";

    public static void post(final Context context, String path, JsonObject params, final FutureCallback<JsonObject> callback) {
        ServerRequest.doRequest(context, params, API_URL + path, new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                if (AppUtils.isValidResponse(context, result)) {
                    callback.onCompleted(e, result);
                }
            }
        });
    }
}
