/*
 * Payment request body for Gson: account, password, payment id and a long amount, sent under the
 * annotated snake_case keys.
 */
package com.ralretra.shop.model.request;

import com.google.gson.annotations.SerializedName;

public class RequestPayment {

    @SerializedName("account")
    public String account;

    @SerializedName("password")
    public String password;

    @SerializedName("payment_id")
    public int paymentId;

    @SerializedName("payment_amount")
    public long paymentAmount;
}
