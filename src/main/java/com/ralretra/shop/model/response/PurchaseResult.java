/*
 * Carries the outcome of a purchase as Gson parses it: a transaction id and date, plus a status
 * code, a status name and a description.
 */
package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PurchaseResult implements Serializable {

    @SerializedName("trx_id")
    public String trxId;

    @SerializedName("trx_date")
    public long trxDate;

    @SerializedName("status_type")
    public int trxStatusType;

    @SerializedName("status_name")
    public String trxStatusName;

    @SerializedName("description")
    public String trxDesc;

}
