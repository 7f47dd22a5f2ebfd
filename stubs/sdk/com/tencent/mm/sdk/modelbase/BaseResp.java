// Stand-in for the WeChat SDK's response base: WeChat's answer, carried to the app in a Bundle.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {
	static final String KEY_TYPE = "_wxapi_resp_type";
	static final String KEY_ERR_CODE = "_wxapi_resp_errcode";

	/** 0 success, -2 cancelled, -4 denied. */
	public int errCode;

	/** Which response this is, so handleIntent can rebuild it. */
	public abstract int getType();

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_TYPE, getType());
		bundle.putInt(KEY_ERR_CODE, errCode);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
	}

	/** The response type written into the bundle, or 0 when there is none. */
	public static int typeOf(Bundle bundle) {
		return bundle == null ? 0 : bundle.getInt(KEY_TYPE);
	}
}
