package com.zenrevel.android;

import android.app.Application;

import com.zenrevel.android.utils.Prefs;

/**
 * Sets up the preferences before any screen reads them.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Prefs.init(this);
    }
}
