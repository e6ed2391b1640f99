/*
 * A saved favourite as Gson reads it from JSON, pairing a product with a subscriber ID, its hint
 * and a period.
 */
package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

public class Favourit {

    @SerializedName("fav_id")
    public int favId;

    @SerializedName("fav_name")
    public String favName;

    @SerializedName("product_id")
    public String productId;

    @SerializedName("product_icon")
    public String productIcon;

    @SerializedName("product_name")
    public String productName;

    @SerializedName("subscriber_id_hint")
    public String subscriberIdHint;

    @SerializedName("subscriber_id")
    public String subscriberId;

    @SerializedName("period")
    public int period;

    /**
     * Not mapped by a SerializedName: Gson looks for a key named listType, and a missing key
     * leaves it 0.
     */
    public int listType;
}
