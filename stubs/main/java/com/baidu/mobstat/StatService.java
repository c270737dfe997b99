package com.baidu.mobstat;

import android.content.Context;

/**
 * Stand-in for Baidu's analytics SDK (百度统计), which no registry here serves:
 * the screens report their onResume/onPause to it; this stand-in sends nothing.
 */
public class StatService {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
