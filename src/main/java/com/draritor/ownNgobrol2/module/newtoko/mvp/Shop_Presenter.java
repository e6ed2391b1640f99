/*
 * Coordinates the shop screens with a network connector, a local database and stored preferences.
 * Most features follow one path: a view is registered through its setter, a request method checks
 * a busy flag, calls the connector and tells the view a request has started, and later a result,
 * no-update or failure callback clears the flag, saves any data and passes the outcome to the
 * view. The catalogue callbacks (banners, categories, sub-categories, products, providers,
 * prefixes) store a new version number only after the saved row count matches the list received.
 * One instance is shared through getInstance, so the flags, the checkout price and the registered
 * views are shared by every caller. A view must be set before its request method runs, because
 * those methods call the view without a null check.
 */
package com.draritor.ownNgobrol2.module.newtoko.mvp;

import android.annotation.SuppressLint;
import android.content.Context;

import com.draritor.ownNgobrol2.module.newtoko.api.Shop_API;
import com.ralretra.shop.ShopApi;
import com.ralretra.shop.ShopDatabase;
import com.ralretra.shop.ShopPreference;
import com.ralretra.shop.ShopPresenter;
import com.ralretra.shop.ShopView;
import com.ralretra.shop.model.ShopResponse;
import com.ralretra.shop.model.request.RequestCheckout;
import com.ralretra.shop.model.request.RequestFavourite;
import com.ralretra.shop.model.request.RequestPayment;
import com.ralretra.shop.model.request.RequestRegister;
import com.ralretra.shop.model.response.BannerAd;
import com.ralretra.shop.model.response.Category;
import com.ralretra.shop.model.response.Checkout;
import com.ralretra.shop.model.response.Favourit;
import com.ralretra.shop.model.response.Histories;
import com.ralretra.shop.model.response.History;
import com.ralretra.shop.model.response.PaymentDetail;
import com.ralretra.shop.model.response.Prefix;
import com.ralretra.shop.model.response.Product;
import com.ralretra.shop.model.response.ProductPrice;
import com.ralretra.shop.model.response.Provider;
import com.ralretra.shop.model.response.PurchaseResult;
import com.ralretra.shop.model.response.ShopNotification;
import com.ralretra.shop.model.response.ShopUser;
import com.ralretra.shop.model.response.SubCategory;

import java.util.List;

/**
 * Passes itself to Shop_API as the second constructor argument; the on...Result, on...Update,
 * on...NoUpdate and on...Failure methods below are the callbacks that finish each request.
 */
public class Shop_Presenter implements ShopPresenter {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object; the
     * lint warning is suppressed because the instance holds a Context.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Shop_Presenter instance;
    @SuppressWarnings("unused")
    private static final String TAG = "ShopMVP";
    /**
     * Price sent with the last checkout request, kept so onCheckoutPriceChanged can check that the
     * server's reply refers to the same request.
     */
    private long requestPrice;

    private Context  context;
    /**
     * Created last in the constructor and used by every request method to send calls.
     */
    private ShopApi.Connector connector;

    /**
     * Each view is null until its setter runs; the request and callback methods dereference these
     * fields directly, so calling one before its setter throws NullPointerException.
     */
    private ShopView.RegisterView   viewRegister;
    private ShopView.BannerView     viewBanner;
    private ShopView.CategoryView   viewCategory;
    private ShopView.ProductView    viewProduct;
    private ShopView.ProviderView   viewProvider;
    private ShopView.PrefixView     viewPrefix;
    private ShopView.CheckoutView   viewCheckout;
    private ShopView.PaymentView    viewPayment;
    private ShopView.PurchaseView   viewPurchase;
    private ShopView.ReceiptView    viewReceipt;
    private ShopView.StatusView     viewStatus;
    private ShopView.HistoryView    viewHistory;
    private ShopView.SearchHistoryView viewSearchHistory;
    private ShopView.FavouriteView  viewFavourite;
    private ShopView.BonusView      viewBonus;

    /**
     * Busy flags, one per guarded request kind: set true when a request is sent and cleared by
     * that kind's result, no-update, failure or cancel callback. While a flag is true, further
     * requests of that kind are ignored, so a second tap does not send a duplicate call. Receipt,
     * status and fetch-all-favourites requests have no flag.
     */
    private boolean onHitBanner;
    private boolean onHitCategory;
    private boolean onHitSubCategory;
    private boolean onHitProduct;
    private boolean onHitProvider;
    private boolean onHitPrefix;
    private boolean onHitCheckout;
    private boolean onHitPayment;
    private boolean onHitPurchase;
    private boolean onHitHistory;
    private boolean onHitRegister;
    private boolean onHitFavourite;
    private boolean onHitSearchHistory;
    private boolean onHitBonus;

    /**
     * Public so other code can read the shared preference and database objects that this presenter
     * fills.
     */
    public ShopPreference preference;
    public ShopDatabase database;

    /**
     * Only the first call's Context is used to build the instance; later calls return the existing
     * one and ignore their argument.
     */
    public static Shop_Presenter getInstance(Context context) {
        if (instance == null) {
            synchronized (Shop_Presenter.class) {
                if (instance == null) {
                    instance = new Shop_Presenter(context);
                }
            }
        }
        return instance;
    }

    /**
     * Public, and it assigns instance itself, so a direct new replaces the shared instance
     * returned by getInstance.
     */
    public Shop_Presenter(Context context) {
        instance = this;
        this.context = context;

        // Tables are created before the connector exists so that no callback can reach the
        // database before its tables are there.
        database = ShopDatabase.getInstance(context);
        database.createShopBannersTable();
        database.createShopCategoriesTable();
        database.createShopSubCategoriesTable();
        database.createShopProductTable();
        database.createShopProviderTable();
        database.createShopPrefixTable();
        // Runs after the provider and prefix tables have been created.
        database.createProviderPrefixView();
        database.createShopHistoryTable();
        database.createShopNotificationTable();
        database.createShopFavouriteTable();
        database.createShopAnalyticsTable();
        database.createShopNumberHistories();
        database.createShopTempHistories();

        // Loaded before the connector is built, because every request method reads the user id and
        // stored versions from it.
        preference = ShopPreference.getInstance(context);

        connector = new Shop_API(context, this);
    }

    @Override
    public void setRegisterView(ShopView.RegisterView viewRegister) {
        this.viewRegister = viewRegister;
    }

    /**
     * Sends the registration only if none is pending; the view hears onRegister right after the
     * call is handed to the connector.
     */
    @Override
    public void onRegisterUser(RequestRegister requestRegister) {
        if (!onHitRegister) {
            onHitRegister = true;
            connector.onHitRegister(requestRegister);
            viewRegister.onRegister();
        }
    }

    /**
     * Stores the returned user id and token and marks the user valid; the other request methods
     * later send preference.getUserId(), so this must succeed before their requests carry a real
     * user.
     */
    @Override
    public void onRegisterResult(ShopResponse<ShopUser> response) {
        onHitRegister = false;

        preference.setUserId(response.response.userId);
        preference.setUserToken(response.response.token);
        preference.setIsValidUser(true);

        viewRegister.onRegistered();
    }

    @Override
    public void onRegisterFailure(String error) {
        onHitRegister = false;
        viewRegister.onRegisterFailure(error);
    }

    @Override
    public void setBannerView(ShopView.BannerView viewBanner) {
        this.viewBanner = viewBanner;
    }

    /**
     * Sends the stored banners version with the user id; that version changes only in
     * onUpdateBanners.
     */
    @Override
    public void onFetchBanners() {
        if (!onHitBanner) {
            onHitBanner = true;
            connector.onHitBanners(preference.getUserId(), preference.getBannersVersion());
            viewBanner.onFetchBanners();
        }
    }

    /**
     * Clears the flag before anything else, so a retry is possible even when the save fails. After
     * saving, the table count must equal the list size before the new version is stored. For
     * example, 5 banners received and 5 rows stored saves the version and shows the list; 4 rows
     * stored keeps the old version, so the next fetch asks again with the old version.
     */
    @Override
    public void onUpdateBanners(ShopResponse<BannerAd> response) {
        onHitBanner = false;
        BannerAd ad = response.response;
        database.newBanners(ad.banners);
        if (database.getBannersCount() == ad.banners.size()) {
            preference.setBannersVersion(ad.version);
            viewBanner.onUpdateBanners(ad.banners);
        } else {
            viewBanner.onBannersFailure("Cannot update Banners database!");
        }
    }

    /**
     * No new data: the flag is cleared and the view is told, and the stored version and table stay
     * as they are.
     */
    @Override
    public void onBannersNoUpdate() {
        onHitBanner = false;
        viewBanner.onBannersNoUpdate();
    }

    @Override
    public void onBannersFailure(String error) {
        onHitBanner = false;
        viewBanner.onBannersFailure(error);
    }

    @Override
    public void setCategoryView(ShopView.CategoryView viewCategory) {
        this.viewCategory = viewCategory;
    }

    /**
     * Same guarded pattern as banners, using the categories version.
     */
    @Override
    public void onFetchCategories() {
        if (!onHitCategory) {
            onHitCategory = true;
            connector.onHitCategories(preference.getUserId(), preference.getCategoriesVersion());
            viewCategory.onFetchCategories();
        }
    }

    /**
     * Categories follow the banner rule: the version is stored only when the category row count
     * matches the list received, otherwise the view gets a failure message.
     */
    @Override
    public void onUpdateCategories(ShopResponse<Category> response) {
        onHitCategory = false;
        Category category = response.response;
        database.newCategories(category.categories);
        if (database.getCategoriesCount() == category.categories.size()) {
            preference.setCategoriesVersion(category.version);
            viewCategory.onUpdateCategories(category.categories);
        } else {
            viewCategory.onCategoriesFailure("Cannot update Categories database!");
        }
    }

    @Override
    public void onCategoriesNoUpdate() {
        onHitCategory = false;
        viewCategory.onCategoriesNoUpdate();
    }

    @Override
    public void onCategoriesFailure(String error) {
        onHitCategory = false;
        viewCategory.onCategoriesFailure(error);
    }

    /**
     * Sub-categories have no view; the fetch only refreshes the table and version in the
     * background.
     */
    @Override
    public void onFetchSubCategories() {
        if (!onHitSubCategory) {
            onHitSubCategory = true;
            connector.onHitSubCategories(preference.getUserId(), preference.getSubCategoriesVersion());
        }
    }

    /**
     * On a count mismatch the version is kept and nothing is reported, so the next fetch sends the
     * old version again.
     */
    @Override
    public void onUpdateSubCategories(ShopResponse<SubCategory> response) {
        onHitSubCategory = false;
        SubCategory subCategory = response.response;
        database.newSubCategories(subCategory.subCategories);
        if (database.getSubCategoriesCount() == subCategory.subCategories.size()) {
            preference.setSubCategoriesVersion(subCategory.version);
        }
    }

    @Override
    public void onSubCategoriesNoUpdate() {
        onHitSubCategory = false;
    }

    /**
     * The error is dropped; only the flag is cleared so another fetch can be sent.
     */
    @Override
    public void onSubCategoriesFailure(String error) {
        onHitSubCategory = false;
    }

    @Override
    public void setProductView(ShopView.ProductView viewProduct) {
        this.viewProduct = viewProduct;
    }

    /**
     * Uses the stored product version; the view's onFetchProduct marks the start of the request.
     */
    @Override
    public void onFetchProducts() {
        if (!onHitProduct) {
            onHitProduct = true;
            connector.onHitProducts(preference.getUserId(), preference.getProductVersion());
            viewProduct.onFetchProduct();
        }
    }

    /**
     * The view gets no list here, only onUpdateProduct, so it reads products from the database
     * after the count check passes.
     */
    @Override
    public void onUpdateProducts(ShopResponse<Product> response) {
        onHitProduct = false;
        Product products = response.response;
        database.newProduct(products.products);
        if (database.getProductCount() == products.products.size()) {
            preference.setProductVersion(products.version);
            viewProduct.onUpdateProduct();
        } else {
            viewProduct.onProductFailure("Cannot update Products database!");
        }
    }

    @Override
    public void onProductsNoUpdate() {
        onHitProduct = false;
        viewProduct.onProductNoUpdate();
    }

    @Override
    public void onProductsFailure(String error) {
        onHitProduct = false;
        viewProduct.onProductFailure(error);
    }

    @Override
    public void setProviderView(ShopView.ProviderView viewProvider) {
        this.viewProvider = viewProvider;
    }

    /**
     * Same guarded fetch, keyed on the provider version.
     */
    @Override
    public void onFetchProviders() {
        if (!onHitProvider) {
            onHitProvider = true;
            connector.onHitProviders(preference.getUserId(), preference.getProviderVersion());
            viewProvider.onFetchProvider();
        }
    }

    /**
     * Providers are saved through saveProviders; the count must match the list size before the
     * version is stored and the view updated.
     */
    @Override
    public void onUpdateProviders(ShopResponse<Provider> response) {
        onHitProvider = false;
        Provider providers = response.response;
        database.saveProviders(providers.providers);
        if (database.getProviderCount() == providers.providers.size()) {
            preference.setProviderVersion(providers.version);
            viewProvider.onUpdateProvider();
        } else {
            viewProvider.onProviderFailure("Cannot update Providers database!");
        }
    }

    @Override
    public void onProvidersNoUpdate() {
        onHitProvider = false;
        viewProvider.onProviderNoUpdate();
    }

    @Override
    public void onProvidersFailure(String error) {
        onHitProvider = false;
        viewProvider.onProviderFailure(error);
    }

    @Override
    public void setPrefixesView(ShopView.PrefixView viewPrefix) {
        this.viewPrefix = viewPrefix;
    }

    /**
     * Same guarded fetch, keyed on the prefix version.
     */
    @Override
    public void onFetchPrefixes() {
        if (!onHitPrefix) {
            onHitPrefix = true;
            connector.onHitPrefixes(preference.getUserId(), preference.getPrefixVersion());
            viewPrefix.onFetchPrefix();
        }
    }

    /**
     * Same count-then-version rule as the other catalogues, applied to prefixes.
     */
    @Override
    public void onUpdatePrefixes(ShopResponse<Prefix> response) {
        onHitPrefix = false;
        Prefix prefixes = response.response;
        database.savePrefixes(prefixes.prefixes);
        if (database.getPrefixCount() == prefixes.prefixes.size()) {
            preference.setPrefixVersion(prefixes.version);
            viewPrefix.onUpdatePrefix();
        } else {
            viewPrefix.onPrefixFailure("Cannot update Prefixes database");
        }
    }

    @Override
    public void onPrefixesNoUpdate() {
        onHitPrefix = false;
        viewPrefix.onPrefixNoUpdate();
    }

    @Override
    public void onPrefixesFailure(String error) {
        onHitPrefix = false;
        viewPrefix.onPrefixFailure(error);
    }

    @Override
    public void setCheckoutView(ShopView.CheckoutView viewCheckout) {
        this.viewCheckout = viewCheckout;
    }

    /**
     * The requested price is recorded before the call so a later price-change reply can be matched
     * against it.
     */
    @Override
    public void onRequestCheckout(RequestCheckout requestCheckout) {
        if (!onHitCheckout) {

            onHitCheckout = true;
            requestPrice = requestCheckout.product_price;
            connector.onHitCheckout(preference.getUserId(), requestCheckout);
            viewCheckout.onRequestCheckout();
        }
    }

    @Override
    public void onCheckoutResult(ShopResponse<Checkout> response) {
        onHitCheckout = false;
        viewCheckout.onCheckoutResult(response.response);
    }

    /**
     * Accepts a new price only when the reply's requestPrice equals the price recorded in
     * onRequestCheckout. For example, a request at 10000 and a reply with requestPrice 10000 and
     * newPrice 10500 gives the view 10500; a reply with requestPrice 9000 becomes the "Request
     * Price Modified!" failure.
     */
    @Override
    public void onCheckoutPriceChanged(ProductPrice productPrice) {
        onHitCheckout = false;
        if (productPrice.requestPrice == requestPrice) {
            viewCheckout.onCheckoutPriceChanged(productPrice.newPrice);
        } else {
            viewCheckout.onCheckoutFailure("Request Price Modified!");
        }
    }

    /**
     * Leaves onHitCheckout set and tells no view, so new checkouts stay blocked until another
     * checkout callback clears the flag.
     */
    @Override
    public void onCheckoutError(int responseCode) {
        //do nothing
    }

    @Override
    public void onCheckoutFailure(String error) {
        onHitCheckout = false;
        viewCheckout.onCheckoutFailure(error);
    }

    /**
     * Clears the flag without telling the view.
     */
    @Override
    public void onCancelRequestCheckout() {
        onHitCheckout = false;
    }

    @Override
    public void setPaymentView(ShopView.PaymentView viewPayment) {
        this.viewPayment = viewPayment;
    }

    /**
     * Guarded by onHitPayment; the transaction id from checkout goes with the payment request.
     */
    @Override
    public void onRequestPayment(String trxId, RequestPayment requestPayment) {
        if (!onHitPayment) {
            onHitPayment = true;
            connector.onHitRequestPayment(preference.getUserId(), trxId, requestPayment);
            viewPayment.onRequestPayment();
        }
    }

    /**
     * Sends the cancel only when no payment request is pending, and does not set the flag, so
     * repeated cancels are each sent.
     */
    @Override
    public void onCancelPayment(String trxId, RequestPayment requestPayment) {
        if (!onHitPayment) {
            connector.onHitCancelPayment(preference.getUserId(), trxId, requestPayment);
        }
    }

    @Override
    public void onPaymentResult(ShopResponse<PaymentDetail> response) {
        onHitPayment = false;
        viewPayment.onPaymentResult(response.response);
    }

    @Override
    public void onPaymentFailure(String error) {
        onHitPayment = false;
        viewPayment.onPaymentFailure(error);
    }

    /**
     * Only clears the payment flag; no view is notified.
     */
    @Override
    public void onCancelRequestPayment() {
        onHitPayment = false;
    }

    @Override
    public void setPurchaseView(ShopView.PurchaseView viewPurchase) {
        this.viewPurchase = viewPurchase;
    }

    /**
     * Confirms through the connector's confirm-payment call, guarded by the purchase flag rather
     * than the payment flag.
     */
    @Override
    public void onConfirmPurchase(String trxId, RequestPayment requestPayment) {
        if (!onHitPurchase) {
            onHitPurchase = true;
            connector.onHitConfirmPayment(preference.getUserId(), trxId, requestPayment);
            viewPurchase.onConfirmPurchase();
        }
    }

    /**
     * Sends the same cancel call as onCancelPayment, but it is blocked while a purchase
     * confirmation is pending instead of a payment request.
     */
    @Override
    public void onCancelPurchase(String trxId, RequestPayment requestPayment) {
        if (!onHitPurchase) {
            connector.onHitCancelPayment(preference.getUserId(), trxId, requestPayment);
        }
    }

    /**
     * Receives a cancel outcome but changes no flag and tells no view.
     */
    @Override
    public void onPaymentCancelled() {
        //do nothing
    }

    @Override
    public void onPurchaseResult(ShopResponse<PurchaseResult> response) {
        onHitPurchase = false;
        viewPurchase.onPurchaseResult(response.response);
    }

    @Override
    public void onPurchaseFailure(String error) {
        onHitPurchase = false;
        viewPurchase.onPurchaseFailure(error);
    }

    /**
     * This no-argument overload only clears the purchase flag, unlike the overload above that
     * sends a cancel.
     */
    @Override
    public void onCancelPurchase() {
        onHitPurchase = false;
    }

    @Override
    public void setReceiptView(ShopView.ReceiptView viewReceipt) {
        this.viewReceipt = viewReceipt;
    }

    /**
     * Not guarded, so several receipt requests can be in flight at once.
     */
    @Override
    public void onRequestReceipt(String trxId) {
        connector.onHitReceipt(preference.getUserId(), trxId);
    }

    /**
     * Only a non-empty info string is written to the history row; the view still receives the
     * value even when it is null or empty.
     */
    @Override
    public void onReceiptResult(String trxId, String info) {
        if (info != null && info.length() > 0) {
            database.updateHistoryInfo(trxId, info);
        }
        viewReceipt.onReceiptResult(info);
    }

    @Override
    public void onReceiptFailure(String error) {
        viewReceipt.onReceiptFailure(error);
    }

    @Override
    public void setStatusView(ShopView.StatusView viewStatus) {
        this.viewStatus = viewStatus;
    }

    /**
     * Not guarded; each call sends a status check for the given transaction.
     */
    @Override
    public void onCheckStatus(String trxId) {
        connector.onHitCheckStatus(preference.getUserId(), trxId);
    }

    /**
     * The returned notification updates the stored history row before the view is told, so the
     * view can read the new status from the database.
     */
    @Override
    public void onStatusResult(ShopResponse<ShopNotification> response) {
        ShopNotification status = response.response;
        database.updateHistoryStatus(status);
        viewStatus.onStatusResult(status);
    }

    @Override
    public void onStatusFailure(String error) {
        viewStatus.onStatusFailure(error);
    }

    @Override
    public void setHistoryView(ShopView.HistoryView viewHistory) {
        this.viewHistory = viewHistory;
    }

    /**
     * Guarded by onHitHistory; the full history list for the stored user is requested.
     */
    @Override
    public void onRequestHistories() {
        if (!onHitHistory) {
            onHitHistory = true;
            connector.onHitHistories(preference.getUserId());
            viewHistory.onRequestHistories();
        }
    }

    /**
     * Three cases: a null response clears the table; an empty list leaves the table as it was; a
     * non-empty list replaces the whole table. For example, 3 entries received clears the table
     * and saves 3 rows. In every case the view gets onHistoriesResult and reads the rows from the
     * database.
     */
    @Override
    public void onHistoriesResult(ShopResponse<List<Histories>> response) {
        onHitHistory = false;
        if (response.response != null) {
            Histories histories;
            History history;
            List<Histories> list = response.response;
            if (list.size() > 0) {
                /*delete history*/
                database.clearHistories();

                // Flattens each entry's nested status, subscriber, product, favourite and payment
                // objects into one History row; each of these, and payment.info, must be non-null,
                // or the access throws NullPointerException after the table has already been
                // cleared.
                for (int i = 0; i < list.size(); i++) {
                    histories = list.get(i);
                    history = new History();
                    history.trxId = histories.trxId;
                    history.trxDate = histories.trxDate;
                    history.trxStatusType = histories.status.type;
                    history.trxStatusName = histories.status.name;
                    history.subscriberIdHint = histories.subscriber.hint;
                    history.subscriberId = histories.subscriber.id;
                    history.subscriberName = histories.subscriber.name;
                    history.productId = histories.product.id;
                    history.productType = histories.product.typeName;
                    history.productIcon = histories.product.iconUrl;
                    history.productName = histories.product.name;
                    history.productPrice = histories.product.price;
                    history.isFavourite = histories.favourite.status;
                    history.favId = histories.favourite.id;
                    history.paymentType = histories.payment.type;
                    history.paymentTitle = histories.payment.typeName;
                    history.paymentIcon = histories.payment.info.image;
                    history.paymentName = histories.payment.info.name;
                    history.subtotal = histories.subtotal;
                    history.adminFee = histories.adminFee;
                    history.serviceFee = histories.serviceFee;
                    history.totalAmount = histories.total;
                    history.period = histories.period;

                    // One database write per entry, in the order the server returned them.
                    database.saveHistory(history);
                }
            }

            viewHistory.onHistoriesResult();
        } else {
            database.clearHistories();
            viewHistory.onHistoriesResult();
        }
    }

    @Override
    public void onHistoriesFailure(String error) {
        onHitHistory = false;
        viewHistory.onHistoriesFailure(error);
    }

    @Override
    public void setSearchHistoryView(ShopView.SearchHistoryView viewSearchHistory) {
        this.viewSearchHistory = viewSearchHistory;
    }

    /**
     * Guarded by its own flag, so a search can run while a full history request is pending.
     */
    @Override
    public void onRequestSearchHistories(String subscriber) {
        if (!onHitSearchHistory) {
            onHitSearchHistory = true;
            connector.onHitSearchHistories(preference.getUserId(), subscriber);
            viewSearchHistory.onRequestSearchHistories();
        }
    }

    /**
     * The temporary table is cleared first in every case, so results from an earlier search never
     * mix with this one. A null response reports onSearchHistoryEmpty; an empty list still reports
     * onSearchHistoriesResult, with an empty table.
     */
    @Override
    public void onSearchHistoriesResult(ShopResponse<List<Histories>> response) {
        onHitSearchHistory = false;
        Histories histories;
        History history;
        database.clearShopTempHistories();
        if (response.response != null) {
            List<Histories> list = response.response;
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    histories = list.get(i);
                    history = new History();
                    history.trxId = histories.trxId;
                    history.trxDate = histories.trxDate;
                    history.trxStatusType = histories.status.type;
                    history.trxStatusName = histories.status.name;
                    history.subscriberIdHint = histories.subscriber.hint;
                    history.subscriberId = histories.subscriber.id;
                    history.subscriberName = histories.subscriber.name;
                    history.productId = histories.product.id;
                    history.productType = histories.product.typeName;
                    history.productIcon = histories.product.iconUrl;
                    history.productName = histories.product.name;
                    history.productPrice = histories.product.price;
                    history.isFavourite = histories.favourite.status;
                    history.favId = histories.favourite.id;
                    history.paymentType = histories.payment.type;
                    history.paymentTitle = histories.payment.typeName;
                    history.paymentIcon = histories.payment.info.image;
                    history.paymentName = histories.payment.info.name;
                    history.subtotal = histories.subtotal;
                    history.adminFee = histories.adminFee;
                    history.serviceFee = histories.serviceFee;
                    history.totalAmount = histories.total;
                    history.period = histories.period;

                    // Search results go to the temporary table, leaving the main history table
                    // untouched.
                    database.newTempHistories(history);
                }
            }

            viewSearchHistory.onSearchHistoriesResult();
        } else {
            viewSearchHistory.onSearchHistoryEmpty();
        }
    }

    @Override
    public void onSearchHistoriesFailure(String error) {
        onHitSearchHistory = false;
        viewSearchHistory.onSearchHistoriesFailure(error);
    }

    @Override
    public void setFavouriteView(ShopView.FavouriteView viewFavourite) {
        this.viewFavourite = viewFavourite;
    }

    /**
     * Adding and removing share onHitFavourite, so a pending add also blocks a remove and the
     * reverse.
     */
    @Override
    public void onAddFavourite(RequestFavourite favourite) {
        if (!onHitFavourite) {
            onHitFavourite = true;
            connector.onHitAddFavourite(preference.getUserId(), favourite);
            viewFavourite.onAddFavourite();
        }
    }

    @Override
    public void onRemoveFavourite(RequestFavourite favourite) {
        if (!onHitFavourite) {
            onHitFavourite = true;
            connector.onHitRemoveFavourite(preference.getUserId(), favourite);
            viewFavourite.onRemoveFavourite();
        }
    }

    /**
     * Not guarded, and the favourite flag is not touched, so this can run beside an add or remove.
     */
    @Override
    public void fetchAllFavourite() {
        connector.onHitGetFavourites(preference.getUserId());
        viewFavourite.onFetchFavourites();
    }

    /**
     * A non-empty list replaces all local favourites; an empty list keeps the existing ones, since
     * the clear runs only inside the size check. The view is told in both cases.
     */
    @Override
    public void onAllFavouriteResult(ShopResponse<List<Favourit>> response) {
        List<Favourit> favourites = response.response;
        if (favourites.size() > 0) {
            database.clearFavourites();
            for (int i = 0; i < favourites.size(); i++) {
                database.addFavourite(favourites.get(i));
            }

        }
        viewFavourite.onAllFavouritesResult();
    }

    /**
     * Ends an add: clears the shared flag and hands the returned favourite to the view.
     */
    @Override
    public void onFavouriteResult(ShopResponse<Favourit> response) {
        onHitFavourite = false;
        viewFavourite.onFavouriteResult(response.response);
    }

    @Override
    public void onFavouriteRemoved() {
        onHitFavourite = false;
        viewFavourite.onFavouriteRemoved();
    }

    @Override
    public void onAllFavouritesFailure(String error) {
        viewFavourite.onAllFavouritesFailure(error);
    }

    @Override
    public void onFavouriteFailure(String error) {
        onHitFavourite = false;
        viewFavourite.onFavouriteFailure(error);
    }

    @Override
    public void setBonusView(ShopView.BonusView viewBonus) {
        this.viewBonus = viewBonus;
    }

    /**
     * Guarded by onHitBonus; unlike the other requests, no user id is passed to the connector.
     */
    @Override
    public void onCheckBonus() {
        if (!onHitBonus) {
            onHitBonus = true;
            connector.onHitGetBonus();
            viewBonus.onCheckBonus();
        }
    }

    /**
     * Clears the flag and tells the view; no data is passed or stored here.
     */
    @Override
    public void onBonusResult() {
        onHitBonus = false;
        viewBonus.onBonusResult();
    }

    @Override
    public void onBonusFailure(String error) {
        onHitBonus = false;
        viewBonus.onBonusFailure(error);
    }
}
