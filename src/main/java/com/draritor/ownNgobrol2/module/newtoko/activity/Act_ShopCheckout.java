/*
 * Shows one pending payment, passed in as a PaymentDetail extra, and lets the user pay, confirm or
 * cancel it through the shared Shop_Presenter. onCreate fills the views and, depending on the
 * payment type, wires either a passcode flow through Act_ShopPasscode and onActivityResult or a
 * bank-transfer confirm button; both paths end in confirmPurchase. This activity is registered as
 * the presenter's purchase view. On success it stores the result as a history, notification and
 * analytic record, closes the other shop screens and opens Act_ShopProcessing.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.ClipboardManager;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;
import com.draritor.ownNgobrol2.config.Key;
import com.draritor.ownNgobrol2.module.newtoko.mvp.Shop_Presenter;
import com.draritor.ownNgobrol2.module.newtoko.utils.PhoneUtils;
import com.draritor.ownNgobrol2.ui.Monetary;
import com.ralretra.shop.LoadingDialog;
import com.ralretra.shop.ShopView;
import com.ralretra.shop.model.Analytic;
import com.ralretra.shop.model.request.RequestPayment;
import com.ralretra.shop.model.response.History;
import com.ralretra.shop.model.response.PaymentDetail;
import com.ralretra.shop.model.response.PurchaseResult;
import com.ralretra.shop.model.response.ShopNotification;

import de.hdodenhof.circleimageview.CircleImageView;

public class Act_ShopCheckout extends Act_Base implements ShopView.PurchaseView {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.nestedScrollView) NestedScrollView nestedScrollView;

    @Bind(R.id.paymentIcon) CircleImageView icon;
    @Bind(R.id.paymentTitle) TextView title;
    @Bind(R.id.paymentSubscriberId) TextView subscriberId;
    @Bind(R.id.paymentSubtotal) TextView subtotal;
    @Bind(R.id.paymentServiceFee) TextView serviceFee;
    @Bind(R.id.paymentTransferCode) TextView transferCode;
    @Bind(R.id.paymentTotalAmount) TextView total;
    @Bind(R.id.paymentTrxId) TextView trxId;

    @Bind(R.id.paymentInfoName) TextView paymentInfoName;
    @Bind(R.id.paymentMethodIcon) ImageView paymentInfoIcon;
    @Bind(R.id.paymentInfoHolderName) TextView paymentInfoHolderName;
    @Bind(R.id.paymentInfoAccountNumber) TextView paymentInfoAccountNumber;
    @Bind(R.id.paymentInfoBankCode) TextView paymentInfoBankCode;
    @Bind(R.id.view_transfer_code) LinearLayout viewTransferCode;
    @Bind(R.id.view_bank_transfer) LinearLayout viewBankTransfer;

    @Bind(R.id.btnCopyTrxId) CircleImageView btnCopyTrxId;
    @Bind(R.id.btn_confirmation) Button btnConfirm;
    @Bind(R.id.cancelRequest) TextView cancelRequest;
    @Bind(R.id.btnPay) TextView btnPay;

    /**
     * Read once from the "detail" extra in onCreate and used by every later step; it is never null
     * after onCreate.
     */
    private PaymentDetail paymentDetail;
    /**
     * Set only by saveTransaction and handed to Act_ShopProcessing, so it holds a value only once
     * a purchase has succeeded.
     */
    private History history;

    private Shop_Presenter shopPresenter;
    /**
     * The builders are kept so the dialogs can be shown repeatedly; the passcode builder gets a
     * new title and message for each failure.
     */
    private AlertDialog.Builder alertCancelDialog, alertPasscodeDialog;
    private LoadingDialog loadingDialog;

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so
     * destroying an older checkout does not clear a newer one.
     */
    @SuppressLint("StaticFieldLeak") private static Act_ShopCheckout instance;

    public static Act_ShopCheckout getInstance() {
        return instance;
    }

    /**
     * Sends a confirmation for this transaction's trxId with the user id as account. passcode
     * holds the entered code in the passcode flow and is null for bank transfer. The reply is
     * handled by the PurchaseView callbacks at the end of this class.
     */
    private void confirmPurchase(String passcode) {
        RequestPayment request = new RequestPayment();
        request.account = shopPresenter.preference.getUserId();
        request.password = passcode;
        shopPresenter.onConfirmPurchase(paymentDetail.trxId, request);
    }

    /**
     * Asks the presenter to cancel and closes the screen straight away, without waiting for any
     * reply; no password is set on this request.
     */
    private void cancelPayment() {
        RequestPayment request = new RequestPayment();
        request.account = shopPresenter.preference.getUserId();
        shopPresenter.onCancelPurchase(paymentDetail.trxId, request);
        finish();
    }

    /**
     * Builds three records from the server result plus the local paymentDetail: a History, a
     * ShopNotification and an Analytic, each saved through the presenter's database. Transaction
     * fields come from purchaseResult; product and payment fields come from paymentDetail.
     */
    private void saveTransaction(PurchaseResult purchaseResult) {
        History history = new History();
        history.trxId = purchaseResult.trxId;
        history.trxDate = purchaseResult.trxDate;
        history.trxStatusType = purchaseResult.trxStatusType;
        history.trxStatusName = purchaseResult.trxStatusName;
        // subIdHint is read from this activity's own intent, not from paymentDetail.
        history.subscriberIdHint = getIntent().getStringExtra("subIdHint");
        history.subscriberId = paymentDetail.subscriberId;
        history.subscriberName = paymentDetail.subscriberName;
        history.productId = paymentDetail.productId;
        history.productType = paymentDetail.productType;
        history.productIcon = paymentDetail.iconUrl;
        history.productName = paymentDetail.productName;
        history.productPrice = paymentDetail.productPrice;
        // Both favourite lookups use the same key: product id, subscriber id and period.
        history.isFavourite = shopPresenter.database.isFavourite(paymentDetail.productId, paymentDetail.subscriberId, paymentDetail.paymentPeriod);
        history.favId = shopPresenter.database.getFavouriteId(paymentDetail.productId, paymentDetail.subscriberId, paymentDetail.paymentPeriod);
        history.paymentType = paymentDetail.paymentType;
        history.paymentTitle = paymentDetail.paymentName;
        history.paymentIcon = paymentDetail.paymentInfo.iconUrl;
        history.paymentName = paymentDetail.paymentInfo.name;
        history.subtotal = paymentDetail.subtotal;
        history.adminFee = paymentDetail.adminFee;
        history.serviceFee = paymentDetail.serviceFee;
        history.totalAmount = paymentDetail.total;
        history.period = paymentDetail.paymentPeriod;
        shopPresenter.database.saveHistory(history);

        ShopNotification notification = new ShopNotification();
        notification.trxId = purchaseResult.trxId;
        notification.trxDate = purchaseResult.trxDate;
        notification.trxStatusType = purchaseResult.trxStatusType;
        notification.trxStatusName = purchaseResult.trxStatusName;
        notification.prodName = paymentDetail.productName;
        notification.prodIconUrl = paymentDetail.iconUrl;
        notification.prodAmount = paymentDetail.total;
        notification.paymentDesc = purchaseResult.trxDesc;
        // Every notification saved from this screen gets listType 1.
        notification.listType = 1;
        shopPresenter.database.saveNotification(notification);
        // Raised after saveNotification, so the flag is set only once the record exists.
        shopPresenter.preference.setNotificationState(true);

        Analytic analytic = new Analytic();
        analytic.pageName = "checkout";
        analytic.itemName = history.paymentTitle + ", " + history.paymentName;
        // The date is stored both formatted with Key.DATE_AND_TIME and raw as the timestamp.
        analytic.dateAndTime = Key.DATE_AND_TIME.format(history.trxDate);
        analytic.timestamp = history.trxDate;
        shopPresenter.database.saveAnalytic(analytic);

        // Kept for onTransactionFinish, which must therefore run after this method.
        this.history = history;
    }

    /**
     * Closes any open product, history and detail-history screens so they are no longer on the
     * back stack. It then opens Act_ShopProcessing with the saved history and closes this
     * checkout.
     */
    public void onTransactionFinish() {
        if (Act_ShopProduct.getInstance() != null) {
            Act_ShopProduct.getInstance().finish();
        }
        if (Act_ShopHistory.getInstance() != null) {
            Act_ShopHistory.getInstance().finish();
        }
        if (Act_ShopDetailHistory.getInstance() != null) {
            Act_ShopDetailHistory.getInstance().finish();
        }

        Intent i = new Intent(this, Act_ShopProcessing.class);
        i.putExtra("history", history);
        startActivity(i);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_checkout);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        instance = this;
        shopPresenter = Shop_Presenter.getInstance(this);
        // Registers this activity to receive purchase callbacks from the shared presenter.
        shopPresenter.setPurchaseView(this);
        toolbar.setTitle(R.string.activity_checkout);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The cancel dialog cannot be dismissed by touching outside it, so the user must pick yes,
        // which cancels and finishes, or no.
        alertCancelDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.confirmation)
                .setIcon(R.drawable.ic_dialog_warning)
                .setMessage(R.string.pembatalan_transaksi)
                .setCancelable(false)
                .setPositiveButton(R.string.ya_batal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelPayment();
                    }
                })
                .setNegativeButton(R.string.tidak, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Dialog for failures; its title and message are filled in onPurchaseFailure.
        alertPasscodeDialog = new AlertDialog.Builder(this)
                .setIcon(R.drawable.ic_dialog_warning)
                .setCancelable(true)
                .setPositiveButton(R.string.tutup, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        loadingDialog = new LoadingDialog(this);

        // A missing extra is replaced by an empty PaymentDetail, so the code below reads that
        // object's defaults instead of a null reference.
        paymentDetail = (PaymentDetail) getIntent().getSerializableExtra("detail");
        if (paymentDetail == null)
            paymentDetail = new PaymentDetail();

        // The signature keys Glide's cache on a version string from preferences (the categories
        // version here, the product version for the payment icon), so a cached icon is reloaded
        // once that version changes.
        Glide.with(this)
                .load(paymentDetail.iconUrl)
                .signature(new StringSignature(shopPresenter.preference.getCategoriesVersion()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(icon);
        title.setText(paymentDetail.productName);
        subscriberId.setText(PhoneUtils.startWithZero(paymentDetail.subscriberId));
        subtotal.setText(Monetary.showRupiah(paymentDetail.subtotal));
        serviceFee.setText(Monetary.showRupiah(paymentDetail.serviceFee));
        total.setText(Monetary.showRupiah(paymentDetail.total));
        trxId.setText(paymentDetail.trxId);
        // Copies the raw trxId, not the displayed text, to the clipboard and confirms with a
        // toast.
        btnCopyTrxId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cb.setText(paymentDetail.trxId);
                Toast.makeText(Act_ShopCheckout.this, R.string.text_copied_clipboard, Toast.LENGTH_SHORT).show();
            }
        });

        paymentInfoName.setText(paymentDetail.paymentName);
        Glide.with(this)
                .load(paymentDetail.paymentInfo.iconUrl)
                .signature(new StringSignature(shopPresenter.preference.getProductVersion()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .into(paymentInfoIcon);

        // Type 1 uses the passcode flow through btnPay. Type 3 shows the transfer code and bank
        // details and confirms without a passcode. Any other type gets neither listener, leaving
        // only cancel.
        switch (paymentDetail.paymentType) {
            case 1:
                // A productType of "prepaid" in any letter case selects beli_sekarang; anything
                // else, for example "postpaid", selects bayar_sekarang.
                btnPay.setText(paymentDetail.productType.equalsIgnoreCase("prepaid") ? R.string.beli_sekarang : R.string.bayar_sekarang);
                btnPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i =new Intent(Act_ShopCheckout.this, Act_ShopPasscode.class);
                        // Request code 1 is the one matched in onActivityResult.
                        startActivityForResult(i, 1);
                    }
                });
                break;
            case 3:
                viewTransferCode.setVisibility(View.VISIBLE);
                paymentInfoHolderName.setText(paymentDetail.paymentInfo.holder);
                paymentInfoAccountNumber.setText(paymentDetail.paymentInfo.accountNumber);
                paymentInfoBankCode.setText(paymentDetail.paymentInfo.code);
                // paymentCode is formatted as rupiah, like the other amounts.
                transferCode.setText(Monetary.showRupiah(paymentDetail.paymentCode));

                viewBankTransfer.setVisibility(View.VISIBLE);
                btnConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Bank transfer confirms with a null passcode.
                        confirmPurchase(null);
                    }
                });
                break;
        }

        // ORs the underline flag into the existing paint flags instead of replacing them.
        cancelRequest.setPaintFlags(cancelRequest.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        cancelRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertCancelDialog.show();
            }
        });

        // Posting waits until layout so fullScroll has a content height to scroll by; the page
        // first jumps to the bottom.
        nestedScrollView.post(new Runnable() {
            @Override
            public void run() {
                nestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
            }
        });
        // After 500 ms the scroll position is animated back to 0 over 1000 ms, so the page visibly
        // runs from bottom to top.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator.ofInt(nestedScrollView, "scrollY", 0).setDuration(1000).start();
            }
        }, 500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                // Only RESULT_OK carries the passcode extra; a cancelled passcode screen sends
                // nothing.
                if (resultCode == RESULT_OK) {
                    String passcode = data.getStringExtra("passcode");
                    confirmPurchase(passcode);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        alertCancelDialog.show();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public void onConfirmPurchase() {
        loadingDialog.show();
    }

    @Override
    public void onPurchaseResult(PurchaseResult purchaseResult) {
        // The order matters: saveTransaction sets history before onTransactionFinish passes it on.
        loadingDialog.dismiss();
        saveTransaction(purchaseResult);
        onTransactionFinish();
    }

    @Override
    public void onPurchaseFailure(String message) {
        // The builder is reused, so each failure shows a new dialog with the server message and
        // the payment method name as title.
        loadingDialog.dismiss();
        alertPasscodeDialog
                .setTitle(paymentDetail.paymentInfo.name)
                .setMessage(message)
                .show();
    }
}
