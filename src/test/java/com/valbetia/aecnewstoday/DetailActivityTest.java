/*
 * Tests DetailActivity: title, byline, body WebView, video player, speech, share chooser and Back.
 * Posts reach the database in one of two ways: store runs DataFetchFromJson's category request
 * against the portal and waits for its setadapter callback, or WordPressTableUtility.insertArticle
 * writes a post directly. openFromTab builds the intent the way a tab row tap does, by handing one
 * page of stored articles to Utility.openDetailPage. menuItem finds toolbar items. store,
 * openFromTab and menuItem are shared with the other test classes.
 */
package com.valbetia.aecnewstoday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.valbetia.aecnewstoday.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.aecnewstoday.interfaces.SearchInterface;
import com.valbetia.aecnewstoday.utils.DataFetchFromJson;
import com.valbetia.aecnewstoday.utils.DownloadDataFromServer;
import com.valbetia.aecnewstoday.utils.Utility;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Reading a post, listening to it and sharing it. */
public class DetailActivityTest extends AppTestBase {
    private static final String TITLE = "Mekong rice exports climb for third month";

    /** A Latest Stories row opens its post; Back closes it. */
    @Test
    public void aTabRowOpensThePost() throws Exception {
        // Starts the download job once with a null parameter. The wait below ends when category 0
        // links 20 posts.
        Robolectric.buildService(DownloadDataFromServer.class).create().get().onStartJob(null);
        waitUntil(() -> queryInt("SELECT COUNT(*) FROM WORDPRESS_CATEGORY_VS_POST_TABLE WHERE CATEGORY_ID = 0") == 20);
        // The main screen is built only after the download, so its first Latest Stories row shows
        // a stored post.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView latestStories = main.findViewById(R.id.pagerRecyclerView);
        latestStories.getChildAt(0).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        assertEquals(TITLE, ((TextView) detail.findViewById(R.id.tvDetailTitle)).getText().toString());
        // The byline is the author, " | ", the formatted date, then the hair_space string
        // resource.
        assertEquals("Somchai Rattana | 30 May, Thu 2024" + app.getString(R.string.hair_space),
                ((TextView) detail.findViewById(R.id.tvDetailAuthorAndDate)).getText().toString());
        // Advances the main looper by one second, so any delayed body load has run before the
        // WebView's data is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String body = shadowOf((WebView) detail.findViewById(R.id.wvDetailDescription)).getLastLoadDataWithBaseURL().data;
        assertTrue(body, body.contains("<p>Mekong rice exports climb for third month in Cambodia, reporters said on Thursday.</p>"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivDetailImage).getVisibility());
        // A post without a video keeps the image visible and the player gone.
        assertEquals(View.GONE, detail.findViewById(R.id.webViewPlayer).getVisibility());

        navigationButton(detail).performClick();
        assertTrue(detail.isFinishing());
    }

    /** A video post plays its iframe; offline it keeps the image and says so. */
    @Test
    public void aVideoPostShowsItsIframeOnlineAndItsImageOffline() throws Exception {
        store(app, 111);
        // The same intent opens the post twice, first online and then offline.
        Intent video = openFromTab(111, 0);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, video).setup().get();
        String player = shadowOf((WebView) detail.findViewById(R.id.webViewPlayer)).getLastLoadDataWithBaseURL().data;
        // Online, the player WebView is loaded with an iframe whose src is the post's embed URL.
        assertTrue(player, player.contains(" src=\"https://www.youtube.com/embed/rvfest01\""));

        goOffline();
        // A new activity is built after going offline, because the earlier instance already chose
        // the player while online.
        detail = Robolectric.buildActivity(DetailActivity.class, video).setup().get();
        assertEquals("Connect to internet and try again", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ivDetailImage).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.webViewPlayer).getVisibility());
    }

    /** Listening. */
    @Test
    public void theSpeakItemReadsThePostAndASecondTapStops() throws Exception {
        store(app, 82);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, openFromTab(82, 0)).setup().get();
        MenuItem speak = menuItem(detail, R.id.menu_item_speak);
        // Takes the last TextToSpeech created, which is the one DetailActivity made during setup.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());

        detail.onOptionsItemSelected(speak);
        // The spoken text is a single utterance: the title, " by ", the author, then the body as
        // Html.fromHtml renders it.
        assertEquals(List.of(TITLE + " by Somchai Rattana" + Html.fromHtml("<p>Mekong rice exports climb for third month in Cambodia, "
                + "reporters said on Thursday.</p><p>More details are expected this week.</p>", Html.FROM_HTML_MODE_LEGACY)), tts.getSpokenTextList());
        assertEquals(R.drawable.ic_speak_off, shadowOf(speak.getIcon()).getCreatedFromResId());

        // A second tap stops the engine and restores the speak icon.
        detail.onOptionsItemSelected(speak);
        assertTrue(tts.isStopped());
        assertEquals(R.drawable.ic_speak, shadowOf(speak.getIcon()).getCreatedFromResId());
    }

    /**
     * A body over the engine's limit is spoken whole, in chunks under the limit that end at a space; a run
     * with no space (a long link) is cut at the limit.
     */
    @Test
    public void aBodyLongerThanTheEngineLimitIsSpokenInChunks() throws Exception {
        StringBuilder words = new StringBuilder();
        // 1500 words of the form " wordN" give 12 389 characters after trim, far more than the
        // engine accepts in one call.
        for (int i = 0; i < 1500; i++) {
            words.append(" word").append(i);
        }
        int id = 7001;
        // Two bodies are tested: one with spaces to split at, and one of 5000 x's with no space at
        // all, which has to be cut at the limit.
        for (String text : new String[]{words.toString().trim(), "x".repeat(5000)}) {
            String body = "<p>" + text + "</p>";
            // Each pass inserts a new post with the next id (7001, then 7002). The day in its date
            // is id - 7000, so each new post is dated after the previous one, and openFromTab(0,
            // 0) is expected to open it.
            WordPressTableUtility.insertArticle(app, "Dara Sok", "2024-05-0" + (id - 7000) + " 10:00:00", "Long read", null,
                    "https://portal.example/long-read/", body, "N", 0, id++, 0, null);
            DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, openFromTab(0, 0)).setup().get();

            detail.onOptionsItemSelected(menuItem(detail, R.id.menu_item_speak));
            List<String> chunks = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
            // More than one chunk shows the body was split.
            assertTrue(chunks.size() > 1);
            for (String chunk : chunks) {
                // Every chunk must be strictly shorter than the limit.
                assertTrue(chunk.length() < TextToSpeech.getMaxSpeechInputLength());
            }
            // The joined chunks must equal the full text, so splitting neither drops nor adds
            // characters, spaces included.
            assertEquals("Long read by Dara Sok" + Html.fromHtml(body, Html.FROM_HTML_MODE_LEGACY), String.join("", chunks));
        }
    }

    /** A stored post without text opens with its title. */
    @Test
    public void aPostWithoutTextOpens() throws Exception {
        // Passes a null body; the screen must still open and show the title.
        WordPressTableUtility.insertArticle(app, "Dara Sok", "2024-05-01 10:00:00", "Photo of the day", null,
                "https://portal.example/photo/", null, "N", 0, 7003, 0, null);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, openFromTab(0, 0)).setup().get();
        assertEquals("Photo of the day", ((TextView) detail.findViewById(R.id.tvDetailTitle)).getText().toString());
    }

    /** Sharing a post. */
    @Test
    public void shareOffersThePostUrlViaTheApp() throws Exception {
        store(app, 82);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, openFromTab(82, 0)).setup().get();
        // The main fab expands the menu, and fab2 is its share button.
        detail.findViewById(R.id.fab).performClick();
        detail.findViewById(R.id.fab2).performClick();

        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the post URL between blank lines, followed by the app signature line.
        assertEquals("\n\nhttps://portal.example/2024/05/30/mekong-rice-exports-climb-for-third-month/\n\n-via AEC News Today app",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Stores page 1 of a category as its tab's refresh does. */
    static void store(Context app, int category) throws Exception {
        // A one-element array, so the anonymous callback can set a flag that the enclosing method
        // reads.
        boolean[] done = {false};
        // Requests page 1 of the category. setadapter marks the request finished; notifyAdapter is
        // ignored.
        DataFetchFromJson.getRecentPostCategoriesWiseRequest(app, category, 1, new SearchInterface() {
            @Override
            public void notifyAdapter() {
            }

            @Override
            public void setadapter() {
                done[0] = true;
            }
        });
        // Fails with "timed out" if the answer has not been delivered within 10 s.
        waitUntil(() -> done[0]);
    }

    /** The intent a tap on a tab's row sends: the tab lists WordPressTableUtility.getArticles. */
    static Intent openFromTab(int category, int row) {
        // A plain Activity is the starting context, so the started intent can be captured from its
        // shadow.
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        // Row indexes the first 20 articles of the category from offset 0, the same list a tab
        // passes.
        Utility.openDetailPage(row, WordPressTableUtility.getArticles(tab, category, 0, 20), tab);
        return shadowOf(tab).getNextStartedActivity();
    }

    static MenuItem menuItem(Activity activity, int id) {
        // Reads the item from the toolbar's menu, so the activity must have inflated its options
        // menu during setup.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    private static View navigationButton(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The navigation button is taken to be the first ImageButton child of the toolbar.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        // Fails the test if the toolbar has no such button.
        throw new AssertionError("no navigation button");
    }
}
