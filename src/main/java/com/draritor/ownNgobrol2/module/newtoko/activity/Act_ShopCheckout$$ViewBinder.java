/*
 * Binds the checkout screen's views into the fields of an Act_ShopCheckout and releases them
 * again, in the form ButterKnife expects of a ViewBinder. bind looks up each view by resource id
 * in the given source, casts it to the field's type and assigns it. unbind sets the same 21 fields
 * back to null. The two methods must stay in step: a field added to only one of them is either
 * never filled or keeps holding a view after the screen is gone.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The type parameter lets this binder fill any subclass of Act_ShopCheckout, since it only touches
 * fields declared there.
 */
public class Act_ShopCheckout$$ViewBinder<T extends Act_ShopCheckout> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view is required. findRequiredView fails with an error naming the quoted field
   * description when the id is absent from source. castView fails the same way when the view is
   * not of the field's type, so binding stops at the first missing or mismatched view.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each value only matters until the castView that
    // follows it.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.nestedScrollView, "field 'nestedScrollView'");
    target.nestedScrollView = finder.castView(view, R.id.nestedScrollView, "field 'nestedScrollView'");
    // The resource id and the field name differ here (paymentIcon fills icon). The quoted
    // description uses the field name, which is the name that appears in any error.
    view = finder.findRequiredView(source, R.id.paymentIcon, "field 'icon'");
    target.icon = finder.castView(view, R.id.paymentIcon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.paymentTitle, "field 'title'");
    target.title = finder.castView(view, R.id.paymentTitle, "field 'title'");
    view = finder.findRequiredView(source, R.id.paymentSubscriberId, "field 'subscriberId'");
    target.subscriberId = finder.castView(view, R.id.paymentSubscriberId, "field 'subscriberId'");
    view = finder.findRequiredView(source, R.id.paymentSubtotal, "field 'subtotal'");
    target.subtotal = finder.castView(view, R.id.paymentSubtotal, "field 'subtotal'");
    view = finder.findRequiredView(source, R.id.paymentServiceFee, "field 'serviceFee'");
    target.serviceFee = finder.castView(view, R.id.paymentServiceFee, "field 'serviceFee'");
    view = finder.findRequiredView(source, R.id.paymentTransferCode, "field 'transferCode'");
    target.transferCode = finder.castView(view, R.id.paymentTransferCode, "field 'transferCode'");
    view = finder.findRequiredView(source, R.id.paymentTotalAmount, "field 'total'");
    target.total = finder.castView(view, R.id.paymentTotalAmount, "field 'total'");
    view = finder.findRequiredView(source, R.id.paymentTrxId, "field 'trxId'");
    target.trxId = finder.castView(view, R.id.paymentTrxId, "field 'trxId'");
    view = finder.findRequiredView(source, R.id.paymentInfoName, "field 'paymentInfoName'");
    target.paymentInfoName = finder.castView(view, R.id.paymentInfoName, "field 'paymentInfoName'");
    // paymentMethodIcon fills paymentInfoIcon, whose declared type is a plain ImageView rather
    // than a CircleImageView.
    view = finder.findRequiredView(source, R.id.paymentMethodIcon, "field 'paymentInfoIcon'");
    target.paymentInfoIcon = finder.castView(view, R.id.paymentMethodIcon, "field 'paymentInfoIcon'");
    view = finder.findRequiredView(source, R.id.paymentInfoHolderName, "field 'paymentInfoHolderName'");
    target.paymentInfoHolderName = finder.castView(view, R.id.paymentInfoHolderName, "field 'paymentInfoHolderName'");
    view = finder.findRequiredView(source, R.id.paymentInfoAccountNumber, "field 'paymentInfoAccountNumber'");
    target.paymentInfoAccountNumber = finder.castView(view, R.id.paymentInfoAccountNumber, "field 'paymentInfoAccountNumber'");
    view = finder.findRequiredView(source, R.id.paymentInfoBankCode, "field 'paymentInfoBankCode'");
    target.paymentInfoBankCode = finder.castView(view, R.id.paymentInfoBankCode, "field 'paymentInfoBankCode'");
    view = finder.findRequiredView(source, R.id.view_transfer_code, "field 'viewTransferCode'");
    target.viewTransferCode = finder.castView(view, R.id.view_transfer_code, "field 'viewTransferCode'");
    view = finder.findRequiredView(source, R.id.view_bank_transfer, "field 'viewBankTransfer'");
    target.viewBankTransfer = finder.castView(view, R.id.view_bank_transfer, "field 'viewBankTransfer'");
    view = finder.findRequiredView(source, R.id.btnCopyTrxId, "field 'btnCopyTrxId'");
    target.btnCopyTrxId = finder.castView(view, R.id.btnCopyTrxId, "field 'btnCopyTrxId'");
    // Here too the id and the field differ: btn_confirmation fills btnConfirm.
    view = finder.findRequiredView(source, R.id.btn_confirmation, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirmation, "field 'btnConfirm'");
    view = finder.findRequiredView(source, R.id.cancelRequest, "field 'cancelRequest'");
    target.cancelRequest = finder.castView(view, R.id.cancelRequest, "field 'cancelRequest'");
    view = finder.findRequiredView(source, R.id.btnPay, "field 'btnPay'");
    target.btnPay = finder.castView(view, R.id.btnPay, "field 'btnPay'");
  }

  /**
   * Clears every field that bind set, in the same order, so the target no longer references the
   * layout's views. It does no lookups, so it cannot fail on a missing view.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.nestedScrollView = null;
    target.icon = null;
    target.title = null;
    target.subscriberId = null;
    target.subtotal = null;
    target.serviceFee = null;
    target.transferCode = null;
    target.total = null;
    target.trxId = null;
    target.paymentInfoName = null;
    target.paymentInfoIcon = null;
    target.paymentInfoHolderName = null;
    target.paymentInfoAccountNumber = null;
    target.paymentInfoBankCode = null;
    target.viewTransferCode = null;
    target.viewBankTransfer = null;
    target.btnCopyTrxId = null;
    target.btnConfirm = null;
    target.cancelRequest = null;
    target.btnPay = null;
  }
}
