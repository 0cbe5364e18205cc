// Stand-in for the ads SDK's interstitial: no ad network is reached; it counts as loaded once
// loadAd was called, and showing it shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		loaded = true;
	}

	public void setAdListener(AdListener adListener) {
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
	}
}
