/*
 * Checkout request body that Gson serialises under the annotated snake_case keys; the price is a
 * long, like CheckoutView's new price.
 */
package com.ralretra.shop.model.request;

import com.google.gson.annotations.SerializedName;

public class RequestCheckout {

    @SerializedName("account")
    public String account;

    @SerializedName("subscriber_id")
    public String subscriber_id;

    @SerializedName("product_id")
    public String product_id;

    @SerializedName("product_price")
    public long product_price;

    @SerializedName("period")
    public int period;
}
