// Stand-in for Alipay's SDK (Alipay and its pay service are not here): payV2 answers unpaid
// (6001, cancelled), unless a test's own call has asked for a paid answer (9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
	private static boolean payNext;

	public PayTask(Activity activity) {
	}

	/** For tests only: the next payment answers paid. */
	public static void payNextForTest() {
		payNext = true;
	}

	/**
	 * orderInfo is ignored here, while the real payV2 pays that order through Alipay.
	 */
	public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", payNext ? "9000" : "6001");
		result.put("memo", payNext ? "" : "用户中途取消");
		result.put("result", "");
		payNext = false;
		return result;
	}
}
