/*
 * Runs the one-time setup screen. It shows a loading animation, and on a working connection it
 * checks Google Play services and sends the push token when SENT_TOKEN_TO_SERVER is still false.
 * It then either schedules a background job or, once GET_JSON_DATA_FROM_URL is set, marks
 * REGISTRATION_COMPLETE and moves on to MainActivity. The Try again button's listener holds the
 * whole sequence, and onCreate starts the first attempt by invoking that same listener when
 * online. When offline, or when Play services need user action, the loader is hidden and the
 * button shown so the user can rerun it. All setup state lives in the default SharedPreferences
 * under QuickstartSharedPreferences keys.
 */
package com.valbetia.aecnewstoday;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.valbetia.aecnewstoday.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.aecnewstoday.fcm.SendTokenOnAppOpen;
import com.valbetia.aecnewstoday.utils.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import pl.droidsonroids.gif.GifImageView;

public class GcmActivation extends AppCompatActivity {

    private static final String TAG = "GcmActivation";

    private Button btnTryAgain;
    private TextView txtViewMessage;
    private GifImageView gifImageView;

    /**
     * Default SharedPreferences; checkJsonDataFetch reassigns it to the same store before reading.
     */
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcm_activation);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        txtViewMessage = findViewById(R.id.registration_message);
        btnTryAgain = findViewById(R.id.tryAgain);
        gifImageView = findViewById(R.id.gifImageView);

        // Loader visible and Try again hidden form the busy state; each failing branch below
        // reverses both.
        showloader();

        txtViewMessage.setText(R.string.one_time_setup);
        btnTryAgain.setVisibility(View.GONE);

        // Holds the entire setup sequence, so the first run (through callOnClick below) and a
        // manual retry take the same path; any exception is only logged.
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                try {

                    boolean isConnected = Utility.isConnectingToInternet(GcmActivation.this);

                    if (isConnected) {
                        txtViewMessage.setText(R.string.one_time_setup);
                        gifImageView.setVisibility(View.VISIBLE);
                        btnTryAgain.setVisibility(View.GONE);

                        // First we need to check availability of play services
                        if (checkPlayServices()) {

                            // SendTokenOnAppOpen is constructed for its effect alone; the instance
                            // is not kept.
                            if (!sharedPreferences.getBoolean(QuickstartSharedPreferences.SENT_TOKEN_TO_SERVER, false)) {
                                new SendTokenOnAppOpen(GcmActivation.this);
                            }

                            // While the data flag is false this branch schedules work and stays on
                            // this screen; once the flag is true, checkJsonDataFetch finishes
                            // setup.
                            if (!sharedPreferences.getBoolean(QuickstartSharedPreferences.GET_JSON_DATA_FROM_URL, false)) {

                                int count = CategoryTableUtitlity.getNumberOfCategories(GcmActivation.this);

                                if (count >= 0) {
                                    // Scheduling receives the application context, not this
                                    // activity.
                                    Utility.scheduleJob(getApplicationContext());
                                }
                            } else {
                                checkJsonDataFetch();
                            }
                        } else {
                            // By this point checkPlayServices has already shown the retry button
                            // or closed the screen; the toast is shown in either case.
                            Toast.makeText(GcmActivation.this, "Your device is not supported", Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        // WRAP_CONTENT lets the text view grow to fit the longer error message.
                        ViewGroup.LayoutParams textViewParams = txtViewMessage.getLayoutParams();
                        textViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        txtViewMessage.setLayoutParams(textViewParams);
                        txtViewMessage.setText(R.string.token_error_message);

                        gifImageView.setVisibility(View.GONE);
                        btnTryAgain.setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "Exception " + ex);
                }

            }
        });

        try {

            boolean isConnected = Utility.isConnectingToInternet(this);

            if (isConnected) {
                // callOnClick runs the listener above synchronously, so the first setup attempt
                // happens inside onCreate.
                btnTryAgain.callOnClick();
            } else {
                ViewGroup.LayoutParams textViewParams = txtViewMessage.getLayoutParams();
                textViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                txtViewMessage.setLayoutParams(textViewParams);
                // The first offline message is slow_internet, while the retry path uses
                // token_error_message; both end in the same retry state.
                txtViewMessage.setText(R.string.slow_internet);
                gifImageView.setVisibility(View.GONE);
                btnTryAgain.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            Log.e(TAG, " Exception " + ex);
        }

    }

    /**
     * Final setup step. When the data flag is set, it records REGISTRATION_COMPLETE, which
     * SplashScreen reads on its accept button, and replaces this screen with MainActivity.
     */
    protected void checkJsonDataFetch() {

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (sharedPreferences.getBoolean(QuickstartSharedPreferences.GET_JSON_DATA_FROM_URL, false)) {

            gifImageView.setVisibility(View.GONE);
            txtViewMessage.setVisibility(View.GONE);

            // apply writes to disk in the background but updates the in-memory value at once, so
            // readers in this process see it before MainActivity starts.
            sharedPreferences.edit().putBoolean(QuickstartSharedPreferences.REGISTRATION_COMPLETE, true).apply();

            startActivity(new Intent(this, MainActivity.class));
            // Called right after startActivity so the slide animations apply to this transition;
            // finish then removes setup from the back stack.
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            finish();

        } else {

            boolean isConnected = Utility.isConnectingToInternet(this);
            // CALL_MAIN_ACTIVITY is reset to false on every call where the data flag is not yet
            // set, whether online or not.
            sharedPreferences.edit().putBoolean(QuickstartSharedPreferences.CALL_MAIN_ACTIVITY, false).apply();

            if (!isConnected) {
                gifImageView.setVisibility(View.GONE);
                btnTryAgain.setVisibility(View.VISIBLE);

                ViewGroup.LayoutParams textViewParams = txtViewMessage.getLayoutParams();
                textViewParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                txtViewMessage.setLayoutParams(textViewParams);
                txtViewMessage.setText(R.string.token_error_message);

            }

        }
    }

    @Override
    protected void onPause() {
        // Every activity in these files reports pause and resume to AppController this way, before
        // the superclass call.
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

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable error shows the
     * platform's fix dialog and keeps this screen open with Try again, to run setup once fixed; any
     * other error closes it. Both cases return false.
     */
    protected boolean checkPlayServices() {

        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        if (status != ConnectionResult.SUCCESS) {
            if (GoogleApiAvailability.getInstance().isUserResolvableError(status)) {
                GoogleApiAvailability.getInstance().getErrorDialog(this, status, 9000).show();
                gifImageView.setVisibility(View.GONE);
                btnTryAgain.setVisibility(View.VISIBLE);
            } else {
                finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    private void showloader() {

        gifImageView.setVisibility(View.VISIBLE);
        gifImageView.setImageResource(R.drawable.white_bouncy_ball);
    }


}
