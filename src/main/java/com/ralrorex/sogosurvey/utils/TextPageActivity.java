/*
 * Shows one static page of text under a toolbar whose up arrow closes the page. Each subclass
 * passes a title resource and a text resource to the constructor, and onCreate uses them after
 * inflating the shared text-page layout.
 */
package com.ralrorex.sogosurvey.utils;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ralrorex.sogosurvey.R;

/**
 * A page of text under a toolbar with back, for the drawer's terms, privacy and licence pages.
 */
public abstract class TextPageActivity extends AppCompatActivity {

    /**
     * Both resource ids are fixed at construction by the subclass and only read in onCreate.
     */
    private final int titleRes;
    private final int textRes;

    protected TextPageActivity(int titleRes, int textRes) {
        this.titleRes = titleRes;
        this.textRes = textRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The action bar's own title is hidden because the title is written into the toolbar's own
        // TextView instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) toolbar.findViewById(R.id.tv_toolbar)).setText(getString(titleRes));

        ((TextView) findViewById(R.id.tv_pageText)).setText(getText(textRes));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home; finishing here returns to the screen that
        // opened the page.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
