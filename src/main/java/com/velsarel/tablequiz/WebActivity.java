/*
 * Loads the address in the url_self_market string into the WebView of the web layout as soon as
 * the screen is created.
 */
package com.velsarel.tablequiz;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** Opens the app's page (url_self_market) in a WebView. */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		((WebView) findViewById(R.id.webview)).loadUrl(getString(R.string.url_self_market));
	}
}
