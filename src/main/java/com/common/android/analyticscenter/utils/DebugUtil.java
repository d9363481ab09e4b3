/*
 * Formats one debug line per event or screen view, appends the names of the sinks it was meant
 * for, logs it under AnalyticsDebug and optionally toasts it. Both logEvent forms and
 * logScreenEvent build their text and funnel into show, which turns each index into a name through
 * sdkName.
 */
package com.common.android.analyticscenter.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

/**
 * Debug mode's only sink: writes each event and the list of started sinks to the Android log,
 * and shows it in a toast when asked to.
 */
public class DebugUtil {
	private static final String TAG = "AnalyticsDebug";

	public static void logEvent(Context context, List<Integer> sdkIndexs, boolean showToast, String eventName, Map<String, String> params) {
		show(context, sdkIndexs, showToast, "event " + eventName + " " + params);
	}

	public static void logEvent(Context context, List<Integer> sdkIndexs, boolean showToast, String category, String action, String label, long value) {
		show(context, sdkIndexs, showToast, "event " + category + "/" + action + "/" + label + "/" + value);
	}

	public static void logScreenEvent(Context context, List<Integer> sdkIndexs, boolean showToast, String screenName) {
		show(context, sdkIndexs, showToast, "screen " + screenName);
	}

	private static void show(Context context, List<Integer> sdkIndexs, boolean showToast, String event) {
		StringBuilder sinks = new StringBuilder();
		// Joins the names with commas and puts no separator before the first, so [0x8] gives "->
		// [Quantcast]" and an empty list gives "-> []".
		for (int index : sdkIndexs) {
			sinks.append(sinks.length() > 0 ? "," : "").append(sdkName(index));
		}
		String text = event + " -> [" + sinks + "]";
		Log.d(TAG, text);
		// A null context skips only the toast; the log line is still written.
		if (showToast && context != null)
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	private static String sdkName(int index) {
		switch (index) {
			case 0x1: return "Flurry";
			case 0x2: return "Analytics";
			case 0x4: return "Google";
			case 0x8: return "Quantcast";
			case 0x10: return "AnySDK";
			case 0x20: return "comScore";
			// An index with no case prints as a decimal number, e.g. 0x40 gives "64", and a
			// combined mask such as 0x3 also falls here as "3".
			default: return String.valueOf(index);
		}
	}
}
