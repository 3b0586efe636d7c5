/*
 * Collects the parameters for an API call, starting with the device and app identifiers, and turns
 * them into a plain query string or an encrypted set. build() appends the parameters to the root,
 * while buildEncrypt() replaces them in place with one encrypted "data" field plus the package
 * name, so it has to run before getParams() is read for an encrypted post.
 */
package com.security.supervpn.request;

import android.content.Context;

import com.security.supervpn.core.CoreApp;
import com.security.supervpn.crypto.AESCrypt;
import com.security.supervpn.debug.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class RequestLink {

	private HashMap<String, String> params;
	private String root;
	/**
	 * Set by buildEncrypt so that a second call does not encrypt the already encrypted "data"
	 * again.
	 */
	private boolean isEncrypted = false;

	public RequestLink(String root) {
		this.root = root;
		this.params = new HashMap<String, String>();
		this.params.put("uuid", CoreApp.getUUID());
		this.params.put("packageName", CoreApp.getAppPackageName());
		this.params.put("devicedetail", CoreApp.getDeviceDetail());
		this.params.put("appversion", String.valueOf(CoreApp.getAppVersionCode()));
	}

	public String getRoot() {
		return this.root;
	}

	/**
	 * Overwrites any earlier value under the same key, the constructor's defaults included, and
	 * returns this for chaining.
	 */
	public RequestLink put(String key, String value) {
		this.params.put(key, value);
		return this;
	}

	private void addsource(Context context) {
	}

	/**
	 * After buildEncrypt() has run, this yields the encrypted "data" and "packageName" pair
	 * instead of the original parameters.
	 */
	public String build(){
		if(root==null)
			throw new NullPointerException("Root link cannot be Null");
		return root+buildParams();
	}

	public RequestLink buildEncrypt() {
		if(isEncrypted)
			return this;
		if(root==null)
			throw new NullPointerException("Root link cannot be Null");

		Context context = CoreApp.getInstance().getApplicationContext();
		addsource(context);
		String paramsString = buildParams();
		DebugLog.d("Params before encrypt : "+paramsString);
		// All parameters are replaced by a single encrypted "data" field
		params.clear();
		params.put("data",
                AESCrypt.encrypt(context,paramsString));
		params.put("packageName",CoreApp.getAppPackageName());
		isEncrypted = true;
		return this;
	}

	private String buildParams() {
		String linkParamsString = "";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			linkParamsString += "&"+entry.getKey()+"="+entry.getValue();
		}
		// Each entry is prefixed with "&" and the first one is dropped, so {a=1, b=2} gives
		// "a=1&b=2", in HashMap iteration order.
		return linkParamsString.substring(1);
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public Map<String, String> getParams() {
		return this.params;
	}


}
