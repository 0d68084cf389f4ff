/*
 * Shows one news post in full. onCreate picks the post's fields from one of three sources, chosen
 * by the "Class" extra: an in-memory post list by index, string extras, or a local database row
 * found by message and category id. It then fills the title, author and date, renders the HTML
 * body in a WebView, and shows either an embedded video or a header image. The fields stay on the
 * instance for later use by the bookmark menu, the comment and share buttons and the
 * text-to-speech reader, whose text is built at the end of onCreate. An interstitial ad is
 * requested on create and shown on back press.
 */
package com.valbetia.aecnewstoday;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valbetia.aecnewstoday.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.aecnewstoday.utils.DataFetchFromJson;
import com.valbetia.aecnewstoday.utils.Utility;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public class DetailActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

    private static final String TAG = "DetailActivity";
    private String title;
    private WebView wvDetailDescription;
    private AppCompatImageView ivTextToSpeak;
    private FloatingActionButton mFloatingActionButton;
    /**
     * True while the two small buttons are raised; the main button's click reads it to choose
     * between opening and closing them.
     */
    private boolean isFABOpen = false;
    /**
     * bookmarkValue holds "Y" or "N" and mirrors the database bookmark flag; it is set in onCreate
     * before the options menu reads it.
     */
    private String datetime, imgURL, postURL, author, videoURL, description, bookmarkValue;
    private int msgId, catId;
    private FloatingActionButton fab1, fab2;
    private MenuItem menuItemSpeak;
    /**
     * Set when the speak item starts reading and cleared when it stops, alongside the engine's own
     * isSpeaking check.
     */
    private boolean isSpeaking = false;
    private TextToSpeech textToSpeech;
    /**
     * FromClass selects the data source in onCreate and the back behaviour; textOnly is the full
     * text to be spoken; readableText is the chunk currently being queued.
     */
    private String FromClass, readableText, textOnly;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before a layout holding a SimpleDraweeView is inflated, so
        // this precedes setContentView.
        Fresco.initialize(getBaseContext());
        setContentView(R.layout.activity_detail);
        // The activity is also the init listener; onInit sets the engine language once the engine
        // is ready.
        textToSpeech = new TextToSpeech(this, this);

        MobileAds.initialize(this, getString(R.string.admob_app_id));

        setGoogleInterstitialAd(); // AdMob
        isSpeaking = false;
        AdView adView = findViewById(R.id.ads_view);
        Utility.showBannerAds(adView);
        Typeface fontRegular = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        Typeface fontMedium = Typeface.createFromAsset(getAssets(), "Roboto-Medium.ttf");


        // When the extra is absent FromClass stays null, no source branch below matches, and the
        // post fields keep their defaults of null and 0.
        if (getIntent().getStringExtra("Class") != null)
            FromClass = getIntent().getStringExtra("Class");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ivTextToSpeak = findViewById(R.id.iv_text_to_speak);
        final SimpleDraweeView mImageView = findViewById(R.id.ivDetailImage);
        mFloatingActionButton = findViewById(R.id.fab);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthpixels = metrics.widthPixels;
        // The header image gets a minimum height of half the screen width, e.g. 1080 px wide gives
        // 540 px. The same value later sets the inline image size.
        final int heightpixels = widthpixels / 2;
        mImageView.setMinimumHeight(heightpixels);
        final TextView tvDetailTitle = findViewById(R.id.tvDetailTitle);
        TextView tvDetailAuthorAndDate = findViewById(R.id.tvDetailAuthorAndDate);
        wvDetailDescription = findViewById(R.id.wvDetailDescription);

        if ("Search".equals(FromClass) || "CountriesPostsActivity".equals(FromClass)) {
            // The key is spelled "Postion" as written, and -1 is the fallback index. The index is
            // used directly against DataFetchFromJson.getPost().
            final int position = getIntent().getIntExtra("Postion", -1);
            // Only the first category's id is used, and catId stays 0 when the post has no
            // categories.
            if (DataFetchFromJson.getPost().get(position).getCategories().size() > 0) {
                catId = DataFetchFromJson.getPost().get(position).getCategories().get(0).getId();
            }
            msgId = DataFetchFromJson.getPost().get(position).getId();
            title = DataFetchFromJson.getPost().get(position).getTitle();
            datetime = DataFetchFromJson.getPost().get(position).getDate();
            // imgURL stays null when the post has no thumbnail set, which later leads to the grey
            // placeholder.
            if (DataFetchFromJson.getPost().get(position).getThumbnail_images() != null) {
                imgURL = DataFetchFromJson.getPost().get(position).getThumbnail_images().getFull().getUrl();
            }
            postURL = DataFetchFromJson.getPost().get(position).getUrl();
            author = DataFetchFromJson.getPost().get(position).getAuthor().getName();
            description = DataFetchFromJson.getPost().get(position).getContent();
        } else if ("Main".equals(FromClass)) {
            // catId arrives as a string here and is parsed; a non-numeric value throws
            // NumberFormatException.
            if (getIntent() != null && getIntent().getStringExtra("catId") != null) {
                String cat_id = getIntent().getStringExtra("catId");
                if (cat_id != null)
                    catId = Integer.parseInt(cat_id);
            }
            if (getIntent() != null) {
                // msgId is required on this path: a missing extra throws NullPointerException via
                // requireNonNull, and non-numeric text throws NumberFormatException.
                msgId = Integer.valueOf(Objects.requireNonNull(getIntent().getStringExtra("msgId")));
                title = getIntent().getStringExtra("title");
                datetime = getIntent().getStringExtra("datetime");
                imgURL = getIntent().getStringExtra("imgURL");
                videoURL = getIntent().getStringExtra("videoURL");
                postURL = getIntent().getStringExtra("postURL");
                author = getIntent().getStringExtra("author");
                description = getIntent().getStringExtra("description");
            }
        }

        if (getIntent() != null) {
            // Notifications pass the ids as ints, defaulting to -1, and the rest of the post is
            // read from the local table. Columns are read only when the cursor has rows, and the
            // cursor is closed either way.
            if ("Notification".equals(FromClass)) {
                catId = getIntent().getIntExtra("catId", -1);
                msgId = getIntent().getIntExtra("msgId", -1);
                Cursor cursor = WordPressTableUtility.getMessageValues(this, msgId, catId);
                if (cursor != null && cursor.getCount() > 0) {
                    title = cursor.getString(cursor.getColumnIndex("TITLE"));
                    datetime = cursor.getString(cursor.getColumnIndex("POSTED_DATE"));
                    imgURL = cursor.getString(cursor.getColumnIndex("IMG_URL"));
                    videoURL = cursor.getString(cursor.getColumnIndex("VIDEO_URL"));
                    postURL = cursor.getString(cursor.getColumnIndex("POST_URL"));
                    author = cursor.getString(cursor.getColumnIndex("AUTHOR"));
                    bookmarkValue = cursor.getString(cursor.getColumnIndex("BOOKMARK_IND"));
                    description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));
                }
                if (cursor != null)
                    cursor.close();
            }
        }

        // This runs after every source branch so it sees the final ids. When no row exists the
        // value becomes "N", so bookmarkValue is set before the menu is built.
        if (WordPressTableUtility.getTitleCountBookMark(this, msgId, catId) > 0)
            bookmarkValue = WordPressTableUtility.getBookMarkInd(this, msgId, catId);
        else
            bookmarkValue = "N";

        toolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);
        fab1 = findViewById(R.id.fab1);
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, a toast is shown and the early return keeps this screen open. When
                // online, the comment screen starts and this activity finishes.
                Intent intent = new Intent(DetailActivity.this, CommentActivity.class);
                intent.putExtra("postId", msgId);
                intent.putExtra("postURL", postURL);
                if (Utility.isConnectingToInternet(DetailActivity.this))
                    startActivity(intent);
                else {
                    Utility.NonetworkToastMessage(DetailActivity.this);
                    return;
                }
                finish();
            }
        });
        fab2 = findViewById(R.id.fab2);
        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // share the post link to other apps
                share();
                // The menu collapses after sharing so the main button's icon and isFABOpen stay in
                // step.
                closeFABMenu();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DetailActivity.this.onBackPressed();
            }
        });

        mFloatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFABOpen) {
                    showFABMenu();
                } else {
                    closeFABMenu();
                }
            }
        });

        // Dates are expected as "yyyy-MM-dd HH:mm:ss". If parsing fails or datetime is null,
        // newDate stays null and is passed on as is.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date newDate = null;
        try {
            newDate = df.parse(datetime);
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String hairSpace = getResources().getString(R.string.hair_space);

        tvDetailTitle.setTypeface(fontMedium, Typeface.NORMAL);
        if (title != null) {
            // HTML entities in the title are decoded, but only on API 24 and later; older devices
            // leave the title and toolbar text unset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                tvDetailTitle.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
            if (getSupportActionBar() != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                getSupportActionBar().setTitle(Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY));
        }

        tvDetailAuthorAndDate.setTypeface(fontRegular, Typeface.NORMAL);
        if (author != null)
            tvDetailAuthorAndDate.setText(author + " | " + Utility.setDateString(newDate) + hairSpace);

        final String HTML_HEADER = getResources().getString(R.string.html_header);
        final String HTML_BODY = getResources().getString(R.string.html_body);
        final String HTML_FOOTER = getResources().getString(R.string.html_footer);
        // The inline image size is a fraction of screen width chosen by header height, e.g. width
        // 720 gives height 360 and 0.45, so the size is 324.0. Heights of exactly 300 or 450 match
        // no branch and keep 0.
        double imgPercentSize = 0;
        if (heightpixels < 300)
            imgPercentSize = 0.6;
        else if (heightpixels > 300 && heightpixels < 450)
            imgPercentSize = 0.45;
        else if (heightpixels > 450)
            imgPercentSize = 0.3;

        if (description != null) {
            final String image_height = String.valueOf(widthpixels * imgPercentSize);
            // The size string goes in twice, once right after the header resource and once after "
            // max-width:", before the post body and footer are added.
            final String descriptionHtml = HTML_HEADER + image_height + ";" + " max-width:" + image_height + HTML_BODY + description + HTML_FOOTER;
            Handler handler = new Handler();
            // The load runs one second later, so the cache clearing and settings below are applied
            // before the content arrives. The asset base URL lets relative references resolve to
            // bundled assets.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wvDetailDescription.loadDataWithBaseURL("file:///android_asset/", descriptionHtml.trim(), "text/html", "UTF-8", null);
                }
            }, 1000);
        }
        wvDetailDescription.clearCache(true);
        wvDetailDescription.clearHistory();
        WebSettings settings = wvDetailDescription.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");

        final WebView webViewPlayer = findViewById(R.id.webViewPlayer);
        // A literal "null" string is treated the same as a missing video URL.
        if (videoURL != null && !videoURL.equalsIgnoreCase("null")) {
            // check whether network is connecting or not
            boolean isConnectingToInternet = Utility.isConnectingToInternet(this);
            if (isConnectingToInternet) {
                // An empty URL creates no player, and both views keep their layout visibility.
                if (videoURL != null && !videoURL.equalsIgnoreCase("")) {
                    // The URL passes through escapeAttribute so quotes or angle brackets in it
                    // cannot close the src attribute early.
                    String video = "<html><body><iframe style=\"width:100%; height:100%;position:absolute;top:0px;left:0px;right:0px;bottom:0px\" frameborder=\"0\" height=\"100%\" width=\"100%\" " +
                            " src=" + "\"" + escapeAttribute(videoURL) + "\"" +
                            " frameborder=\"0\" allowfullscreen></iframe></body></html>";

                    webViewPlayer.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageCommitVisible(WebView view, String url) {
                            super.onPageCommitVisible(view, url);
                            // The player replaces the image only once the page is visible, so the
                            // image stays on screen while the iframe loads.
                            webViewPlayer.setVisibility(View.VISIBLE);
                            mImageView.setVisibility(View.GONE);
                        }

                        @SuppressWarnings("deprecation")
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Returning false keeps every navigation inside this WebView instead
                            // of handing it to another app.
                            return false;
                        }
                    });

                    webViewPlayer.getSettings().setJavaScriptEnabled(true);
                    webViewPlayer.loadDataWithBaseURL(null, video, "text/html", "utf-8", null);
                }
            } else {
                Utility.NonetworkToastMessage(this);
                mImageView.setVisibility(View.VISIBLE);
                webViewPlayer.setVisibility(View.GONE);
            }

        } else if (imgURL != null) {
            webViewPlayer.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);

            if (imgURL.length() > 5) {
                String fileName = "img" + imgURL.replace('/', 'a');
                boolean fileExist = Utility.isfileExist(this, fileName);

                if (fileExist) {
                    try {
                        // A second existence check on the file in the app's files directory
                        // decides between showing the image and showing a grey background.
                        File file = new File(getFilesDir().getAbsolutePath() + "/" + fileName);

                        if (file.exists()) {
                            mImageView.setImageURI(Uri.fromFile(file));
                        } else {
                            mImageView.setBackgroundColor(getColor(R.color.Grey300));
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "error occurred while checking the file");
                    }
                } else {

                    boolean isFastInternet = Utility.isFastInternet(getApplicationContext());

                    // On a slow connection nothing is loaded, and the view keeps its empty state.
                    if (isFastInternet) {
                        Uri images = Uri.parse(imgURL);
                        mImageView.setImageURI(images);
                    }
                }
            }
        } else if (videoURL == null || videoURL.equalsIgnoreCase("null")) {
            // Reached when there is neither a usable video nor an image URL.
            mImageView.setBackgroundColor(getColor(R.color.Grey300));
        }

        textOnly = "";
        if (description != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Image tags and figure blocks are removed first, so only readable text is left after
            // the HTML is converted to plain text.
            textOnly = description.replaceAll("<img.+?>", "");
            textOnly = textOnly.replaceAll("<figure.*?</figure>", "");
            textOnly = Html.fromHtml(textOnly, Html.FROM_HTML_MODE_LEGACY).toString();
        }

        // the spoken text starts with the title and author, followed by the body
        String titleText = "";
        if (title != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            titleText = Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY).toString() + " by " + author;

        // The title and "by author" are put before the body with no separator. The result is what
        // the speak menu item reads.
        textOnly = titleText + textOnly;
    }

    @Override
    public void onBackPressed() {
        // The ad shows only if it has finished loading. From a notification, MainActivity is
        // started with FLAG_ACTIVITY_CLEAR_TOP, which drops activities above an existing instance,
        // and this screen is finished.
        showInterstitialBanner();
        if ("Notification".equals(FromClass)) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onPause() {
        // The engine is shut down and the activity finishes on every pause, so leaving the screen
        // ends both. Speech cannot resume after a pause.
        AppController.activityPaused();
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        super.onPause();
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail_activity, menu);
        MenuItem item = menu.findItem(R.id.bookmark);

        // Only "Y" and "N" change the icon; any other value keeps the icon from the menu resource.
        if (bookmarkValue.equals("Y"))
            item.setIcon(R.drawable.menu_bookmark_fill_white);
        if (bookmarkValue.equals("N"))
            item.setIcon(R.drawable.menu_bookmark_white);

        return super.onCreateOptionsMenu(menu);
    }

    // method is invoked when a menu item is clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.bookmark:
                // The bookmark toggles between states. An existing row has its flag updated, and
                // bookmarkValue takes the value the update returns. A missing row is inserted with
                // the new flag, and a "newPostMessage" local broadcast tells listeners a post was
                // stored.
                if (bookmarkValue.equals("Y")) {
                    if (WordPressTableUtility.getTitleCountBookMark(getApplicationContext(), msgId, catId) > 0) {
                        bookmarkValue = WordPressTableUtility.Update_Bookmark_Ind(getApplicationContext(),
                                "N", msgId, catId);
                        item.setIcon(R.drawable.menu_bookmark_white);
                    } else {
                        boolean insertTable = WordPressTableUtility.insertArticle(this, author, datetime, title,
                                imgURL, postURL, description, "N", catId, msgId, 0, videoURL);
                        if (insertTable) {
                            item.setIcon(R.drawable.menu_bookmark_white);
                            Intent intent = new Intent("newPostMessage");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        }
                    }
                } else {
                    if (WordPressTableUtility.getTitleCountBookMark(this, msgId, catId) > 0) {
                        bookmarkValue = WordPressTableUtility.Update_Bookmark_Ind(this, "Y",
                                msgId, catId);
                        item.setIcon(R.drawable.menu_bookmark_fill_white);
                    } else {
                        boolean insertTable = WordPressTableUtility.insertArticle(getApplicationContext(), author,
                                datetime, title, imgURL, postURL, description, "Y", catId,
                                msgId, 0, videoURL);
                        if (insertTable) {
                            bookmarkValue = "Y";
                            item.setIcon(R.drawable.menu_bookmark_fill_white);
                            Intent intent = new Intent("newPostMessage");
                            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        }
                    }
                }
                break;

            case R.id.menu_item_speak:
                menuItemSpeak = item;
                // check TTS is already speaking or have not start speaking
                if (!textToSpeech.isSpeaking() && !isSpeaking) {
                    menuItemSpeak.setIcon(R.drawable.ic_speak_off);
                    textToSpeak(textOnly);
                    isSpeaking = true;
                } else {
                    textToSpeech.stop();
                    menuItemSpeak.setIcon(R.drawable.ic_speak);
                    ivTextToSpeak.setImageResource(R.drawable.ic_speak);
                    isSpeaking = false;
                }
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    private void share() {
        // The shared text is two blank lines, the post URL, then "-via" followed by the app name
        // and " app".
        String postLink = "\n\n" + postURL + "\n\n-via ";
        String signName = getResources().getString(R.string.app_name) + " app";
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(android.content.Intent.EXTRA_TEXT, postLink + signName);
        Intent chooser = Intent.createChooser(share, "Share via");
        // NEW_TASK lets the chooser start from this activity context.
        chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(chooser);
    }

    /**
     * Long text is queued in chunks because the engine rejects input longer than
     * getMaxSpeechInputLength(). It relies on menuItemSpeak having been set by
     * onOptionsItemSelected, and if speech is already running it stops it instead.
     */
    private void textToSpeak(String text) {
        textOnly = text;
        // check TTS is already speaking or have not start speaking
        if (!textToSpeech.isSpeaking()) {
            int maxCount = textOnly.length();
            int maxLength = TextToSpeech.getMaxSpeechInputLength() - 1;
            // The comparison is strict, so text of exactly the limit minus one takes the chunked
            // path.
            if (maxCount < maxLength) {
                // Speak the small text
                Log.d("sha_tts", "readable_text : " + readableText);
                textToSpeech.speak(textOnly, TextToSpeech.QUEUE_FLUSH, null, null);
            } else {
                // set the limit to the large message given
                readableText = textOnly.substring(0, TextToSpeech.getMaxSpeechInputLength() - 1);
                int delimeter; // index of the last space in the current chunk
                int start; // starting index of substring
                int end; // end index of substring or maximum limit of substring
                int finalLength = 0; // final sum of all substring
                while (readableText.length() > 0) {
                    delimeter = readableText.lastIndexOf(" ");
                    // With no space, or only a leading space at index 0, the whole chunk is spoken
                    // so the loop always advances.
                    if (delimeter <= 0)
                        delimeter = readableText.length();
                    // Speak all the substrings, each up to its last space, or whole without one
                    textToSpeech.speak(readableText.substring(0, delimeter), TextToSpeech.QUEUE_ADD, null, null);

                    // finalLength counts characters already queued and is the start of the next
                    // window.
                    finalLength += delimeter;
                    start = finalLength;
                    end = (TextToSpeech.getMaxSpeechInputLength() - 1) + start;
                    // The next window is the rest of the text when that is shorter than the limit,
                    // otherwise the next limit-sized slice from start.
                    readableText = textOnly.substring(start);
                    if (readableText.length() < (TextToSpeech.getMaxSpeechInputLength() - 1)) {
                        continue;
                    }
                    readableText = textOnly.substring(start, end);
                }
            }
            menuItemSpeak.setIcon(R.drawable.ic_speak_off);
        } else {
            textToSpeech.stop();
            menuItemSpeak.setIcon(R.drawable.ic_speak);
            ivTextToSpeak.setImageResource(R.drawable.ic_speak);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        AppController.activityResumed();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
            textToSpeech = null;
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        // The status argument is not checked; the language is set to the device default either
        // way.
        textToSpeech.setLanguage(Locale.getDefault());
    }

    private void showFABMenu() {
        mFloatingActionButton.setImageDrawable(getDrawable(R.drawable.ic_close));
        isFABOpen = true;
        // The two buttons rise by different dimension resources, so they stack above the main
        // button instead of overlapping.
        fab1.animate().translationY(-getResources().getDimension(R.dimen.standard_55));
        fab2.animate().translationY(-getResources().getDimension(R.dimen.standard_105));
    }

    private void closeFABMenu() {
        mFloatingActionButton.setImageDrawable(getDrawable(R.drawable.ic_plus));
        isFABOpen = false;
        fab1.animate().translationY(0);
        fab2.animate().translationY(0);
    }

    private void setGoogleInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interestitial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    private void showInterstitialBanner() {
        if (interstitialAd.isLoaded())
            interstitialAd.show();
    }

    /**
     * The ampersand is replaced first so the entities added afterwards are not escaped again, e.g.
     * a"b&c becomes a&quot;b&amp;c.
     */
    private static String escapeAttribute(String value) {
        return value.replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

}
