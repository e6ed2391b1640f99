/*
 * Turns each ShopApi.Connector call into one Volley request and routes its answer to the matching
 * ShopPresenter callback. An onHit method builds the URL path and an anonymous Handler that knows
 * the full response type. send then serializes the body with Gson and queues a ShopRequest. A
 * readable answer reaches deliver, which parses it with the handler's type and picks a hook by the
 * body's code. Volley errors go to onHitError-style handling in send: the HTTP status first, then
 * a failure message. The presenter and ShopPreference are shared by all calls; the preference
 * supplies the token header and also stores the phone and downline totals.
 */
package com.draritor.ownNgobrol2.module.newtoko.api;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.draritor.ownNgobrol2.BuildConfig;
import com.draritor.ownNgobrol2.module.general.AppController;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.ralretra.shop.ShopApi;
import com.ralretra.shop.ShopPreference;
import com.ralretra.shop.ShopPresenter;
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

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop's connector: one HTTPS endpoint of the shop host (BuildConfig.DOMAIN_CMS) per call,
 * sent through AppController's Volley queue. Every answer is a ShopResponse whose code says what
 * it is: 200 a result, 304 no update (the version sent is the server's), 409 a changed price
 * (checkout), 410 a cancelled transaction; any other code, an HTTP error or an unreadable answer
 * is a failure with the server's message.
 */
public class Shop_API implements ShopApi.Connector {

    private static final String TAG = "ShopAPI";
    /**
     * Every endpoint is appended to this; for example, onHitHistories with user id u1 requests
     * BASE_URL + "histories/u1".
     */
    private static final String BASE_URL = "https://" + BuildConfig.DOMAIN_CMS + "/api/shop/";
    /** Purchases must not be sent twice, so nothing is retried. */
    private static final int TIMEOUT_MS = 60000;

    /**
     * These codes are read from the JSON body's code field, not from the HTTP status, so an HTTP
     * 2xx answer whose body says 409 is still handled as a price change.
     */
    static final int CODE_OK = 200;
    static final int CODE_NO_UPDATE = 304;
    static final int CODE_PRICE_CHANGED = 409;
    static final int CODE_CANCELLED = 410;

    /**
     * Receives every outcome; each request ends in one of its callbacks, or only in a log line for
     * a refused cancel.
     */
    private final ShopPresenter presenter;
    private final ShopPreference preference;
    /**
     * One Gson instance serializes request bodies and parses all answers.
     */
    private final Gson gson = new Gson();

    public Shop_API(Context context, ShopPresenter presenter) {
        this.presenter = presenter;
        this.preference = ShopPreference.getInstance(context);
    }

    /** What one endpoint does with each kind of answer. */
    private abstract class Handler<T> {
        /**
         * The full ShopResponse<T> type, built with a TypeToken, because T is erased at runtime
         * and Gson needs the real type to fill response.response.
         */
        final Type type;

        Handler(Type type) {
            this.type = type;
        }

        /**
         * Gets only code-200 answers that passed the payload check in deliver.
         */
        abstract void onResult(ShopResponse<T> response);

        /**
         * The end point of every default hook below, so a handler that overrides nothing else
         * still reports each outcome here.
         */
        abstract void onFailure(String error);

        /** 304; only the catalog calls have one. */
        void onNoUpdate() {
            // A call that does not override this reports a 304 as a failure with this fixed text.
            onFailure("No update");
        }

        /** 409, with the price the server holds. */
        void onPriceChanged(ShopResponse<T> response) {
            // By default the 409 answer's message, or "Error 409" without one, becomes a failure.
            onFailure(message(response));
        }

        /** 410: the transaction was cancelled. */
        void onCancelled() {
            // By default a 410 becomes a failure with this fixed text.
            onFailure("Transaction cancelled");
        }

        /** Whether a 200 answer must carry a payload (the presenter reads it unchecked). */
        boolean needsPayload() {
            // When true, a 200 with a null response field is reported as "Empty response" instead
            // of reaching onResult.
            return true;
        }

        /** The HTTP status of a refused request, before its failure. */
        void onHttpError(int statusCode) {
        }
    }

    /**
     * For example, code 500 with no message gives "Error 500".
     */
    private static String message(ShopResponse<?> response) {
        return response.message != null ? response.message : "Error " + response.code;
    }

    /**
     * A null segment becomes an empty one, and Uri.encode escapes reserved characters including
     * '/', so an id such as "a/b" stays a single path segment as "a%2Fb".
     */
    private static String path(String segment) {
        return Uri.encode(segment == null ? "" : segment);
    }

    private <T> void send(int method, String url, Object body, final Handler<T> handler) {
        // A null body, used by every GET here, sends no body at all.
        final String json = body == null ? null : gson.toJson(body);
        ShopRequest request = new ShopRequest(method, BASE_URL + url, json,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String text) {
                        deliver(text, handler);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors without a message, such as some timeouts, fall back to the error's
                // toString.
                String message = error.getMessage() != null ? error.getMessage() : error.toString();
                // networkResponse is null when no HTTP answer arrived, such as on a timeout or
                // lost connection; then the Volley message is used.
                if (error.networkResponse != null) {
                    // Called before onFailure, so the checkout handler can pass the status to the
                    // presenter ahead of the failure message.
                    handler.onHttpError(error.networkResponse.statusCode);
                    // Default text, for example "HTTP 500", kept when the error body has no
                    // readable JSON message.
                    message = "HTTP " + error.networkResponse.statusCode;
                    try {
                        // The raw ShopResponse class is enough here, since only message is read
                        // from the error body.
                        ShopResponse<?> response = gson.fromJson(
                                new String(error.networkResponse.data, "UTF-8"), ShopResponse.class);
                        if (response != null && response.message != null) message = response.message;
                    } catch (RuntimeException | UnsupportedEncodingException ignored) {
                        // the status line is the message
                    }
                }
                // Logged with the relative url, then reported through the handler's failure path.
                Log.w(TAG, url + ": " + message);
                handler.onFailure(message);
            }
        });
        // One attempt of up to 60 seconds; with zero retries the backoff multiplier never applies.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Answers are not kept in Volley's cache, so each call reaches the server.
        request.setShouldCache(false);
        // Queued on the app-wide request queue kept by AppController.
        AppController.getInstance().addToRequestQueue(request);
    }

    private <T> void deliver(String text, Handler<T> handler) {
        ShopResponse<T> response;
        try {
            // Parsed with the handler's full generic type so response.response holds the right
            // payload class.
            response = gson.fromJson(text, handler.type);
        } catch (RuntimeException e) {
            handler.onFailure("Invalid response: " + e.getMessage());
            return;
        }
        // Gson returns null for an empty body, which is reported as "Empty response".
        if (response == null) {
            handler.onFailure("Empty response");
            return;
        }
        switch (response.code) {
            case CODE_OK:
                // Only calls whose handler returns false (cancel, receipt, histories, search and
                // favourite removal) accept a 200 without a payload.
                if (response.response == null && handler.needsPayload()) {
                    handler.onFailure("Empty response");
                } else {
                    handler.onResult(response);
                }
                break;
            case CODE_NO_UPDATE:
                handler.onNoUpdate();
                break;
            // For example, a checkout answer with code 409 goes to the checkout handler's
            // onPriceChanged.
            case CODE_PRICE_CHANGED:
                handler.onPriceChanged(response);
                break;
            case CODE_CANCELLED:
                handler.onCancelled();
                break;
            // Any other code, for example 500, becomes a failure with the server's message or
            // "Error 500".
            default:
                handler.onFailure(message(response));
                break;
        }
    }

    /** A request with a JSON body (or none) whose answer is read as UTF-8 text. */
    private class ShopRequest extends Request<String> {
        private final String body;
        private final Response.Listener<String> listener;

        ShopRequest(int method, String url, String body, Response.Listener<String> listener,
                    Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.body = body;
            this.listener = listener;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headers = new HashMap<>();
            // Every request asks for JSON and carries the stored user token; the server identifies
            // the user from this header.
            headers.put("Accept", "application/json");
            headers.put("X-User-Token", preference.getUserToken());
            return headers;
        }

        @Override
        public String getBodyContentType() {
            // Declares the JSON body as UTF-8, matching the bytes getBody produces.
            return "application/json; charset=utf-8";
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            try {
                // GET requests carry a null body.
                return body == null ? null : body.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is a charset every Java platform must support, so this branch is not
                // reached in practice.
                return null;
            }
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                // The answer is always decoded as UTF-8, whatever charset its headers name.
                text = new String(response.data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                text = new String(response.data);
            }
            // Volley calls this only for answers it accepted as successful; the text is parsed
            // later in deliver, so a parse error cannot surface here.
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }
    }

    @Override
    public void onHitRegister(final RequestRegister request) {
        send(Request.Method.POST, "register", request,
                new Handler<ShopUser>(new TypeToken<ShopResponse<ShopUser>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<ShopUser> response) {
                        // The phone is stored only after a 200 with a payload, so a refused
                        // registration leaves the stored phone as it was.
                        preference.setUserPhone(request.phone);
                        presenter.onRegisterResult(response);
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onRegisterFailure(error);
                    }
                });
    }

    private static String catalog(String name, String userId, String version) {
        // For example, catalog("banners", "u1", "3") gives "banners/u1/3".
        return name + "/" + path(userId) + "/" + path(version);
    }

    @Override
    public void onHitBanners(String userId, String version) {
        send(Request.Method.GET, catalog("banners", userId, version), null,
                new Handler<BannerAd>(new TypeToken<ShopResponse<BannerAd>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<BannerAd> response) {
                        presenter.onUpdateBanners(response);
                    }

                    @Override
                    void onNoUpdate() {
                        // For the catalog calls a 304 has its own presenter callback, so an
                        // unchanged catalog is not reported as a failure.
                        presenter.onBannersNoUpdate();
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onBannersFailure(error);
                    }
                });
    }

    @Override
    public void onHitCategories(String userId, String version) {
        // Same pattern as banners; only the segment name and payload type differ.
        send(Request.Method.GET, catalog("categories", userId, version), null,
                new Handler<Category>(new TypeToken<ShopResponse<Category>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<Category> response) {
                        presenter.onUpdateCategories(response);
                    }

                    @Override
                    void onNoUpdate() {
                        presenter.onCategoriesNoUpdate();
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onCategoriesFailure(error);
                    }
                });
    }

    @Override
    public void onHitSubCategories(String userId, String version) {
        send(Request.Method.GET, catalog("subcategories", userId, version), null,
                new Handler<SubCategory>(new TypeToken<ShopResponse<SubCategory>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<SubCategory> response) {
                        presenter.onUpdateSubCategories(response);
                    }

                    @Override
                    void onNoUpdate() {
                        presenter.onSubCategoriesNoUpdate();
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onSubCategoriesFailure(error);
                    }
                });
    }

    @Override
    public void onHitProducts(String userId, String version) {
        send(Request.Method.GET, catalog("products", userId, version), null,
                new Handler<Product>(new TypeToken<ShopResponse<Product>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<Product> response) {
                        presenter.onUpdateProducts(response);
                    }

                    @Override
                    void onNoUpdate() {
                        presenter.onProductsNoUpdate();
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onProductsFailure(error);
                    }
                });
    }

    @Override
    public void onHitProviders(String userId, String version) {
        send(Request.Method.GET, catalog("providers", userId, version), null,
                new Handler<Provider>(new TypeToken<ShopResponse<Provider>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<Provider> response) {
                        presenter.onUpdateProviders(response);
                    }

                    @Override
                    void onNoUpdate() {
                        presenter.onProvidersNoUpdate();
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onProvidersFailure(error);
                    }
                });
    }

    @Override
    public void onHitPrefixes(String userId, String version) {
        send(Request.Method.GET, catalog("prefixes", userId, version), null,
                new Handler<Prefix>(new TypeToken<ShopResponse<Prefix>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<Prefix> response) {
                        presenter.onUpdatePrefixes(response);
                    }

                    @Override
                    void onNoUpdate() {
                        presenter.onPrefixesNoUpdate();
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onPrefixesFailure(error);
                    }
                });
    }

    /**
     * A 409 answer carries a ProductPrice (the price sent and the catalog's) instead of a checkout.
     */
    @Override
    public void onHitCheckout(String userId, RequestCheckout request) {
        // The payload is read as a JsonElement so the same answer can become a Checkout on 200 or
        // a ProductPrice on 409.
        send(Request.Method.POST, "checkout/" + path(userId), request,
                new Handler<JsonElement>(new TypeToken<ShopResponse<JsonElement>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<JsonElement> response) {
                        // The typed response copies code and message and gets the payload parsed
                        // separately below.
                        ShopResponse<Checkout> checkout = new ShopResponse<>();
                        checkout.code = response.code;
                        checkout.message = response.message;
                        try {
                            checkout.response = gson.fromJson(response.response, Checkout.class);
                        } catch (RuntimeException e) {
                            // Goes to this handler's own onFailure and so to
                            // presenter.onCheckoutFailure.
                            onFailure("Invalid checkout: " + e.getMessage());
                            return;
                        }
                        // A JSON null payload passes the non-null check in deliver but parses to
                        // null here.
                        if (checkout.response == null) {
                            onFailure("Empty checkout");
                            return;
                        }
                        presenter.onCheckoutResult(checkout);
                    }

                    @Override
                    void onPriceChanged(ShopResponse<JsonElement> response) {
                        ProductPrice price;
                        try {
                            price = gson.fromJson(response.response, ProductPrice.class);
                        } catch (RuntimeException e) {
                            // An unreadable price falls back to reporting the server's message as
                            // a failure.
                            price = null;
                        }
                        if (price == null) {
                            onFailure(message(response));
                        } else {
                            presenter.onCheckoutPriceChanged(price);
                        }
                    }

                    @Override
                    void onCancelled() {
                        // A 410 during checkout is passed on as a cancelled checkout request, not
                        // as a failure.
                        presenter.onCancelRequestCheckout();
                    }

                    @Override
                    void onHttpError(int statusCode) {
                        // Only checkout passes the HTTP status on; the presenter then also
                        // receives onCheckoutFailure with the message.
                        presenter.onCheckoutError(statusCode);
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onCheckoutFailure(error);
                    }
                });
    }

    @Override
    public void onHitRequestPayment(String userId, String trxId, RequestPayment request) {
        // userId and trxId are each encoded as one path segment.
        send(Request.Method.POST, "payment/" + path(userId) + "/" + path(trxId), request,
                new Handler<PaymentDetail>(new TypeToken<ShopResponse<PaymentDetail>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<PaymentDetail> response) {
                        presenter.onPaymentResult(response);
                    }

                    @Override
                    void onCancelled() {
                        // A 410 means the transaction was cancelled and reaches its own presenter
                        // callback.
                        presenter.onCancelRequestPayment();
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onPaymentFailure(error);
                    }
                });
    }

    /**
     * The presenter has no failure callback for a cancel: a refused cancel is only logged.
     */
    @Override
    public void onHitCancelPayment(String userId, String trxId, RequestPayment request) {
        send(Request.Method.POST, "cancel/" + path(userId) + "/" + path(trxId), request,
                new Handler<JsonElement>(new TypeToken<ShopResponse<JsonElement>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<JsonElement> response) {
                        // A 200 and a 410 both end in onPaymentCancelled, so a transaction that
                        // was already cancelled counts as cancelled.
                        presenter.onPaymentCancelled();
                    }

                    @Override
                    void onCancelled() {
                        presenter.onPaymentCancelled();
                    }

                    @Override
                    boolean needsPayload() {
                        // The answer's content is not read, so a 200 without a payload is still a
                        // success.
                        return false;
                    }

                    @Override
                    void onFailure(String error) {
                        Log.w(TAG, "cancel: " + error);
                    }
                });
    }

    @Override
    public void onHitConfirmPayment(String userId, String trxId, RequestPayment request) {
        send(Request.Method.POST, "purchase/" + path(userId) + "/" + path(trxId), request,
                new Handler<PurchaseResult>(new TypeToken<ShopResponse<PurchaseResult>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<PurchaseResult> response) {
                        // The purchase result is passed on whole; a 410 instead calls
                        // onCancelPurchase.
                        presenter.onPurchaseResult(response);
                    }

                    @Override
                    void onCancelled() {
                        presenter.onCancelPurchase();
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onPurchaseFailure(error);
                    }
                });
    }

    /**
     * The receipt is the transaction's bill info; it reaches the presenter as its JSON text, the
     * form History.productInfo keeps.
     */
    @Override
    public void onHitReceipt(String userId, final String trxId) {
        send(Request.Method.GET, "receipt/" + path(userId) + "/" + path(trxId), null,
                new Handler<JsonElement>(new TypeToken<ShopResponse<JsonElement>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<JsonElement> response) {
                        // A missing or JSON-null payload reaches the presenter as null; anything
                        // else goes as its compact JSON text. trxId is captured so the presenter
                        // knows which transaction the receipt belongs to.
                        presenter.onReceiptResult(trxId, response.response == null
                                || response.response.isJsonNull() ? null : response.response.toString());
                    }

                    @Override
                    boolean needsPayload() {
                        return false;
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onReceiptFailure(error);
                    }
                });
    }

    @Override
    public void onHitCheckStatus(String userId, String trxId) {
        send(Request.Method.GET, "status/" + path(userId) + "/" + path(trxId), null,
                new Handler<ShopNotification>(new TypeToken<ShopResponse<ShopNotification>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<ShopNotification> response) {
                        // A status check has no special codes; 304, 409 and 410 all end in
                        // onStatusFailure.
                        presenter.onStatusResult(response);
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onStatusFailure(error);
                    }
                });
    }

    @Override
    public void onHitHistories(String userId) {
        send(Request.Method.GET, "histories/" + path(userId), null,
                new Handler<List<Histories>>(new TypeToken<ShopResponse<List<Histories>>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<List<Histories>> response) {
                        // With needsPayload false, response.response may be null here, and the
                        // presenter receives it as it is.
                        presenter.onHistoriesResult(response);
                    }

                    @Override
                    boolean needsPayload() {
                        return false;
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onHistoriesFailure(error);
                    }
                });
    }

    /**
     * query is "from/yyyy-MM-dd/to/yyyy-MM-dd", appended to the path as it is.
     */
    @Override
    public void onHitSearchHistories(String userId, String query) {
        // Unlike userId, query is not passed through path(), since encoding would turn its slashes
        // into %2F.
        send(Request.Method.GET, "histories/" + path(userId) + "/search/" + query, null,
                new Handler<List<Histories>>(new TypeToken<ShopResponse<List<Histories>>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<List<Histories>> response) {
                        // As with the full history, the payload may be null on a 200.
                        presenter.onSearchHistoriesResult(response);
                    }

                    @Override
                    boolean needsPayload() {
                        return false;
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onSearchHistoriesFailure(error);
                    }
                });
    }

    @Override
    public void onHitAddFavourite(String userId, RequestFavourite request) {
        // The favourite's data goes in the JSON body; only the user id is in the path.
        send(Request.Method.POST, "favourite/add/" + path(userId), request,
                new Handler<Favourit>(new TypeToken<ShopResponse<Favourit>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<Favourit> response) {
                        presenter.onFavouriteResult(response);
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onFavouriteFailure(error);
                    }
                });
    }

    @Override
    public void onHitRemoveFavourite(String userId, RequestFavourite request) {
        send(Request.Method.POST, "favourite/remove/" + path(userId), request,
                new Handler<JsonElement>(new TypeToken<ShopResponse<JsonElement>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<JsonElement> response) {
                        // The removal answer's payload is ignored; only success or failure
                        // matters.
                        presenter.onFavouriteRemoved();
                    }

                    @Override
                    boolean needsPayload() {
                        return false;
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onFavouriteFailure(error);
                    }
                });
    }

    @Override
    public void onHitGetFavourites(String userId) {
        send(Request.Method.GET, "favourites/" + path(userId), null,
                new Handler<List<Favourit>>(new TypeToken<ShopResponse<List<Favourit>>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<List<Favourit>> response) {
                        // Needs a payload, so a 200 without one becomes
                        // onAllFavouritesFailure("Empty response").
                        presenter.onAllFavouriteResult(response);
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onAllFavouritesFailure(error);
                    }
                });
    }

    /** The downline totals of the user whose token is sent. */
    private static class Bonus {
        /**
         * Maps the JSON keys downline_1 and downline_2 onto these fields.
         */
        @SerializedName("downline_1")
        int downline1;

        @SerializedName("downline_2")
        int downline2;
    }

    /**
     * The call carries no user id: the server knows the user by the token header. The totals are
     * stored in ShopPreference before the presenter is told.
     */
    @Override
    public void onHitGetBonus() {
        send(Request.Method.GET, "bonus", null,
                new Handler<Bonus>(new TypeToken<ShopResponse<Bonus>>() {}.getType()) {
                    @Override
                    void onResult(ShopResponse<Bonus> response) {
                        // response.response is non-null here because this handler keeps the
                        // default needsPayload of true.
                        preference.setTotalDownline(response.response.downline1,
                                response.response.downline2);
                        presenter.onBonusResult();
                    }

                    @Override
                    void onFailure(String error) {
                        presenter.onBonusFailure(error);
                    }
                });
    }
}
