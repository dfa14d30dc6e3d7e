// Stand-in for the Google Mobile Ads SDK: an interstitial that loads at once, with no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Only logs; the real SDK displays a full-screen ad.
	 */
	public void show() {
		Log.i("Ads", "interstitial shown: " + adUnitId);
	}
}
