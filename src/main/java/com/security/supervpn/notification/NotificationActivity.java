/*
 * Lists the user's notifications from UserManager in a RecyclerView that shows emptyView when the
 * list has no entries. Pull-to-refresh asks UserManager to reload, with this activity as the
 * RequestListener. On success the adapter gets the cached list again, and on either outcome the
 * spinner stops. Taps on a row or on its enter-code button come back through
 * NotificationClickListener. The handler marks the entry seen and redraws that row, then opens
 * InviteFriendActivity or PaymentActivity with the sale code, depending on the entry.
 */
package com.security.supervpn.notification;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.security.supervpn.core.CoreApp;
import com.security.supervpn.database.notification.NotificationDetail;
import com.security.supervpn.payment.InviteFriendActivity;
import com.security.supervpn.payment.PaymentActivity;
import com.security.supervpn.request.RequestListener;
import com.security.supervpn.user.UserManager;
import com.security.supervpn.view.RecyclerViewEmptySupport;

import vpn.free.fast.tunnelvpn.R;

public class NotificationActivity extends AppCompatActivity implements NotificationClickListener, RequestListener {
    UserManager userManager;
    NotificationAdapter adapter;

    @BindView(R.id.swipe_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.list_notifications)
    RecyclerViewEmptySupport listNotificationRecycleView;
    @BindView(R.id.list_empty)
    View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userManager = CoreApp.getInstance().getUserManager();
        setContentView(R.layout.acm_activity_notifications);
        // Binding must follow setContentView, since the @BindView fields are looked up in the
        // inflated layout and used right after.
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.drawer_notification);

        listNotificationRecycleView.setEmptyView(emptyView);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                userManager.loadListNotification(NotificationActivity.this, NotificationActivity.this);
            }
        });
        listNotificationRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter starts with the list UserManager holds now; later loads reach it only
        // through setNewData in requestSuccess.
        adapter = new NotificationAdapter(this, userManager.getListNotifications(), this);
        listNotificationRecycleView.setAdapter(adapter);
    }

    @Override
    public void requestSuccess(String tag, String content) {
        // The tag and content of the response are not read; the rows come from UserManager's list
        // instead.
        swipeRefreshLayout.setRefreshing(false);
        // Update UI from data cached.
        adapter.setNewData(userManager.getListNotifications());
    }

    @Override
    public void requestFail(String tag, VolleyError error) {
        // Only the spinner stops; the list keeps whatever it showed before.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void requestStart(String tag) {
    }

    @Override
    public void onEnterCode(View view, int position) {
        Intent intent = new Intent(this, PaymentActivity.class);
        NotificationDetail detail = adapter.getItemAtPosition(position);
        // The row is redrawn only when addSeenNotification reports true, so its seen styling
        // updates without rebinding every row.
        if (userManager.addSeenNotification(detail))
            adapter.notifyItemChanged(position);
        // The action and the tag_sale_code extra carry this entry's code to PaymentActivity.
        intent.setAction("show_dialog_enter_code");
        intent.putExtra("tag_sale_code", detail.getCode());
        startActivity(intent);
    }

    @Override
    public void onItemNotificationClick(View view, int position) {
        NotificationDetail detail = adapter.getItemAtPosition(position);
        if (userManager.addSeenNotification(detail))
            adapter.notifyItemChanged(position);
        // Type 1: invite-friend notification.
        if (detail.getType() == 1) {
            startActivity(new Intent(this, InviteFriendActivity.class));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate simply finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
