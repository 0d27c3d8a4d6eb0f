/*
 * Runs on the IntentService worker thread, so each upload blocks in get() until the server answers
 * before the next file starts. The user id comes from AppUtils.getMe() for every file.
 */
package com.zenrevel.android.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.gson.JsonObject;
import com.koushikdutta.ion.Ion;
import com.zenrevel.android.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Uploads each file of FILES_LIST to the event events_id, one after another.
 */
public class MyUploadService extends IntentService {

    public MyUploadService() {
        super("MyUploadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String event_id = intent.getStringExtra("events_id");
        ArrayList<String> files = intent.getStringArrayListExtra("FILES_LIST");
        // The catch sits inside the loop, so a failed upload is logged and the remaining files are
        // still sent.
        for (String path : files) {
            try {
                JsonObject result = Ion.with(this)
                        .load("http://app.example/index.php/api_v2/events/addeventphoto")
                        .setMultipartParameter("event_id", event_id)
                        .setMultipartParameter("user_id", AppUtils.getMe().getId())
                        .setMultipartFile("image", new File(path))
                        .asJsonObject()
                        .get();
                // The server's answer is only logged; nothing is reported back to the caller.
                Log.v("Upload", String.valueOf(result));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
