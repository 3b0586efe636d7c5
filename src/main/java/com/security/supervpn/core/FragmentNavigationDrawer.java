/*
 * Drives the navigation drawer of HomeActivity. It shows either the signed-in user's name and
 * email or a login button, plus an unread-notification badge. Its entries open settings, FAQ,
 * notifications, feedback, invitations, the store page and a Facebook page. onCreateView binds the
 * views, and the host must then call setUp with its DrawerLayout and toolbar before closeDrawer
 * can work. Login, logout and VIP purchase are delegated to the host activity, and user details
 * come from its shared UserManager.
 */
package com.security.supervpn.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.security.supervpn.debug.AppTracker;
import com.security.supervpn.debug.DebugLog;
import com.security.supervpn.dialog.DialogFeedback;
import com.security.supervpn.notification.NotificationActivity;
import com.security.supervpn.payment.InviteFriendActivity;
import com.security.supervpn.setting.FAQActivity;
import com.security.supervpn.setting.SettingsActivity;
import com.security.supervpn.util.FacebookUtil;

import vpn.free.fast.tunnelvpn.R;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class FragmentNavigationDrawer extends Fragment implements View.OnClickListener {
    /** * Helper component that ties the action bar to the navigation drawer. */
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    private View mFragmentContainerView;
    private HomeActivity activity;
    private SharedPreferences preferences;

    private TextView userName, userEmail;
    private View userDetailLayout;
    private View buttonLogin, buttonLogout;
    private ImageView userAvatar;
    private View buyVipView;

    @BindView(R.id.drawer_user_layout)
    View userLayout;
    @BindView(R.id.drawer_user_loading)
    View userLoading;

    @BindView(R.id.drawer_notification)
    View userNotification;
    @BindView(R.id.drawer_notification_count)
    TextView userNotificationCount;

    private int REQUESTCODE_INVITE_FRIEND = 65;

    public FragmentNavigationDrawer() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hosting this fragment in an activity that is not a HomeActivity fails here with
        // ClassCastException.
        activity = (HomeActivity) getActivity();
        preferences = CoreApp.getInstance().getPreferences();
        View view = inflater.inflate(R.layout.acm_fragment_navigation_drawer, container, false);
        // Fills the four @BindView fields before listeners are attached to them.
        ButterKnife.bind(this,view);

        userNotification.setOnClickListener(this);

        buyVipView = view.findViewById(R.id.drawer_buy_vip);
        buyVipView.setOnClickListener(this);

        view.findViewById(R.id.drawer_free_vip).setOnClickListener(this);

        view.findViewById(R.id.drawer_improve).setOnClickListener(this);

        view.findViewById(R.id.drawer_rate_us).setOnClickListener(this);
        view.findViewById(R.id.drawer_like_us).setOnClickListener(this);

        view.findViewById(R.id.drawer_setting).setOnClickListener(this);
        view.findViewById(R.id.drawer_faq).setOnClickListener(this);

        userDetailLayout = view.findViewById(R.id.drawer_user_detail_layout);
        userName = view.findViewById(R.id.drawer_user_name);
        userEmail = view.findViewById(R.id.drawer_user_email);
        userAvatar = view.findViewById(R.id.drawer_user_avatar);

        buttonLogin = view.findViewById(R.id.drawer_login_button);
        buttonLogin.setOnClickListener(this);

        buttonLogout = view.findViewById(R.id.drawer_logout);
        buttonLogout.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume so the badge picks up notifications read elsewhere. Zero hides the
        // badge, and a count of 3 shows 3.
        int unreadCount = activity.userManager.getTotalUnReadNotifications();
        if(unreadCount ==0){
            userNotificationCount.setVisibility(View.GONE);
        }else{
            userNotificationCount.setVisibility(View.VISIBLE);
            userNotificationCount.setText(String.valueOf(unreadCount));
        }
    }

    /**
     * Swaps the user area for a loading indicator until updateUserView or finishLoadingUserView
     * swaps it back.
     */
    public void startLoadingUserView(){
        userLayout.setVisibility(View.GONE);
        userLoading.setVisibility(View.VISIBLE);
    }

    public void finishLoadingUserView(){
        userLayout.setVisibility(View.VISIBLE);
        userLoading.setVisibility(View.GONE);
    }

    public void updateUserView() {
        DebugLog.d("");
        finishLoadingUserView();
        // A logged-in user sees name, email and logout; otherwise only the login button shows, and
        // the old name and email text is hidden but not cleared.
        if (activity.userManager.isLogin()) {
            userDetailLayout.setVisibility(View.VISIBLE);
            buttonLogin.setVisibility(View.GONE);
            buttonLogout.setVisibility(View.VISIBLE);
            userName.setText(activity.userManager.getUserName());
            userEmail.setText(activity.userManager.getUserEmail());
        } else {
            userDetailLayout.setVisibility(View.GONE);
            buttonLogin.setVisibility(View.VISIBLE);
            buttonLogout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        String appPackageName = getActivity().getApplicationContext().getPackageName();
        switch (view.getId()) {
            case R.id.drawer_login_button:
                AppTracker.trackerButton(activity, "DrawerLogin");
                // signInGoogle returns early if a sign-in is already running, but the loading view
                // is still shown here.
                activity.signInGoogle();
                startLoadingUserView();
                break;
            case R.id.drawer_logout:
                AppTracker.trackerButton(activity, "DrawerLogout");
                // Unlike most entries, logout leaves the drawer open.
                activity.signOutGoogle();
                break;
            case R.id.drawer_buy_vip:
                AppTracker.trackerButton(activity, "BuyVip");
                activity.buyOrUpdateVip();
                closeDrawer();
                break;
            case R.id.drawer_free_vip:
                startActivity(new Intent(activity, InviteFriendActivity.class));
                closeDrawer();
                break;
            case R.id.drawer_improve:
                AppTracker.trackerButton(activity, "DrawerImprove");
                new DialogFeedback().show(activity.getSupportFragmentManager(), null);
                closeDrawer();
                break;
            case R.id.drawer_rate_us:
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                closeDrawer();
                break;
            case R.id.drawer_like_us:
                startFacebookPage();
                closeDrawer();
                break;
            case R.id.drawer_setting:
                startActivity(new Intent(activity, SettingsActivity.class));
                closeDrawer();
                break;
            case R.id.drawer_faq:
                activity.startActivity(new Intent(activity, FAQActivity.class));
                closeDrawer();
                break;

            case R.id.drawer_notification:
                startActivity(new Intent(activity, NotificationActivity.class));
                closeDrawer();
                break;
        }
    }

    private void startFacebookPage() {
        // Any failure, for example no app able to open the URL, is logged, and the caller still
        // closes the drawer.
        try {
            Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
            String facebookUrl = FacebookUtil.getFacebookPageURL(activity);
            facebookIntent.setData(Uri.parse(facebookUrl));
            startActivity(facebookIntent);
        } catch (Exception e) {
            DebugLog.e(Log.getStackTraceString(e));
        }
    }

    public void closeDrawer() {
        // Both values are set only by setUp, so setUp must have run first.
        drawerLayout.closeDrawer(mFragmentContainerView);
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        // The view for fragmentId is looked up in the activity; this is the drawer that
        // closeDrawer closes.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        drawerToggle = new ActionBarDrawerToggle(
                activity,
                this.drawerLayout,
                toolbar,
                R.string.app_name,
                R.string.app_name) {
            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }
        };
        this.drawerLayout.addDrawerListener(drawerToggle);
        // Aligns the toolbar indicator with the drawer's current open or closed state.
        drawerToggle.syncState();
    }
}
