/*
 * Holds a category list response that Gson fills from JSON: the data array becomes CategoryItem
 * objects, and version is kept beside them. Each class implements Serializable so the parsed list
 * can be passed whole through Java serialization.
 */
package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {

    @SerializedName("data")
    public List<CategoryItem> categories;

    @SerializedName("version")
    public String version;

    public static class CategoryItem implements Serializable {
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

        @SerializedName("has_subcategory")
        public boolean hasSubcategory;

        @SerializedName("default_number")
        public String defaultNumber;

        @SerializedName("icon_category_url")
        public String iconCategoryUrl;

        /**
         * Has no SerializedName, so Gson matches it only by the key subCatId; when that key is
         * absent it stays 0.
         */
        public int subCatId;
    }
}
