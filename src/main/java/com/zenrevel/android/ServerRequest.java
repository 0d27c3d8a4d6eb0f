package com.zenrevel.android;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

/**
 * Posts JSON to a full URL. The callback gets Ion's exception and answer.
 */
public class ServerRequest {

    public static void doRequest(Context context, JsonObject params, String url, FutureCallback<JsonObject> callback) {
        Ion.with(context)
                .load(url)
                .setJsonObjectBody(params)
                .asJsonObject()
                .setCallback(callback);
    }
}
