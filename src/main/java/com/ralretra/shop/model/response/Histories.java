/*
 * Gson maps the server's nested transaction JSON onto this class. Status, subscriber, product,
 * favourite and payment each arrive as a sub-object with its own static class, while the amounts
 * and the date are plain numbers. History keeps the same kind of data as single flat fields, such
 * as trxStatusType and trxStatusName in place of Status.
 */
package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * A transaction as the server lists it.
 */
public class Histories {

    @SerializedName("trx_id")
    public String trxId;

    @SerializedName("trx_date")
    public long trxDate;

    @SerializedName("status")
    public Status status;

    @SerializedName("subscriber")
    public Subscriber subscriber;

    @SerializedName("product")
    public ProductInfo product;

    @SerializedName("favourite")
    public Favourite favourite;

    @SerializedName("payment")
    public Payment payment;

    /**
     * The four amounts are read separately; nothing here checks that total equals subtotal plus
     * the fees.
     */
    @SerializedName("subtotal")
    public long subtotal;

    @SerializedName("admin_fee")
    public long adminFee;

    @SerializedName("service_fee")
    public long serviceFee;

    @SerializedName("total")
    public long total;

    @SerializedName("period")
    public int period;

    public static class Status {
        @SerializedName("type")
        public int type;

        @SerializedName("name")
        public String name;
    }

    public static class Subscriber {
        @SerializedName("hint")
        public String hint;

        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;
    }

    public static class ProductInfo {
        @SerializedName("id")
        public String id;

        @SerializedName("type_name")
        public String typeName;

        @SerializedName("icon_url")
        public String iconUrl;

        @SerializedName("name")
        public String name;

        @SerializedName("price")
        public long price;
    }

    /**
     * status is the favourite flag and id the favourite's ID; if the JSON has no favourite object,
     * the outer field stays null, so readers must check it before use.
     */
    public static class Favourite {
        @SerializedName("status")
        public boolean status;

        @SerializedName("id")
        public int id;
    }

    /**
     * info is a further nested object holding an image and a name for the payment.
     */
    public static class Payment {
        @SerializedName("type")
        public int type;

        @SerializedName("type_name")
        public String typeName;

        @SerializedName("info")
        public Info info;

        public static class Info {
            @SerializedName("image")
            public String image;

            @SerializedName("name")
            public String name;
        }
    }
}
