package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a checkout whose price is no longer the catalog's: the price sent and the new one.
 */
public class ProductPrice {

    @SerializedName("request_price")
    public long requestPrice;

    @SerializedName("new_price")
    public long newPrice;
}
