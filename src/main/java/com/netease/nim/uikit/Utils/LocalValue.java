/*
 * Persists strings and JSON-serialized objects in Android SharedPreferences. The Common methods
 * share one preferences file with caller-chosen keys. The methods ending in 2 use a caller-named
 * file with caller-chosen keys. The other Single methods keep one string per named file under the
 * fixed key "value". saveSingleObject and getSingleObject convert objects to and from fastjson
 * text through that key. Every write uses apply(), so a following read in this process sees the
 * new value while the disk write runs in the background.
 */
package com.netease.nim.uikit.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;

/**
 * 本地存储
 * 
 **/
public class LocalValue{
	/**
	 * Preferences file behind saveCommonString, getCommonString and both deleteCommonString
	 * overloads.
	 */
	private final static String COMMON_FILE_NAME = "kongfou_xml_values"; 
	/**
	 * 全局共用存放String类型
	 * @param context
	 * @param key
	 * @param value
	 */
	public static void saveCommonString(Context context, String key, String value) {
		final SharedPreferences sp = context.getSharedPreferences(LocalValue.COMMON_FILE_NAME, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).apply();
	}
	
	/**
	 * 全局获取String
	 * @param context
	 * @param key
	 * @return String 类型数据
	 */
	public static String getCommonString(Context context, String key) {
		final SharedPreferences sp = context.getSharedPreferences(LocalValue.COMMON_FILE_NAME, Context.MODE_PRIVATE);
		// An absent key returns null, the same as a deleted one.
		return sp.getString(key, null);
	}
	
	/**
	 * 移除指定String
	 * @param context
	 * @param key
	 */
	public static void deleteCommonString(Context context, String key) {
		final SharedPreferences sp = context.getSharedPreferences(LocalValue.COMMON_FILE_NAME, Context.MODE_PRIVATE);
		// Passing null to putString removes the key, so getCommonString then returns null.
		sp.edit().putString(key, null).apply();
	}
	
	/**
	 * 移除所有String
	 * @param context
	 */
	public static void deleteCommonString(Context context) {
		final SharedPreferences sp = context.getSharedPreferences(LocalValue.COMMON_FILE_NAME, Context.MODE_PRIVATE);
		// clear() removes every key in the common file, whatever its type.
		sp.edit().clear().apply();
	}
	
	/**
	 * 独立出一个单独的文件存放String类型数据
	 * @param context
	 * @param fileName
	 * @param key
	 * @param value
	 */
	public static void saveSingleString2(Context context, String fileName, String key, String value) {
		// fileName picks its own preferences file, so keys here never collide with the common
		// file.
		final SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).apply();
	}
	
	/**
	 * 独立出一个单独的文件获取String类型数据
	 * @param context
	 * @param fileName
	 * @param key
	 * @return Sting 类型数据
	 */
	public static String getSingleString2(Context context, String fileName, String key) {
		final SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
	
	public static void deleteSingleStringAll2(Context context, String fileName) {
		final SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		sp.edit().clear().apply();
	}
	
	public static void deleteSingleString2(Context context, String fileName, String key) {
		final SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		sp.edit().putString(key, null).apply();
	}
	
	public static void saveSingleString(Context context, String fileName, String value) {
		final SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// The fixed key "value" means each file holds a single string; getSingleString and
		// saveSingleObject depend on this key.
		sp.edit().putString("value", value).apply();
	}
	
	public static String getSingleString(Context context, String fileName) {
		final SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getString("value", null);
	}

	public static void deleteSingleString(Context context, String fileName) {
		final SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// clear() empties the whole file, including keys written through the methods ending in 2
		// if they share this fileName.
		sp.edit().clear().apply();
	}

	/**
	 * A null obj, or a serialization exception, leaves toSaveString null, which removes the stored
	 * value.
	 */
	public static void saveSingleObject(Context context, String fileName, Object obj) {
		String toSaveString = null;
		if (obj != null) {
			try {
				toSaveString = JSON.toJSONString(obj);
			} catch (Exception e) {
			}
		}
		saveSingleString(context, fileName, toSaveString);
	}

	/**
	 * Text starting with "{" is parsed into one clz instance; text starting with "[" is parsed
	 * into a List of clz, so callers must cast to match. For example, "[{...},{...}]" yields a
	 * two-element List. A missing value returns null without writing.
	 */
	public static Object getSingleObject(Context context, String fileName, Class<?> clz) {
		Object o = null;
		String stringData = getSingleString(context, fileName);
		if (stringData != null) {
			if (stringData.startsWith("{") || stringData.startsWith("[")) {
				if (stringData.startsWith("{")) {
					try {
						o = JSON.parseObject(stringData, clz);
					} catch (Exception e) {
						// A value that fails to parse is removed so later reads return null
						// without reparsing it.
						saveSingleString(context, fileName, null);
					}
				} else {
					try {
						o = JSON.parseArray(stringData, clz);
					} catch (Exception e) {
						saveSingleString(context, fileName, null);
					}
				}
			} else {
				// Text that is neither an object nor an array is discarded the same way.
				saveSingleString(context, fileName, null);
			}
		}
		return o;
	}
}
