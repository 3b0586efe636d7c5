/*
 * Feeds the invited-friends list into a RecyclerView, one row per RefererDetail. setData swaps in
 * a new list, with null meaning empty. Each bound row shows a 1-based number, the device name with
 * or without the email, and the invite time.
 */
package com.security.supervpn.payment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.security.supervpn.database.referer.RefererDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vpn.free.fast.tunnelvpn.R;

public class ListInviteFriendAdapter extends RecyclerView.Adapter<ListInviteFriendAdapter.FriendViewHodler> {
    private List<RefererDetail> listData;

    public void setData(List<RefererDetail> list) {
        // Only a replacement notifies: the first call, made before the adapter is attached, has
        // nothing on screen to refresh.
        boolean isNotify = listData != null;
        // Null becomes an empty list, so getItemCount and onBindViewHolder never see null once
        // setData has run.
        if (list == null) listData = new ArrayList<>();
        else listData = list;
        if (isNotify) notifyDataSetChanged();
    }

    @Override
    public FriendViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.acm_item_friend_invited, parent, false);
        return new FriendViewHodler(view);
    }

    @Override
    public void onBindViewHolder(FriendViewHodler holder, int position) {
        RefererDetail item = listData.get(position);
        // Rows are numbered from 1, so position 0 is shown as 1.
        int index = position + 1;
        Context context = holder.index.getContext();
        holder.index.setText(context.getString(R.string.referer_item_detail_index, index));

        String detail;
        // An email that is null or empty falls back to the device name alone.
        if (item.getEmail() != null && !item.getEmail().isEmpty()) {
            detail = holder.detail.getContext()
                    .getString(R.string.referer_item_detail_device_email, item.getDevicename(),item.getEmail());
        }else {
            detail = item.getDevicename();
        }
        holder.detail.setText(detail);

        // The date pattern comes from a string resource, so it can differ per locale.
        SimpleDateFormat sdf = new SimpleDateFormat(holder.time.getContext().getString(R.string.referer_item_time), Locale.getDefault());
        // The invite time is given to Date, which treats it as milliseconds since the epoch.
        holder.time.setText(sdf.format(new Date(item.getInviteTime())));
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Holds the row's views, filled in by ButterKnife.bind in the constructor.
     */
    static class FriendViewHodler extends RecyclerView.ViewHolder {
        @BindView(R.id.item_friend_invited_index)
        TextView index;
        @BindView(R.id.item_friend_invited_detail)
        TextView detail;
        @BindView(R.id.item_friend_invited_time)
        TextView time;

        FriendViewHodler(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
