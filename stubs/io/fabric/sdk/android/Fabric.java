// Stand-in for Fabric's crash reporting start-up, which these machines cannot reach: it starts nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    /**
     * Starts no kits, unlike Fabric.
     */
    public static void with(Context context, Object... kits) {
    }
}
