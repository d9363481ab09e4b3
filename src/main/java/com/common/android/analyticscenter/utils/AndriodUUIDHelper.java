/*
 * Computes a device id on a new thread and delivers it on the main thread. initGPAdverstingId
 * reads ANDROID_ID, hashes it with md5 and posts the result through a main-looper Handler to
 * whichever listener the shared static field holds at delivery time.
 */
package com.common.android.analyticscenter.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Works out the device id off the main thread and hands it to the listener on the main thread.
 * Google Play services is not here, so the id is the MD5 of the device's ANDROID_ID (null when
 * the device has none).
 */
public class AndriodUUIDHelper {
	/**
	 * Read only when the posted runnable runs, so a listener set after initGPAdverstingId but
	 * before delivery still gets the id; a null listener drops the result.
	 */
	private static AndroidUUIDListener mListener;

	public static void setListener(AndroidUUIDListener listener) {
		mListener = listener;
	}

	public static void initGPAdverstingId(final Context context) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				final String uuid = androidId == null ? null : md5(androidId);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mListener != null)
							mListener.onGetGAIDFinish(uuid);
					}
				});
			}
		}).start();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			// Signum 1 makes BigInteger read the 16 digest bytes as non-negative, and %032x pads
			// with leading zeros, so a digest starting with byte 0x0a still yields 32 hex
			// characters beginning "0a".
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
