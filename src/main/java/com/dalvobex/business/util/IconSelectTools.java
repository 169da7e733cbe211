/*
 * Reports whether external storage is mounted by comparing Environment's current state with
 * MEDIA_MOUNTED.
 */
package com.dalvobex.business.util;

import android.os.Environment;

public class IconSelectTools {
	
	/** 判断是否存在sd卡 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
