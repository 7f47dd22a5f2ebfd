// Stand-in for the Yixia recorder's asset service: the real one unpacks native filter assets, which
// the stand-in recorder does not need, so it does nothing.
package com.yixia.camera.demo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AssertService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
