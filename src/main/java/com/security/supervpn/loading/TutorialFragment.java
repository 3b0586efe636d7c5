/*
 * Shows the first-run tutorial: a wrapping view pager of five title and description slides with a
 * circle indicator. It also has buttons to sign in or to continue as a free user. Both buttons
 * switch the host LoadingActivity to its loading screen before starting the next step. That lets
 * the activity's user-data gate pass once sign-in or user start completes. The host is cast to
 * LoadingActivity, so this fragment works only inside that activity.
 */
package com.security.supervpn.loading;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.security.supervpn.debug.AppTracker;

import me.relex.circleindicator.CircleIndicator;

import vpn.free.fast.tunnelvpn.R;

import xyz.santeri.wvp.WrappingFragmentStatePagerAdapter;
import xyz.santeri.wvp.WrappingViewPager;

public class TutorialFragment extends Fragment implements View.OnClickListener {
    private LoadingActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (LoadingActivity) getActivity();
        View view = inflater.inflate(R.layout.acm_layout_turotial, container, false);
        View freeUserButton = view.findViewById(R.id.tutorial_button_freeuser);
        View loginButton = view.findViewById(R.id.tutorial_button_login);
        TextView termAndPolicy = view.findViewById(R.id.term_service_and_policy);
        // LinkMovementMethod makes the links in the terms text respond to taps.
        termAndPolicy.setMovementMethod(LinkMovementMethod.getInstance());

        freeUserButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        WrappingViewPager viewPager = view.findViewById(R.id.tutorial_viewpager);
        // The child fragment manager is used because the slide pages are fragments nested inside
        // this fragment.
        viewPager.setAdapter(new SlideFragmentAdapter(getChildFragmentManager()));
        CircleIndicator viewPagerIndicator = view.findViewById(R.id.tutorial_pager_indicator);
        viewPagerIndicator.setViewPager(viewPager);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutorial_button_login:
                AppTracker.trackerButton(activity, "LoginTutorial");
                // showLoading comes first. It disables the tutorial and sets the flag that
                // handleAuthenToRequestUser checks when googleSignInCompleted arrives.
                activity.showLoading();
                activity.signInGoogle();
                break;
            case R.id.tutorial_button_freeuser:
                // The free path skips sign-in and starts the user flow directly, after the loading
                // screen is up.
                activity.showLoading();
                activity.onStartUser();
                break;
        }
    }

    public class SlideFragmentAdapter extends WrappingFragmentStatePagerAdapter {
        /**
         * Slide n uses index n-1 of both arrays. The arrays and getCount must stay at the same
         * length (5), or getItem throws for a missing index.
         */
        private final int[] TITLE = new int[]{R.string.tutorial_1_title, R.string.tutorial_2_title, R.string.tutorial_3_title, R.string.tutorial_4_title, R.string.tutorial_5_title};
        private final int[] DESCRIPTION = new int[]{R.string.tutorial_1_description, R.string.tutorial_2_description, R.string.tutorial_3_description, R.string.tutorial_4_description, R.string.tutorial_5_description};

        SlideFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return TutorialPageFragment.newInstance(TITLE[position], DESCRIPTION[position]);
        }

        @Override
        public int getCount() {
            return 5;
        }
    }
}
