/*
 * Describes one payment transaction parsed by Gson, with product, subscriber and amount fields
 * plus a nested PaymentInfo object for the payment channel. Money fields are long, so amounts
 * above the int range still fit.
 */
package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentDetail implements Serializable {

    @SerializedName("trx_id")
    public String trxId;

    @SerializedName("trx_date")
    public long trxDate;

    @SerializedName("product_id")
    public String productId;

    @SerializedName("product_type")
    public String productType;

    @SerializedName("product_name")
    public String productName;

    @SerializedName("product_price")
    public long productPrice;

    @SerializedName("subscriber_id")
    public String subscriberId;

    @SerializedName("subscriber_name")
    public String subscriberName;

    @SerializedName("payment_id")
    public int paymentId;

    @SerializedName("payment_info")
    public PaymentInfo paymentInfo;

    @SerializedName("payment_period")
    public int paymentPeriod;

    @SerializedName("payment_name")
    public String paymentName;

    @SerializedName("payment_type")
    public int paymentType;

    @SerializedName("payment_code")
    public long paymentCode;

    @SerializedName("icon_url")
    public String iconUrl;

    @SerializedName("subtotal")
    public long subtotal;

    /**
     * Java names differ from JSON keys here: purchase_fee is read into adminFee and payment_fee
     * into serviceFee, so match server fields by key, not by name.
     */
    @SerializedName("purchase_fee")
    public long adminFee;

    @SerializedName("payment_fee")
    public long serviceFee;

    /**
     * payment_amount lands in total; the class never computes it from subtotal and the fees, it
     * only stores what the server sends.
     */
    @SerializedName("payment_amount")
    public long total;

    public static class PaymentInfo implements Serializable {
        @SerializedName("name")
        public String name;

        @SerializedName("code")
        public String code;

        @SerializedName("account_number")
        public String accountNumber;

        @SerializedName("holder")
        public String holder;

        @SerializedName("icon_url")
        public String iconUrl;
    }
}
