/*
 * Stand-in for the Fabric SDK's Kit (the outside crash-report service is not part of this build):
 * only the type that App passes to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
