// Stand-in for the Google Mobile Ads AdListener (com.google.android.gms.ads), which is not rebuilt
// here: the stand-in serves no ad, so onAdLoaded is never called.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}
}
