package com.ralretra.shop;

import com.ralretra.shop.model.request.RequestCheckout;
import com.ralretra.shop.model.request.RequestFavourite;
import com.ralretra.shop.model.request.RequestPayment;
import com.ralretra.shop.model.request.RequestRegister;

/**
 * The shop's server calls. A Connector sends each request and reports its outcome to the
 * ShopPresenter it was built with.
 */
public interface ShopApi {

    interface Connector {
        void onHitRegister(RequestRegister request);

        void onHitBanners(String userId, String version);

        void onHitCategories(String userId, String version);

        void onHitSubCategories(String userId, String version);

        void onHitProducts(String userId, String version);

        void onHitProviders(String userId, String version);

        void onHitPrefixes(String userId, String version);

        void onHItCheckout(String userId, RequestCheckout request);

        void onHItRequestPayment(String userId, String trxId, RequestPayment request);

        void onHItCancelPayment(String userId, String trxId, RequestPayment request);

        void onHItConfirmPayment(String userId, String trxId, RequestPayment request);

        void onHItReceipt(String userId, String trxId);

        void onHItCheckStatus(String userId, String trxId);

        void onHItHistories(String userId);

        void onHItSearchHistories(String userId, String query);

        void onHItAddFavourite(String userId, RequestFavourite request);

        void onHItRemoveFavourite(String userId, RequestFavourite request);

        void onHItGetFavourites(String userId);

        void onHItGetBonus();
    }
}
