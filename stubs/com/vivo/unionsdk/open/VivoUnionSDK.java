// Stand-in for the vivo union SDK (a sign-in service that is not here). It answers as on a phone
// that is not vivo's: login reports cancelled and the real-name check reports status 5.
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class VivoUnionSDK {
	private static final int REAL_NAME_NOT_SUPPORTED = 5;
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static VivoAccountCallback accountCallback;

	/**
	 * Empty body, so appId, isDebug and config are ignored, where the SDK's initSdk sets the SDK
	 * up.
	 */
	public static void initSdk(Context context, String appId, boolean isDebug, VivoConfigInfo config) {
	}

	public static void onPrivacyAgreed(Context context) {
	}

	public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
		accountCallback = callback;
	}

	/**
	 * No login screen shows; the cancel arrives on the main looper after this call returns, and is
	 * dropped if no callback is registered.
	 */
	public static void login(Activity activity) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (accountCallback != null)
					accountCallback.onVivoAccountLoginCancel();
			}
		});
	}

	public static void fillRealNameInfo(Activity activity, final FillRealNameCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onRealNameStatus(REAL_NAME_NOT_SUPPORTED);
			}
		});
	}

	public static void exit(Activity activity, final VivoExitCallback callback) {
		new AlertDialog.Builder(activity)
				.setMessage("确定要退出游戏吗？")
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onExitCancel();
					}
				})
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onExitConfirm();
					}
				}).show();
	}
}
