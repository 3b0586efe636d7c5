/*
 * Shows a swipeable tutorial of five pages, each pairing an image with a description string.
 * onCreate inflates the layout and gives the ViewPager a SlideFragmentAdapter, which builds one
 * UnlockAppPageFragment per position from two parallel arrays. It then attaches the
 * CircleIndicator to the pager once the adapter is in place, so the dots follow the current page.
 */
package com.security.supervpn.loading;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import me.relex.circleindicator.CircleIndicator;

import vpn.free.fast.tunnelvpn.R;

public class UnlockAppTutorialActivity extends AppCompatActivity {

    ViewPager viewPager;
    CircleIndicator indicator;

    public class SlideFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Index i of this array and of DESCRIPTION_ID together form page i, so both must keep the
         * same length and order. getCount reads only this array, so a shorter DESCRIPTION_ID would
         * make getItem throw ArrayIndexOutOfBoundsException.
         */
        private final int[] RESOURCE_ID = {
                R.drawable.acm_unlock_app_1,
                R.drawable.acm_unlock_app_2,
                R.drawable.acm_unlock_app_3,
                R.drawable.acm_unlock_app_4,
                R.drawable.acm_unlock_app_5};

        private final int[] DESCRIPTION_ID = {
                R.string.tutorial_unlock_app_1,
                R.string.tutorial_unlock_app_2,
                R.string.tutorial_unlock_app_3,
                R.string.tutorial_unlock_app_4,
                R.string.tutorial_unlock_app_5
        };

        public SlideFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this for positions 0 to getCount()-1; position 2, for example,
            // yields the third image with the third description.
            return UnlockAppPageFragment.newInstance(RESOURCE_ID[position], DESCRIPTION_ID[position]);
        }

        @Override
        public int getCount() {
            return RESOURCE_ID.length;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acm_activity_unlock_app_tutorial);

        viewPager = findViewById(R.id.tutorial_viewpager);
        viewPager.setAdapter(new SlideFragmentAdapter(getSupportFragmentManager()));

        // The indicator takes its dot count and selection from the pager given below.
        indicator = findViewById(R.id.tutorial_pager_indicator);
        indicator.setViewPager(viewPager);
    }
}
