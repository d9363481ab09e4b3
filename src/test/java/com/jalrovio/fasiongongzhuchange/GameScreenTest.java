/*
 * Robolectric tests of the game screen, GDTADManagerActivity: its floating icons, the policy page,
 * the feedback dialog, a timed login toast and the exit dialog. The @Before step relaunches the
 * game for every test, so no screen state carries across tests. Timed checks move the clock with
 * device.run. UI checks let queued work finish with settle before they assert.
 */
package com.jalrovio.fasiongongzhuchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
	private final Device device = new Device("a1b2c3d4e5f60718");
	private GDTADManagerActivity game;

	@Before
	public void openGame() {
		// launchLater must land directly on the game screen, or this cast fails before any test
		// body runs.
		game = (GDTADManagerActivity) device.launchLater();
	}

	@Test
	public void floatingIconsShowAndAllButVipHideAfterAMinute() {
		// The icon's root view must be one of the windows the device lists, so the icons are
		// attached to a window and not only created.
		assertTrue(device.windows().contains(game.privacyImage.getRootView()));
		for (View icon : new View[] {game.privacyImage, game.feedbackImage, game.ageHintImage}) {
			assertNotNull(((android.widget.ImageView) icon).getDrawable());
			assertEquals(View.VISIBLE, icon.getVisibility());
		}
		// no VIP days: the VIP icon stays hidden
		assertEquals(View.INVISIBLE, game.VIPImage.getVisibility());
		// A minute on, the three icons must all have hidden. VIP is not checked again because it
		// was already invisible.
		device.run(60000);
		for (View icon : new View[] {game.privacyImage, game.feedbackImage, game.ageHintImage})
			assertEquals(View.INVISIBLE, icon.getVisibility());
	}

	@Test
	public void privacyIconOpensThePolicyPageAndBackClosesIt() {
		game.privacyImage.performClick();
		device.settle();
		assertTrue(device.top() instanceof CommentWebviewActivity);
		assertEquals("隐私政策", device.texts().get(0));
		// The page must be the bundled privacyProtocol.html asset, not a remote one.
		assertTrue(device.texts().contains("[page file:///android_asset/privacyProtocol.html]"));
		device.top().onBackPressed();
		device.settle();
		assertSame(game, device.top());
	}

	@Test
	public void feedbackSendsAndCancelCloses() {
		game.feedbackImage.performClick();
		device.find("发送").performClick();
		device.settle();
		assertEquals("发送成功", device.newToasts().get(0));
		game.feedbackImage.performClick();
		device.find("取消").performClick();
		device.settle();
		// After cancel, the dialog's title text must be gone from the screen.
		assertFalse(device.texts().contains("意见反馈"));
	}

	@Test
	public void vivoLoginFiveSecondsInEndsInTheRealNameToast() {
		// 4900 plus 200 ms brackets five seconds: there is no toast at 4.9 s, and the non-vivo
		// message is there by 5.1 s.
		device.run(4900);
		assertTrue(device.newToasts().isEmpty());
		device.run(200);
		assertEquals("非vivo手机不支持", device.newToasts().get(0));
	}

	@Test
	public void backAsksToExitConfirmClosesCancelStays() {
		device.pressBack();
		device.find("取消").performClick();
		device.settle();
		assertSame(game, device.top());
		device.pressBack();
		device.find("退出").performClick();
		device.settle();
		// Confirming exit leaves no activity on top at all, while cancel kept the same game
		// instance.
		assertNull(device.top());
	}
}
