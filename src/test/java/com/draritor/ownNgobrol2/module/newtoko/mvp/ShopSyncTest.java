/*
 * Exercises the shop presenter against a local stub server: registration, a six-table data sync
 * with version checks, checkout answers, and the home screen's category rows. Each test signs in,
 * starts and resets the server, and builds a presenter. Recorder is attached as the view, so
 * callbacks become strings that the tests count or compare. Requests complete asynchronously, so
 * tests poll with pumpUntil for up to 20 s until the expected events appear. The tests that sync
 * or check out call register first.
 */
package com.draritor.ownNgobrol2.module.newtoko.mvp;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritor.ownNgobrol2.App;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.TestSupport;
import com.draritor.ownNgobrol2.activity.Act_Home;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopProduct;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopSubCategory;
import com.ralretra.shop.ShopPreference;
import com.ralretra.shop.ShopView;
import com.ralretra.shop.model.ShopResponse;
import com.ralretra.shop.model.request.RequestCheckout;
import com.ralretra.shop.model.request.RequestRegister;
import com.ralretra.shop.model.response.BannerAd;
import com.ralretra.shop.model.response.Category;
import com.ralretra.shop.model.response.Checkout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopSyncTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    /**
     * Replaced in each setUp, so no view set in an earlier test carries over.
     */
    private Shop_Presenter presenter;
    /**
     * One recorder per test instance, so its event list starts empty in every test.
     */
    private final Recorder rec = new Recorder();

    @Before
    public void setUp() {
        TestSupport.signIn(app, "081234567890", "Budi");
        TestSupport.startServer();
        // Clears server state left by the previous test.
        ShopServer.reset();
        presenter = new Shop_Presenter(app); // the singleton, bound to this test's app
    }

    @Test
    public void homeRegistersShowsServerCategoriesAndOpensTheirScreens() {
        Act_Home home = Robolectric.buildActivity(Act_Home.class).setup().get();
        LinearLayout rows = home.findViewById(R.id.ll_shop_categories);
        // The home screen starts registration and the category fetch itself; five rows means the
        // server's categories have arrived.
        assertTrue(TestSupport.pumpUntil(() -> rows.getChildCount() == 5, 20000));

        ShopPreference pref = ShopPreference.getInstance(app);
        assertTrue(pref.isValidUser());
        assertEquals("U1001", pref.getUserId());
        // The token's value is not fixed; the test only checks that one was stored.
        assertFalse(pref.getUserToken().isEmpty());
        assertEquals("081234567890", pref.getUserPhone());
        assertEquals("Listrik PLN", ((TextView) rows.getChildAt(2)).getText().toString());

        // Row 2 must open the subcategory screen with its item (id 3), while row 0 opens the
        // product screen with its item.
        rows.getChildAt(2).performClick();
        Intent sub = shadowOf(home).getNextStartedActivity();
        assertEquals(Act_ShopSubCategory.class.getName(), sub.getComponent().getClassName());
        assertEquals(3, ((Category.CategoryItem) sub.getSerializableExtra("catItem")).id);
        rows.getChildAt(0).performClick();
        Intent product = shadowOf(home).getNextStartedActivity();
        assertEquals(Act_ShopProduct.class.getName(), product.getComponent().getClassName());
        assertEquals("Pulsa", ((Category.CategoryItem) product.getSerializableExtra("catItem")).name);
    }

    @Test
    public void firstSyncStoresTablesAndVersionsSecondGetsNoUpdateAndDropsRepeats() {
        register();
        syncAll();
        syncAll(); // all six still in flight: dropped
        // Six fetches but only five update callbacks, because Recorder has no subcategory view;
        // subcategory storage is checked through counts().
        assertTrue(TestSupport.pumpUntil(() -> rec.count(":update") == 5, 20000));
        // The condition is never true, so this waits the full 500 ms; late duplicates from the
        // dropped round would then show in the counts below.
        TestSupport.pumpUntil(() -> false, 500);
        // A single categories fetch callback shows that the second round's requests were dropped.
        assertEquals(1, rec.count("categories:fetch"));
        assertEquals(5, rec.count(":update"));
        // Rows stored per table, in the order of counts(): banners, categories, subcategories,
        // products, providers, prefixes.
        assertEquals(Arrays.asList(2, 5, 2, 21, 3, 20), counts());
        ShopPreference pref = presenter.preference;
        for (String v : Arrays.asList(pref.getBannersVersion(), pref.getCategoriesVersion(),
                pref.getSubCategoriesVersion(), pref.getProductVersion(), pref.getProviderVersion(),
                pref.getPrefixVersion())) {
            assertEquals("1.0.0", v);
        }

        // Stored versions now match the server, so each of the five viewed tables answers no
        // update and the row counts stay unchanged.
        syncAll();
        assertTrue(TestSupport.pumpUntil(() -> rec.count(":noupdate") == 5, 20000));
        assertEquals(5, rec.count(":update"));
        assertEquals(Arrays.asList(2, 5, 2, 21, 3, 20), counts());
        assertEquals(5, presenter.database.getCategories().size());
    }

    @Test
    public void countUnlikeTheListKeepsTheVersionAndReportsFailure() {
        presenter.setCategoryView(rec);
        Category.CategoryItem a = new Category.CategoryItem();
        a.id = 7;
        a.name = "A";
        Category.CategoryItem b = new Category.CategoryItem();
        b.id = 7; // same key: one row stored for two received
        b.name = "B";
        ShopResponse<Category> response = new ShopResponse<>();
        response.response = new Category();
        response.response.version = "2.0.0";
        response.response.categories = Arrays.asList(a, b);

        // Called directly with a built response, with no network involved.
        presenter.onUpdateCategories(response);

        assertEquals(Collections.singletonList("categories:failure:Cannot update Categories database!"), rec.events);
        // The stored version stays at its starting value instead of the response's 2.0.0 when the
        // stored rows don't match the received list.
        assertEquals("0.0.0", presenter.preference.getCategoriesVersion());
    }

    @Test
    public void checkoutAnswersPriceChangeOrRefusalFromTheServer() {
        register();
        presenter.setCheckoutView(rec);
        // The first request at 11000 is answered with a price change to 11500; the request sent
        // again at that price later succeeds.
        presenter.onRequestCheckout(checkout("P110", 11000));
        assertTrue(TestSupport.pumpUntil(() -> rec.count("checkout:") == 1, 20000));
        presenter.onRequestCheckout(checkout("NOPE", 1000));
        assertTrue(TestSupport.pumpUntil(() -> rec.count("checkout:") == 2, 20000));
        presenter.onRequestCheckout(checkout("P110", 11500));
        assertTrue(TestSupport.pumpUntil(() -> rec.count("checkout:") == 3, 20000));
        // Index 0 holds the "registered" event from register(), so the three checkout events sit
        // at 1 to 3.
        assertEquals(Arrays.asList("checkout:price:11500", "checkout:failure:Produk tidak ditemukan",
                "checkout:result:TRX100001:Bank BCA=15500"), rec.events.subList(1, 4));
    }

    private static RequestCheckout checkout(String productId, long price) {
        RequestCheckout request = new RequestCheckout();
        // Same number the user signed in and registered with.
        request.subscriber_id = "081234567890";
        request.product_id = productId;
        request.product_price = price;
        return request;
    }

    private void register() {
        presenter.setRegisterView(rec);
        RequestRegister request = new RequestRegister();
        request.phone = "081234567890";
        request.name = "Budi";
        presenter.onRegisterUser(request);
        // Waits for the server's answer, so calls made after register() run for a registered user.
        assertTrue(TestSupport.pumpUntil(() -> rec.events.contains("registered"), 20000));
    }

    private void syncAll() {
        // All five views are set before any fetch so no callback is missed; onFetchSubCategories
        // has no matching view setter here.
        presenter.setBannerView(rec);
        presenter.setCategoryView(rec);
        presenter.setProductView(rec);
        presenter.setProviderView(rec);
        presenter.setPrefixesView(rec);
        presenter.onFetchBanners();
        presenter.onFetchCategories();
        presenter.onFetchSubCategories();
        presenter.onFetchProducts();
        presenter.onFetchProviders();
        presenter.onFetchPrefixes();
    }

    private List<Integer> counts() {
        // Same table order as the version list in the first sync test.
        return Arrays.asList(presenter.database.getBannersCount(), presenter.database.getCategoriesCount(),
                presenter.database.getSubCategoriesCount(), presenter.database.getProductCount(),
                presenter.database.getProviderCount(), presenter.database.getPrefixCount());
    }

    /** Records every view call as "kind:event[:detail]". */
    private static class Recorder implements ShopView.RegisterView, ShopView.BannerView,
            ShopView.CategoryView, ShopView.ProductView, ShopView.ProviderView, ShopView.PrefixView,
            ShopView.CheckoutView {
        final List<String> events = new ArrayList<>();

        /**
         * Matches by substring, so ":update" counts every kind's update and "checkout:" every
         * checkout outcome.
         */
        int count(String part) {
            int n = 0;
            for (String e : events) if (e.contains(part)) n++;
            return n;
        }

        /**
         * Records nothing, as onRequestCheckout also does, so request starts never change the
         * counts.
         */
        public void onRegister() { }
        public void onRegistered() { events.add("registered"); }
        public void onRegisterFailure(String e) { events.add("register:failure:" + e); }
        public void onFetchBanners() { events.add("banners:fetch"); }
        public void onUpdateBanners(List<BannerAd.BannerItem> b) { events.add("banners:update"); }
        public void onBannersNoUpdate() { events.add("banners:noupdate"); }
        public void onBannersFailure(String e) { events.add("banners:failure:" + e); }
        public void onFetchCategories() { events.add("categories:fetch"); }
        public void onUpdateCategories(List<Category.CategoryItem> c) { events.add("categories:update"); }
        public void onCategoriesNoUpdate() { events.add("categories:noupdate"); }
        public void onCategoriesFailure(String e) { events.add("categories:failure:" + e); }
        public void onFetchProduct() { events.add("product:fetch"); }
        public void onUpdateProduct() { events.add("product:update"); }
        public void onProductNoUpdate() { events.add("product:noupdate"); }
        public void onProductFailure(String e) { events.add("product:failure:" + e); }
        public void onFetchProvider() { events.add("provider:fetch"); }
        public void onUpdateProvider() { events.add("provider:update"); }
        public void onProviderNoUpdate() { events.add("provider:noupdate"); }
        public void onProviderFailure(String e) { events.add("provider:failure:" + e); }
        public void onFetchPrefix() { events.add("prefix:fetch"); }
        public void onUpdatePrefix() { events.add("prefix:update"); }
        public void onPrefixNoUpdate() { events.add("prefix:noupdate"); }
        public void onPrefixFailure(String e) { events.add("prefix:failure:" + e); }
        public void onRequestCheckout() { }
        public void onCheckoutResult(Checkout c) {
            // Takes the first payment type of the second payment group; the checkout test expects
            // its name and amount in this string.
            Checkout.PaymentType bca = c.paymentList.get(1).paymentTypes.get(0);
            events.add("checkout:result:" + c.trxId + ":" + bca.name + "=" + bca.paymentAmount);
        }
        public void onCheckoutPriceChanged(long p) { events.add("checkout:price:" + p); }
        public void onCheckoutFailure(String e) { events.add("checkout:failure:" + e); }
    }
}
