/*
 * Holds a product list response from Gson: data becomes ProductItem objects, each tied to a
 * category, subcategory and provider by id and name, with version kept beside the list.
 */
package com.ralretra.shop.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

    @SerializedName("data")
    public List<ProductItem> products;

    @SerializedName("version")
    public String version;

    public static class ProductItem implements Serializable {
        @SerializedName("id")
        public String id;

        @SerializedName("price")
        public long price;

        @SerializedName("promo")
        public long promo;

        /**
         * The JSON key description is stored in desc, not in a field named description.
         */
        @SerializedName("description")
        public String desc;

        @SerializedName("name")
        public String name;

        @SerializedName("title")
        public String title;

        @SerializedName("subtitle")
        public String subtitle;

        @SerializedName("status")
        public String status;

        @SerializedName("is_active")
        public boolean isActive;

        @SerializedName("category_id")
        public int catId;

        @SerializedName("category_name")
        public String catName;

        @SerializedName("subcategory_id")
        public int subCatId;

        @SerializedName("subcategory_name")
        public String subCatName;

        @SerializedName("provider_id")
        public int provId;

        @SerializedName("provider_name")
        public String provName;

        @SerializedName("icon_url")
        public String iconUrl;

        /**
         * is_selected is read from JSON like the other fields; nothing here changes it, so any
         * selection state comes only from the server or from code that writes this public field.
         */
        @SerializedName("is_selected")
        public boolean isSelected;
    }
}
