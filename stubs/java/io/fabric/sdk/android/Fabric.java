package io.fabric.sdk.android;

import android.content.Context;

/**
 * STAND-IN for the Fabric SDK (the outside crash-report service is not part of this build): with()
 * keeps the kits it is given and sends nothing anywhere.
 */
public class Fabric {

    private static Fabric singleton;
    private final Kit[] kits;

    private Fabric(Kit[] kits) {
        this.kits = kits;
    }

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric(kits);
        return singleton;
    }
}
