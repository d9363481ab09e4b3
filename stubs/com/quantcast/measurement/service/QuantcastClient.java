// Stand-in for Quantcast's measurement client (its server is not here): it writes to the Android
// log, under the tag "Quantcast", what it would send; it opens no connection.
package com.quantcast.measurement.service;

import android.content.Context;
import android.util.Log;

public class QuantcastClient {
	private static final String TAG = "Quantcast";
	private static String apiKey;

	public static void activityStart(Context context, String key) {
		apiKey = key;
		Log.i(TAG, "start apiKey=" + key);
	}

	public static void activityStop() {
		Log.i(TAG, "stop apiKey=" + apiKey);
	}

	public static void logEvent(String eventName) {
		Log.i(TAG, "event=" + eventName);
	}

	public static void logEvent(String eventName, String label) {
		Log.i(TAG, "event=" + eventName + " label=" + label);
	}
}
