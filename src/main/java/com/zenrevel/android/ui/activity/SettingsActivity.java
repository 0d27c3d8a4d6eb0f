/*
 * Reads and writes one boolean preference through Prefs and opens two text screens; the privacy
 * text is passed in the intent, while the terms screen loads its own.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;

import com.zenrevel.android.R;
import com.zenrevel.android.utils.Prefs;
import com.zenrevel.android.utils.PrefsKeys;

/**
 * The nearby-events notification switch, and the privacy policy and terms.
 */
public class SettingsActivity extends MyBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        setToolbarTitle("Settings");
        showBackNavigation();
        // Turns off the action bar's built-in title, leaving the one given to setToolbarTitle.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);

        SwitchCompat notification = (SwitchCompat) findViewById(R.id.geo_notification);
        // An unset preference shows as on. The listener is attached after setChecked, so this
        // initial state is not written back.
        notification.setChecked(Prefs.getBoolean(PrefsKeys.geo_fencing_events_notification, true));
        notification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle is stored at once; there is no separate save step.
                Prefs.putBoolean(PrefsKeys.geo_fencing_events_notification, isChecked);
            }
        });
        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingsActivity.this, PrivacyActivity.class);
                // PrivacyActivity gets its text through the data extra rather than reading a
                // resource.
                intent.putExtra("data", getString(R.string.privacy_text));
                startActivity(intent);
            }
        });
        findViewById(R.id.terms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TermsActivity needs no extras; it loads its own string resource.
                startActivity(new Intent(SettingsActivity.this, TermsActivity.class));
            }
        });
    }
}
