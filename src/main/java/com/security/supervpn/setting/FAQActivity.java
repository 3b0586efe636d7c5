package com.security.supervpn.setting;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import vpn.free.fast.tunnelvpn.R;

/**
 * Lists the questions (FAQsFragment); a tapped question shows its answer (FAQDetailFragment).
 */
public class FAQActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acm_activity_fragment_holder);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.drawer_faq);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(R.id.fragment_holder, new FAQsFragment()).commit();
        }
    }

    public void showDetail(String title, String description) {
        // The answer's opaque page is laid over the list in the same holder; Back takes it off.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_holder, FAQDetailFragment.newInstance(title, description))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
