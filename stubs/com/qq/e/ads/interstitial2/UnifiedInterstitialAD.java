// Stand-in for the GDT ad SDK (an ad service that is not here): it serves plain placeholder ads.
// One placeholder image ad per load, delivered through the main looper after the load returns.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdPlaceholder;

public class UnifiedInterstitialAD {
	private final Activity activity;
	private final UnifiedInterstitialADListener listener;
	private VideoOption videoOption;
	private UnifiedInterstitialMediaListener mediaListener;
	private boolean valid;
	private boolean destroyed;

	public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void loadAD() {
		load();
	}

	public void loadFullScreenAD() {
		load();
	}

	private void load() {
		AdPlaceholder.load(destroyed, new AdPlaceholder.Loaded() {
			@Override
			public void onAd() {
				valid = true;
				listener.onADReceive();
				listener.onRenderSuccess();
				listener.onVideoCached();
			}

			@Override
			public void onNoAd(AdError error) {
				listener.onNoAD(error);
			}
		});
	}

	public boolean isValid() {
		return valid && !destroyed;
	}

	public void show() {
		show(false);
	}

	public void showFullScreenAD(Activity activity) {
		show(true);
	}

	private void show(boolean fullScreen) {
		if (!isValid())
			return;
		valid = false;
		AdPlaceholder.show(activity, fullScreen, new Runnable() {
			@Override
			public void run() {
				listener.onADClosed();
			}
		});
		listener.onADOpened();
		listener.onADExposure();
	}

	public int getAdPatternType() {
		// This always returns the image-text type, while the real SDK reports the loaded ad's
		// pattern.
		return AdPatternType.NATIVE_2IMAGE_2TEXT;
	}

	public void setVideoOption(VideoOption videoOption) {
		this.videoOption = videoOption;
	}

	public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
		// The listener is stored but never called, so no video callbacks arrive, unlike the real
		// SDK with video ads.
		this.mediaListener = mediaListener;
	}

	public void destroy() {
		destroyed = true;
		valid = false;
	}
}
