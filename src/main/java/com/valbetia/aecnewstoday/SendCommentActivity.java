/*
 * Lets the user post a comment on one post. The post id and toolbar title come from the launching
 * intent, and the name, email and comment fields are read on Send and passed to
 * DataFetchFromJson.postComment. A non-cancelable progress dialog then shows for a fixed two
 * seconds before the screen goes back. Missing fields or no connection only produce a toast.
 */
package com.valbetia.aecnewstoday;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valbetia.aecnewstoday.utils.DataFetchFromJson;
import com.valbetia.aecnewstoday.utils.Utility;

public class SendCommentActivity extends AppCompatActivity {

    private static final String TAG = "SendCommentActivity";

    String commentName;
    String commentEmail;
    String commentContent;
    /**
     * 0 when the "postId" extra is missing (getInt's default) or when the intent has no extras at
     * all.
     */
    int postId;
    String title;

    EditText etName;
    EditText etEmail;
    EditText etContent;
    Button btnSend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_comment);

        Toolbar toolbar = findViewById(R.id.toolbar);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            postId = extras.getInt("postId");
            title = extras.getString("title");
        }

        // Set before setSupportActionBar so the toolbar shows the post title.
        setTitle(title);

        setSupportActionBar(toolbar);

        toolbar.setTitleTextColor(getColor(R.color.TitleTextColor));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Same status-bar setup as OpenWebsite, here reading the color through getResources().
        window.setStatusBarColor(getResources().getColor(R.color.StatusBarColor));

        toolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etName    = findViewById(R.id.input_name);
        etEmail   = findViewById(R.id.input_email);
        etContent = findViewById(R.id.input_content);

        btnSend  = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Values are trimmed first, so a field holding only spaces counts as empty.
                commentName  = etName.getText().toString().trim();
                commentEmail = etEmail.getText().toString().trim();
                commentContent = etContent.getText().toString().trim();

                // Each field needs at least one non-space character; no further format check is
                // made here.
                if(commentName.length()>0 && commentEmail.length()>0 && commentContent.length()>0) {

                    // Built before the connectivity check but shown only when online;
                    // setCancelable(false) stops back presses and outside taps from hiding it.
                    final ProgressDialog pDialog = new ProgressDialog(SendCommentActivity.this);
                    pDialog.setMessage("Please wait... Comment is getting posted");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(false);

                    boolean isConnected = Utility.isConnectingToInternet(SendCommentActivity.this);

                    if (isConnected) {
                        pDialog.show();

                        // The call's result is not used; the screen closes on the timer below
                        // regardless of how the post turns out.
                        DataFetchFromJson.postComment(commentName, commentEmail, commentContent, postId);

                        // Handler() binds to this thread's looper, so run executes on the main
                        // thread 2000 ms later, dismissing the dialog and going back.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (pDialog.isShowing()) {
                                    pDialog.dismiss();
                                }
                                onBackPressed();
                            }
                        }, 2000);
                    }else{
                       // The dialog is never shown offline, so there is nothing to dismiss on this
                       // path.
                       Utility.NonetworkToastMessage(SendCommentActivity.this.getBaseContext());
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(),
                            "Please fill all the required(*) fields", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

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
