/*
 * Plays a video full screen by embedding the URL from the "Video_Url" extra in a generated HTML
 * page whose single iframe fills the WebView. A spinner shows until the page is first drawn. On
 * destroy the screen clears EXPANDABLE_LISTVIEW_FIRST_ADAPTER in the default SharedPreferences.
 */
package com.valbetia.aecnewstoday;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class PlayVideo extends AppCompatActivity {
    ProgressBar spinnerVideoDetails;
    String videoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_play_video);

        spinnerVideoDetails = findViewById(R.id.spinnerVideoDetails);

        videoUri = getIntent().getStringExtra("Video_Url");

        WebView mWebview = findViewById(R.id.webview);

        // A null or empty URL skips all WebView setup, so nothing loads and the spinner stays up.
        if(videoUri != null && !videoUri.equals("")) {

            // htmlEncode escapes quotes, ampersands and angle brackets in the URL, so it cannot
            // close the src attribute or insert markup.
            String html = "<html><body><iframe style=\"width:100%; height:100%;position:absolute;top:0px;left:0px;right:0px;bottom:0px\" frameborder=\"0\" " +
                    "height=\"100%\" width=\"100%\"  src=\"" + TextUtils.htmlEncode(videoUri) + "\" frameborder=\"0\" allowfullscreen></iframe>" +
                    "</body></html>";

            mWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageCommitVisible(WebView view, String url) {
                    super.onPageCommitVisible(view, url);
                    // onPageCommitVisible fires when the new page's content is first drawn,
                    // earlier than onPageFinished.
                    spinnerVideoDetails.setVisibility(View.GONE);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView load navigations itself.
                    return false;
                }

            });

            mWebview.getSettings().setJavaScriptEnabled(true);
            // With a null base URL the generated page loads as about:blank, and the iframe fetches
            // its src on its own.
            mWebview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        }

    }

    @Override
    protected void onPause() {
        AppController.activityPaused();
        super.onPause();
    }

    @Override
    protected void onResume() {
        AppController.activityResumed();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Written after super.onDestroy, each time this screen is destroyed.
        sharedPreferences.edit().putBoolean(QuickstartSharedPreferences.EXPANDABLE_LISTVIEW_FIRST_ADAPTER, false).apply();
    }
}
