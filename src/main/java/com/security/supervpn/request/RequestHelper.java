/*
 * URL-encodes a string as UTF-8 for use in a query, logging any failure and returning null in that
 * case.
 */
package com.security.supervpn.request;

import android.util.Log;

import com.security.supervpn.debug.DebugLog;

import java.net.URLEncoder;

public class RequestHelper {
	public static String encode(String str){
		String result = null;
		try {
			result = URLEncoder.encode(str,"UTF-8");
		} catch (Exception e) {
            DebugLog.e(Log.getStackTraceString(e));
		}
		return result;
	}
}
