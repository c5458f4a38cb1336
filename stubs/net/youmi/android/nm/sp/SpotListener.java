package net.youmi.android.nm.sp;

/**
 * Stand-in for the Youmi interstitial-ad listener (the ad SDK is not served by any registry).
 */
public interface SpotListener {
	void onShowSuccess();

	void onShowFailed(int errorCode);

	void onSpotClosed();

	void onSpotClicked(boolean isWebPage);
}
