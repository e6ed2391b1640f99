/*
 * Stand-in for the Fabric SDK (the outside crash-report service is not part of this build): with()
 * takes the kits and sends nothing anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
