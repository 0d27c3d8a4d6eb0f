package com.zenrevel.android;

import android.content.Context;

import com.google.gson.JsonObject;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.util.concurrent.CancellationException;

/**
 * Posts JSON to a full URL. The callback gets Ion's exception and answer, except for a request that
 * was cancelled, which has no answer to give.
 */
public class ServerRequest {

    public static void doRequest(Context context, JsonObject params, String url, final FutureCallback<JsonObject> callback) {
        Ion.with(context)
                .load(url)
                .setJsonObjectBody(params)
                .asJsonObject()
                .setCallback(new FutureCallback<JsonObject>() {
                    @Override
                    public void onCompleted(Exception e, JsonObject result) {
                        if (!(e instanceof CancellationException)) {
                            callback.onCompleted(e, result);
                        }
                    }
                });
    }
}
