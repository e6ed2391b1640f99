/*
 * The user ID and token Gson reads from the shop's user answer.
 */
package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

public class ShopUser {

    @SerializedName("user_id")
    public String userId;

    @SerializedName("token")
    public String token;
}
