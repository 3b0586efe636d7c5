/*
 * Shows one FAQ entry, a question title and its answer. newInstance stores both strings in the
 * arguments bundle, and onCreateView reads them back into two text views.
 */
package com.security.supervpn.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import vpn.free.fast.tunnelvpn.R;

public class FAQDetailFragment extends Fragment {

    public FAQDetailFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments are kept by the system when it recreates the fragment, so the text survives a
     * rotation, which plain fields would not.
     */
    public static FAQDetailFragment newInstance(String title, String detail) {
        FAQDetailFragment fragment = new FAQDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("detail", detail);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.acm_fragment_detail_faq, container, false);
        TextView title = view.findViewById(R.id.fragment_detail_faq_title);
        TextView detail = view.findViewById(R.id.fragment_detail_faq_detail);
        // getArguments() is null when the fragment is made with the bare constructor, so it has to
        // be created through newInstance.
        title.setText(getArguments().getString("title"));
        detail.setText(getArguments().getString("detail"));

        return view;
    }


}
