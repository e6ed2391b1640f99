/*
 * Pairs a category id with a subscriber id, both read by Gson from snake_case JSON keys.
 */
package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HistoryNumber implements Serializable {

    @SerializedName("cat_id")
    public int catId;

    @SerializedName("subscriber_id")
    public String subscriberId;
}
