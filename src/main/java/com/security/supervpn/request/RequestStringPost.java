/*
 * Posts a RequestLink's parameters to its root address through the shared Volley queue, encrypted
 * into a single "data" field plus the package name. It reports start, success or failure to an
 * optional RequestListener, identifying the call by its tag. When caching is requested, it first
 * looks for a cache entry under the tag and answers from it; otherwise it sends a form-encoded
 * StringRequest and passes the raw reply text on. The timeout and the progress dialog work as in
 * the GET request.
 */
package com.security.supervpn.request;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.security.supervpn.core.CoreApp;
import com.security.supervpn.debug.DebugLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class RequestStringPost {
	private RequestListener requestListener;
	private String tag;
	private RequestLink requestLink;
	private boolean requestCache;
	private Context context;
	private boolean isShowProgressDialog = false;
	private ProgressDialog progressDialog;
	private boolean isCancelable = false;
	private String message;
	private int timeout = -1;

	public static final RequestStringPost newRequest(RequestLink requestLink,boolean requestCache,String tag,RequestListener requestListener){
		RequestStringPost requestString = new RequestStringPost();
		requestString.setRequestLink(requestLink);
		requestString.setRequestCache(requestCache);
		requestString.setTag(tag);
		requestString.setRequestListener(requestListener);
		return requestString;
	}

	public RequestStringPost timeout(int timeout) {
		this.timeout = timeout;
		return this;
	}
	
	public void request(){
		if(requestCache){
			requestInCache();
			return;
		}
		requestNotInCache();
	}
	
	protected void requestInCache() {

		Cache cache = CoreApp.getInstance().getRequestQueue().getCache();

		// The lookup here uses the tag as the cache key, whereas the GET request uses the URL.
		Cache.Entry entry = cache.get(tag);
		if (entry != null) {
			try {
				String data = new String(entry.data, "UTF-8");
				if (requestListener != null) {
                    requestListener.requestSuccess(tag, data);
                }
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			requestNotInCache();
		}
	}
	
	protected void requestNotInCache() {
		RequestQueue requestQueue = CoreApp.getInstance().getRequestQueue();
		if (isShowProgressDialog) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(isCancelable);
			progressDialog.setMessage(message);
		}
		// This changes the RequestLink in place and does nothing on a repeat call, so sending the
		// same object again reuses its first encrypted data.
		requestLink.buildEncrypt();
		// This JSON copy exists only for the debug log; the body comes from getParams below.
		JSONObject jsonObject = new JSONObject(requestLink.getParams());
		DebugLog.d("Link :"+requestLink.getRoot()+"\n"+
				  "Params : "+jsonObject.toString());
		StringRequest stringRequest = new StringRequest(
				StringRequest.Method.POST, requestLink.getRoot(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}

						// Every listener call is guarded against null, so a request without a
						// listener still runs.
						if (requestListener != null) {
							requestListener.requestSuccess(tag, response);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(final VolleyError e) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						if (requestListener != null) {
							requestListener.requestFail(tag,e);
						}
					}
				}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return requestLink.getParams();

			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/x-www-form-urlencoded");
				return headers;
			}
		};
		// A positive value replaces only the initial timeout, keeping Volley's default retry count
		// and backoff.
		if (timeout > 0) {
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		}
		// The reply is not stored, so the tag lookup in requestInCache finds nothing that this
		// request adds.
		stringRequest.setShouldCache(false);
		requestQueue.add(stringRequest);
		if (requestListener != null) {
            requestListener.requestStart(tag);
        }
		if(progressDialog!=null)
			progressDialog.show();
	}

	public void setRequestListener(RequestListener requestListener) {
		this.requestListener = requestListener;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}


	public void setRequestCache(boolean requestCache) {
		this.requestCache = requestCache;
	}


	public void setRequestLink(RequestLink requestLink) {
		this.requestLink = requestLink;
	}
	
	
	
}
