package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line of a bill or receipt: a label and its value. Type 9 is the bottom wording.
 */
public class BillInfo implements Serializable {

    @SerializedName("type")
    public int type;

    @SerializedName("label")
    public String label;

    @SerializedName("value")
    public String value;
}
