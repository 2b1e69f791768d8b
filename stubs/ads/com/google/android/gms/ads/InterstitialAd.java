// Stand-in for the Google Mobile Ads InterstitialAd (com.google.android.gms.ads), which is not
// rebuilt here: it takes the unit id, the request and the listener, and serves no ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	final Context context;
	String adUnitId;
	AdListener listener;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void show() {
	}
}
