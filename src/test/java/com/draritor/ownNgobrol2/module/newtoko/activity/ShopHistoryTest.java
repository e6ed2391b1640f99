/*
 * Robolectric tests of what follows a purchase: the history list and its date search, the
 * transaction detail, favourites and the bonus totals. Purchases and favourites are set up with
 * direct HTTP calls to the ShopServer through call() and buy(), so each test reaches its screen
 * without going through the buying screens. Screens are then opened from the launcher's tiles
 * through tile(), or built directly from an intent. Each setup resets the server before signing
 * in, so the histories and favourites a test sees are only those it created.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import static com.draritor.ownNgobrol2.TestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draritor.ownNgobrol2.App;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.TestSupport;
import com.draritor.ownNgobrol2.activity.Act_Chatroom;
import com.draritor.ownNgobrol2.activity.Act_Home;
import com.draritor.ownNgobrol2.config.ConfigCore;
import com.draritor.ownNgobrol2.module.newtoko.mvp.Shop_Presenter;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralretra.shop.ShopDatabase;
import com.ralretra.shop.ShopPreference;
import com.ralretra.shop.model.response.History;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import stubserver.ShopServer;

/** After buying: histories, search, transaction detail, chat with CS, favourites and bonus. */
@RunWith(RobolectricTestRunner.class)
public class ShopHistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The launcher is rebuilt for every test; tile() clicks its shop tiles.
     */
    private Act_Home home;
    /**
     * Read for stored histories and favourites, and for the product prices that buy() sends.
     */
    private ShopDatabase db;

    @Before
    public void signInAndSync() throws Exception {
        TestSupport.forgetShopSingletons();
        // The reset runs before sign-in, so the new session starts with an empty server.
        ShopServer.reset();
        TestSupport.startServer();
        TestSupport.signIn(app, "081234567890", "Budi");
        home = Robolectric.buildActivity(Act_Home.class).setup().get();
        db = ShopDatabase.getInstance(app);
        // Only the products are awaited, because buy() reads product prices from the local
        // database.
        assertTrue(pumpUntil(() -> db.getProductCount() > 0, 20000));
    }

    @Test
    public void historiesListedFromTheServerOpenTheirDetailAndTheSearch() throws Exception {
        // Payment 11 succeeds at once, and payment 21 is the bank transfer that waits. The amounts
        // match the totals the server gives for these two products.
        buy("P15", "081234567890", 11, 6500);
        buy("HP1", "081298765432", 21, 155500);
        // Tile 0 opens the history list.
        Act_ShopHistory history = this.<Act_ShopHistory>tile(0).get();
        RecyclerView list = history.findViewById(R.id.list_history);
        assertTrue(pumpUntil(() -> list.getChildCount() == 2, 20000));
        assertEquals(View.GONE, history.findViewById(R.id.noHistoryLayout).getVisibility());
        String second = db.getHistories().get(1).trxId;
        // The list shows the rows in the same order as db.getHistories().
        assertEquals(db.getHistory(second).productName, text(list.getChildAt(1), R.id.itemTitle));
        list.getChildAt(1).performClick();
        IntentForResult detail = shadowOf(history).getNextStartedActivityForResult();
        // The detail is started for a result with request code 100.
        assertEquals(100, detail.requestCode);
        assertEquals(second, detail.intent.getStringExtra("trxid"));
        shadowOf(history).clickMenuItem(R.id.action_search);
        assertEquals(Act_ShopHistorySearch.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchPagesTwentyRowsAndShowsTheEmptyViewWhenNothingMatches() throws Exception {
        // 25 purchases with distinct numbers, from 081234561000 to 081234561024.
        for (int i = 0; i < 25; i++) buy("P15", "08123456" + (1000 + i), 11, 6500);
        Act_ShopHistorySearch search = Robolectric.buildActivity(Act_ShopHistorySearch.class).setup().get();
        RecyclerView list = search.findViewById(R.id.list_history);
        search.findViewById(R.id.btnSearch).performClick(); // today to today
        assertTrue(pumpUntil(() -> list.getAdapter().getItemCount() == 21, 20000)); // 20 and the loading row
        // reaching the bottom of the list loads the next page
        list.scrollToPosition(20);
        pumpUntil(() -> false, 200);
        list.smoothScrollBy(0, 1);
        list.stopScroll();
        // Idling the main looper for 300 ms runs the work posted by the scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 25 items means the second page of 5 has arrived and the loading row is gone.
        assertTrue(pumpUntil(() -> list.getAdapter().getItemCount() == 25, 20000));
        // a second search after a full one pages again: 20 and the loading row
        search.findViewById(R.id.btnSearch).performClick();
        assertTrue(pumpUntil(() -> list.getAdapter().getItemCount() == 21, 20000));

        // DatePicker months count from zero, so month 0 is January. That is why 2020, 0, 31 shows
        // as 2020-01-31.
        pickDate(search, R.id.item_from, 2020, 0, 1);
        pickDate(search, R.id.item_to, 2020, 0, 31);
        assertEquals("2020-01-31", text(search.getWindow().getDecorView(), R.id.item_to));
        search.findViewById(R.id.btnSearch).performClick();
        assertTrue(pumpUntil(() -> search.findViewById(R.id.noHistoryLayout).getVisibility() == View.VISIBLE, 20000));
        // A search with no match hides the list and shows the empty view.
        assertEquals(View.GONE, list.getVisibility());

        // closed before its search result is paged in
        ActivityController<Act_ShopHistorySearch> left = Robolectric.buildActivity(Act_ShopHistorySearch.class).setup();
        left.get().findViewById(R.id.btnSearch).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The screen is destroyed while its search is still under way.
        left.pause().stop().destroy();
        assertTrue(pumpUntil(() -> !loading.isShowing(), 20000));
        // The condition never holds, so this waits the full 500 ms. Any late answer then arrives
        // while the test is still running.
        pumpUntil(() -> false, 500);
    }

    @Test
    public void successfulDetailReceiptFavouriteRepeatAndChatWithCS() throws Exception {
        String trx = buy("P15", "081234567890", 11, 6500);
        // The detail screen reads the history from the database, so the history must be stored
        // first.
        syncHistories(trx);
        Act_ShopDetailHistory detail = detail(trx);
        RecyclerView info = detail.findViewById(R.id.listInfo);
        assertTrue(pumpUntil(() -> info.getChildCount() == 5, 20000)); // the receipt less its type-9 wording
        assertEquals("Rp 6.500", text(info.getChildAt(4), R.id.itemValue));
        // The stored productInfo keeps the type-9 entry even though the screen does not list it.
        assertTrue(db.getHistory(trx).productInfo.contains("\"type\":9"));
        detail.findViewById(R.id.btnStruk).performClick();
        // Here next() returns the intent, not a built activity.
        Intent receipt = next(detail);
        assertEquals(Act_ShopStruk.class.getName(), receipt.getComponent().getClassName());
        assertEquals(trx, ((History) receipt.getSerializableExtra("history")).trxId);

        View fav = detail.findViewById(R.id.headerFav);
        fav.performClick();
        // The favourite state is read from the header view: activated with selected clear after
        // adding, and both clear after removing.
        assertTrue(pumpUntil(() -> fav.isActivated() && !fav.isSelected(), 20000));
        assertTrue(db.getHistory(trx).isFavourite);
        // The history and its favourites-table row share a favId.
        assertEquals(db.getHistory(trx).favId, db.getFavourites().get(0).favId);
        fav.performClick();
        assertTrue(pumpUntil(() -> !fav.isActivated() && !fav.isSelected(), 20000));
        assertFalse(db.getHistory(trx).isFavourite);
        assertEquals(0, db.getFavourites().size());

        detail.findViewById(R.id.headerRepeat).performClick();
        // Repeating a prepaid purchase goes straight to the payment list.
        assertEquals(Act_ShopPayment.class.getName(), next(detail).getComponent().getClassName());

        detail.findViewById(R.id.btnChatCS).performClick();
        // Chatting with customer service creates a single chat row for the CS number and makes
        // that chat the current one in the "ngobrol_pref" preferences.
        assertEquals(1, DatabaseUtils.queryNumEntries(App.getContext().dbChat.getReadableDatabase(), "chat",
                "chat_id = ?", new String[]{ConfigCore.NGOBROL_CS_NUMBER}));
        assertEquals(ConfigCore.NGOBROL_CS_NUMBER, app.getSharedPreferences("ngobrol_pref", Context.MODE_PRIVATE)
                .getString("current_chat_id", null));
        Activity room = Robolectric.buildActivity(Act_Chatroom.class, next(detail)).setup().get();
        // The chatroom opens with a message already typed, made of the user's name and the
        // transaction id.
        assertEquals("Halo, Nama saya Budi\nID Transaksi: " + trx, text(room.getWindow().getDecorView(), R.id.input_message));

        // a receipt answer with no lines, as the presenter hands it on
        Shop_Presenter.getInstance(app).onReceiptResult(trx, "");
        // A receipt answer with no lines hides the transaction info block.
        assertEquals(View.GONE, detail.findViewById(R.id.trxInfoLayout).getVisibility());
        // left while its repeat is under way: the answer opens nothing
        detail.findViewById(R.id.headerRepeat).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        detail.onBackPressed();
        assertTrue(pumpUntil(() -> !loading.isShowing(), 20000));
        // The screen was left before its answer came, so nothing was started.
        assertEquals(null, shadowOf(detail).peekNextStartedActivity());
    }

    @Test
    public void favouritesListRenameRebuyAndRemoveAfterSeeingTheDetail() throws Exception {
        String uid = ShopPreference.getInstance(app).getUserId();
        // Favourites are created on the server, so the list loads them from there.
        call("favourite/add/" + uid, "{\"product_id\":\"P15\",\"subscriber_id\":\"081234567890\"}");
        call("favourite/add/" + uid, "{\"product_id\":\"HP1\",\"subscriber_id\":\"081298765432\"}");
        call("favourite/add/" + uid, "{\"product_id\":\"P15\",\"subscriber_id\":\"081311112222\"}");
        // The controller is kept so the test can pause and resume the screen around a purchase.
        ActivityController<Act_ShopFavourit> screen = tile(1);
        Act_ShopFavourit favourites = screen.get();
        RecyclerView list = favourites.findViewById(R.id.list_favourite);
        assertTrue(pumpUntil(() -> list.getChildCount() == 3, 20000));
        // The rows are in the order the favourites were added, so row 1 is the postpaid one.
        assertEquals("Kartu Halo", text(list.getChildAt(1), R.id.product_title));

        list.getChildAt(0).findViewById(R.id.editFavNameLayout).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText("Pulsa Ibu");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(pumpUntil(() -> "Pulsa Ibu".equals(text(list.getChildAt(0), R.id.item_fav_name)), 20000));
        assertEquals("Pulsa Ibu", db.getFavourites().get(0).favName);

        // The condition never holds, so this waits 300 ms before the rebuy tap.
        pumpUntil(() -> false, 300);
        list.getChildAt(0).findViewById(R.id.item_rebuy).performClick();
        assertEquals(Act_ShopPayment.class.getName(), next(favourites).getComponent().getClassName());
        // bought again, its detail seen (it registers with the presenter), then back to the list
        screen.pause();
        // The favourites screen is paused while another purchase is made and its detail screen
        // opened. It is resumed only after that.
        String trx = buy("P15", "081234567890", 11, 6500);
        syncHistories(trx);
        detail(trx);
        screen.resume();
        list.getChildAt(1).findViewById(R.id.item_remove).performClick();
        assertTrue(pumpUntil(() -> list.getAdapter().getItemCount() == 2, 20000));
        // the row that moved up is removed, not the one at its old place
        list.getChildAt(1).findViewById(R.id.item_remove).performClick();
        assertTrue(pumpUntil(() -> list.getAdapter().getItemCount() == 1, 20000));
        assertEquals(1, db.getFavourites().size());
        // Rows 1 and 2 were removed, so the favourite left is the first one added.
        assertEquals("081234567890", db.getFavourites().get(0).subscriberId);
    }

    @Test
    public void bonusSwipeShowsTheTotalsAndStopsTheSpinnerOnFailureToo() throws Exception {
        // a screen closed before its check answers
        ActivityController<Act_ShopBonus> left = tile(2);
        swipe(left.get().findViewById(R.id.swipeRefreshLayout));
        left.pause().stop().destroy();
        // The totals reach the preferences even though the screen was destroyed before the answer
        // came.
        assertTrue(pumpUntil(() -> ShopPreference.getInstance(app).getTotalDownline1() == 3, 20000));

        Act_ShopBonus bonus = this.<Act_ShopBonus>tile(2).get();
        SwipeRefreshLayout refresh = bonus.findViewById(R.id.swipeRefreshLayout);
        swipe(refresh);
        assertTrue(pumpUntil(() -> !refresh.isRefreshing(), 20000));
        assertEquals("3", text(bonus.getWindow().getDecorView(), R.id.total_downline_1)); // 3 direct downlines
        // The second-level total adds up the downlines below each direct one.
        assertEquals("3", text(bonus.getWindow().getDecorView(), R.id.total_downline_2)); // 2 + 0 + 1 below them

        ShopServer.reset(); // the server no longer knows the token
        swipe(refresh);
        assertTrue(pumpUntil(() -> !refresh.isRefreshing(), 20000));
        // A failed refresh still stops the spinner and keeps the last stored total.
        assertEquals("3", text(bonus.getWindow().getDecorView(), R.id.total_downline_1));
    }

    // ---- helpers ----

    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> tile(int position) {
        // As these tests use them, tile 0 opens histories, tile 1 favourites and tile 2 the bonus
        // screen.
        RecyclerView tiles = home.findViewById(R.id.rv_shop_header);
        tiles.getChildAt(position).performClick();
        Intent open = next(home);
        // The cast is unchecked, so a caller expecting the wrong screen type fails where the
        // result is used.
        return Robolectric.buildActivity((Class<T>) classOf(open), open).setup();
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Intent next(Activity a) {
        assertTrue(pumpUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 20000));
        // Unlike the helper of the same name in ShopBuyTest, this returns the started intent and
        // leaves building the screen to the caller.
        return shadowOf(a).getNextStartedActivity();
    }

    /** The histories stored as the history screen stores them. */
    private void syncHistories(String trxId) {
        // Building the history screen starts its fetch from the server. The wait ends once the
        // given transaction is stored locally.
        Robolectric.buildActivity(Act_ShopHistory.class).setup();
        assertTrue(pumpUntil(() -> db.getHistory(trxId) != null, 20000));
    }

    private Act_ShopDetailHistory detail(String trxId) {
        return Robolectric.buildActivity(Act_ShopDetailHistory.class,
                Act_ShopDetailHistory.getStartIntent(app, trxId)).setup().get();
    }

    private static void pickDate(Activity a, int field, int year, int month, int day) {
        a.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the date listener, so the field shows the new date before
        // the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void swipe(SwipeRefreshLayout refresh) throws Exception {
        // setRefreshing(true) shows the spinner but does not notify the listener. So the private
        // mListener field is read by reflection and its onRefresh is called directly, as a user's
        // swipe would.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener", refresh)).onRefresh();
    }

    private static Object field(Class<?> c, String name, Object target) throws Exception {
        // The field is looked up on the exact class given, since getDeclaredField does not search
        // superclasses.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A shop call to the stand-in server as the app makes it; returns the answer's "response". */
    private JsonElement call(String path, String body) throws Exception {
        // Every call goes to the shop API, with the signed-in user's token in the header.
        HttpURLConnection c = (HttpURLConnection) new URL("https://admin.cms-host.example/api/shop/" + path).openConnection();
        c.setRequestProperty("X-User-Token", ShopPreference.getInstance(app).getUserToken());
        // With output enabled, HttpURLConnection turns its default GET into a POST that carries
        // the JSON body.
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        try (Reader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            // The result is null if the answer has no "response" member.
            return JsonParser.parseReader(in).getAsJsonObject().get("response");
        }
    }

    /** Checkout, payment and purchase of one product: payment 11 succeeds at once, 21 (bank transfer) waits. */
    private String buy(String product, String number, int paymentId, long amount) throws Exception {
        String uid = ShopPreference.getInstance(app).getUserId();
        // The checkout sends the locally stored price. The transaction id is taken from the
        // "trx_id" of the answer.
        String trx = call("checkout/" + uid, "{\"product_id\":\"" + product + "\",\"subscriber_id\":\"" + number
                + "\",\"product_price\":" + db.getProductPrice(product) + "}").getAsJsonObject().get("trx_id").getAsString();
        call("payment/" + uid + "/" + trx, "{\"payment_id\":" + paymentId + ",\"payment_amount\":" + amount + "}");
        // The purchase is confirmed with the passcode that the server accepts.
        call("purchase/" + uid + "/" + trx, "{\"password\":\"123456\"}");
        return trx;
    }
}
