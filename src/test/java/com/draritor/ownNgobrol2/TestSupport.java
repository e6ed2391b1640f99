package com.draritor.ownNgobrol2;

import android.content.Context;
import android.os.Looper;

import com.draritor.ownNgobrol2.module.newtoko.mvp.Shop_Presenter;
import com.ralretra.shop.ShopDatabase;
import com.ralretra.shop.ShopPreference;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.lang.reflect.Field;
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

    /** The shop's singletons of an earlier test hold its (gone) application: let the next test make its own. */
    public static void forgetShopSingletons() throws ReflectiveOperationException {
        for (Class<?> c : new Class<?>[]{Shop_Presenter.class, ShopDatabase.class, ShopPreference.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** Stores the phone and name as the app's sign-in would have (Pref reads them). */
    public static void signIn(Context ctx, String phone, String name) {
        ctx.getSharedPreferences("ngobrol_pref", Context.MODE_PRIVATE).edit()
                .putString("phone", phone).putString("name", name).commit();
    }
}
