/*
 * Callback for AndriodUUIDHelper, called on the main thread; uuid is null when the device has no
 * ANDROID_ID.
 */
package com.common.android.analyticscenter.utils;

/**
 * Told the device id once AndriodUUIDHelper has worked it out.
 */
public interface AndroidUUIDListener {
	void onGetGAIDFinish(String uuid);
}
