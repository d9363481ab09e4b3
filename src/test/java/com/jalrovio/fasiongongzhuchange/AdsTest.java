/*
 * Checks when ads appear by running the app on a Device with the clock moved in steps. A VIP order
 * stored in preferences plus a launch as if the user agreed a day ago lands on the game; a first
 * launch goes through the consent dialog. adsShowing counts the ad dialogs on screen after each
 * step.
 */
package com.jalrovio.fasiongongzhuchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private final Device device = new Device("a1b2c3d4e5f60718");

	/** The placeholder ads that show now. */
	private int adsShowing() {
		// Counts shown dialogs that are still showing and whose text contains the ad marker.
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog.isShowing() && Device.textsOf(dialog.getWindow().getDecorView()).contains("广告"))
				count++;
		return count;
	}

	private void storeVipOrder() {
		// The order starts now and stays valid for 30 days, measured in the game's own day length.
		device.app.getSharedPreferences("VIPOrderInfo", 0).edit().putString("OrderNo", "42")
				.putLong("VIPStartTime", System.currentTimeMillis()).putLong("VIPValidTime", 30 * GDTADManagerActivity.dayMilliSecond).commit();
	}

	private GDTADManagerActivity openGameAsVip() {
		storeVipOrder();
		// A later launch is expected to land on the game, so the top activity is cast to it.
		return (GDTADManagerActivity) device.launchLater();
	}

	@Test
	public void fullScreenAdAfterEightSecondsThenTheRewardVideoAHundredSecondsLater() {
		openGameAsVip();
		device.run(7900);
		assertEquals(0, adsShowing());
		// Together these steps put the first ad between 7.9 s and 8.1 s after launch.
		device.run(200);
		assertEquals(1, adsShowing());
		device.find("关闭").performClick();
		device.settle();
		assertEquals(0, adsShowing());
		// The reward video follows 100 s after the first ad was closed.
		device.run(100000);
		assertEquals(1, adsShowing());
	}

	@Test
	public void onAFirstRunTheFirstAdWaitsTenMinutes() throws InterruptedException {
		device.launchAndAgree();
		device.run(598000);
		assertEquals(0, adsShowing());
		// Together these steps put the first ad between 598 s and 602 s, i.e. at the ten-minute
		// mark.
		device.run(4000);
		assertEquals(1, adsShowing());
	}

	@Test
	public void gameAsksForTheRewardVideoWithNothingCachedItLoadsAndShows() {
		GDTADManagerActivity game = openGameAsVip();
		// Nothing shows when the call returns; the ad appears only once settle has run the main
		// looper.
		assertEquals(0, game.showExpressRewardAd2());
		device.settle();
		assertEquals(1, adsShowing());
	}

	@Test
	public void withoutTheAdSdkStartedNoAdShowsAndTheCycleGoesOn() {
		storeVipOrder();
		// Starting the game directly skips the launch path, leaving the ad SDK as Device's
		// constructor reset it.
		GDTADManagerActivity game = (GDTADManagerActivity) device.start(new Intent(device.app, GDTADManagerActivity.class));
		device.run(240000);
		assertEquals(0, adsShowing());
		// The game is still on top after 240 s, so no error ended or replaced it.
		assertSame(game, device.top());
	}
}
