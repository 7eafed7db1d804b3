/* Stand-in for Google Maps' MapsInitializer (see GoogleMap): nothing to set up, always ready. */
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {
    /** 0 is ConnectionResult.SUCCESS. */
    public static int initialize(Context context) {
        return 0;
    }
}
