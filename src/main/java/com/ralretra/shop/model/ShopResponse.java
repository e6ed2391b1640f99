package com.ralretra.shop.model;

import com.google.gson.annotations.SerializedName;

/**
 * The shop server's answer: a code, a message and the payload. Code 200 carries the payload; the
 * other codes are listed in Shop_API.
 */
public class ShopResponse<T> {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String message;

    @SerializedName("response")
    public T response;
}
