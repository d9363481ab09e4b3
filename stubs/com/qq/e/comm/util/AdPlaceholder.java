// Stand-in for the GDT ad SDK (an ad service that is not here): it serves plain placeholder ads.
// This part of it answers loads and puts the placeholder ad on the screen.
package com.qq.e.comm.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;

public class AdPlaceholder {
	/** Shows a dialog with a solid view and the word "广告"; closing it runs onClose once. */
	public static void show(Activity activity, boolean fullScreen, final Runnable onClose) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.rgb(255, 140, 0));
		TextView adView = new TextView(activity);
		adView.setText("广告");
		adView.setTextSize(40);
		adView.setTextColor(Color.BLACK);
		adView.setGravity(Gravity.CENTER);
		layout.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		Button closeButton = new Button(activity);
		closeButton.setText("关闭");
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		layout.addView(closeButton);
		dialog.setContentView(layout);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				onClose.run();
			}
		});
		dialog.show();
		int size = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : 600;
		dialog.getWindow().setLayout(size, size);
	}

	/** What a load comes to: an ad, or why there is none. */
	public interface Loaded {
		void onAd();

		void onNoAd(AdError error);
	}

	/** Answers a load after the load call returns, through the main looper. */
	public static void load(boolean destroyed, final Loaded loaded) {
		final AdError error = !GDTAdSdk.isInitSuccess()
				? new AdError(AdError.NOT_INITIALIZED, "广告SDK未初始化，请先调用GDTAdSdk.init")
				: destroyed ? new AdError(AdError.DESTROYED, "广告已销毁，不能再加载") : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (error != null)
					loaded.onNoAd(error);
				else
					loaded.onAd();
			}
		});
	}
}
