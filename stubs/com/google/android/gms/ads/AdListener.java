package com.google.android.gms.ads;

//=========================== Stand-in for Google's ad SDK, which is not served =================================

/**
 * Stand-in for Google's AdListener: the stand-in interstitial calls onAdLoaded once its load is
 * done.
 */
public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
