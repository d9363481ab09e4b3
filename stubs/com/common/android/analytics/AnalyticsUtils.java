// Stand-in for the Analytics SDK (its server is not here): it keeps the test address, which no
// stand-in connects to.
package com.common.android.analytics;

public class AnalyticsUtils {
	static String testUrl;

	public static void setTestUrl(String url) {
		testUrl = url;
	}
}
