package com.draritor.ownNgobrol2.module.newtoko.mvvm;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;

import com.ralretra.shop.model.response.Checkout;

/**
 * View model of a payment list row (a group header or a payment method); the payment bindings show
 * its paymentType.
 */
public class VM_Payment extends BaseObservable {

    private Checkout.PaymentType paymentType;

    public VM_Payment(Context context, Checkout.PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    @Bindable
    public Checkout.PaymentType getPaymentType() {
        return paymentType;
    }
}
