/*
 * Favourite request body for Gson; fields are camelCase in Java, but the annotated JSON keys stay
 * snake_case, so renaming a field keeps the wire format.
 */
package com.ralretra.shop.model.request;

import com.google.gson.annotations.SerializedName;

public class RequestFavourite {

    @SerializedName("product_id")
    public String productId;

    @SerializedName("subscriber_id")
    public String subscriberId;

    @SerializedName("subscriber_name")
    public String subscriberName;

    @SerializedName("period")
    public int period;

    @SerializedName("fav_id")
    public int favId;
}
