package com.velsarel.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/** Network state and the app's form requests to its server. */
public class Internet {
	static String country;

	/** True when a network is connected. */
	public static boolean isOn(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The country the server assigned to this device. */
	public static void setCountry(String c) {
		country = c;
	}

	/**
	 * Posts the pairs as an HTML form and returns the reply body, or "F" when the request fails or
	 * the server answers with an error status.
	 */
	public static String serverRequest(String url, List<NameValuePair> pairs) {
		HttpURLConnection con = null;
		try {
			StringBuilder form = new StringBuilder();
			for (NameValuePair p : pairs) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(p.getName(), "UTF-8"));
				if (p.getValue() != null)
					form.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
			}
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(15000);
			con.setReadTimeout(15000);
			con.setDoOutput(true);
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = con.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			if (con.getResponseCode() / 100 != 2)
				return "F";
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			return "F";
		} finally {
			if (con != null)
				con.disconnect();
		}
	}
}
