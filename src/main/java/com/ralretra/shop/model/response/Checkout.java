/*
 * Carries the server's checkout answer as Gson reads it: the transaction, product and subscriber
 * to show, the subtotal and period, a list of bill info, and payment groups that each hold their
 * own payment types. Gson fills each field from the JSON key in its SerializedName. The class and
 * both nested types are Serializable, so the object can be handed on whole through Java
 * serialization.
 */
package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Checkout implements Serializable {

    @SerializedName("trx_id")
    public String trxId;

    @SerializedName("product_icon")
    public String productIcon;

    @SerializedName("product_type")
    public String productType;

    @SerializedName("product_name")
    public String productName;

    @SerializedName("subscriber_id")
    public String subscriberId;

    @SerializedName("subscriber_name")
    public String subscriberName;

    /**
     * A whole-number amount kept in a long; nothing in this class adds fees to it.
     */
    @SerializedName("subtotal")
    public long subtotal;

    @SerializedName("period")
    public int period;

    @SerializedName("info")
    public List<BillInfo> info;

    @SerializedName("payment_list")
    public List<PaymentGroup> paymentList;

    /**
     * A group of payment methods, such as balance or bank transfer.
     */
    public static class PaymentGroup implements Serializable {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("is_active")
        public boolean isActive;

        @SerializedName("payment_types")
        public List<PaymentType> paymentTypes;
    }

    /**
     * A payment method, or a group header row (viewType 1) in the payment list.
     */
    public static class PaymentType implements Serializable {
        /**
         * No SerializedName, so Gson matches it by the field name itself, and an answer without
         * that key leaves it 0.
         */
        public int viewType;

        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("is_active")
        public boolean isActive;

        @SerializedName("payment_type")
        public int paymentType;

        @SerializedName("payment_amount")
        public long paymentAmount;

        @SerializedName("description")
        public String desc;

        @SerializedName("icon_url")
        public String iconUrl;

        @SerializedName("status")
        public String status;
    }
}
