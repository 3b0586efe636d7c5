package com.security.supervpn.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.supervpn.database.LocationObject;
import com.security.supervpn.util.ResourceUtil;

import java.util.List;

import vpn.free.fast.tunnelvpn.R;

/**
 * Rows of the server picker: each location's flag and country name.
 */
public class ListServerAdapter extends ArrayAdapter<LocationObject.LocationDetail> {
    public ListServerAdapter(Context context, List<LocationObject.LocationDetail> locations) {
        super(context, R.layout.acm_item_server, locations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.acm_item_server, parent, false);
        LocationObject.LocationDetail location = getItem(position);
        ((ImageView) view.findViewById(R.id.item_server_flag))
                .setImageResource(ResourceUtil.getFlagFromCountryShort(getContext(), location.getCountryShort()));
        ((TextView) view.findViewById(R.id.item_server_name)).setText(location.getCountryLong());
        return view;
    }
}
