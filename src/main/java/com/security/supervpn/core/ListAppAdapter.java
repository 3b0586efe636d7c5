/*
 * RecyclerView adapter for a grid of apps in rows of three, where null entries are empty add-app
 * slots. The constructor and addItem pad the caller's list in place through fixBeautyGridView, and
 * addItem fills the first empty slot. onBindViewHolder shows each app's icon, label and country
 * flag from PackageManager. Clicks and long clicks on a row report its adapter position to the
 * OnItemEvent listener.
 */
package com.security.supervpn.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.security.supervpn.database.ApplicationObject;
import com.security.supervpn.util.ResourceUtil;

import java.util.ArrayList;

import vpn.free.fast.tunnelvpn.R;

class ListAppAdapter extends RecyclerView.Adapter<ListAppAdapter.AppViewHolder> {

    interface OnItemEvent {
        void onClick(View v, int pos);

        void onLongClick(View v, int pos);
    }

    static class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        OnItemEvent listener;
        ImageView icon;
        ImageView flag;
        TextView title;
        View flagLayout;

        AppViewHolder(View v, OnItemEvent listener) {
            super(v);
            this.listener = listener;
            icon = v.findViewById(R.id.item_app_launcher_icon);
            title = v.findViewById(R.id.item_app_launcher_title);
            flag = v.findViewById(R.id.item_app_launcher_flag);
            flagLayout = v.findViewById(R.id.item_app_launcher_flag_layout);
            v.findViewById(R.id.item_root).setOnClickListener(this);
            v.findViewById(R.id.item_root).setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position can be RecyclerView.NO_POSITION (-1) while an update is still
                // pending.
                listener.onClick(v, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (listener != null) {
                listener.onLongClick(v, getAdapterPosition());
                // Returning true consumes the long press so no click follows. With no listener it
                // returns false.
                return true;
            }
            return false;
        }
    }

    private PackageManager packageManager;
    private Context context;
    /**
     * The caller's list, changed in place by padding and addItem. Null entries are empty slots.
     */
    private ArrayList<ApplicationObject> listPackages;
    private OnItemEvent listener;

    ListAppAdapter(Context context, ArrayList<ApplicationObject> listPackages, OnItemEvent listener) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.listPackages = listPackages;
        this.listener = listener;
        fixBeautyGridView(false);
    }

    // Pads the list with empty slots so rows of three stay full and one spare row of empty slots remains
    private void fixBeautyGridView(boolean notifyChanged) {
        // Example: 7 apps give dif 1, so two nulls fill the row to 9. With no other nulls, numNull
        // is 2, neither branch below runs, and the list stays at 9.
        int dif = listPackages.size() % 3;
        if (dif != 0)
            for (int i = 0; i < 3 - dif; i++) {
                listPackages.add(null);
            }
        int numNull = 0;
        for (ApplicationObject ai : listPackages) {
            if (ai == null) numNull++;
        }

        // With 6 apps and no nulls, three nulls are appended, making 9. With 6 apps and 6 nulls,
        // dif is 0 and numNull is 6, so the last three entries are removed, leaving 9.
        if (numNull == 0) {
            for (int i = 0; i < 3; i++)
                listPackages.add(null);
        } else if (numNull > 3) {
            for (int i = 0; i < 3; i++) {
                listPackages.remove(listPackages.size() - 1);
            }
        }

        if (notifyChanged) notifyDataSetChanged();
    }

    void addItem(ApplicationObject object) {
        for (int i = 0; i < listPackages.size(); i++) {
            // Replaces the first null slot, keeping the apps before it in order. The object is
            // appended only when no slot is free. Both paths re-pad and notify the view.
            if (listPackages.get(i) == null) {
                listPackages.remove(i);
                listPackages.add(i, object);
                fixBeautyGridView(true);
                return;
            }
        }
        listPackages.add(object);
        fixBeautyGridView(true);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.acm_item_app_launcher_by_vpn, parent, false);
        return new AppViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        ApplicationObject appItem = listPackages.get(position);
        // If the package is no longer installed, NameNotFoundException makes the row show as an
        // empty add-app tile instead.
        if (appItem != null) {
            try {
                ApplicationInfo ai = packageManager.getApplicationInfo(appItem.getPackageName(), 0);
                holder.icon.setImageDrawable(ai.loadIcon(packageManager));
                holder.title.setText(ai.loadLabel(packageManager));
                holder.flagLayout.setVisibility(View.VISIBLE);
                holder.flag.setImageResource(ResourceUtil.getFlagFromCountryShort(context, appItem.getCountryShort()));
            } catch (PackageManager.NameNotFoundException e) {
                holder.icon.setImageResource(R.drawable.acm_ic_app_icon_placeholder);
                holder.title.setText(R.string.add_app);
                holder.flagLayout.setVisibility(View.GONE);
                e.printStackTrace();
            }
        } else {
            holder.icon.setImageResource(R.drawable.acm_ic_app_icon_placeholder);
            holder.title.setText(R.string.add_app);
            holder.flagLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return listPackages.size();
    }
}
