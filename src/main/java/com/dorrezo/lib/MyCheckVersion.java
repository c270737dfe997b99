/*
 * Fetches the newest release details as JSON and reads the installed package's version, storing
 * both sets in static MyConfig fields. Network or JSON errors from the fetch reach the caller,
 * while a missing package is only logged.
 */
package com.dorrezo.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dorrezo.inc.MyConfig;

import org.json.JSONObject;

public class MyCheckVersion {
	/**
	 * 获取最新版本号
	 */
	public static void getLastVersion() throws Exception {
		JSONObject json = MyNet.getJsonFromUrl(MyConfig.checkVersionURL);
		// getString throws JSONException when a key is absent, so earlier fields may already be
		// overwritten.
		MyConfig.lastVersionCode = json.getString("lastVersionCode");
		MyConfig.lastVersionName = json.getString("lastVersionName");
		MyConfig.lastApkUrl = json.getString("lastApkUrl");
		MyConfig.lastVersionInfo = json.getString("lastVersionInfo");
	}
	
	/**
	 * 获取当前版本号
	 */
	public static void getCurrentVersion(Context thisActivity){
		try{
			PackageInfo info = thisActivity.getPackageManager().getPackageInfo(thisActivity.getPackageName(), 0);
			MyConfig.versionCode = info.versionCode + "";
			MyConfig.versionName = info.versionName;
		}catch(PackageManager.NameNotFoundException e){
			e.printStackTrace();
		}
	}
}
