// Stand-in for the GDT ad SDK (an ad service that is not here): it serves plain placeholder ads.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {
	private static String appId;

	public static void init(Context context, String mediaId) {
		appId = mediaId;
	}

	/** Ads load only after init. */
	public static boolean isInitSuccess() {
		return appId != null;
	}
}
