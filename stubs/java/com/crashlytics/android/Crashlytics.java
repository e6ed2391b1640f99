/*
 * Stand-in for Crashlytics (the outside crash-report service is not part of this build): a Kit
 * that reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
