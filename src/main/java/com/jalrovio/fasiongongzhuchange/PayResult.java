/*
 * Keeps only the resultStatus entry of the raw result map; a null map leaves it null.
 */
package com.jalrovio.fasiongongzhuchange;

import java.util.Map;

/**
 * The result map that Alipay's PayTask.payV2 returns.
 */
public class PayResult {
	private String resultStatus;

	public PayResult(Map<String, String> rawResult) {
		if (rawResult != null) {
			resultStatus = rawResult.get("resultStatus");
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
