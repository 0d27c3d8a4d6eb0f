/*
 * Shows HTML privacy text, passed in the data extra, in a single text view below a toolbar with a
 * back arrow.
 */
package com.zenrevel.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zenrevel.android.R;

public class PrivacyActivity extends MyBaseActivity {

    @BindView(R.id.textView)
    TextView textView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        // The toolbar must become the action bar before showBackNavigation runs, because that
        // method does nothing without one. The built-in title is then hidden so that only the
        // custom header title shows.
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolbarTitle("Privacy Policy");
        showBackNavigation();
        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        textView.setText(Html.fromHtml(getIntent().getExtras().getString("data")));
    }
}
