// Stand-in for the Baidu location SDK's client, with the positioning device played by settings: start
// delivers one fix, posted on the main looper, to the listeners registered then. Its city is System
// property "location.city" (default "北京市") and its address "location.address" (default
// "北京市海淀区中关村大街1号"), both only when the options ask for an address. The client counts as
// started until stop.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		final BDLocation location = option.isNeedAddress
				? new BDLocation(System.getProperty("location.city", "北京市"),
						System.getProperty("location.address", "北京市海淀区中关村大街1号"))
				: new BDLocation(null, null);
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
