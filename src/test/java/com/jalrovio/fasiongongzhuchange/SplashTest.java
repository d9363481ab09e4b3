/*
 * Robolectric tests of the first-run path. The launcher opens SplashActivity with its agreement
 * dialog, and agreeing leads through DataLoadingActivity, which seeds the player preferences, to
 * the game. The FirstRunTime preferences decide which path a launch takes: a stored First time
 * goes straight to the game. Disagreeing must close the app without storing that time.
 */
package com.jalrovio.fasiongongzhuchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	private final Device device = new Device("a1b2c3d4e5f60718");

	private SharedPreferences firstRunTime() {
		// Mode 0 is Context.MODE_PRIVATE. The file holds First and IPBlockedTime as epoch
		// milliseconds.
		return device.app.getSharedPreferences("FirstRunTime", 0);
	}

	@Test
	public void launcherOpensSplashWithTheUserAgreement() {
		assertTrue(device.launch() instanceof SplashActivity);
		assertTrue(device.texts().contains("用户协议与隐私政策"));
		assertTrue(device.texts().contains("同意"));
		// back does not close the dialog
		ShadowDialog.getLatestDialog().onBackPressed();
		assertTrue(device.texts().contains("同意"));
	}

	@Test
	public void agreeStoresTheFirstRunTimeAndGoesOn() throws InterruptedException {
		device.launchAndAgree();
		assertTrue(firstRunTime().getLong("First", 0) > 0);
		// the first run waits the full ten minutes for ads
		assertEquals(firstRunTime().getLong("First", 0), firstRunTime().getLong("IPBlockedTime", 0));
		assertTrue(device.top() instanceof GDTADManagerActivity);
	}

	@Test
	public void firstLaunchLoadsTheBundledDataThenOpensTheGame() throws InterruptedException {
		device.launchAndAgree();
		assertTrue(device.history.contains(DataLoadingActivity.class));
		assertTrue(device.newToasts().isEmpty());
		SharedPreferences playerPrefs = device.app.getSharedPreferences(device.app.getPackageName() + ".v2.playerprefs", 0);
		// Each getter's default differs from the expected value, so a key the load did not write
		// fails its check. For example, tutorialDone defaults to true but must read false.
		assertEquals(100, playerPrefs.getInt("coins", 0));
		assertEquals(0.8f, playerPrefs.getFloat("musicVolume", 0), 0.0001f);
		assertEquals("Princess", playerPrefs.getString("playerName", null));
		assertFalse(playerPrefs.getBoolean("tutorialDone", true));
		assertTrue(device.top() instanceof GDTADManagerActivity);
	}

	@Test
	public void disagreeClosesTheApp() {
		device.launch();
		device.find("不同意").performClick();
		device.settle();
		assertNull(device.top());
		// First stays unset, so the next launch is again a first run with the dialog.
		assertEquals(0, firstRunTime().getLong("First", 0));
	}

	@Test
	public void laterLaunchGoesStraightToTheGame() {
		// A time one minute before now marks an earlier run. commit writes synchronously, so the
		// launch reads it.
		firstRunTime().edit().putLong("First", System.currentTimeMillis() - 60000).commit();
		device.launch();
		assertTrue(device.top() instanceof GDTADManagerActivity);
		assertFalse(device.history.contains(DataLoadingActivity.class));
	}
}
