package com.google.android.gms.ads;

//=========================== Stand-in for Google's ad SDK, which is not served =================================

/**
 * Stand-in for Google's AdRequest: an empty request that the stand-in ads accept.
 */
public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
