// Stand-in for the GDT ad SDK (an ad service that is not here): it serves plain placeholder ads.
// The splash placeholder fills the container; its close button dismisses it.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdPlaceholder;

public class SplashAD {
	private final Activity activity;
	private final SplashADListener listener;

	public SplashAD(Activity activity, String posId, SplashADListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/**
	 * container goes unused and onADTick never fires, while the real SDK draws its counting-down
	 * ad inside container.
	 */
	public void fetchAndShowIn(ViewGroup container) {
		AdPlaceholder.load(false, new AdPlaceholder.Loaded() {
			@Override
			public void onAd() {
				listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
				AdPlaceholder.show(activity, true, new Runnable() {
					@Override
					public void run() {
						listener.onADDismissed();
					}
				});
				listener.onADPresent();
				listener.onADExposure();
			}

			@Override
			public void onNoAd(AdError error) {
				listener.onNoAD(error);
			}
		});
	}
}
