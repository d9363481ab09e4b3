// Stand-in for comScore's analytics (its server is not here): it writes to the Android log, under
// the tag "comScore", what it would send; it opens no connection.
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class comScore {
	private static final String TAG = "comScore";
	private static String customerC2;

	public static void setAppContext(Context context) {
	}

	public static void setCustomerC2(String c2) {
		customerC2 = c2;
	}

	public static void setPublisherSecret(String secret) {
	}

	public static void onEnterForeground() {
		Log.i(TAG, "c2=" + customerC2 + " foreground enter");
	}

	public static void onExitForeground() {
		Log.i(TAG, "c2=" + customerC2 + " foreground exit");
	}

	public static void aggregate(Map<String, String> labels) {
		Log.i(TAG, "c2=" + customerC2 + " aggregate " + new TreeMap<String, String>(labels));
	}

	public static void view(Map<String, String> labels) {
		Log.i(TAG, "c2=" + customerC2 + " view " + new TreeMap<String, String>(labels));
	}
}
