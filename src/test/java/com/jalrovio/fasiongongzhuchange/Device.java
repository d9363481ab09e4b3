/*
 * Drives the app's activities by hand under Robolectric. start builds each requested activity and
 * pauses and stops the one below it. settle repeatedly idles the main looper, destroys finishing
 * activities, resumes the one beneath and starts any activity the app asked for, until nothing
 * changes. run moves the clock in steps with a settle after each. windows, texts, find and
 * screenshot read only the top activity's window and the windows it owns. The stack list is the
 * shared state that all of them read and change.
 */
package com.jalrovio.fasiongongzhuchange;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.qq.e.comm.managers.GDTAdSdk;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays Android's part for the app under Robolectric: starts the activities that the app asks
 * for, ends those that finish, runs the main looper, and reads what the screen shows.
 */
public class Device {
	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Controllers of live activities, bottom first; the last one is the top.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Every activity started, in order. */
	public final List<Class<?>> history = new ArrayList<>();
	/**
	 * Index of the first toast newToasts has not yet returned.
	 */
	private int toastsSeen;

	public Device(String androidId) {
		// A new device: nothing left from an app that ran before in this JVM.
		ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
		// Static state left by an earlier Device in the same JVM would otherwise let it skip the
		// consent or ad setup.
		ReflectionHelpers.setStaticField(GDTAdSdk.class, "appId", null);
		GDTADManagerActivity.mVIPValidDayCnt = 0;
		SplashActivity.IPBlockedTime = 0;
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
		// Android answers Settings.System's android_id from Settings.Secure; Robolectric does not.
		Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
	}

	/** Starts the manifest's LAUNCHER activity, as the home screen does. */
	public Activity launch() {
		return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
	}

	@SuppressWarnings("unchecked")
	public Activity start(Intent intent) {
		// Mirrors Android's order: pause the old top, create and resume the new one, then stop the
		// old one; an activity that is already finishing is left for settle to end.
		ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (below != null && !below.get().isFinishing())
			below.pause();
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			history.add(type);
			ActivityController<? extends Activity> started = Robolectric.buildActivity(type, intent).setup();
			stack.add(started);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		if (below != null && !below.get().isFinishing())
			below.stop();
		// settle may start further activities or end this one, so top() can differ from the one
		// just built.
		settle();
		return top();
	}

	/** Lets the main looper run for the given time, as the device's clock moves on. */
	public void run(long millis) {
		// Splits the time into at most about 100 slices of at least 100 ms: 7900 ms gives 79
		// slices of 100 ms, and 598000 ms gives 100 slices of 5980 ms.
		long step = Math.max(100, millis / 100);
		for (long done = 0; done < millis; done += step) {
			// The last slice is cut to the time left, so the total is exactly millis.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(step, millis - done)));
			settle();
		}
		settle();
	}

	/** Waits, the clock standing still, until the app's worker threads have brought this about. */
	public void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after 250 tries 20 ms apart, about 5 s, without failing; the caller checks the
		// state afterwards.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			settle();
		}
	}

	/** Hands on started activities and ends finished ones until nothing more happens. */
	public void settle() {
		boolean changed = true;
		while (changed) {
			changed = false;
			shadowOf(Looper.getMainLooper()).idle();
			// Iterates over a copy because finished controllers are removed from stack inside the
			// loop.
			for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
				if (c.get().isFinishing()) {
					boolean wasTop = c == stack.get(stack.size() - 1);
					// Only the top one is still resumed, so only it needs pausing and stopping
					// before destroy.
					if (wasTop)
						c.pause().stop();
					c.destroy();
					stack.remove(c);
					if (wasTop && !stack.isEmpty())
						stack.get(stack.size() - 1).restart().resume();
					changed = true;
				}
			}
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				// start itself calls settle, so this may recurse until the started chain is done.
				start(next);
				changed = true;
			}
		}
	}

	/** The back key released on the top activity, as the device delivers it. */
	public void pressBack() {
		// Only key up is sent, with no matching key down before it.
		top().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The activity on top, or null when the app has closed. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** The windows that show: the top activity's own and those added over it, bottom first. */
	public List<View> windows() {
		List<View> shown = new ArrayList<>();
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			// Keeps visible windows that are the top activity's decor view or whose context
			// unwraps to the top activity, such as its dialogs; when the app has closed the list
			// is empty.
			if (top() != null && root.getVisibility() == View.VISIBLE
					&& (root == top().getWindow().getDecorView() || owner(root.getContext()) == top()))
				shown.add(root);
		}
		// An activity's own window lies under the windows added over it.
		shown.sort((a, b) -> Integer.compare(((WindowManager.LayoutParams) a.getLayoutParams()).type,
				((WindowManager.LayoutParams) b.getLayoutParams()).type));
		return shown;
	}

	/** Every text that shows, window by window. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		for (View root : windows())
			collect(root, texts);
		return texts;
	}

	/** The texts that a view and those in it show. */
	public static List<String> textsOf(View view) {
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	/** A first launch on which the user agrees; it waits for the bundled data to load. */
	public void launchAndAgree() throws InterruptedException {
		launch();
		find("同意").performClick();
		waitFor(() -> top() instanceof GDTADManagerActivity);
	}

	/** Starts the app as on a later launch: the user agreed a day ago. */
	public Activity launchLater() {
		long dayAgo = System.currentTimeMillis() - 24 * 3600 * 1000L;
		app.getSharedPreferences("FirstRunTime", 0).edit().putLong("First", dayAgo).putLong("IPBlockedTime", dayAgo).commit();
		launch();
		return top();
	}

	/** The toasts shown since the last call. */
	public List<String> newToasts() {
		List<String> texts = new ArrayList<>();
		List<Toast> toasts = shadowOf(app).getShownToasts();
		for (; toastsSeen < toasts.size(); toastsSeen++)
			texts.add(ReflectionHelpers.<String>getField(shadowOf(toasts.get(toastsSeen)), "text"));
		return texts;
	}

	/** The shown view with the given text, in the topmost window that has one. */
	public View find(String text) {
		List<View> windows = windows();
		// Searches from the last, topmost window down, so a dialog's button is found before a
		// same-named view under it.
		for (int i = windows.size() - 1; i >= 0; i--) {
			View found = find(windows.get(i), text);
			if (found != null)
				return found;
		}
		// The error lists every shown text to make a missing label easy to see.
		throw new AssertionError("no \"" + text + "\" on screen: " + texts());
	}

	/** Draws the windows that show, each placed by its gravity, dimmed behind where it asks. */
	public Bitmap screenshot() {
		int width = app.getResources().getDisplayMetrics().widthPixels;
		int height = app.getResources().getDisplayMetrics().heightPixels;
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Black shows wherever no window covers the screen.
		canvas.drawColor(Color.BLACK);
		for (View root : windows()) {
			WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
			if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
				canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
			Rect place = new Rect();
			// A gravity of 0 is taken as top-start, and the window's x and y offsets are applied
			// within the full screen.
			Gravity.apply(lp.gravity == 0 ? Gravity.TOP | Gravity.START : lp.gravity, root.getWidth(), root.getHeight(),
					new Rect(0, 0, width, height), lp.x, lp.y, place, View.LAYOUT_DIRECTION_LTR);
			canvas.save();
			canvas.translate(place.left, place.top);
			root.draw(canvas);
			canvas.restore();
		}
		return bitmap;
	}

	private static Activity owner(Context context) {
		// Unwraps context wrappers until an activity turns up; a non-wrapper context such as the
		// application's base context ends the search with null.
		while (context instanceof ContextWrapper) {
			if (context instanceof Activity)
				return (Activity) context;
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	private static void collect(View view, List<String> texts) {
		// An invisible view hides its whole subtree, so none of its children are read.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof WebView)
			texts.add("[page " + shadowOf((WebView) view).getLastLoadedUrl() + "]");
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		// Needs an exact, case-sensitive match of the whole text.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
