/*
 * Builds the settings screen. The fragment's own toolbar becomes the activity's action bar with a
 * back arrow. Two lines of text get tappable spans: one opens the system notification page, the
 * other a device auto-start screen. Two switches are bound to boolean keys in the app's default
 * shared preferences, read when the view is built and written back when the user changes them.
 * onAttach must run before onCreateView, because the spans and string lookups use the context it
 * stores.
 */
package com.valbetia.aecnewstoday.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.valbetia.aecnewstoday.AppController;
import com.valbetia.aecnewstoday.R;
import com.valbetia.aecnewstoday.utils.AutoStartPermissionHelper;

@SuppressLint("SourceLockedOrientationActivity")
public class FragmentSetting extends Fragment {

    /**
     * Stored by onAttach and read by the span click handlers and resource lookups; it is null
     * until the fragment is attached.
     */
    private Context context;
    /**
     * Set in onCreateView; onOptionsItemSelected sends the up arrow to it as a back press.
     */
    private AppCompatActivity activity;
    private Toolbar toolbar;
    private SwitchCompat appBackgroundNotificationSwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are not called for this
        // fragment, so the host's menu items would stay visible and the up arrow would not be
        // handled here.
        setHasOptionsMenu(true);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_setting, container, false);

        toolbar = view.findViewById(R.id.toolbar);

        // The cast throws ClassCastException if the host is not an AppCompatActivity; a null host
        // only skips the toolbar setup below.
        activity = ((AppCompatActivity) getActivity());

        if (activity != null) {
            // Must come before getSupportActionBar, which then returns the bar backed by this
            // toolbar.
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            toolbar.setTitle("Settings");
            toolbar.setTitleTextAppearance(activity, R.style.headerstyle);
            toolbar.setTitleTextColor(activity.getColor(R.color.TitleTextColor));

            if (actionBar != null) {
                // With home-as-up enabled, a tap on this arrow reaches onOptionsItemSelected as
                // android.R.id.home.
                actionBar.setHomeAsUpIndicator(R.drawable.menu_back_arrow_white);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }

        TextView termsOfUse = view.findViewById(R.id.termsAndConditionHeading);
        TextView privacyPolicy = view.findViewById(R.id.privacyPolicyHeading);
        appBackgroundNotificationSwitch = view.findViewById(R.id.appBackgroundNotificationSwitch);
        SwitchCompat newsSound = view.findViewById(R.id.newsNotificationSwitch);
        final TextView notificationSetting = view.findViewById(R.id.openSettings);
        final TextView autoStartSettings = view.findViewById(R.id.openAutoStart);

        SpannableString ss = new SpannableString(context.getResources().getString(R.string.message_notification1));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // ACTION_APP_NOTIFICATION_SETTINGS needs API 26 or higher. The package and channel
                // extras open the app's own notification page for the channel id "valbetia".
                android.content.Intent notificationsIntent = new android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, context.getPackageName())
                        .putExtra(android.provider.Settings.EXTRA_CHANNEL_ID, "valbetia");
                startActivity(notificationsIntent);
            }
        };
        // Only characters 110 to 119 become tappable, since the end index is exclusive; the string
        // resource must hold at least 120 characters or setSpan throws IndexOutOfBoundsException.
        ss.setSpan(clickableSpan, 110, 120, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        notificationSetting.setText(ss);
        notificationSetting.setMovementMethod(LinkMovementMethod.getInstance());
        notificationSetting.setHighlightColor(Color.YELLOW);

        SpannableString ss1 = new SpannableString(context.getResources().getString(R.string.message_notification2));
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // The helper decides per device whether an auto-start screen can be opened; if
                // not, a toast asks the user to do it by hand.
                if (AutoStartPermissionHelper.getInstance().isAutoStartPermissionAvailable(context)) {
                    AutoStartPermissionHelper.getInstance().getAutoStartPermission(context);
                } else {
                    Toast.makeText(context,"This device is not supported. Please Auto Start App from settings manually",Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Characters 45 to 55 become tappable, so this string must hold at least 56 characters.
        ss1.setSpan(clickableSpan1, 45, 56, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        autoStartSettings.setText(ss1);
        autoStartSettings.setMovementMethod(LinkMovementMethod.getInstance());
        autoStartSettings.setHighlightColor(Color.YELLOW);

        // These are the app-wide default preferences, the same file that any other call to
        // getDefaultSharedPreferences in the app opens.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
        // Both keys default to true, so before anything is stored both switches show as on.
        boolean storyMsgNotificationSwitch = sharedPreferences.getBoolean("storyMsgNotification", true);
        boolean storyMsgNotificationSoundSwitch = sharedPreferences.getBoolean("storyMsgNotificationSound", true);

        // The switches are set before any listener is attached, so these setChecked calls write
        // nothing back to preferences.
        if (storyMsgNotificationSwitch == true) {
            appBackgroundNotificationSwitch.setChecked(true);
        } else {
            appBackgroundNotificationSwitch.setChecked(false);
        }

        if (storyMsgNotificationSoundSwitch == true) {
            newsSound.setChecked(true);
        } else {
            newsSound.setChecked(false);
        }

        // A click listener fires only for user taps, after the switch has already toggled, so
        // isChecked gives the new state that is then stored.
        appBackgroundNotificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appBackgroundNotificationSwitch.isChecked()) {
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background.
                    sharedPreferences.edit().putBoolean("storyMsgNotification", true).apply();
                    appBackgroundNotificationSwitch.setChecked(true);
                } else {
                    sharedPreferences.edit().putBoolean("storyMsgNotification", false).apply();
                    appBackgroundNotificationSwitch.setChecked(false);
                }
            }
        });

        // A checked-change listener fires for every state change, with b holding the new state,
        // which is saved under the sound key.
        newsSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    sharedPreferences.edit().putBoolean("storyMsgNotificationSound", true).apply();
                } else {
                    sharedPreferences.edit().putBoolean("storyMsgNotificationSound", false).apply();
                }
            }
        });

        termsOfUse.setLinksClickable(true);
        termsOfUse.setMovementMethod(LinkMovementMethod.getInstance());
        // Html.fromHtml turns anchor tags in the string into URLSpans, which LinkMovementMethod
        // opens on tap.
        termsOfUse.setText(Html.fromHtml(getResources().getString(R.string.terms_and_conditions_heading)));

        privacyPolicy.setLinksClickable(true);
        privacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        privacyPolicy.setText(Html.fromHtml(getResources().getString(R.string.privacy_policy_heading)));

        return view;
    }

    /**
     * Hides both link lines; the views are passed in because they are locals of onCreateView.
     */
    private void hideAutoStartView(TextView autoStartSettings, View notificationSetting) {

        autoStartSettings.setVisibility(View.GONE);
        notificationSetting.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        toolbar.setTitle("Settings");
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // The up arrow enabled in onCreateView becomes a back press on the host; returning true
        // marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            activity.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {

        // findItem returns null for an id the menu lacks, so the host's menu must contain all
        // three of these items for this to run.
        menu.findItem(R.id.search).setVisible(false).setEnabled(false);
        menu.findItem(R.id.bookmarked_messages).setVisible(false).setEnabled(false);
        menu.findItem(R.id.firstwire_messages).setVisible(false).setEnabled(false);

        super.onPrepareOptionsMenu(menu);
    }
}
