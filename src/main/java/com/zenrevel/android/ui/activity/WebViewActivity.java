/*
 * Opens the URL passed in the extra_url intent extra in a WebView and watches its navigations for
 * an OAuth callback. When a navigation URL contains the marker checked in MyWebViewClient, the
 * oauth_verifier query parameter goes back to the caller as a RESULT_OK result and the activity
 * finishes. Other URLs load in the WebView as usual.
 */
package com.zenrevel.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenrevel.android.R;

public class WebViewActivity extends Activity {
    public static String EXTRA_URL = "extra_url";
    private WebView webView;


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        setContentView(R.layout.activity_web_view);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url == null)
            finish();

        webView = (WebView) findViewById(R.id.webView);
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        // Sizes the WebView from the display's pixel size; for example, a 1080x1920 display gives
        // 1060 wide and 1820 high. Both getLayoutParams calls return the same params object, which
        // exists once setContentView has inflated the layout.
        params.height = height - 100;
        params = webView.getLayoutParams();
        params.width = width - 20;
        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl(url);

    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading (WebView view, String url) {
            if (url.contains("oauth://t4jsample")) {
                Uri uri = Uri.parse(url);
                String oauth_verifier = uri.getQueryParameter("oauth_verifier");
                Intent in = new Intent();
                in.putExtra("oauth_verifier", oauth_verifier);
                WebViewActivity.this.setResult(RESULT_OK, in);
                finish();
                return true;
            }
            return false;
        }
    }
}
