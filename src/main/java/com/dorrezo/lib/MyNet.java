/*
 * Network helpers for HTTP JSON fetching, draining input streams and inspecting the active
 * connection. The three connectivity methods each ask ConnectivityManager for the active network
 * and treat a null or disconnected network as unavailable. getNetworkType returns a label string
 * and ifNetworkInHighWay returns a yes/no speed verdict. In both, any exception is printed and
 * mapped to the same result as having no network.
 */
package com.dorrezo.lib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MyNet {

	/**
	 * 根据URL获取JSON数据
	 */
	public static JSONObject getJsonFromUrl(String httpUrl)
			throws Exception {

		// 使用Httpclient 获取数据
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(httpUrl);
		HttpResponse response = httpClient.execute(request);
		// The body is read whatever the HTTP status, then logged and parsed. A body that is not a
		// JSON object makes the JSONObject constructor throw JSONException to the caller.
		String result = EntityUtils.toString(response.getEntity());
		Log.i("version_json", result);
		JSONObject object = new JSONObject(result);

		return object;
	}

	/**
	 * 从输入流中获取数据
	 * 
	 * @param inStream
	 *            输入流
	 */
	public static byte[] ReadInputStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		// read returns -1 only at end of stream, and only len bytes are copied because a read can
		// fill less than the buffer. Example: 2500 bytes arrive as reads of 1024, 1024 and 452.
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		// The passed-in stream is closed here on success, so callers must not read from it
		// afterwards.
		inStream.close();
		return outStream.toByteArray();
	}

	public static boolean isNetworkAvailable(Context ctx) {
		boolean flag = false;
		NetworkInfo info;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();
			// getActiveNetworkInfo returns null when there is no default network. That case and a
			// connected-false network both leave flag false.
			if (info != null && info.isConnected()) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}
	
	public static String getNetworkType(Context ctx){
		String netType;
		NetworkInfo info;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {
				// This label stays when no case matches, for example an LTE subtype or an ethernet
				// connection. Both yield "NETWORK_TYPE_UNKNOWN".
				String Type = "NETWORK_TYPE_UNKNOWN";
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_CDMA:
						Type = "NETWORK_TYPE_CDMA";
						break;
					case TelephonyManager.NETWORK_TYPE_EDGE:
						Type = "NETWORK_TYPE_EDGE";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						Type = "NETWORK_TYPE_EVDO_0";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						Type = "NETWORK_TYPE_EVDO_A";
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						Type = "NETWORK_TYPE_EVDO_B";
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
						Type = "NETWORK_TYPE_GPRS";
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						Type = "NETWORK_TYPE_HSDPA";
						break;
					case TelephonyManager.NETWORK_TYPE_HSPA:
						Type = "NETWORK_TYPE_HSPA";
						break;
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						Type = "NETWORK_TYPE_HSUPA";
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
						Type = "NETWORK_TYPE_UMTS";
						break;
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						Type = "NETWORK_TYPE_1xRTT";
						break;
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						Type = "NETWORK_TYPE_UNKNOWN";
						break;
					}
				} else {

					// Non-mobile connections are labelled by their type rather than by a subtype.
					switch(info.getType()){
					case ConnectivityManager.TYPE_WIFI:
						Type = "TYPE_WIFI";
						break;
					case ConnectivityManager.TYPE_MOBILE_DUN:
						Type = "TYPE_MOBILE_DUN";
						break;
					case ConnectivityManager.TYPE_MOBILE_HIPRI:
						Type = "TYPE_MOBILE_HIPRI";
						break;
					case ConnectivityManager.TYPE_MOBILE_MMS:
						Type = "TYPE_MOBILE_MMS";
						break;
					case ConnectivityManager.TYPE_MOBILE_SUPL:
						Type = "TYPE_MOBILE_SUPL";
						break;
					case ConnectivityManager.TYPE_WIMAX:
						Type = "TYPE_WIMAX";
						break;
					}
				}
				netType = Type;
			}else{
				// "FALSE" is the no-connection marker and is shared with the exception path below.
				netType = "FALSE";
			}
		} catch (Exception e) {
			e.printStackTrace();
			netType = "FALSE";
		}

		return netType;
	}
	
	/**
	 * Returns true only for Wi-Fi or the EVDO, HSPA-family and UMTS mobile subtypes. Because flag
	 * starts false, 2G subtypes, unknown or unlisted subtypes and other connection types all give
	 * false.
	 */
	public static boolean ifNetworkInHighWay(Context ctx) {
		boolean flag = false;
		NetworkInfo info;
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm.getActiveNetworkInfo();
			if (info != null && info.isConnected()) {				
				if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
					switch (info.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_CDMA:
						flag = false;
						break;
					case TelephonyManager.NETWORK_TYPE_EDGE:
						flag = false;
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
						flag = true;
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
						flag = true;
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
						flag = true;
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
						flag = false;
						break;
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						flag = true;
						break;
					case TelephonyManager.NETWORK_TYPE_HSPA:
						flag = true;
						break;
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						flag = true;
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
						flag = true;
						break;
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						flag = false;
						break;
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						flag = false;
						break;
					}
				} else {

					// Only TYPE_WIFI sets true; other non-mobile types such as WiMAX keep the
					// initial false.
					switch(info.getType()){
					case ConnectivityManager.TYPE_WIFI:
						flag = true;
						break;
					}
				}				
			}else{
				flag = false;
			}
		} catch (Exception e) {
			// A failed lookup counts the same as a slow or absent connection.
			e.printStackTrace();
			flag = false;
		}

		return flag;
	}

}
