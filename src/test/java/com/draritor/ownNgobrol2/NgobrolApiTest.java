/*
 * Drives Act_Home and the Ngobrol API managers against the NgobrolApi stub, which records each
 * request body by path and can be set to answer with other banners or versions. setUp starts the
 * server, clears what it recorded, resets the managers' static flags and stores a sign-in, so
 * every test starts from the same state. Tests pump the main looper with TestSupport.pumpUntil
 * until callbacks have run, then check the recorded JSON, stored preferences, shown views and
 * dialogs. The private helpers open the quiet hours screen and drive its time picker.
 */
package com.draritor.ownNgobrol2;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritor.ownNgobrol2.activity.Act_Home;
import com.draritor.ownNgobrol2.config.Key;
import com.draritor.ownNgobrol2.config.Pref;
import com.draritor.ownNgobrol2.module.belibayarwebview.model.BannerModel;
import com.draritor.ownNgobrol2.module.general.activity.AboutActivity;
import com.draritor.ownNgobrol2.module.general.interfaces.OnCallBannerManagerAPI;
import com.draritor.ownNgobrol2.module.general.localdata.Ngobrol2Pref;
import com.draritor.ownNgobrol2.module.general.manager.ActiveCounterManager;
import com.draritor.ownNgobrol2.module.general.manager.BannerManager;
import com.draritor.ownNgobrol2.module.general.manager.GetLatestAppVersionManager;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import stubserver.NgobrolApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Ngobrol API managers as Act_Home runs them against the stand-in server, About and quiet hours. */
@RunWith(RobolectricTestRunner.class)
public class NgobrolApiTest {

    /**
     * The signed-in phone; the tests expect it back in several request bodies.
     */
    private static final String PHONE = "081234567890";
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final Pref pref = app.pref;

    @Before
    public void setUp() {
        TestSupport.startServer();
        NgobrolApi.reset();
        // These static flags outlive a test, so they are cleared to let each test see them being
        // set again.
        GetLatestAppVersionManager.hasCheckedLatestVersion = false;
        ActiveCounterManager.hasHitActiveCounterAPI = false;
        TestSupport.signIn(app, PHONE, "Budi");
    }

    /**
     * Returns the one body recorded for a path, failing with the path as message if there were
     * none or several.
     */
    private static JsonObject only(String path) {
        List<JsonObject> got = NgobrolApi.received(path);
        assertEquals(path, 1, got.size());
        return got.get(0);
    }

    /**
     * True once each of the seven endpoints has received at least one request.
     */
    private static boolean allReceived() {
        for (String path : new String[]{NgobrolApi.ACTIVE, NgobrolApi.BANNER, NgobrolApi.DOWNLOAD, NgobrolApi.INSTALL,
                NgobrolApi.LOOKUP, NgobrolApi.REGISTER, NgobrolApi.WELCOMING}) {
            if (NgobrolApi.received(path).isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Waits until all seven endpoints were hit, two banners are shown and every flag or stored
     * marker is set, then checks each body's fields.
     */
    @Test
    public void launcherReportsToEachEndpointAndShowsBanners() {
        Act_Home home = Robolectric.buildActivity(Act_Home.class).setup().get();
        LinearLayout banners = home.findViewById(R.id.ll_ngobrol_banners);
        Ngobrol2Pref ngobrol2Pref = new Ngobrol2Pref(app);
        assertTrue(TestSupport.pumpUntil(() -> allReceived() && banners.getChildCount() == 2
                && ActiveCounterManager.hasHitActiveCounterAPI && pref.isHasHitWelcomApi()
                && ngobrol2Pref.getPrefsBool("checkCounter") && GetLatestAppVersionManager.hasCheckedLatestVersion, 20000));

        JsonObject active = only(NgobrolApi.ACTIVE);
        assertEquals(PHONE, active.get("phone").getAsString());
        // The group ID sent is 26 in each body that carries one, whether as groupId or
        // ngobrolGroupId.
        assertEquals("26", active.get("groupId").getAsString());
        assertEquals(Build.MODEL, active.get("model").getAsString());
        assertEquals("2.6.3(83)", active.get("version").getAsString());
        assertEquals(Key.DATE_ONLY_2.format(new Date()), pref.getActiveUserCounterLastDate());
        assertEquals("ANDROID", only(NgobrolApi.DOWNLOAD).get("os").getAsString());
        assertEquals(PHONE, only(NgobrolApi.INSTALL).get("phone").getAsString());
        assertEquals("26", only(NgobrolApi.REGISTER).get("ngobrolGroupId").getAsString());
        JsonObject welcoming = only(NgobrolApi.WELCOMING);
        assertEquals(PHONE, welcoming.get("to").getAsString());
        assertEquals("Ubisa", welcoming.get("brand").getAsString());
        assertEquals("26", only(NgobrolApi.LOOKUP).get("groupId").getAsString());
        assertNull("83 is this build: no update prompt", ShadowAlertDialog.getLatestAlertDialog());

        // The first banner has a URI, so clicking it starts a view intent for it; the second, of
        // type IMAGE with no URI, has no click listener.
        banners.getChildAt(0).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://chatapp.example/promo", opened.getDataString());
        assertFalse(banners.getChildAt(1).hasOnClickListeners());
    }

    /**
     * With group 26's latest version set to null in the stub, every endpoint is still called and
     * the welcoming flag is set. The active counter flag, its date and checkCounter stay unset,
     * and no update dialog shows.
     */
    @Test
    public void refusedCountersLeaveTheirFlagsButWelcomingSetsIt() {
        NgobrolApi.setLatestVersion("26", null);
        Robolectric.buildActivity(Act_Home.class).setup();
        assertTrue(TestSupport.pumpUntil(() -> allReceived() && pref.isHasHitWelcomApi()
                && GetLatestAppVersionManager.hasCheckedLatestVersion, 20000));
        // The condition never holds, so this pumps for the full 1.5 seconds, giving late callbacks
        // a chance to set the flags before they are checked.
        TestSupport.pumpUntil(() -> false, 1500);

        assertFalse(ActiveCounterManager.hasHitActiveCounterAPI);
        assertEquals("", pref.getActiveUserCounterLastDate());
        assertFalse(new Ngobrol2Pref(app).getPrefsBool("checkCounter"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Calls BannerManager directly with a recording listener: the default answer yields two
     * banners in order, and an answer lacking largeImage yields a failure that names that key.
     */
    @Test
    public void bannersArriveInOrderAndMalformedOnesFail() {
        List<List<BannerModel>> lists = new ArrayList<>();
        List<String> failures = new ArrayList<>();
        OnCallBannerManagerAPI listener = new OnCallBannerManagerAPI() {
            @Override
            public void onCallBannerManagerAPISuccess(List<BannerModel> listBanner) {
                lists.add(listBanner);
            }

            @Override
            public void onCallBannerManagerAPIFailed(String errMessage) {
                failures.add(errMessage);
            }
        };
        new BannerManager(listener).callBanner();
        assertTrue(TestSupport.pumpUntil(() -> !lists.isEmpty(), 20000));
        List<BannerModel> got = lists.get(0);
        assertEquals(2, got.size());
        assertEquals("https://admin.chatapp.example/banners/promo_small.png", got.get(0).getUrlBanner());
        assertEquals("https://chatapp.example/promo", got.get(0).getUri());
        assertEquals("IMAGE", got.get(1).getType());
        // getUri is null for the IMAGE banner.
        assertNull(got.get(1).getUri());

        // This banner has smallImage and type but no largeImage. The failure message must name the
        // missing key, and no second success list may arrive.
        NgobrolApi.setBanners("26", "[{\"smallImage\":\"/banners/tips_small.png\",\"type\":\"URL\"}]");
        new BannerManager(listener).callBanner();
        assertTrue(TestSupport.pumpUntil(() -> !failures.isEmpty(), 20000));
        assertTrue(failures.get(0), failures.get(0).contains("largeImage"));
        assertEquals(1, lists.size());
    }

    /**
     * Version 84 is newer than this build's 83, so the home shows the update prompt; pressing its
     * negative button must finish the activity.
     */
    @Test
    public void newerVersionPromptsAndNoFinishes() {
        NgobrolApi.setLatestVersion("26", 84);
        Act_Home home = Robolectric.buildActivity(Act_Home.class).setup().get();
        assertTrue(TestSupport.pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.alert_message_update_app_confirmation),
                shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.pumpUntil(home::isFinishing, 20000);
        assertTrue(home.isFinishing());
    }

    @Test
    public void aboutFromTheMenuShowsNameVersionAndCopyright() {
        Act_Home home = Robolectric.buildActivity(Act_Home.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Ubisa", ((TextView) about.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("v2.6.3 (83)", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("Hak cipta 2018 Ubisa", ((TextView) about.findViewById(R.id.tv_copyright)).getText().toString());
    }

    /**
     * Stores 22:00 to 06:05 and checks both labels. Cancel then keeps the stored start and writes
     * no enable flag. Enable followed by Set stores the picked start, keeps the stored end and
     * sets the flag.
     */
    @Test
    public void quietHoursShowsStoredTimesCancelStoresNothingSetStoresWhatIsShown() {
        SharedPreferences quiet = PreferenceManager.getDefaultSharedPreferences(app);
        quiet.edit().putInt("startHourQuiet", 22).putInt("startMinuteQuiet", 0)
                .putInt("endHourQuiet", 6).putInt("endMinuteQuiet", 5).commit();
        Act_Home home = openQuietHours();
        assertEquals("22:00", text(home, R.id.startTime));
        assertEquals("22:00 - 06:05", text(home, R.id.timeText));
        // The picked 07:30 appears on screen but must not reach the preferences after Cancel.
        pickStartTime(home, 7, 30);
        home.findViewById(R.id.cancel).performClick();
        assertEquals(22, quiet.getInt("startHourQuiet", -1));
        assertFalse(quiet.contains("enableQuietHours"));

        home = openQuietHours();
        home.findViewById(R.id.enableButton).performClick();
        pickStartTime(home, 7, 30);
        home.findViewById(R.id.set).performClick();
        assertEquals(7, quiet.getInt("startHourQuiet", -1));
        assertEquals(30, quiet.getInt("startMinuteQuiet", -1));
        assertEquals(6, quiet.getInt("endHourQuiet", -1));
        assertEquals(5, quiet.getInt("endMinuteQuiet", -1));
        assertTrue(quiet.getBoolean("enableQuietHours", false));
    }

    /**
     * Opens the start time picker and idles so it is showing, then recreates the activity as a
     * rotation would. The picker found after recreation must still set the label on the new
     * activity.
     */
    @Test
    public void quietHoursPickerOpenDuringARotationStillSetsTheTime() {
        ActivityController<Act_Home> screen = Robolectric.buildActivity(Act_Home.class).setup();
        shadowOf(screen.get()).clickMenuItem(R.id.action_quiet_hours);
        assertTrue(TestSupport.pumpUntil(() -> screen.get().findViewById(R.id.startTime) != null, 20000));
        screen.get().findViewById(R.id.startTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After recreate, screen.get() returns the new activity, which confirmStartTime then reads
        // from.
        screen.recreate();
        confirmStartTime(screen.get(), 23, 45);
    }

    /** A new launcher with quiet hours opened from its menu (Robolectric finishes it on back, so each use gets its own). */
    private static Act_Home openQuietHours() {
        Act_Home home = Robolectric.buildActivity(Act_Home.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.action_quiet_hours);
        assertTrue(TestSupport.pumpUntil(() -> home.findViewById(R.id.startTime) != null, 20000));
        return home;
    }

    private static void pickStartTime(Act_Home home, int hour, int minute) {
        home.findViewById(R.id.startTime).performClick();
        confirmStartTime(home, hour, minute);
    }

    /**
     * Waits up to 2 seconds for a showing TimePickerDialog, sets the time, presses OK and waits
     * until it closes. The start label must then show the time zero-padded: 7 and 30 give 07:30.
     */
    private static void confirmStartTime(Act_Home home, int hour, int minute) {
        assertTrue(TestSupport.pumpUntil(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog
                && ShadowDialog.getLatestDialog().isShowing(), 2000));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.pumpUntil(() -> !picker.isShowing(), 20000);
        assertEquals(String.format("%02d:%02d", hour, minute), text(home, R.id.startTime));
    }

    /**
     * Reads the text of the given TextView on the home screen; if the view is missing, the call
     * throws a NullPointerException.
     */
    private static String text(Act_Home home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
