// Stand-in for the GDT ad SDK (an ad service that is not here): it serves plain placeholder ads.
// The banner is the view itself; a load fills it with the placeholder.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdPlaceholder;

public class UnifiedBannerView extends TextView {
	private final UnifiedBannerADListener listener;

	public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
		super(activity);
		this.listener = listener;
		setGravity(Gravity.CENTER);
	}

	public void loadAD() {
		AdPlaceholder.load(false, new AdPlaceholder.Loaded() {
			@Override
			public void onAd() {
				setBackgroundColor(Color.rgb(255, 140, 0));
				setText("广告");
				listener.onADReceive();
				listener.onADExposure();
			}

			@Override
			public void onNoAd(AdError error) {
				listener.onNoAD(error);
			}
		});
	}
}
