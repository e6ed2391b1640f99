/*
 * Declares the two-way contract between the shop screens and the shop logic, grouped by feature. A
 * set*View method attaches the screen and a request method starts the work. Callbacks named
 * on*Result, onUpdate*, on*NoUpdate, on*Failure or on*Error bring the outcome back. Result
 * callbacks take the whole ShopResponse wrapper with its code and message, while most matching
 * ShopView callbacks take a bare payload or nothing.
 */
package com.ralretra.shop;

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
 * What the screens ask of the shop (set*View, on*Request, onFetch*) and what the connector
 * reports back (results, no-update, failures, cancels).
 */
public interface ShopPresenter {

    void setRegisterView(ShopView.RegisterView view);

    void onRegisterUser(RequestRegister requestRegister);

    void onRegisterResult(ShopResponse<ShopUser> response);

    void onRegisterFailure(String error);

    void setBannerView(ShopView.BannerView view);

    void onFetchBanners();

    /**
     * Gets the whole BannerAd inside a ShopResponse, whereas BannerView.onUpdateBanners takes only
     * its list of BannerItem.
     */
    void onUpdateBanners(ShopResponse<BannerAd> response);

    void onBannersNoUpdate();

    void onBannersFailure(String error);

    void setCategoryView(ShopView.CategoryView view);

    void onFetchCategories();

    void onUpdateCategories(ShopResponse<Category> response);

    void onCategoriesNoUpdate();

    void onCategoriesFailure(String error);

    /**
     * Subcategories have no set*View method here and no view interface of their own in ShopView.
     */
    void onFetchSubCategories();

    void onUpdateSubCategories(ShopResponse<SubCategory> response);

    void onSubCategoriesNoUpdate();

    void onSubCategoriesFailure(String error);

    void setProductView(ShopView.ProductView view);

    void onFetchProducts();

    void onUpdateProducts(ShopResponse<Product> response);

    void onProductsNoUpdate();

    void onProductsFailure(String error);

    void setProviderView(ShopView.ProviderView view);

    void onFetchProviders();

    void onUpdateProviders(ShopResponse<Provider> response);

    void onProvidersNoUpdate();

    void onProvidersFailure(String error);

    void setPrefixesView(ShopView.PrefixView view);

    void onFetchPrefixes();

    void onUpdatePrefixes(ShopResponse<Prefix> response);

    void onPrefixesNoUpdate();

    void onPrefixesFailure(String error);

    void setCheckoutView(ShopView.CheckoutView view);

    void onRequestCheckout(RequestCheckout requestCheckout);

    void onCheckoutResult(ShopResponse<Checkout> response);

    /**
     * Carries a ProductPrice, while CheckoutView.onCheckoutPriceChanged takes a plain long price.
     */
    void onCheckoutPriceChanged(ProductPrice productPrice);

    /**
     * Takes a numeric response code, unlike the string failure below; CheckoutView has no callback
     * that takes a code.
     */
    void onCheckoutError(int responseCode);

    void onCheckoutFailure(String error);

    void onCancelRequestCheckout();

    void setPaymentView(ShopView.PaymentView view);

    void onRequestPayment(String trxId, RequestPayment requestPayment);

    /**
     * Takes the transaction id and request body like onRequestPayment, which sets it apart from
     * the no-argument onCancelRequestPayment.
     */
    void onCancelPayment(String trxId, RequestPayment requestPayment);

    void onPaymentResult(ShopResponse<PaymentDetail> response);

    void onPaymentFailure(String error);

    void onCancelRequestPayment();

    void setPurchaseView(ShopView.PurchaseView view);

    void onConfirmPurchase(String trxId, RequestPayment requestPayment);

    /**
     * Overloads the no-argument onCancelPurchase below, so a call with the id and body and a bare
     * call reach different methods.
     */
    void onCancelPurchase(String trxId, RequestPayment requestPayment);

    /**
     * PurchaseView has no matching callback for this one.
     */
    void onPaymentCancelled();

    void onPurchaseResult(ShopResponse<PurchaseResult> response);

    void onPurchaseFailure(String error);

    void onCancelPurchase();

    void setReceiptView(ShopView.ReceiptView view);

    void onRequestReceipt(String trxId);

    /**
     * Gets the transaction id along with the info text, whereas ReceiptView.onReceiptResult
     * receives the text alone.
     */
    void onReceiptResult(String trxId, String info);

    void onReceiptFailure(String error);

    void setStatusView(ShopView.StatusView view);

    void onCheckStatus(String trxId);

    void onStatusResult(ShopResponse<ShopNotification> response);

    void onStatusFailure(String error);

    void setHistoryView(ShopView.HistoryView view);

    void onRequestHistories();

    void onHistoriesResult(ShopResponse<List<Histories>> response);

    void onHistoriesFailure(String error);

    void setSearchHistoryView(ShopView.SearchHistoryView view);

    void onRequestSearchHistories(String subscriber);

    /**
     * SearchHistoryView has an empty-result callback, onSearchHistoryEmpty, that has no
     * counterpart here.
     */
    void onSearchHistoriesResult(ShopResponse<List<Histories>> response);

    void onSearchHistoriesFailure(String error);

    void setFavouriteView(ShopView.FavouriteView view);

    void onAddFavourite(RequestFavourite favourite);

    void onRemoveFavourite(RequestFavourite favourite);

    /**
     * The favourites group reports the whole list and a single entry through separate result and
     * failure callbacks.
     */
    void fetchAllFavourite();

    void onAllFavouriteResult(ShopResponse<List<Favourit>> response);

    void onFavouriteResult(ShopResponse<Favourit> response);

    void onFavouriteRemoved();

    void onAllFavouritesFailure(String error);

    void onFavouriteFailure(String error);

    void setBonusView(ShopView.BonusView view);

    void onCheckBonus();

    /**
     * Takes no payload, and neither does BonusView.onBonusResult.
     */
    void onBonusResult();

    void onBonusFailure(String error);
}
