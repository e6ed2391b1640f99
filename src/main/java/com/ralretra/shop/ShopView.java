/*
 * Gives each shop screen a set of callbacks for one kind of request. Most sets start with a
 * callback announcing the request, then report a result and a failure carrying an error string.
 * The catalog views for banners, categories, products, providers and prefixes add a no-update
 * case. ReceiptView and StatusView have no starting callback.
 */
package com.ralretra.shop;

import com.ralretra.shop.model.response.BannerAd;
import com.ralretra.shop.model.response.Category;
import com.ralretra.shop.model.response.Checkout;
import com.ralretra.shop.model.response.Favourit;
import com.ralretra.shop.model.response.PaymentDetail;
import com.ralretra.shop.model.response.PurchaseResult;
import com.ralretra.shop.model.response.ShopNotification;

import java.util.List;

/**
 * The screens of the shop, one interface per kind of request. Shop_Presenter calls the last view
 * set of each kind.
 */
public interface ShopView {

    interface RegisterView {
        void onRegister();

        void onRegistered();

        /**
         * Failure callbacks throughout take a plain error string, not a code.
         */
        void onRegisterFailure(String error);
    }

    interface BannerView {
        void onFetchBanners();

        /**
         * Banners and categories hand over their item lists, while product, provider and prefix
         * updates carry no data.
         */
        void onUpdateBanners(List<BannerAd.BannerItem> banners);

        void onBannersNoUpdate();

        void onBannersFailure(String error);
    }

    interface CategoryView {
        void onFetchCategories();

        void onUpdateCategories(List<Category.CategoryItem> categories);

        void onCategoriesNoUpdate();

        void onCategoriesFailure(String error);
    }

    interface ProductView {
        void onFetchProduct();

        void onUpdateProduct();

        void onProductNoUpdate();

        void onProductFailure(String error);
    }

    interface ProviderView {
        void onFetchProvider();

        void onUpdateProvider();

        void onProviderNoUpdate();

        void onProviderFailure(String error);
    }

    interface PrefixView {
        void onFetchPrefix();

        void onUpdatePrefix();

        void onPrefixNoUpdate();

        void onPrefixFailure(String error);
    }

    interface CheckoutView {
        void onRequestCheckout();

        void onCheckoutResult(Checkout checkout);

        /**
         * The new price is a long, the same type as RequestCheckout.product_price.
         */
        void onCheckoutPriceChanged(long newPrice);

        void onCheckoutFailure(String error);
    }

    interface PaymentView {
        void onRequestPayment();

        void onPaymentResult(PaymentDetail paymentDetail);

        void onPaymentFailure(String error);
    }

    interface PurchaseView {
        void onConfirmPurchase();

        void onPurchaseResult(PurchaseResult purchaseResult);

        void onPurchaseFailure(String error);
    }

    /**
     * There is no starting callback, so the screen learns only the outcome, as text or an error.
     */
    interface ReceiptView {
        void onReceiptResult(String info);

        void onReceiptFailure(String error);
    }

    interface StatusView {
        void onStatusResult(ShopNotification notification);

        void onStatusFailure(String error);
    }

    interface HistoryView {
        void onRequestHistories();

        /**
         * Carries no list, though the presenter side receives a ShopResponse of Histories.
         */
        void onHistoriesResult();

        void onHistoriesFailure(String error);
    }

    interface SearchHistoryView {
        void onRequestSearchHistories();

        void onSearchHistoriesResult();

        /**
         * An empty search has its own callback, apart from a result or a failure.
         */
        void onSearchHistoryEmpty();

        void onSearchHistoriesFailure(String error);
    }

    interface FavouriteView {
        void onAddFavourite();

        void onRemoveFavourite();

        void onFetchFavourites();

        /**
         * The whole-list result carries no data, while a single favourite arrives as a Favourit
         * object.
         */
        void onAllFavouritesResult();

        void onFavouriteResult(Favourit favourit);

        void onFavouriteRemoved();

        void onAllFavouritesFailure(String error);

        void onFavouriteFailure(String error);
    }

    interface BonusView {
        void onCheckBonus();

        void onBonusResult();

        void onBonusFailure(String error);
    }
}
