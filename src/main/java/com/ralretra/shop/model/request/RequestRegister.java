package com.ralretra.shop.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * The shop account is made for the phone and name the app's sign-in stored.
 */
public class RequestRegister {

    @SerializedName("phone")
    public String phone;

    @SerializedName("name")
    public String name;
}
