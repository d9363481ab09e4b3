// Stand-in for Umeng's statistics SDK (its service is not here): it keeps what it is given.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
	public static final int DEVICE_TYPE_PHONE = 1;
	public static String appKey;
	public static String channel;
	public static boolean inited;

	public static void preInit(Context context, String key, String channelName) {
		appKey = key;
		channel = channelName;
	}

	/**
	 * deviceType and pushSecret are ignored; nothing is sent anywhere, only inited is set.
	 */
	public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
		preInit(context, key, channelName);
		inited = true;
	}
}
