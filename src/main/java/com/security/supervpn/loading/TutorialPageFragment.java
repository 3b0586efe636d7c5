/*
 * Renders one tutorial slide from two string resource ids passed in its arguments bundle.
 * newInstance stores them under "title_id" and "desc_id", and onCreateView reads the same keys.
 * Pages must therefore be created through newInstance. The bundle is kept when the fragment is
 * re-created.
 */
package com.security.supervpn.loading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import vpn.free.fast.tunnelvpn.R;

public class TutorialPageFragment extends Fragment {

    public static TutorialPageFragment newInstance(int title, int description) {
        TutorialPageFragment page = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt("title_id", title);
        args.putInt("desc_id", description);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.acm_layout_page_tutorial, container, false);
        Bundle argument = getArguments();
        TextView title = view.findViewById(R.id.tutorial_page_title);
        // The int is used as a string resource id, so it must name a string, not plain text.
        title.setText(argument.getInt("title_id"));
        TextView description = view.findViewById(R.id.tutorial_page_description);
        description.setText(argument.getInt("desc_id"));
        return view;
    }
}
