package com.ralretra.shop.model;

/**
 * One screen event, kept in the shop's analytics table.
 */
public class Analytic {

    public String pageName;

    public String itemName;

    public String dateAndTime;

    public long timestamp;
}
