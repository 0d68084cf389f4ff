/*
 * Checks the video screen. With a URL extra, the URL is shown full screen inside generated HTML,
 * JavaScript is on, and the spinner hides once the page becomes visible. Without the extra,
 * nothing is loaded and the spinner stays.
 */
package com.valbetia.aecnewstoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

/** The video player. */
public class PlayVideoTest extends AppTestBase {

    @Test
    public void theVideoPlaysInAFullScreenFrameAndTheSpinnerGoesWhenThePageShows() {
        // The URL holds an ampersand, quotes, a fragment and a percent escape, and each must reach
        // the page unchanged apart from HTML escaping.
        Intent intent = new Intent(app, PlayVideo.class).putExtra("Video_Url", "https://www.youtube.com/embed/reef0003?a=1&b=\"2\"#t=1%20s");
        PlayVideo player = Robolectric.buildActivity(PlayVideo.class, intent).setup().get();

        assertTrue((player.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        WebView web = player.findViewById(R.id.webview);
        // Loaded as markup, not as a data: URL that would end at "#" and decode "%20".
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(web).getLastLoadDataWithBaseURL();
        assertEquals("text/html", page.mimeType);
        // In the src attribute, & becomes &amp; and each quote becomes &quot;, while # and %20
        // stay as given.
        assertTrue(page.data, page.data.contains(" src=\"https://www.youtube.com/embed/reef0003?a=1&amp;b=&quot;2&quot;#t=1%20s\" "));
        // The frame is pinned to all four edges of the page.
        assertTrue(page.data, page.data.contains("position:absolute;top:0px;left:0px;right:0px;bottom:0px"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        View spinner = player.findViewById(R.id.spinnerVideoDetails);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // Calling the client's callback directly plays the moment the page becomes visible.
        shadowOf(web).getWebViewClient().onPageCommitVisible(web, "about:blank");
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void withoutAUrlOnlyTheSpinnerShows() {
        PlayVideo player = Robolectric.buildActivity(PlayVideo.class, new Intent(app, PlayVideo.class)).setup().get();

        // Without the extra, nothing is handed to the web view.
        assertNull(shadowOf((WebView) player.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
        assertEquals(View.VISIBLE, player.findViewById(R.id.spinnerVideoDetails).getVisibility());
    }
}
