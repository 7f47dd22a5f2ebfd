// Stand-in for the Baidu location SDK's location fix: city and street address.
package com.baidu.location;

public class BDLocation {
	private final String city;
	private final String addrStr;

	BDLocation(String city, String addrStr) {
		this.city = city;
		this.addrStr = addrStr;
	}

	/** Null when the address was not asked for. */
	public String getCity() {
		return city;
	}

	/** Null when the address was not asked for. */
	public String getAddrStr() {
		return addrStr;
	}
}
