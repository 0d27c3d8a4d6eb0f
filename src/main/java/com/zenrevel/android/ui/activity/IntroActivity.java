/*
 * Onboarding screen built on AppIntro with five fixed slides, each given a title, body text, a
 * drawable and the same three colours. Calligraphy wraps the base context so custom fonts reach
 * the inflated views. Skipping and finishing both store SHOW_INTRO as false in Prefs and then
 * close the activity, so either exit marks the intro as seen and it is not meant to be shown
 * again.
 */
package com.zenrevel.android.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro;
import com.zenrevel.android.R;
import com.zenrevel.android.ui.fragment.MyAppIntroFragment;
import com.zenrevel.android.utils.Prefs;
import com.zenrevel.android.utils.PrefsKeys;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class IntroActivity extends AppIntro {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrap must happen here, before any view is inflated, for the font wrapper to apply to
        // the slides.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides appear in the order they are added; every slide passes #1976D2 followed by white
        // twice as its three colours.
        addSlide(MyAppIntroFragment.newInstance("What is Kompass?", "Kompass is your guide to the social vibe of a city. With Kompass those that are \u201cin the know\u201d share the latest event info for the masses.", R.drawable.logo_kompass_large, Color.parseColor("#1976D2"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff")));
        addSlide(MyAppIntroFragment.newInstance("Discover Events!", "Go to the hot spots in town (or avoid them) using the Kompass map and check in while you\u2019re there! You can also rate the events you attend to let other Kompass users know how good it is!", R.drawable.ic_slide2, Color.parseColor("#1976D2"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff")));
        addSlide(MyAppIntroFragment.newInstance("\"Host\" Events!", "As a Host you can create events that will post to the Kompass map on the day it goes down! You can even import your Facebook events!", R.drawable.ic_slide3, Color.parseColor("#1976D2"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff")));
        addSlide(MyAppIntroFragment.newInstance("Follow Friends!", "Follow friends and use the Event Feed to stay in the know on the events they\u2019re attending/hosting so you won\u2019t get left out!", R.drawable.ic_slide4, Color.parseColor("#1976D2"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff")));
        addSlide(MyAppIntroFragment.newInstance("Need A Ride?", "Swipe over to the Navigation area where we\u2019ve partnered with both Uber and Lyft to get you to every event safe.", R.drawable.ic_slide5, Color.parseColor("#1976D2"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff")));

    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Stored before finish so the flag is saved even though the activity closes straight away.
        Prefs.putBoolean(PrefsKeys.SHOW_INTRO, false);
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        Prefs.putBoolean(PrefsKeys.SHOW_INTRO, false);
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        // Only delegates to AppIntro; no slide-specific behaviour is added.
        super.onSlideChanged(oldFragment, newFragment);
    }
}
