/*
 * A transaction status message read by Gson. Several fields take names that differ from their JSON
 * keys, such as prodAmount from amount and paymentDesc from description. listType has no
 * SerializedName, so a missing key leaves it 0.
 */
package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * The status of a transaction.
 */
public class ShopNotification {

    @SerializedName("trx_id")
    public String trxId;

    @SerializedName("trx_date")
    public long trxDate;

    @SerializedName("status_type")
    public int trxStatusType;

    @SerializedName("status_name")
    public String trxStatusName;

    @SerializedName("product_name")
    public String prodName;

    @SerializedName("product_icon")
    public String prodIconUrl;

    @SerializedName("amount")
    public long prodAmount;

    @SerializedName("description")
    public String paymentDesc;

    public int listType;
}
