package com.security.supervpn.ads;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.security.supervpn.debug.AppTracker;

import vpn.free.fast.tunnelvpn.R;

/**
 * Asks a user who has just connected (to the location in the "country" extra) to rate the app;
 * rating opens the store page.
 */
public class RatingPopupActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acm_activity_rating_popup);
        ((TextView) findViewById(R.id.rating_title)).setText(getString(R.string.rating_title, getIntent().getStringExtra("country")));
        findViewById(R.id.rating_rate).setOnClickListener(v -> {
            AppTracker.trackerButton(this, "RateUs");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            finish();
        });
        findViewById(R.id.rating_later).setOnClickListener(v -> finish());
    }
}
