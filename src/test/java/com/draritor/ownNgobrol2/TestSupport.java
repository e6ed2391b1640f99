package com.draritor.ownNgobrol2;

import android.content.Context;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Instant;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: the stand-in server, the main looper pump and the stored sign-in. */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        try {
            StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Runs the main looper until cond holds or ms have passed; returns cond's last value. */
    public static boolean pumpUntil(BooleanSupplier cond, long ms) {
        ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
        // Robolectric's clock stands in for System.currentTimeMillis() here: read the real one.
        long end = Instant.now().toEpochMilli() + ms;
        while (!cond.getAsBoolean() && Instant.now().toEpochMilli() < end) {
            main.poll(50);
            main.idle();
        }
        main.idle();
        return cond.getAsBoolean();
    }

    /** Stores the phone and name as the app's sign-in would have (Pref reads them). */
    public static void signIn(Context ctx, String phone, String name) {
        ctx.getSharedPreferences("ngobrol_pref", Context.MODE_PRIVATE).edit()
                .putString("phone", phone).putString("name", name).commit();
    }
}
