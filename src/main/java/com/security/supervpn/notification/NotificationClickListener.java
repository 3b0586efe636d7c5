package com.security.supervpn.notification;

import android.view.View;

public interface NotificationClickListener {
    void onEnterCode(View view, int position);

    void onItemNotificationClick(View view, int position);
}
