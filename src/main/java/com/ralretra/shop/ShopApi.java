/*
 * Declares the shop's server operations as one nested Connector interface. Each call takes its
 * inputs (mostly a user id, a catalog version string, a transaction id or a request body) and
 * returns void, so any result must come back through the implementation's own reporting rather
 * than a return value.
 */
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

    /**
     * The catalog calls take a version string, and the payment calls name their transaction by
     * trxId.
     */
    interface Connector {
        void onHitRegister(RequestRegister request);

        void onHitBanners(String userId, String version);

        void onHitCategories(String userId, String version);

        void onHitSubCategories(String userId, String version);

        void onHitProducts(String userId, String version);

        void onHitProviders(String userId, String version);

        void onHitPrefixes(String userId, String version);

        void onHitCheckout(String userId, RequestCheckout request);

        /**
         * Request, cancel and confirm all take the same trxId and RequestPayment pair.
         */
        void onHitRequestPayment(String userId, String trxId, RequestPayment request);

        void onHitCancelPayment(String userId, String trxId, RequestPayment request);

        void onHitConfirmPayment(String userId, String trxId, RequestPayment request);

        void onHitReceipt(String userId, String trxId);

        void onHitCheckStatus(String userId, String trxId);

        void onHitHistories(String userId);

        void onHitSearchHistories(String userId, String query);

        void onHitAddFavourite(String userId, RequestFavourite request);

        void onHitRemoveFavourite(String userId, RequestFavourite request);

        void onHitGetFavourites(String userId);

        /**
         * The only call without arguments; it carries no user id.
         */
        void onHitGetBonus();
    }
}
