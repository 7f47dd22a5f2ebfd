// Stand-in for the Umeng push SDK's registrar: the device's push registration id, made once and kept
// in the app's SharedPreferences ("umeng_registrar", key "registration_id").
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UmengRegistrar {
	public static synchronized String getRegistrationId(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("umeng_registrar", Context.MODE_PRIVATE);
		String id = preferences.getString("registration_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			preferences.edit().putString("registration_id", id).commit();
		}
		return id;
	}
}
