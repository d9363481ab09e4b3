/*
 * Drives the analytics library the way an app would and prints the lines each sink wrote. It
 * starts every session, reads the device id, sends each kind of event, switches debug mode on and
 * off, ends the session and then prints the version and the log lines under the sink tags.
 */
package com.common.android.analyticscenter;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * An example caller of the analytics library, run under the same Robolectric host as the app:
 * mvn -q test -Dtest=AnalyticsExample
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsExample {
	@Test
	public void run() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");

		AnalyticsCenter center = AnalyticsCenter.getInstace();
		app.registerActivityLifecycleCallbacks(center);
		center.setPlateform(AnalyticsCenter.COMSCORE);
		center.startAllSession(app);
		// startAllSession leaves out comScore and 0x10, which DebugUtil names AnySDK, so this call
		// adds them.
		center.startSession(app, AnalyticsCenter.COMSCORE | 0x10);
		// The sleep lets the worker thread hash the device id; idling the main looper then runs
		// the delivery that it posted.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		// Resuming and pausing one activity gives the comScore foreground enter and exit lines.
		Robolectric.buildActivity(Activity.class).setup().pause();
		center.sendEvent(AnalyticsCenter.CATEGORY_ADS, "click", "banner", 3);
		center.sendEvent("level_up", "5");
		HashMap<String, String> params = new HashMap<>();
		params.put("item", "dress");
		center.sendEvent("buy", params);
		center.sendScreenEvent("Wardrobe");
		center.setDebugMode(true);
		// Sent while debug mode is on, so it goes only to the AnalyticsDebug tag.
		center.sendEvent(AnalyticsCenter.CATEGORY_APP, "debug", "on", 1);
		center.setDebugMode(false);
		center.endSession();
		// Sent after endSession, so no sink logs it.
		center.sendScreenEvent("NotSent");

		System.out.println(center.getVersion());
		List<String> sinks = Arrays.asList("Analytics", "Quantcast", "AnySDKAnalytics", "comScore", "AnalyticsDebug");
		// Only lines under the sink tags are printed; other log output is skipped.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (sinks.contains(item.tag))
				System.out.println(item.tag + ": " + item.msg);
	}
}
