/*
 * Robolectric tests for the settings screen, the feedback form and the web page used for OAuth
 * sign-in. The settings test checks that the notification switch writes through to Prefs and that
 * the privacy and terms rows start their screens, which are then launched from the started
 * intents. The web page test calls the page's WebViewClient directly to see which URLs it leaves
 * to the WebView and how it returns the verifier.
 */
package com.zenrevel.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.webkit.WebView;
import android.widget.EditText;

import com.zenrevel.android.AppTestCase;
import com.zenrevel.android.R;
import com.zenrevel.android.utils.Prefs;
import com.zenrevel.android.utils.PrefsKeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings, privacy, terms, feedback and the OAuth web page.
 */
public class SettingsTest extends AppTestCase {

    @Test
    public void settingsStoreTheNotificationSwitchAndOpenPrivacyAndTerms() throws Exception {
        signIn("2");
        SettingsActivity settings = start(SettingsActivity.class);
        SwitchCompat notify = (SwitchCompat) settings.findViewById(R.id.geo_notification);
        // The switch starts checked; one click must store false under the geo-fencing key. The key
        // is read back with true as the default, so a missing write fails the test.
        assertTrue(notify.isChecked());
        click(notify);
        assertFalse(Prefs.getBoolean(PrefsKeys.geo_fencing_events_notification, true));

        click(settings.findViewById(R.id.privacy));
        PrivacyActivity privacy = start(PrivacyActivity.class, nextStarted());
        assertTrue(screen(privacy).contains("Privacy Policy"));
        assertTrue(screen(privacy).contains("We keep your name"));
        click(settings.findViewById(R.id.terms));
        TermsActivity terms = start(TermsActivity.class, nextStarted());
        assertTrue(screen(terms).contains("By creating an account you agree"));
    }

    @Test
    public void feedbackNeedsAMessageAndClosesWithTheServerAnswer() throws Exception {
        signIn("2");
        FeedbackActivity feedback = start(FeedbackActivity.class);
        EditText message = (EditText) feedback.findViewById(R.id.comment_text);
        // Saving an empty message only sets an error on the field; the second save reaches the
        // server, and the screen finishes with the server's answer shown in a toast.
        click(feedback.findViewById(R.id.btn_save));
        assertEquals("Message is required.", message.getError());
        message.setText("Love the map!");
        click(feedback.findViewById(R.id.btn_save));
        waitUntil("sent", () -> feedback.isFinishing());
        assertEquals("Thank you for your feedback.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void webPageReturnsTheOAuthVerifier() {
        WebViewActivity page = start(WebViewActivity.class, new Intent(app, WebViewActivity.class)
                .putExtra(WebViewActivity.EXTRA_URL, "https://auth.example/authorize"));
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals("https://auth.example/authorize", shadowOf(web).getLastLoadedUrl());
        // An ordinary https link is left to the WebView (false), while the oauth scheme link is
        // caught (true). Its oauth_verifier query value, v123, becomes the extra of a RESULT_OK
        // result, and the page finishes.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://auth.example/next"));
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "oauth://t4jsample?oauth_verifier=v123"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("v123", shadowOf(page).getResultIntent().getStringExtra("oauth_verifier"));
        assertTrue(page.isFinishing());
    }
}
