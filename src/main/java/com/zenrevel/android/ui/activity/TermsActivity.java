/*
 * Fills a text view with the terms string resource, parsed as HTML, under a toolbar with back
 * navigation.
 */
package com.zenrevel.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import com.zenrevel.android.R;

/**
 * The terms and conditions, from a string resource.
 */
public class TermsActivity extends MyBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the privacy screen's layout, which provides the toolbar and textView ids used
        // here.
        setContentView(R.layout.activity_privacy);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolbarTitle("Terms and Conditions");
        showBackNavigation();
        // Turns off the action bar's built-in title, leaving the one set through setToolbarTitle.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.textView)).setText(Html.fromHtml(getString(R.string.terms_text)));
    }
}
