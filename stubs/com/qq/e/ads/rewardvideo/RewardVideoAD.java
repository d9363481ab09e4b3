// Stand-in for the GDT ad SDK (an ad service that is not here): it serves plain placeholder ads.
// One placeholder video per load, delivered through the main looper after the load returns.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.AdPlaceholder;

public class RewardVideoAD {
	private final RewardVideoADListener listener;
	private boolean valid;

	public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		AdPlaceholder.load(false, new AdPlaceholder.Loaded() {
			@Override
			public void onAd() {
				valid = true;
				listener.onADLoad();
				listener.onVideoCached();
			}

			@Override
			public void onNoAd(AdError error) {
				listener.onError(error);
			}
		});
	}

	public boolean isValid() {
		return valid;
	}

	public void showAD(Activity activity) {
		if (!valid)
			return;
		valid = false;
		// Closing calls only onADClose. onReward and onVideoComplete, which the real SDK sends
		// after a watched video, never fire here.
		AdPlaceholder.show(activity, true, new Runnable() {
			@Override
			public void run() {
				listener.onADClose();
			}
		});
		listener.onADShow();
		listener.onADExpose();
	}
}
