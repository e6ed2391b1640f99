/*
 * A flat, Serializable record of one transaction with no Gson annotations. Each nested part of the
 * Histories form, such as status, subscriber, product, favourite and payment, becomes its own
 * top-level fields here. listType has no counterpart in Histories.
 */
package com.ralretra.shop.model.response;

import java.io.Serializable;

/**
 * A transaction as the app keeps it (the shop's history table).
 */
public class History implements Serializable {

    public String trxId;
    public long trxDate;
    public int trxStatusType;
    public String trxStatusName;
    public String subscriberIdHint;
    public String subscriberId;
    public String subscriberName;
    public String productId;
    public String productType;
    public String productIcon;
    public String productName;
    public long productPrice;
    public String productInfo;
    public boolean isFavourite;
    public int favId;
    public int paymentType;
    public String paymentTitle;
    public String paymentIcon;
    public String paymentName;
    public long subtotal;
    public long adminFee;
    public long serviceFee;
    public long totalAmount;
    public int period;
    public int listType;
}
