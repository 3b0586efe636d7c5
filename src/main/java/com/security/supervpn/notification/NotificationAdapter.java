/*
 * Renders NotificationDetail entries as rows. Unseen entries show a new-icon and a
 * secondary-coloured title, and type-2 entries show an enter-code button. Each row holder sends
 * taps to the NotificationClickListener passed in at construction: onEnterCode for the enter-code
 * view, onItemNotificationClick for anything else on the row. The list is held by reference, not
 * copied, and setNewData swaps it and redraws every row.
 */
package com.security.supervpn.notification;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.security.supervpn.database.notification.NotificationDetail;

import java.util.List;

import vpn.free.fast.tunnelvpn.R;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.NotificationViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<NotificationDetail> listNotifications;
    private NotificationClickListener clickListener;

    public NotificationAdapter(Context context, List<NotificationDetail> listNotifications, NotificationClickListener clickListener) {
        this.context = context;
        this.listNotifications = listNotifications;
        // The inflater comes from the given context, which also supplies the colour resources in
        // onBindViewHolder.
        this.inflater = LayoutInflater.from(this.context);
        this.clickListener = clickListener;
    }

    public void setNewData(List<NotificationDetail> listNotifications) {
        this.listNotifications = listNotifications;
        // notifyDataSetChanged redraws all rows, since the new list may differ at any position.
        notifyDataSetChanged();
    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.acm_item_notification, parent, false);
        return new NotificationViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, int position) {
        NotificationDetail detail = listNotifications.get(position);
        // Both branches set visibility and colour, because a recycled holder keeps whatever an
        // earlier row left in it.
        if (detail.isSeen()) {
            holder.iconNew.setVisibility(View.GONE);
            holder.title.setTextColor(context.getResources().getColor(R.color.textPrimaryDark));
        } else {
            holder.iconNew.setVisibility(View.VISIBLE);
            holder.title.setTextColor(context.getResources().getColor(R.color.acm_secondary));
        }

        // Type 2: sale code notification, shows the enter-code button.
        if (detail.getType() == 2)
            holder.entercodeLayout.setVisibility(View.VISIBLE);
        else
            holder.entercodeLayout.setVisibility(View.GONE);

        holder.title.setText(detail.getTitle());
        holder.subtitle.setText(detail.getMessage());
    }

    @Override
    public int getItemCount() {
        // A null list passed in would throw NullPointerException here.
        return listNotifications.size();
    }

    /**
     * The activity calls this with the position the holder reports, so it reads the same entry
     * that was tapped.
     */
    public NotificationDetail getItemAtPosition(int position) {
        return listNotifications.get(position);
    }

    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.item_notification_new)
        ImageView iconNew;
        @BindView(R.id.item_notification_title)
        TextView title;
        @BindView(R.id.item_notification_subtitle)
        TextView subtitle;
        @BindView(R.id.item_notification_enter_code_layout)
        View entercodeLayout;
        @BindView(R.id.item_notification_enter_code)
        TextView entercode;

        NotificationClickListener clickListener;

        public NotificationViewHolder(View itemView, NotificationClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row and the enter-code text share this holder as listener; onClick tells
            // them apart by view id.
            itemView.setOnClickListener(this);
            // entercode must already be bound by ButterKnife.bind above, or this call would hit a
            // null field.
            entercode.setOnClickListener(this);
            this.clickListener = clickListener;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.item_notification_enter_code) {
                // The return keeps an enter-code tap from also being treated as a row tap.
                clickListener.onEnterCode(v, getAdapterPosition());
                return;
            }
            clickListener.onItemNotificationClick(v, getAdapterPosition());
        }
    }
}
