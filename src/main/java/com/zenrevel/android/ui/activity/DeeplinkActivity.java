/*
 * Entry point for deep links: a DeepLinkDelegate built with the module loader dispatches the
 * incoming intent from this activity. The activity then finishes at once, so it never shows its
 * own screen or stays in the back stack.
 */
package com.zenrevel.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.airbnb.deeplinkdispatch.DeepLinkHandler;
import com.zenrevel.android.services.AppDeepLinkModule;
import com.zenrevel.android.services.AppDeepLinkModuleLoader;

@DeepLinkHandler({AppDeepLinkModule.class})
public class DeeplinkActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        intent.getAction();
        intent.getData();

        DeepLinkDelegate deepLinkDelegate = new DeepLinkDelegate(new AppDeepLinkModuleLoader());
        deepLinkDelegate.dispatchFrom(this);
        // Finishing right after dispatch leaves only the screen opened for the link.
        this.finish();
    }
}
