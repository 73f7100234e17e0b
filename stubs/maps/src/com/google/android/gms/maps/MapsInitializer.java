/* Stand-in for the Maps MapsInitializer (not served for the support library): nothing to set up. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
	public static int initialize(Context context) {
		return 0;
	}
}
