/*
 * Generic screen whose title bar and only text both show the category given in the intent's "Data"
 * extra; the up arrow closes it.
 */
package com.zenradex.allremote.remotecontrol.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.zenradex.allremote.remotecontroller.R;

/**
 * Shared screen AllRemote opens for the categories without a brand list ("Wifi Device", "Fan").
 * The category comes in the "Data" extra and is both the title and the one text shown.
 */
public class FeatureActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_feature);

        // The extra is read once, in onCreate; whatever it holds, it is used unchanged for both
        // the title and the text.
        String category = getIntent().getStringExtra("Data");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(category);
        }

        TextView featureText = (TextView) findViewById(R.id.feature_text);
        featureText.setText(category);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closes this screen with finish() rather than going up to a parent activity, so the
            // user returns to whatever opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
