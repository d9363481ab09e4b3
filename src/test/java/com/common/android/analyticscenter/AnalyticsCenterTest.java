/*
 * Robolectric tests of AnalyticsCenter that read each sink's output from the Android log by tag.
 * Every test starts from a fixed ANDROID_ID and a fresh singleton, starts sessions for chosen
 * sinks, sends events and compares the last line logged under each tag. They cover which sinks a
 * session starts, how each sink formats an event, which events are skipped, debug routing, session
 * end, the version text and lifecycle callbacks.
 */
package com.common.android.analyticscenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsCenterTest {
	/**
	 * 0x10 is the index DebugUtil names AnySDK; it is ORed with the named constants so that all
	 * four of these sinks start.
	 */
	private static final int EVERY_SINK = AnalyticsCenter.ANALYTICS | AnalyticsCenter.QUANTCAST | 0x10 | AnalyticsCenter.COMSCORE;
	private final Application app = RuntimeEnvironment.getApplication();
	private AnalyticsCenter center;

	@Before
	public void newCenter() {
		// A fixed ANDROID_ID makes the hashed device id the same in every run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// Clearing the static instance makes getInstace build a new center, so sessions and
		// settings from one test do not reach the next.
		AnalyticsCenter.mInstance = null;
		center = AnalyticsCenter.getInstace();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	private static String last(String tag) {
		List<String> messages = logs(tag);
		// Null when nothing was logged under the tag.
		return messages.isEmpty() ? null : messages.get(messages.size() - 1);
	}

	@Test
	public void sessionsStartTheRequestedSinksAndTheDeviceIdReachesAnalytics() throws InterruptedException {
		center.setPlateform(33);
		center.startSession(app, EVERY_SINK);
		// The platform set before the session appears unchanged in the setup line.
		assertEquals("setup platform=33 version=" + AnalyticsCenter.VESION, last("Analytics"));
		assertEquals("start apiKey=YOUR_QUANTCAST_API_KEY", last("Quantcast"));
		assertEquals("startSession", last("AnySDKAnalytics"));
		// Polls up to 100 times, 20 ms apart (about 2 s), running the main looper each time so the
		// id posted back from AndriodUUIDHelper's worker thread is delivered; it stops once the
		// last Analytics line is no longer the setup line.
		for (int i = 0; i < 100 && last("Analytics").startsWith("setup"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// the MD5 of the ANDROID_ID
		assertEquals("uid=6d7e9146fdc6416658b5e148489e7172", last("Analytics"));
	}

	@Test
	public void startAllSessionLeavesComScoreAndAnySdkOutAndPlatformTakesOnlyComScoreForms() {
		center.setPlateform(AnalyticsCenter.ANALYTICS);
		center.startAllSession(app);
		center.sendEvent("ads", "click", "banner", 3);
		// Setting ANALYTICS as the platform is still expected to give platform=32 in the setup
		// line.
		assertEquals("setup platform=32 version=" + AnalyticsCenter.VESION, logs("Analytics").get(0));
		assertEquals("event=ads_click label=banner", last("Quantcast"));
		// startAllSession is expected to start neither the AnySDK nor the comScore sink, so both
		// tags stay empty.
		assertTrue(logs("AnySDKAnalytics").isEmpty());
		assertTrue(logs("comScore").isEmpty());
	}

	@Test
	public void eventsReachEachStartedSinkInItsOwnForm() {
		center.startSession(app, EVERY_SINK);
		center.sendEvent("ads", "click", "banner", 3);
		// contains rather than equals, because the Analytics line is a whole request URL with more
		// parameters around these.
		assertTrue(last("Analytics").contains("ct=ads&ac=click&lb=banner&vl=3"));
		assertEquals("event=ads_click label=banner", last("Quantcast"));
		assertEquals("logEvent ads_click {label=banner, value=3}", last("AnySDKAnalytics"));
		assertEquals("c2=YOUR_COMSCORE_C2 aggregate {action=click, category=ads, label=banner, value=3}", last("comScore"));

		center.sendEvent("level", "5");
		// The two-argument form is expected to use the category UserEvent, the value as label and
		// no value field, since &pf follows the label directly.
		assertTrue(last("Analytics").contains("ct=UserEvent&ac=level&lb=5&pf"));
		assertEquals("logEvent UserEvent_level {label=5}", last("AnySDKAnalytics"));

		HashMap<String, String> params = new HashMap<>();
		params.put("item", "dress");
		center.sendEvent("buy", params);
		// The map is flattened to key:value| before URL encoding, so item=dress becomes
		// item%3Adress%7C.
		assertTrue(last("Analytics").contains("ct=UserEvent&ac=buy&lb=item%3Adress%7C&pf"));
		assertEquals("event=buy label=item:dress|", last("Quantcast"));
		// comScore is expected to get the map itself rather than the flattened label.
		assertEquals("c2=YOUR_COMSCORE_C2 aggregate {item=dress}", last("comScore"));
	}

	@Test
	public void emptyParamsNoLabelAndAppRetentionAreNotSentEverywhere() {
		center.startSession(app, EVERY_SINK);
		// Counts the Analytics lines first, so the equality below shows that neither of the next
		// two sends added one.
		int analytics = logs("Analytics").size();
		center.sendEvent("buy", new HashMap<String, String>());
		center.sendEvent("app", "retention", "day1", -1);
		assertEquals(analytics, logs("Analytics").size());
		center.sendEvent("ads", "show", null, -1);
		assertEquals("start apiKey=YOUR_QUANTCAST_API_KEY", logs("Quantcast").get(0));
		// Two lines means only one of the three sends reached Quantcast besides the start line.
		assertEquals(2, logs("Quantcast").size());
		assertEquals("logEvent ads_show", last("AnySDKAnalytics"));
		// A null label and a value of -1 are left out of the comScore map.
		assertEquals("c2=YOUR_COMSCORE_C2 aggregate {action=show, category=ads}", last("comScore"));
	}

	@Test
	public void screenEventsReachEachSink() {
		center.startSession(app, EVERY_SINK);
		center.sendScreenEvent("Wardrobe");
		assertTrue(last("Analytics").contains("ct=UserEvent&ac=Wardrobe&pf"));
		assertEquals("event=Wardrobe", last("Quantcast"));
		assertEquals("logEvent Wardrobe", last("AnySDKAnalytics"));
		assertEquals("c2=YOUR_COMSCORE_C2 view {screen=Wardrobe}", last("comScore"));
	}

	@Test
	public void debugModeSendsToDebugUtilOnly() {
		center.startSession(app, AnalyticsCenter.QUANTCAST);
		// From here events are expected to go to DebugUtil instead of the started sinks.
		center.setDebugMode(true);
		center.sendEvent("ads", "click", "banner", 3);
		center.sendScreenEvent("Wardrobe");
		// One Quantcast line means only the start line was written while debug mode was on.
		assertEquals(1, logs("Quantcast").size());
		assertEquals("event ads/click/banner/3 -> [Quantcast]", logs("AnalyticsDebug").get(0));
		// The screen event is the latest toast, so debug mode shows toasts.
		assertEquals("screen Wardrobe -> [Quantcast]", ShadowToast.getTextOfLatestToast());
		center.setDebugMode(false);
		center.sendScreenEvent("Wardrobe");
		assertEquals("event=Wardrobe", last("Quantcast"));
	}

	@Test
	public void endSessionStopsEveryEventUntilTheNextStart() {
		center.startSession(app, EVERY_SINK);
		center.endSession();
		// Counts lines under every tag, so any output after endSession would fail the check.
		int logged = ShadowLog.getLogs().size();
		center.sendEvent("ads", "click", "banner", 3);
		center.sendScreenEvent("Wardrobe");
		assertEquals(logged, ShadowLog.getLogs().size());
		// A new session brings output back, here for Quantcast alone.
		center.startSession(app, AnalyticsCenter.QUANTCAST);
		center.sendScreenEvent("Wardrobe");
		assertEquals("event=Wardrobe", last("Quantcast"));
	}

	@Test
	public void versionNamesTheSdkAndTheGoogleServicesMetaData() {
		center.startAllSession(app);
		assertEquals("AnalyticsSDK:analytics_sdk-android-lib-v1.0.11|GA:null", center.getVersion());
	}

	@Test
	public void resumeAndPauseEnterAndLeaveComScoreForeground() {
		// Registering before any session shows the callbacks write nothing for comScore until a
		// session starts it.
		app.registerActivityLifecycleCallbacks(center);
		Robolectric.buildActivity(Activity.class).setup().pause();
		assertTrue(logs("comScore").isEmpty());
		center.startSession(app, AnalyticsCenter.COMSCORE);
		Robolectric.buildActivity(Activity.class).setup().pause();
		// One activity's resume and pause give exactly one enter line and one exit line.
		assertEquals("[c2=YOUR_COMSCORE_C2 foreground enter, c2=YOUR_COMSCORE_C2 foreground exit]", logs("comScore").toString());
	}

	@Test
	public void cdsAnalyticsTestSetsUpFirstThenSendsNumberedEvents() {
		center.startAllSession(app);
		// The first call is expected to log only the setup line.
		center.cdsAnalyticsTest(1);
		assertEquals("setup platform=32 version=" + AnalyticsCenter.VESION, last("Analytics"));
		center.cdsAnalyticsTest(2);
		// The & in the category is percent-encoded as %26 so that it does not split the query.
		assertTrue(last("Analytics").startsWith("http://203.0.113.2:6699/cds/1x1.png?ct=SSC_Category_AT%26T2&ac=SSC_Action_2&lb=SSC_label_2&vl=2"));
	}
}
