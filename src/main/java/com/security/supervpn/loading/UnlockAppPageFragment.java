/*
 * Renders one page of an image tutorial from a drawable id and a string id that newInstance stores
 * in the arguments. Only the page for the acm_unlock_app_1 drawable shows the
 * unlock_app_description view; every other image hides it.
 */
package com.security.supervpn.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import vpn.free.fast.tunnelvpn.R;

public class UnlockAppPageFragment extends Fragment {
    public static UnlockAppPageFragment newInstance(int image, int description) {
        UnlockAppPageFragment page = new UnlockAppPageFragment();
        Bundle args = new Bundle();
        // The keys "resource" and "description" must match the ones read in onCreateView.
        args.putInt("resource", image);
        args.putInt("description", description);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.acm_page_unlock_app_tutorial, container, false);
        Bundle argument = getArguments();
        ImageView image = view.findViewById(R.id.unlock_app_tut_image);
        int resource = argument.getInt("resource");
        image.setImageResource(resource);
        View appList = view.findViewById(R.id.unlock_app_description);
        // The extra view is chosen by comparing image resource ids. For example, a page built with
        // any other drawable and the same text still hides it.
        if (resource == R.drawable.acm_unlock_app_1) {
            appList.setVisibility(View.VISIBLE);
        } else {
            appList.setVisibility(View.GONE);
        }

        TextView textView = view.findViewById(R.id.unlock_app_tut_description);
        textView.setText(argument.getInt("description"));

        return view;
    }
}
