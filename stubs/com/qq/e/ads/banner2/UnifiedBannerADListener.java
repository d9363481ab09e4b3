// Stand-in for the GDT ad SDK (an ad service that is not here): it serves plain placeholder ads.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
	void onNoAD(AdError adError);

	void onADReceive();

	void onADExposure();

	void onADClosed();

	void onADClicked();

	void onADLeftApplication();
}
