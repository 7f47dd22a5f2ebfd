// Stand-in for the Vitamio player library's setup: there are no native decoders to unpack.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
	public static boolean isInitialized(Context context) {
		return true;
	}
}
