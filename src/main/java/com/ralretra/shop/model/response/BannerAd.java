/*
 * Banner response that Gson fills from the JSON "data" list and "version" string; both classes are
 * Serializable, so the object can travel in a Bundle.
 */
package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BannerAd implements Serializable {

    @SerializedName("data")
    public List<BannerItem> banners;

    @SerializedName("version")
    public String version;

    public static class BannerItem implements Serializable {
        @SerializedName("id")
        public int id;

        @SerializedName("image_url")
        public String imageUrl;
    }
}
