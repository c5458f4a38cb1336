package net.youmi.android.nm.sp;

import android.content.Context;

/**
 * Stand-in for the Youmi interstitial-ad manager (the ad SDK is not served by any registry). It
 * has no ad network behind it, so every showSpot answers onShowFailed with code 1 (no ad).
 */
public class SpotManager {
	/** No interstitial ad to show. */
	public static final int ERROR_NO_AD = 1;

	private static SpotManager instance;

	private SpotManager() {
	}

	public static synchronized SpotManager getInstance(Context context) {
		if (instance == null) {
			instance = new SpotManager();
		}
		return instance;
	}

	public void setImageType(int imageType) {
		// no ad network to hand the setting to
	}

	public void setAnimationType(int animationType) {
		// no ad network to hand the setting to
	}

	public void showSpot(Context context, SpotListener listener) {
		listener.onShowFailed(ERROR_NO_AD);
	}
}
