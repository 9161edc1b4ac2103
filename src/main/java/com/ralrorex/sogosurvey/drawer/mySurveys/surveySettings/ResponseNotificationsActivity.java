/*
 * Shows a screen for response notifications with a toolbar and two choice rows that act as one
 * radio group. A tap on a row checks its radio button and unchecks the other. The choice and the
 * count field live only in the views; nothing is read from them, stored or sent. Leaving by the
 * toolbar arrow or by the back key always returns RESULT_OK.
 */
package com.ralrorex.sogosurvey.drawer.mySurveys.surveySettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralrorex.sogosurvey.R;

public class ResponseNotificationsActivity extends AppCompatActivity {

    private EditText etNotificationCount;
    private LinearLayout llNotify, llDoNotReply, llRootLayout;
    private Toolbar toolbar;
    private TextView tvToolbarTitle;
    private RadioButton rbNotify, rbDoNotShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_response_notifications);

        init();
        componentEvents();
    }

    private void init() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow; its taps arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The default title is hidden so that only the custom TextView inside the toolbar shows a
        // title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tv_toolbar);
        tvToolbarTitle.setText(getResources().getString(R.string.settings_response_notifications));

        etNotificationCount = findViewById(R.id.et_notificationCount);
        llRootLayout = (LinearLayout) findViewById(R.id.ll_rootLayoutNotifications);
        llNotify = findViewById(R.id.ll_notify);
        llDoNotReply = findViewById(R.id.ll_doNotShow);
        rbNotify = findViewById(R.id.rb_notify);
        rbDoNotShow = findViewById(R.id.rb_doNotShow);
        // Puts the cursor after any text the layout already holds.
        etNotificationCount.setSelection(etNotificationCount.getText().length());

    }

    private void componentEvents() {
        // The two radio buttons are checked and unchecked by hand here, so only one is ever on
        // after a row tap.
        llNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbNotify.setChecked(true);
                rbDoNotShow.setChecked(false);
            }
        });

        llDoNotReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rbNotify.setChecked(false);
                rbDoNotShow.setChecked(true);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Sends the up arrow through onBackPressed, so both exits set the same result.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // The result intent is empty, so the caller learns only that the screen closed with
        // RESULT_OK.
        Intent resultIntent = new Intent();
        setResult(RESULT_OK, resultIntent);
        finish();

    }
}
