package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Prefix implements Serializable {

    @SerializedName("data")
    public List<PrefixItem> prefixes;

    @SerializedName("version")
    public String version;

    /**
     * The first four digits of a number and the provider that owns them.
     */
    public static class PrefixItem implements Serializable {
        @SerializedName("prefix")
        public String prefix;

        @SerializedName("provider_id")
        public int provId;
    }
}
