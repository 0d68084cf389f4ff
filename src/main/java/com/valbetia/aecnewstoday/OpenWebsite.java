/*
 * Shows a web page inside the app. The address and toolbar title come from the launching intent's
 * extras, and when online the page loads in a WebView with JavaScript on while a progress bar is
 * visible. Links followed from that page load in the same WebView. When offline, a toast is shown
 * and nothing is loaded.
 */
package com.valbetia.aecnewstoday;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valbetia.aecnewstoday.utils.Utility;

public class OpenWebsite  extends AppCompatActivity {

    private static final String TAG = "OpenWebsite";

    private ProgressBar progressBar;

    /**
     * Set only from the extras "Website_address" and "SubleveName"; both stay null when the intent
     * carries no extras.
     */
    private String Website_url;
    private String SublevelName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.open_website);

        WebView wvOpenWebsite = findViewById(R.id.WvOpenWebsite);
        progressBar = findViewById(R.id.progressBar1);
        wvOpenWebsite.getSettings().setJavaScriptEnabled(true);

        Toolbar toolbar = findViewById(R.id.toolbar);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Website_url = extras.getString("Website_address");
            SublevelName = extras.getString("SubleveName");
        }
        // Set before setSupportActionBar, so the toolbar picks up this title when it becomes the
        // action bar.
        setTitle(SublevelName);

        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getColor(R.color.TitleTextColor));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);

        Window window = getWindow();
        // Drawing system bar backgrounds and clearing translucency are required for
        // setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getColor(R.color.StatusBarColor));


        toolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        boolean isConnected = Utility.isConnectingToInternet(getBaseContext());

        if (isConnected) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);

            wvOpenWebsite.setWebViewClient(new WebViewClient() {

                // Loading the URL here and returning true keeps every link navigation inside this
                // WebView instead of handing it to another app.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The bar is made visible only once, before the first load, so after the first
                    // page finishes it stays hidden for later navigations.
                    progressBar.setVisibility(View.GONE);
                }
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, null);
                }



            });

            wvOpenWebsite.getSettings().setJavaScriptEnabled(true);
            wvOpenWebsite.loadUrl(Website_url);
        }
        else{
            Utility.NonetworkToastMessage(OpenWebsite.this);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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

    }


}
