/*
 * Thin wrapper that reads and writes string values in the private velsadex_config preferences
 * file.
 */
package com.velsadex.utile;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值存储，保存在应用自己的 SharedPreferences 文件里。
 */
public class SharedPreferencesUtils {

	private static final String NAME = "velsadex_config";

	private SharedPreferences sharedPreferences;

	private SharedPreferencesUtils(Context context) {
		sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferencesUtils getInstance(Context context) {
		// Each call creates a new wrapper over the same file, and putKVP commits synchronously.
		return new SharedPreferencesUtils(context);
	}

	public String getValueByKeyString(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	public void putKVP(String key, String value) {
		sharedPreferences.edit().putString(key, value).commit();
	}
}
