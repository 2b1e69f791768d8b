package com.velsarel.common;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;

/** The app's ad listener; screens override onAdLoaded and call super. */
public class CustomAdListener extends AdListener {
	final Context context;

	public CustomAdListener(Context context) {
		this.context = context;
	}

	@Override
	public void onAdLoaded() {
		Log.d("CustomAdListener", "Ad loaded in " + context.getClass().getSimpleName());
	}
}
