// Stand-in for AnySDK's analytics (its server is not here): it writes to the Android log, under
// the tag "AnySDKAnalytics", what it would send; it opens no connection.
package com.anysdk.framework.java;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AnySDKAnalytics {
	private static final String TAG = "AnySDKAnalytics";
	private static AnySDKAnalytics mInstance;

	public static AnySDKAnalytics getInstance() {
		if (mInstance == null)
			mInstance = new AnySDKAnalytics();
		return mInstance;
	}

	public void startSession() {
		Log.i(TAG, "startSession");
	}

	public void stopSession() {
		Log.i(TAG, "stopSession");
	}

	public void logEvent(String eventId) {
		Log.i(TAG, "logEvent " + eventId);
	}

	public void logEvent(String eventId, Map<String, String> params) {
		Log.i(TAG, "logEvent " + eventId + " " + new TreeMap<String, String>(params));
	}
}
