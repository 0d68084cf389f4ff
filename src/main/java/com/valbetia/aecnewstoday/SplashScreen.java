/*
 * Decides the launch route. Once the terms flag is stored, it forwards at once without showing any
 * layout: to MessageList when opened from a push notification, otherwise to MainActivity. On first
 * run it shows the terms text with a clickable policy link and an accept button. That button
 * stores acceptance and, when database creation or registration is still pending, starts the
 * GcmActivation setup screen. The view fields are assigned only on the terms path, which the null
 * checks below rely on.
 */
package com.valbetia.aecnewstoday;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valbetia.aecnewstoday.pushmessages.MessageList;

public class SplashScreen extends AppCompatActivity {

    SharedPreferences sharedPreferences;
    TextView          tvTermsAndCondition;
    Button btnAccept;
    private AlphaAnimation buttonClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sharedPreferences =  PreferenceManager.getDefaultSharedPreferences(this);

        // Stored under a literal key rather than one from QuickstartSharedPreferences.
        boolean policy_Accepted = sharedPreferences.getBoolean("terms_and_condition", false);

        if(policy_Accepted){

            // A notification launch is recognised when the extras carry a "collapse_key" equal to
            // this app's package name; any other extras, or none, lead to MainActivity.
            if(getIntent().getExtras()!=null && getPackageName() != null
                    && getIntent().getExtras().get("collapse_key")!=null && getPackageName().equals(getIntent().getExtras().get("collapse_key"))){

                Intent intent = new Intent(this, MessageList.class);
                intent.putExtra("FromClass", "Notification");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } else {
                // CLEAR_TOP removes any activities above an existing MainActivity, and finish
                // takes the splash off the back stack.
                startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        } else {
            setContentView(R.layout.activity_splash_screen);

            tvTermsAndCondition = this.findViewById(R.id.terms_and_condition);
            btnAccept = this.findViewById(R.id.policy_accept);
        }

        // Both views stay null on the forwarding path, so these blocks run only when the terms
        // layout was inflated.
        if(tvTermsAndCondition != null) {

            tvTermsAndCondition.setLinksClickable(true);
            // LinkMovementMethod makes the ClickableSpan respond to taps.
            tvTermsAndCondition.setMovementMethod(LinkMovementMethod.getInstance());

            String text = "By accepting, you agree to our Privacy policy. This application will read and write data from your phone storage";
            tvTermsAndCondition.setText(addClickablePart(text), TextView.BufferType.SPANNABLE);
        }

        if(btnAccept != null) {

            btnAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fades the tapped view from full to 20 percent opacity as touch feedback.
                    buttonClick=new AlphaAnimation(1F, 0.2F);
                    v.startAnimation(buttonClick);
                    sharedPreferences.edit().putBoolean("terms_and_condition", true).apply();

                    boolean isDatabaseCreated     = sharedPreferences.getBoolean(QuickstartSharedPreferences.DATABASE_CREATED, false);
                    boolean isRegistrationComplete = sharedPreferences.getBoolean(QuickstartSharedPreferences.REGISTRATION_COMPLETE, false);

                    // Either flag still false means setup has not finished, so notification sound
                    // is turned off, first installation is marked and GcmActivation runs;
                    // GcmActivation sets REGISTRATION_COMPLETE when it completes.
                    if(!isDatabaseCreated || !isRegistrationComplete) {
                        sharedPreferences.edit().putBoolean(QuickstartSharedPreferences.MSG_NOTIFICATION_SOUND, false).apply();
                        sharedPreferences.edit().putBoolean(QuickstartSharedPreferences.FIRST_TIME_INSTALLATION, true).apply();

                        Intent intent = new Intent(SplashScreen.this, GcmActivation.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Wraps the policy wording in tap targets that open the privacy policy page through an
     * ACTION_VIEW intent.
     */
    private SpannableStringBuilder addClickablePart(String str) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(str);

        // Each span runs from a "P" up to and including the next "."
        for (int i = str.indexOf("P"); i != -1;) {

            // Arguments are evaluated left to right, so the span starts at the old i and ends just
            // past the next "."; i then holds that end.
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://privacy-policy.example/app_privacy_and_security_policy.html"));
                    startActivity(i);
                }
            }, i, i = str.indexOf(".", i) +1, 0);

            // The search for the next span resumes after the previous one. For the text above, the
            // first "P" starts "Privacy" and the span ends after "policy.". The text has no "[",
            // so indexOf returns -1 and exactly one span is made.
            i =  str.indexOf("[", i);
        }

        return ssb;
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
}
