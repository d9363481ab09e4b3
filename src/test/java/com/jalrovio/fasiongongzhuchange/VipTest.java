/*
 * Robolectric tests of the VIP flow. They cover the trial-expired dialog opened one second after
 * start when no paid days remain, day counting from the stored VIPOrderInfo order, and buying
 * through Alipay or WeChat against a local PayServer. Each test starts its own PayServer on a free
 * port, passes its URL in the pay.server property and stops it afterwards.
 */
package com.jalrovio.fasiongongzhuchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.jalrovio.fasiongongzhuchange.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
	/**
	 * Taken from the activity, so the day arithmetic here matches the app's own.
	 */
	private static final long DAY = GDTADManagerActivity.dayMilliSecond;
	private final Device device = new Device("a1b2c3d4e5f60718");
	private PayServer payServer;

	@Before
	public void startPayServer() throws IOException {
		payServer = PayServer.start(0);
		System.setProperty("pay.server", payServer.url());
	}

	@After
	public void stopPayServer() {
		payServer.stop();
	}

	private View trialDialogButton(int index) {
		// Buttons are picked by position among the siblings of the dialog's title text. Index 2
		// opens the purchase screen and index 3 closes the dialog, so reordering that layout
		// breaks these tests.
		return ((ViewGroup) device.find("试用时间已到期").getParent()).getChildAt(index);
	}

	private void openPurchaseScreen() {
		device.launchLater();
		device.run(1100);
		trialDialogButton(2).performClick();
		device.settle();
	}

	private void choose(String... options) {
		for (String option : options)
			((View) device.find(option).getParent()).performClick();
		// Options are clicked in the order given, plan before pay method, and one confirm applies
		// them all.
		device.find("确定").performClick();
	}

	private void payWithWechat() throws InterruptedException {
		choose("微信支付");
		// The payment answer arrives asynchronously, so the test blocks until the WeChat result
		// screen has opened.
		device.waitFor(() -> device.history.contains(WXPayEntryActivity.class));
	}

	private SharedPreferences orderInfo() {
		return device.app.getSharedPreferences("VIPOrderInfo", 0);
	}

	@Test
	public void noOrderOpensTheTrialExpiredDialogOneSecondAfterStart() {
		device.launchLater();
		// 900 then 200 ms brackets the one-second delay: the game is still on top at 0.9 s, and
		// the trial dialog is there by 1.1 s.
		device.run(900);
		assertTrue(device.top() instanceof GDTADManagerActivity);
		device.run(200);
		assertTrue(device.top() instanceof VIPStartActivity);
		assertTrue(device.texts().contains("试用时间已到期"));
	}

	@Test
	public void paidOrderCountsPartDaysWholeShowsTheIconAndExpires() {
		long now = System.currentTimeMillis();
		// Worked case: an order started half a day ago with two days valid leaves 1.5 days, which
		// counts as 2. Expiry falls 1.5 days after launch, so the game stays one minute before it
		// and the trial dialog opens one minute after.
		orderInfo().edit().putString("OrderNo", "42").putLong("VIPStartTime", now - DAY / 2).putLong("VIPValidTime", 2 * DAY).commit();
		GDTADManagerActivity game = (GDTADManagerActivity) device.launchLater();
		assertEquals(2, GDTADManagerActivity.mVIPValidDayCnt);
		assertEquals(View.VISIBLE, game.VIPImage.getVisibility());
		device.run(DAY + DAY / 2 - 60000);
		assertSame(game, device.top());
		device.run(120000);
		assertTrue(device.top() instanceof VIPStartActivity);
		assertEquals(View.INVISIBLE, game.VIPImage.getVisibility());
	}

	@Test
	public void trialDialogExitClosesItAndItComesBackASecondLater() {
		device.launchLater();
		device.run(1100);
		trialDialogButton(3).performClick();
		device.settle();
		assertTrue(device.top() instanceof GDTADManagerActivity);
		device.run(1100);
		assertTrue(device.top() instanceof VIPStartActivity);
	}

	@Test
	public void vipButtonOpensThePurchaseScreen() {
		openPurchaseScreen();
		assertTrue(device.top() instanceof VIPInfoActivity);
		assertTrue(device.texts().contains("VIP有效期：0天"));
	}

	@Test
	public void alipayUnpaidSaysPaymentFailedAndAddsNothing() throws InterruptedException {
		openPurchaseScreen();
		choose("包季 ￥18.8", "支付宝    ");
		device.waitFor(() -> device.texts().contains("支付失败！"));
		assertTrue(device.texts().contains("支付失败！"));
		assertEquals("0", orderInfo().getString("OrderNo", "0"));
	}

	@Test
	public void paidSeasonAddsNinetyDaysStoresTheOrderAndShowsTheIconNextStart() throws InterruptedException {
		openPurchaseScreen();
		// Both must be told to pay: PayTask answers paid, and the server marks the next trade
		// paid. A season adds 90 days, so VIPValidTime becomes 90 * DAY.
		PayTask.payNextForTest();
		payServer.payNextTrade();
		choose("包季 ￥18.8", "支付宝    ");
		device.waitFor(() -> device.texts().contains("VIP有效期：90天"));
		assertTrue(device.texts().contains("支付成功！"));
		assertTrue(device.texts().contains("VIP有效期：90天"));
		assertEquals(90 * DAY, orderInfo().getLong("VIPValidTime", 0));
		assertFalse("0".equals(orderInfo().getString("OrderNo", "0")));

		// Leaving the purchase screen first confirms the success dialog and then the exit
		// question, before the game returns with its VIP icon showing.
		device.pressBack();
		device.find("支付成功！");
		device.find("确定").performClick();
		device.pressBack();
		device.find("确定").performClick();
		device.settle();
		assertEquals(View.VISIBLE, ((GDTADManagerActivity) device.top()).VIPImage.getVisibility());

		// Zeroing the static count makes the next launch prove that it rebuilds the days from the
		// stored preferences.
		GDTADManagerActivity.mVIPValidDayCnt = 0;
		GDTADManagerActivity game = (GDTADManagerActivity) device.launchLater();
		assertEquals(View.VISIBLE, game.VIPImage.getVisibility());
	}

	@Test
	public void wechatCancelledSaysSo() throws InterruptedException {
		openPurchaseScreen();
		payWithWechat();
		assertTrue(device.newToasts().contains("用户点击取消并返回"));
		assertTrue(device.top() instanceof VIPInfoActivity);
	}

	@Test
	public void wechatPaidButBillUnpaidAddsNoDays() throws InterruptedException {
		openPurchaseScreen();
		// WeChat reports paid, but the server's bill still reads WAIT_BUYER_PAY, so no days are
		// added.
		WXAPIFactory.payNextForTest();
		choose("微信支付");
		device.waitFor(() -> device.newToasts().contains("返回结果： WAIT_BUYER_PAY"));
		assertEquals(0, GDTADManagerActivity.mVIPValidDayCnt);
		assertTrue(device.texts().contains("VIP有效期：0天"));
	}

	@Test
	public void closedScreensNoLongerAnswerPaymentsOrTheTrialDialog() throws InterruptedException {
		device.launchLater();
		device.pressBack();
		device.find("退出").performClick();
		openPurchaseScreen();
		device.pressBack();
		device.find("确定").performClick();
		device.run(1100);
		// Two trial dialogs, not three: the game exited at the start opened none of its own.
		assertEquals(2, Collections.frequency(device.history, VIPStartActivity.class));
		trialDialogButton(2).performClick();
		device.settle();
		payWithWechat();
		// Exactly one cancel toast shows that the closed purchase screen did not also answer the
		// payment.
		assertEquals(1, Collections.frequency(device.newToasts(), "用户点击取消并返回"));
	}

	@Test
	public void unreachablePayServerCreatesNoTrade() throws InterruptedException {
		openPurchaseScreen();
		// With the server stopped, the result is null, no trade is created, and no failure dialog
		// appears.
		payServer.stop();
		choose("支付宝    ");
		device.waitFor(() -> device.newToasts().contains("返回结果： null"));
		assertTrue(device.top() instanceof VIPInfoActivity);
		assertFalse(device.texts().contains("支付失败！"));
	}

	@Test
	public void backAsksAndWithNoDaysTheTrialDialogComesBack() {
		openPurchaseScreen();
		device.pressBack();
		assertTrue(device.texts().contains("你确定要退出？"));
		device.find("确定").performClick();
		device.settle();
		assertTrue(device.top() instanceof GDTADManagerActivity);
		device.run(1100);
		assertTrue(device.top() instanceof VIPStartActivity);
	}
}
