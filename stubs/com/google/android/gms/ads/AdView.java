package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

//=========================== Stand-in for Google's ad SDK, which is not served =================================

/**
 * Stand-in for Google's banner AdView: a plain view that layouts inflate. No ad is fetched; a
 * request is only logged under the tag "Ads".
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		Log.i("Ads", "banner requested");
	}
}
