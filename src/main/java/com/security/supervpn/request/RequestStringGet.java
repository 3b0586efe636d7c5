/*
 * Sends a GET for a finished link through the app's shared Volley queue and reports start, success
 * or failure to a RequestListener. When caching is requested, it first looks the link up in the
 * queue's cache and answers from there without a network call. Otherwise it queues a
 * JsonObjectRequest and passes the JSON reply on as a string. A progress dialog, when enabled and
 * given a context, is shown while the request runs and is dismissed in either callback.
 */
package com.security.supervpn.request;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.security.supervpn.core.CoreApp;
import com.security.supervpn.debug.DebugLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class RequestStringGet {

	private RequestListener requestListener;
	private String tag;
	private String link;
	private boolean requestCache;
	private Context context;
	private boolean isShowProgressDialog = false;
	private ProgressDialog progressDialog;
	private boolean isCancelable = false;
	private String message;
	/**
	 * Initial timeout in milliseconds for the retry policy; zero or below, as in the default -1,
	 * keeps Volley's own policy.
	 */
	private int timeout = -1;

	public static RequestStringGet newRequest(RequestLink requestLink,boolean requestCache,String tag,RequestListener requestListener){
		// Uses the plain query-string form of the link, so the parameters are not encrypted on
		// this path.
		return newRequest(requestLink.build(),requestCache,tag,requestListener);
	}

	public static RequestStringGet newRequest(String link, boolean requestCache, String tag, RequestListener requestListener){
		RequestStringGet requestString = new RequestStringGet();
		requestString.setLink(link);
		requestString.setRequestCache(requestCache);
		requestString.setTag(tag);
		requestString.setRequestListener(requestListener);
		return requestString;
	}

	public RequestStringGet timeout(int timeout) {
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
		// The cache is keyed by the full URL, and on a hit the listener gets requestSuccess
		// directly, with no requestStart before it.
		Cache.Entry entry = CoreApp.getInstance().getRequestQueue().getCache().get(link);
		if (entry != null) {
			try {
				String data = new String(entry.data, "UTF-8");
				requestListener.requestSuccess(link,data);
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported, so in practice this branch is not reached; if it
				// were, the listener would hear nothing.
				e.printStackTrace();
			}
		} else {
			requestNotInCache();
		}
	}
	protected void requestNotInCache() {
		DebugLog.d(link);
		RequestQueue requestQueue = CoreApp.getInstance().getRequestQueue();
		if (isShowProgressDialog && context!=null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(isCancelable);
			progressDialog.setMessage(message);
		}

		JsonObjectRequest objectRequest = new JsonObjectRequest(
				Request.Method.GET, link, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							if (progressDialog != null) {
								progressDialog.dismiss();
							}
							// The listener receives the parsed JSON serialised again, and any
							// exception it throws is caught and printed here.
							requestListener.requestSuccess(link,response.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
			
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError e) {
						if (progressDialog != null) {
							progressDialog.dismiss();
						}
						requestListener.requestFail(link, e);
					}
				});
		if (timeout > 0) {
			// Retry count and backoff keep Volley's defaults; only the initial timeout changes.
			objectRequest.setRetryPolicy(new DefaultRetryPolicy(timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		}
		// This response is not written to the cache, so it adds nothing for a later requestInCache
		// lookup.
		objectRequest.setShouldCache(false);
		requestQueue.add(objectRequest);
		requestListener.requestStart(link);
		if(progressDialog!=null)
			progressDialog.show();
	}
	public void setRequestListener(RequestListener requestListener) {
		this.requestListener = requestListener;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setRequestCache(boolean requestCache) {
		this.requestCache = requestCache;
	}
	
	
}
