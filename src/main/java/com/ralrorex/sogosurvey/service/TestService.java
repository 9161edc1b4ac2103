/*
 * Screen with two text views and a floating action button whose tap handler, when the device
 * reports a connection, asks RetroClient for an API service and assembles a small nested JSON
 * request in memory. The text views are looked up in onCreate and kept in fields.
 */
package com.ralrorex.sogosurvey.service;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ralrorex.sogosurvey.R;
import com.ralrorex.sogosurvey.service.retrofit.RetroClient;
import com.ralrorex.sogosurvey.utils.InternetConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestService extends AppCompatActivity {
    TextView tvJsonCode, tvJsonData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_service);
        tvJsonCode = findViewById(R.id.jsonCode);
        tvJsonData = findViewById(R.id.jsonData);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the connection check returns false, the tap does nothing at all.
                if(InternetConnection.checkConnection(getApplicationContext())){
                    // A new Retrofit service and OkHttp client are built on every tap, since
                    // RetroClient caches nothing.
                    RetroClient.getApiService(TestService.this);
                    JSONObject requestJson = new JSONObject();
                    JSONArray teamArray = new JSONArray();
                    JSONObject memberJson = new JSONObject();
                    try {
                        memberJson.put("member1", "Alex");
                        memberJson.put("member2", "Sam");
                        memberJson.put("member3", "Jordan");
                        // The member object becomes the array's only element, so the result has
                        // the form
                        // {"android_team":[{"member1":"Alex","member2":"Sam","member3":"Jordan"}]}.
                        teamArray.put(memberJson);
                        requestJson.put("android_team", teamArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
