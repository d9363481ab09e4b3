/*
 * Runs the app's start under Robolectric with a device kept on disk between runs. Saved shared
 * preferences and a stable ANDROID_ID are loaded into a new Device before launch. The PayServer is
 * started and its URL published as a system property. The launcher activity runs for the chosen
 * time, and toasts, the top activity, screen texts and a screenshot are written out. The finally
 * block stops the server, flushes pending writes and copies the preferences back for the next run.
 */
package com.jalrovio.fasiongongzhuchange;

import android.app.QueuedWork;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import payserver.PayServer;

/**
 * The app's start: Android's part under Robolectric, not a test. It starts the LAUNCHER
 * activity on a device kept under target/device, runs the main looper for -Dseconds (default 10),
 * then prints what every window shows and writes target/screen.png. -Dclean=true starts from a
 * clean device. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private static final File DEVICE = new File("target/device");

	@Test
	public void start() throws IOException {
		// -Dclean=true wipes the saved device, giving a fresh ANDROID_ID and empty preferences.
		if (Boolean.getBoolean("clean"))
			deleteAll(DEVICE);
		File saved = new File(DEVICE, "shared_prefs");
		saved.mkdirs();
		File androidId = new File(DEVICE, "android_id");
		if (!androidId.exists())
			Files.writeString(androidId.toPath(), UUID.randomUUID().toString().replace("-", "").substring(0, 16));
		Device device = new Device(Files.readString(androidId.toPath()));
		File prefs = new File(device.app.getDataDir(), "shared_prefs");
		copyAll(saved, prefs);

		PayServer payServer = PayServer.start(0);
		// Must be set before launch so the app finds the server when it starts.
		System.setProperty("pay.server", payServer.url());
		try {
			device.launch();
			// Seconds are turned into milliseconds for Device.run, e.g. the default 10 gives
			// 10000.
			device.run(Long.getLong("seconds", 10) * 1000);
			for (String toast : device.newToasts())
				System.out.println("[toast] " + toast);
			System.out.println("[top] " + (device.top() == null ? "closed" : device.top().getClass().getSimpleName()));
			for (String text : device.texts())
				System.out.println(text);
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				device.screenshot().compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("[screenshot] target/screen.png");
		} finally {
			payServer.stop();
			// Waits for SharedPreferences writes queued with apply so the files copied back are
			// complete.
			QueuedWork.waitToFinish();
			// Inside finally, so preferences are saved even when the run throws.
			copyAll(prefs, saved);
		}
	}

	private static void copyAll(File from, File to) throws IOException {
		to.mkdirs();
		// listFiles returns null when the directory is missing, which is read as no files.
		File[] files = from.listFiles();
		for (File f : files == null ? new File[0] : files)
			Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	/**
	 * Removes children before the directory itself, since a non-empty directory cannot be deleted.
	 */
	private static void deleteAll(File dir) {
		File[] files = dir.listFiles();
		for (File f : files == null ? new File[0] : files)
			deleteAll(f);
		dir.delete();
	}
}
