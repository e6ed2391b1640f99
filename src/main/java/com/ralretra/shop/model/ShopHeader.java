package com.ralretra.shop.model;

/**
 * A header tile of the shop's home: a name and a drawable resource id.
 */
public class ShopHeader {

    public String name;

    public int image;

    public ShopHeader(String name, int image) {
        this.name = name;
        this.image = image;
    }
}
