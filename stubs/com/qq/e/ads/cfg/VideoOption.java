// Stand-in for the GDT ad SDK (an ad service that is not here): it serves plain placeholder ads.
package com.qq.e.ads.cfg;

/**
 * Builder gathers video-ad options, defaulting to muted autoplay under policy WIFI and an unmuted
 * detail page, and build copies them into a VideoOption whose fields are final.
 */
public class VideoOption {
	public static final class AutoPlayPolicy {
		public static final int WIFI = 0;
		public static final int ALWAYS = 1;
	}

	private final boolean autoPlayMuted;
	private final int autoPlayPolicy;
	private final boolean detailPageMuted;

	private VideoOption(Builder builder) {
		autoPlayMuted = builder.autoPlayMuted;
		autoPlayPolicy = builder.autoPlayPolicy;
		detailPageMuted = builder.detailPageMuted;
	}

	public static final class Builder {
		private boolean autoPlayMuted = true;
		private int autoPlayPolicy = AutoPlayPolicy.WIFI;
		private boolean detailPageMuted;

		public Builder setAutoPlayMuted(boolean muted) {
			autoPlayMuted = muted;
			return this;
		}

		public Builder setAutoPlayPolicy(int policy) {
			autoPlayPolicy = policy;
			return this;
		}

		public Builder setDetailPageMuted(boolean muted) {
			detailPageMuted = muted;
			return this;
		}

		public VideoOption build() {
			return new VideoOption(this);
		}
	}
}
