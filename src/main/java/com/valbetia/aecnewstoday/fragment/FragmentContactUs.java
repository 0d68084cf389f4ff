/*
 * Builds the Contact Us screen with one phone row and three mail rows. The phone row asks for
 * CALL_PHONE on Android M and later, then places a direct call. A PhoneStateListener, registered
 * with the view, watches call state and relaunches the app when a call placed from here ends. Each
 * mail row opens a mail app addressed from a string resource, and shows a toast if none can handle
 * it. The toolbar shows a back arrow, and the options menu hides search and message actions.
 */
package com.valbetia.aecnewstoday.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.valbetia.aecnewstoday.R;

import java.util.Objects;

public class FragmentContactUs extends Fragment {

    private AppCompatActivity activity;
    /**
     * Request code matched in onRequestPermissionsResult to pick out the CALL_PHONE request.
     */
    private final static int REQUEST_PHONE_CALL = 101;
    private Toolbar toolbar;
    /**
     * Kept so onDestroyView can unregister the same listener instance that was registered.
     */
    private PhoneCallListener phoneListener;
    // Set when a call is placed from here, so only that call's end brings the app back.
    private boolean isCallPlaced = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);

        toolbar = view.findViewById(R.id.toolbar);

        activity = (AppCompatActivity) getActivity();

        // The toolbar is installed only when the activity already has a support action bar.
        // Otherwise it keeps its layout defaults.
        if (activity != null) {
            if (activity.getSupportActionBar() != null) {
                activity.setSupportActionBar(toolbar);
                toolbar.setTitle(getResources().getString(R.string.nav_contact_us));
                toolbar.setTitleTextAppearance(activity, R.style.headerstyle);
                toolbar.setTitleTextColor(activity.getColor(R.color.TitleTextColor));
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back_arrow_white);
                activity.getSupportActionBar().setHomeButtonEnabled(true);
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }


        RelativeLayout layoutCall = view.findViewById(R.id.layout_call);
        RelativeLayout layoutAdvertisingMail = view.findViewById(R.id.layout_advertising_mail);
        RelativeLayout layoutEditorialMail = view.findViewById(R.id.layout_editorial_mail);
        RelativeLayout layoutThailandMail = view.findViewById(R.id.layout_thailand_mail);

        // Registered each time the view is created, and removed in onDestroyView. The listener
        // reacts to call-state changes, not to button taps.
        phoneListener = new PhoneCallListener();
        // requireNonNull throws if the fragment has no context at this point.
        TelephonyManager telephonyManager = (TelephonyManager) Objects.requireNonNull(getContext()).getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        }


        layoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android M on, the permission is checked at run time first. Earlier versions
                // hold it from install.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getCallingPermission();
                } else {
                    callIntent();
                }
            }
        });
        layoutAdvertisingMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    try {
                        // The mailto URI addresses the chosen inbox. A missing handler raises an
                        // exception that becomes the toast.
                        Uri uri = Uri.parse("mailto:" + activity.getString(R.string.email_id_Advertise_tv));
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Customer comments/questions");
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "No app found to send email", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        layoutEditorialMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    try {
                        Uri uri = Uri.parse("mailto:" + activity.getString(R.string.email_id_Editorial_tv));
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Customer comments/questions");
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "No app found to send email", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
        layoutThailandMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (activity != null) {
                    try {
                        Uri uri = Uri.parse("mailto:" + activity.getString(R.string.email_id_Thailand_tv));
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Customer comments/questions");
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "No app found to send email", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        return view;
    }


    private void getCallingPermission() {
        // When the permission is missing, the call waits for onRequestPermissionsResult. When it
        // is present, the call starts at once.
        if (activity != null) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PHONE_CALL);

            } else {
                callIntent();
            }
        }
    }

    private void callIntent() {
        if (activity != null) {
            String phoneNumber = activity.getString(R.string.phone_no_desc);
            // Spaces are removed from the resource number before building the tel URI, for example
            // "12 34 56" becomes "123456".
            phoneNumber = phoneNumber.replaceAll(" ", "");
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phoneNumber));
            // The flag is set before the call starts, so the listener's OFFHOOK event that follows
            // is counted as this fragment's call.
            isCallPlaced = true;
            startActivity(intent);
        }
    }

    /**
     * Tracks a placed call through two states. OFFHOOK after placing sets isPhoneCalling, and the
     * next IDLE relaunches the app's launch activity.
     */
    private class PhoneCallListener extends PhoneStateListener {

        private boolean isPhoneCalling = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // An OFFHOOK from any other call, such as an incoming one, is ignored because
            // isCallPlaced is still false.
            if (TelephonyManager.CALL_STATE_OFFHOOK == state && isCallPlaced) {
                // phone is currently being used
                // the rest occurs when the phone has disconnected
                isPhoneCalling = true;
            }

            if (TelephonyManager.CALL_STATE_IDLE == state && isPhoneCalling && activity != null) {
                try {
                    Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                    if (intent != null) {
                        // CLEAR_TOP brings back an existing launcher activity instead of stacking
                        // a new one above it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    Log.e("Error", e.toString());
                }
                // Cleared so later idle states and calls not placed here do not relaunch the app.
                isPhoneCalling = false;
                isCallPlaced = false;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener registered with this view goes with it.
        TelephonyManager telephonyManager = (TelephonyManager) requireContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set again on return, for example after the dialer closes.
        toolbar.setTitle(getResources().getString(R.string.nav_contact_us));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow acts as back through the host activity.
        if (id == android.R.id.home) {
            if (activity != null) {
                activity.onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Each findItem call requires the host menu to contain that ID, or it returns null.
        menu.findItem(R.id.search).setVisible(false).setEnabled(false);
        menu.findItem(R.id.bookmarked_messages).setVisible(false).setEnabled(false);
        menu.findItem(R.id.firstwire_messages).setVisible(false).setEnabled(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PHONE_CALL) {
            // An empty or denied result goes back through getCallingPermission, which asks again
            // while the permission is still missing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callIntent();
            } else {
                getCallingPermission();
            }
        }
    }

}
