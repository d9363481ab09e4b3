// Stand-in for the Analytics SDK (its server is not here): it writes to the Android log, under
// the tag "Analytics", the hit it would send; it opens no connection.
package com.common.android.analytics;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

public class Analytics {
	private static final String TAG = "Analytics";
	private static Analytics mInstance;
	private int platform;
	private String version;
	private String uniqueId;

	public static Analytics getInstance(Context context) {
		if (mInstance == null)
			mInstance = new Analytics();
		return mInstance;
	}

	public void setup(int platform, String version) {
		this.platform = platform;
		this.version = version;
		Log.i(TAG, "setup platform=" + platform + " version=" + version);
	}

	public void resetUniqueIds(String uuid) {
		uniqueId = uuid;
		Log.i(TAG, "uid=" + uuid);
	}

	public void doAnalytics(String category, String action, String label, long value) {
		Uri.Builder hit = new Uri.Builder().appendQueryParameter("ct", category).appendQueryParameter("ac", action);
		if (label != null)
			hit.appendQueryParameter("lb", label);
		if (value >= 0)
			hit.appendQueryParameter("vl", String.valueOf(value));
		hit.appendQueryParameter("pf", String.valueOf(platform)).appendQueryParameter("sv", version);
		if (uniqueId != null)
			hit.appendQueryParameter("uid", uniqueId);
		String query = hit.build().getEncodedQuery();
		Log.i(TAG, AnalyticsUtils.testUrl == null ? query : AnalyticsUtils.testUrl + query);
	}
}
