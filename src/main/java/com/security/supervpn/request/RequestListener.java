package com.security.supervpn.request;

import com.android.volley.VolleyError;

public interface RequestListener {
    void requestStart(String tag);

    void requestSuccess(String tag, String response);

    void requestFail(String tag, VolleyError error);
}
