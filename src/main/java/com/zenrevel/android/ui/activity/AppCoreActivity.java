/*
 * Base activity whose trackEvent logs one Firebase Analytics event, using the three strings as
 * item id, item name and content type. After logging, it turns analytics collection on, sets the
 * minimum session duration and, when a user is logged in, sets that user's id.
 */
package com.zenrevel.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zenrevel.android.utils.AppUtils;

abstract public class AppCoreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void trackEvent(String id, String name, String type) {
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        // The event is named after the name argument, so trackEvent("Account", "Register",
        // "Email") logs an event called Register with ITEM_NAME also set to Register.
        mFirebaseAnalytics.logEvent(name, bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.setMinimumSessionDuration(20000L);
        if (AppUtils.isLoggedIn()) {
            mFirebaseAnalytics.setUserId(AppUtils.getMe().getId());
        }
    }

}
