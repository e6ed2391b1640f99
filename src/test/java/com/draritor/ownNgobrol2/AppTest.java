/*
 * Robolectric tests of the App class: the helpers and singletons it builds at start, the launch of
 * Act_Home with its shop tiles, resetting the shop's six stored versions, shifting a date by
 * minutes, unbinding the chat head service and the group member refresh task. Each test gets a
 * fresh App, and the @Before step binds the shop presenter to it first. Tests that need the
 * network store a sign-in and start the stub server through TestSupport before building
 * activities.
 */
package com.draritor.ownNgobrol2;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draritor.ownNgobrol2.activity.Act_GroupDetail;
import com.draritor.ownNgobrol2.activity.Act_Home;
import com.draritor.ownNgobrol2.database.DB_Group;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopHistory;
import com.draritor.ownNgobrol2.module.newtoko.mvp.Shop_Presenter;
import com.ralretra.shop.ShopPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * Robolectric makes a new application for each test, so this field points at the current
     * test's App.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();

    @Before
    public void bindShopToThisApp() {
        new Shop_Presenter(app); // the presenter is a process-wide singleton; each test has a new App
    }

    /**
     * Checks that starting App fills every helper field and icon. It then checks that the launcher
     * intent resolves to Act_Home, which becomes both the static instance and the current activity
     * and loads shop categories.
     */
    @Test
    public void startMakesHelpersAndLauncherShowsHome() {
        assertSame(app, App.getContext());
        for (Object made : new Object[]{app.dbContact, app.dbOuterContact, app.dbChat, app.dbUser,
                app.dbGroup, app.dbSticker, app.dbBeliBayar, app.dbBeliBayarFavQuery,
                app.dbUserBroadcast, app.pref, app.cloudListener, App.appController, app.getUpdate()}) {
            assertNotNull(made);
        }
        assertNotNull(App.ICON_PROFILE);
        assertNotNull(App.ICON_NGOBROL);

        // Sign-in data is stored and the server started before Act_Home is built, so the home can
        // load from them once it runs.
        TestSupport.signIn(app, "081234567890", "Budi");
        TestSupport.startServer();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Act_Home.class.getName(), launch.getComponent().getClassName());
        ActivityController<Act_Home> controller = Robolectric.buildActivity(Act_Home.class, launch).setup();
        Act_Home home = controller.get();
        assertSame(home, Act_Home.getInstance());
        assertSame(home, app.getCurrentActivity());
        LinearLayout categories = home.findViewById(R.id.ll_shop_categories);
        // pumpUntil runs the main looper for up to 20 seconds of real time; the assertion fails if
        // no category view was added by then.
        assertTrue(TestSupport.pumpUntil(() -> categories.getChildCount() > 0, 20000));

        RecyclerView tiles = home.findViewById(R.id.rv_shop_header);
        // The header shows three tiles; the first, titled Riwayat, must start Act_ShopHistory when
        // clicked.
        assertEquals(3, tiles.getChildCount());
        TextView history = tiles.getChildAt(0).findViewById(R.id.itemTitle);
        assertEquals("Riwayat", history.getText().toString());
        tiles.getChildAt(0).performClick();
        assertEquals(Act_ShopHistory.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Driving the activity through pause, stop and destroy lets its teardown run before the
        // next test.
        controller.pause().stop().destroy();
    }

    /**
     * Six distinct versions are stored first, so each 0.0.0 read back shows a reset rather than a
     * default.
     */
    @Test
    public void resetShopVersionSetsAllSixToZero() {
        ShopPreference pref = ShopPreference.getInstance(app);
        pref.setBannersVersion("1.0.1");
        pref.setCategoriesVersion("1.0.2");
        pref.setSubCategoriesVersion("1.0.3");
        pref.setProductVersion("1.0.4");
        pref.setProviderVersion("1.0.5");
        pref.setPrefixVersion("1.0.6");
        app.resetShopVersion();
        for (String version : new String[]{pref.getBannersVersion(), pref.getCategoriesVersion(),
                pref.getSubCategoriesVersion(), pref.getProductVersion(), pref.getProviderVersion(),
                pref.getPrefixVersion()}) {
            assertEquals("0.0.0", version);
        }
    }

    /**
     * correctionDate adds a signed number of minutes: -5 gives 1,000,000,000 - 300,000 ms, and
     * 43,200 minutes (30 days) gives 1,000,000,000 + 2,592,000,000 ms. That sum lies beyond int
     * range, so the method must not truncate it.
     */
    @Test
    public void correctionDateShiftsByMinutes() {
        Date now = new Date(1_000_000_000L);
        assertEquals(1_000_000_000L - 300_000L, App.correctionDate(-5, now).getTime());
        assertEquals(1_000_000_000L + 60_000L * 60 * 24 * 30, App.correctionDate(60 * 24 * 30, now).getTime());
        // The Date passed in is left unchanged, so the result is a new Date rather than the
        // argument shifted in place.
        assertEquals(1_000_000_000L, now.getTime());
    }

    /**
     * setActive(true) unbinds the chat head service only when the current Act_Home has
     * isChatHeadServiceBounded set. In this test, setActive(false) left the service bound.
     */
    @Test
    public void setActiveUnbindsOnlyABoundChatHead() {
        // With no Act_Home yet, switching active on must still work.
        app.setActive(true);
        assertTrue(app.getActive());

        ActivityController<Act_Home> controller = Robolectric.buildActivity(Act_Home.class).create();
        Act_Home home = controller.get();
        // A home that has not bound the service gets no unbind call.
        app.setActive(true);
        assertEquals(0, shadowOf(app).getUnboundServiceConnections().size());

        home.isChatHeadServiceBounded = true;
        app.setActive(false);
        assertFalse(app.getActive());
        assertTrue(home.isChatHeadServiceBounded);
        assertEquals(0, shadowOf(app).getUnboundServiceConnections().size());

        // Only now does an unbind happen, exactly once, and the flag is cleared.
        app.setActive(true);
        assertFalse(home.isChatHeadServiceBounded);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        controller.destroy();
    }

    /**
     * Two group screens are open, but only g2, the later one, is current. Running the update task
     * must refill g2's list from the member table and leave g1's list empty, even though g1 has a
     * member.
     */
    @Test
    public void memberListTaskRefreshesOnlyTheCurrentGroupDetail() {
        Act_GroupDetail other = openGroup("g1");
        Act_GroupDetail current = openGroup("g2");
        assertSame(current, app.getCurrentActivity());
        addMember("g1", "628111", "Ani");
        addMember("g2", "628222", "Budi");

        // The task is posted to the app's group handler; idling the main looper then runs it
        // before the checks.
        app.getHandlerGroupListener().post(app.getTaskUpdateMemberList());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Budi", members(current).getItem(0));
        assertEquals(1, members(current).getCount());
        assertEquals(0, members(other).getCount());
    }

    /**
     * Builds and fully sets up a group detail screen for the given ID; in the test above, the
     * later one built becomes the app's current activity.
     */
    private Act_GroupDetail openGroup(String groupId) {
        Intent intent = new Intent(app, Act_GroupDetail.class).putExtra("groupId", groupId);
        return Robolectric.buildActivity(Act_GroupDetail.class, intent).setup().get();
    }

    /**
     * Writes a member row straight into the group database so the task has data to read.
     */
    private void addMember(String groupId, String memberId, String name) {
        ContentValues values = new ContentValues();
        values.put(DB_Group.COL_GROUP_ID, groupId);
        values.put(DB_Group.COL_MEMBER_ID, memberId);
        values.put(DB_Group.COL_NAME, name);
        app.dbGroup.getWritableDatabase().insert(DB_Group.TABLE_MEMBER, null, values);
    }

    /**
     * Assumes the screen's content root has a ListView as its first child and returns that list's
     * adapter.
     */
    private static android.widget.ListAdapter members(Act_GroupDetail detail) {
        ViewGroup content = detail.findViewById(android.R.id.content);
        return ((ListView) content.getChildAt(0)).getAdapter();
    }
}
