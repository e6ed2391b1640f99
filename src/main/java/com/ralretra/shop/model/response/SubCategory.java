/*
 * Holds a subcategory list response parsed by Gson, with each SubCategoryItem linked back to its
 * parent through catId. The item fields mirror CategoryItem, but carry icon_product_url and
 * use_period in place of has_subcategory and icon_category_url.
 */
package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubCategory implements Serializable {

    @SerializedName("data")
    public List<SubCategoryItem> subCategories;

    @SerializedName("version")
    public String version;

    public static class SubCategoryItem implements Serializable {
        @SerializedName("id")
        public int id;

        @SerializedName("name")
        public String name;

        @SerializedName("title")
        public String title;

        @SerializedName("type")
        public String type;

        @SerializedName("status")
        public String status;

        @SerializedName("is_active")
        public boolean isActive;

        @SerializedName("list_type")
        public int listType;

        @SerializedName("header_type")
        public int headerType;

        @SerializedName("header_hint")
        public String headerHint;

        /**
         * catId comes from the category_id key and is the only field here that refers to a parent
         * category.
         */
        @SerializedName("category_id")
        public int catId;

        @SerializedName("default_number")
        public String defaultNumber;

        @SerializedName("icon_product_url")
        public String iconProductUrl;

        @SerializedName("use_period")
        public boolean usePeriod;
    }
}
