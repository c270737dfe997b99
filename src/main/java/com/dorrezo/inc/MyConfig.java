/*
 * Application-wide static settings: the update-check address, a check interval, a directory name,
 * the release notes for this build, and empty version and download fields that are meant to be
 * assigned at runtime.
 */
package com.dorrezo.inc;

public class MyConfig {
	/**
	 * Not final, unlike the constants below, so the check address can be replaced at runtime.
	 */
	public static String checkVersionURL = "http://www.launcher-updates.example/apk/check_apk.php";
	public final static int checkDuration = 60;
	public final static String dir_dorreZo = "dorreZo";
	/**
	 * Release notes whose items are separated by newline escapes.
	 */
	public final static String currVersionInfo = "老人桌面v3.2 \n 1、修复短信、日历、闹钟崩溃问题  \n 2、优化短信、应用列表读取速度  \n 3、实时更新短信会话页面 、增加删除回复短信功能  \n 4、联系人增加搜索功能";

	//应用版本号(不公开)
	public static String versionCode = "";
	//应用版本名称(公开)
	public static String versionName  = "";
	
	//最新版本号(不公开)
	public static String lastVersionCode = ""; 
	//最新版本号(公开)
	public static String lastVersionName = ""; 
	
	//最新版本更新信息
	public static String lastVersionInfo = "";
	//最新版本更新地址
	public static String lastApkUrl = "";
}
