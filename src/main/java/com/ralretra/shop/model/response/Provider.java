/*
 * A versioned provider list as Gson reads it from JSON: the data array becomes providers, each
 * with an ID, name and icon URL, next to the list's version string.
 */
package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Provider implements Serializable {

    @SerializedName("data")
    public List<ProviderItem> providers;

    @SerializedName("version")
    public String version;

    public static class ProviderItem implements Serializable {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("icon_url")
        public String iconUrl;
    }
}
