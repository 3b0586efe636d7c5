/*
 * Shows the signed-in user's invite code and the friends who signed up with it, and lets the user
 * copy or share that code or enter a friend's code. onCreate reads the user's own code and stored
 * referrer code from UserManager, binds the views and sets up an empty adapter. It then starts one
 * GET request tagged "list_referer". The request's callbacks (requestStart, requestSuccess,
 * requestFail) switch between the loading spinner and the empty-list text and pass the parsed list
 * to the adapter. Taps on the four bound views all go to onViewClicked, which dispatches by view
 * id.
 */
package com.security.supervpn.payment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.security.supervpn.core.CoreApp;
import com.security.supervpn.database.referer.RefererDetail;
import com.security.supervpn.database.referer.RefererObject;
import com.security.supervpn.debug.DebugLog;
import com.security.supervpn.request.Links;
import com.security.supervpn.request.RequestLink;
import com.security.supervpn.request.RequestListener;
import com.security.supervpn.request.RequestStringGet;
import com.security.supervpn.user.UserManager;
import com.security.supervpn.view.RecyclerViewEmptySupport;

import java.util.List;

import vpn.free.fast.tunnelvpn.R;

public class InviteFriendActivity extends AppCompatActivity implements RequestListener {
    @BindView(R.id.invite_friend_code_layout)
    RelativeLayout inviteFriendCodeLayout;
    @BindView(R.id.invite_friend_send_code)
    Button inviteFriendSendCode;
    @BindView(R.id.invite_friend_list_invited_loading)
    ProgressBar inviteFriendListInvitedLoading;
    @BindView(R.id.invite_friend_list_invited)
    RecyclerViewEmptySupport inviteFriendListInvited;
    @BindView(R.id.invite_friend_list_invited_null)
    TextView inviteFriendListInvitedNull;
    @BindView(R.id.invite_friend_code)
    TextView inviteFriendCode;
    @BindView(R.id.invite_friend_enter_code)
    Button inviteFriendEnterCode;
    private ListInviteFriendAdapter adapter;
    private UserManager userManager;
    /**
     * The user's own invite code, read once in onCreate; it is the text shown, copied to the
     * clipboard and inserted into the share message.
     */
    private String code;
    /**
     * Referrer code already saved for this user; when non-empty it relabels the enter-code button
     * and is passed on to PaymentActivity.
     */
    String sreferer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = CoreApp.getInstance().getUserManager();
        code = userManager.getUserDetail().getScode();
        setContentView(R.layout.acm_activity_invite_friend);
        // Must come after setContentView, because the bound views are looked up in the inflated
        // layout; before this call every @BindView field is null.
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.drawer_free_vip);
        inviteFriendCode.setText(code);
        sreferer = userManager.getUserDetail().getSreferer();
        if (sreferer != null && !sreferer.isEmpty()) {
            // Turned off so the referrer code inserted into the label keeps its own letter case.
            inviteFriendEnterCode.setAllCaps(false);
            inviteFriendEnterCode.setText(getString(R.string.button_exist_friend_code, sreferer));
        }
        adapter = new ListInviteFriendAdapter();
        // Passing null gives the adapter an empty list before it is attached, so getItemCount
        // never meets a null list; on this first call nothing is notified.
        adapter.setData(null);
        inviteFriendListInvited.setEmptyView(inviteFriendListInvitedNull);
        inviteFriendListInvited.setAdapter(adapter);
        // The response comes back through this activity's RequestListener methods, identified by
        // the tag "list_referer".
        RequestStringGet.newRequest(new RequestLink(Links.getLinkReferer()).buildEncrypt(),
                false, "list_referer", this).request();
    }

    @Override
    public void requestStart(String tag) {
        // While loading, only the spinner is visible.
        inviteFriendListInvitedLoading.setVisibility(View.VISIBLE);
        inviteFriendListInvited.setVisibility(View.GONE);
        inviteFriendListInvitedNull.setVisibility(View.GONE);
    }

    @Override
    public void requestSuccess(String tag, String response) {
        inviteFriendListInvitedLoading.setVisibility(View.GONE);
        inviteFriendListInvited.setVisibility(View.GONE);
        inviteFriendListInvitedNull.setVisibility(View.VISIBLE);

        // The list is read from the first element of the outer "data" list; a missing field, a
        // null object or an empty outer list throws, is logged, and leaves list null, which
        // setData turns into an empty list.
        RefererObject refererObject = new Gson().fromJson(response, RefererObject.class);
        List<RefererDetail> list = null;
        try {
            list = refererObject.getData().get(0).getData();
        } catch (Exception e) {
            DebugLog.e(e);
        }
        adapter.setData(list);
    }

    @Override
    public void requestFail(String tag, VolleyError error) {
        inviteFriendListInvitedLoading.setVisibility(View.GONE);
        inviteFriendListInvited.setVisibility(View.GONE);
        inviteFriendListInvitedNull.setVisibility(View.VISIBLE);
        // The failure message replaces the empty-list text and stays there for the rest of this
        // screen's life.
        inviteFriendListInvitedNull.setText(R.string.network_no_connection);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen; the item is still passed to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.invite_friend_code_layout, R.id.invite_friend_send_code,
            R.id.invite_friend_enter_code, R.id.invite_friend_how_invites_work})
    public void onViewClicked(View view) {
        // The cases match the four ids listed in @OnClick; any other id is ignored.
        switch (view.getId()) {
            case R.id.invite_friend_code_layout:
                copyToClipboard(code);
                break;
            case R.id.invite_friend_send_code:
                sendCodeToFriend();
                break;
            case R.id.invite_friend_enter_code:
                goToEnterFriendCode();
                break;
            case R.id.invite_friend_how_invites_work:
                startActivity(new Intent(this, HowInvitesWork.class));
                break;
            default:
                break;
        }
    }

    private void goToEnterFriendCode() {
        Intent enterCode = new Intent(this, PaymentActivity.class);
        // Carries the stored referrer code under "tag_sale_code"; when none is stored the extra is
        // null or empty.
        enterCode.setAction("show_dialog_enter_code");
        enterCode.putExtra("tag_sale_code", sreferer);
        startActivity(enterCode);
    }

    private void copyToClipboard(String content) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The label only describes the clip; the pasted text is the content alone.
        ClipData clip = ClipData.newPlainText("label", content);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, R.string.invite_friend_code_copy, Toast.LENGTH_SHORT).show();
    }


    private void sendCodeToFriend() {
        // The store link uses the running package name, so it follows whatever application id is
        // installed.
        String linkApp = "http://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The template receives the invite code as its first argument and the store link as its
        // second.
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_friend_template_invite, code, linkApp));
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
}
