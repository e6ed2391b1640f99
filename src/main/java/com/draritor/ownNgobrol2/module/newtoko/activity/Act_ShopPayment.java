/*
 * Shows the product from the Checkout passed in the intent and lists its payment methods; choosing
 * one records an analytic event and sends a payment request through the shared Shop_Presenter.
 * loadPayments flattens the checkout's payment groups into one list of header and item rows for
 * PaymentAdapter. The presenter answers through the PaymentView callbacks: a result opens
 * Act_ShopCheckout with the payment detail and closes this screen, and a failure shows the
 * message. Leaving by back or the up arrow sends a cancel request for the checkout's transaction
 * and finishes.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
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
import com.draritor.ownNgobrol2.module.newtoko.adapter.PaymentAdapter;
import com.draritor.ownNgobrol2.module.newtoko.mvp.Shop_Presenter;
import com.draritor.ownNgobrol2.ui.Monetary;
import com.ralretra.shop.LoadingDialog;
import com.ralretra.shop.ShopConfig;
import com.ralretra.shop.ShopView;
import com.ralretra.shop.model.Analytic;
import com.ralretra.shop.model.request.RequestPayment;
import com.ralretra.shop.model.response.Checkout;
import com.ralretra.shop.model.response.PaymentDetail;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class Act_ShopPayment extends Act_Base implements ShopView.PaymentView {

    @SuppressLint("StaticFieldLeak")
    private static Act_ShopPayment instance;
    public static Act_ShopPayment getInstance() { return instance; }

    /**
     * Read from the "account" intent extra and sent with every payment request.
     */
    private String account;
    /**
     * Falls back to an empty Checkout when the intent carries none.
     */
    private Checkout checkout;
    private Shop_Presenter shopPresenter;
    private LoadingDialog loadingDialog;
    private PaymentAdapter paymentAdapter;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.item_icon)
    CircleImageView detailIcon;

    @Bind(R.id.item_title)
    TextView detailTitle;

    @Bind(R.id.item_subscriber_id)
    TextView detailSubscriberId;

    @Bind(R.id.item_subscriber_name)
    TextView detailSubscriberName;

    @Bind(R.id.item_price)
    TextView detailPrice;

    @Bind(R.id.list_payment)
    RecyclerView listPayment;

    /**
     * Each group becomes a header row (viewType 1) with its id, name and isActive, followed by one
     * row (viewType 2) per payment type. For example, groups with 3 and 0 types give header, 3
     * items, header: 5 rows. Fields are copied into new PaymentType objects, not reused.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadPayments() {
        new AsyncTaskLoader<List<Checkout.PaymentType>>(this) {
            @Override
            public List<Checkout.PaymentType> loadInBackground() {
                List<Checkout.PaymentType> paymentTypeList = new ArrayList<>();
                for (int i = 0; i < checkout.paymentList.size(); i++) {
                    Checkout.PaymentType paymentTypeHeader = new Checkout.PaymentType();
                    paymentTypeHeader.viewType = 1;
                    paymentTypeHeader.id = checkout.paymentList.get(i).id;
                    paymentTypeHeader.name = checkout.paymentList.get(i).name;
                    paymentTypeHeader.isActive = checkout.paymentList.get(i).isActive;
                    paymentTypeList.add(paymentTypeHeader);
                    for (int j = 0; j < checkout.paymentList.get(i).paymentTypes.size(); j++) {
                        Checkout.PaymentType paymentTypeItem = new Checkout.PaymentType();
                        paymentTypeItem.viewType = 2;
                        paymentTypeItem.paymentType = checkout.paymentList.get(i).paymentTypes.get(j).paymentType;
                        paymentTypeItem.id = checkout.paymentList.get(i).paymentTypes.get(j).id;
                        paymentTypeItem.paymentAmount = checkout.paymentList.get(i).paymentTypes.get(j).paymentAmount;
                        paymentTypeItem.name = checkout.paymentList.get(i).paymentTypes.get(j).name;
                        paymentTypeItem.desc = checkout.paymentList.get(i).paymentTypes.get(j).desc;
                        paymentTypeItem.iconUrl = checkout.paymentList.get(i).paymentTypes.get(j).iconUrl;
                        paymentTypeItem.isActive = checkout.paymentList.get(i).paymentTypes.get(j).isActive;
                        paymentTypeItem.status = checkout.paymentList.get(i).paymentTypes.get(j).status;
                        paymentTypeList.add(paymentTypeItem);
                    }
                }
                return paymentTypeList;
            }

            @Override
            public void deliverResult(List<Checkout.PaymentType> result) {
                super.deliverResult(result);
                // An empty result leaves the adapter untouched.
                if (result.size() > 0)
                    paymentAdapter.setData(result);
            }
        }.forceLoad();
    }

    /**
     * Reads the row at the given adapter position, records an analytic entry for it, then asks the
     * presenter to pay with its id and amount against the checkout's transaction.
     */
    public void requestPayment(int position) {
        Checkout.PaymentType paymentType = paymentAdapter.getItem(position);

        long timestamp = System.currentTimeMillis();
        Analytic analytic = new Analytic();
        analytic.pageName = "payment";
        analytic.itemName = paymentType.name;
        // The same timestamp feeds both fields, so the formatted date and the raw millis agree.
        analytic.dateAndTime = Key.DATE_AND_TIME.format(timestamp);
        analytic.timestamp = timestamp;
        shopPresenter.database.saveAnalytic(analytic);

        RequestPayment request = new RequestPayment();
        request.account = account;
        request.paymentId = paymentType.id;
        request.paymentAmount = paymentType.paymentAmount;
        shopPresenter.onRequestPayment(checkout.trxId, request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_payment);
        ButterKnife.bind(this);
        // Holds the most recently created instance until it is destroyed.
        instance = this;

        shopPresenter = Shop_Presenter.getInstance(this);
        shopPresenter.setPaymentView(this);

        toolbar.setTitle(R.string.activity_payment);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingDialog = new LoadingDialog(this);

        account = getIntent().getStringExtra("account");
        checkout = (Checkout) getIntent().getSerializableExtra("checkout");
        if (checkout == null)
            checkout = new Checkout();

        // The signature comes from the product version, so a cached icon is reloaded when that
        // version changes; ALL caches both the source and the resized image on disk.
        Glide.with(this)
                .load(checkout.productIcon)
                .signature(new StringSignature(shopPresenter.preference.getProductVersion()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop().into(detailIcon);
        detailTitle.setText(checkout.productName);
        detailSubscriberId.setText(checkout.subscriberId);

        // The name row is shown, formatted by ShopConfig.personNameFormat, only when the name is
        // non-empty.
        if (checkout.subscriberName.length() > 0) {
            detailSubscriberName.setVisibility(View.VISIBLE);
            detailSubscriberName.setText(ShopConfig.personNameFormat(checkout.subscriberName));
        } else detailSubscriberName.setVisibility(View.GONE);
        // Monetary.showRupiah formats the subtotal.
        detailPrice.setText(Monetary.showRupiah(checkout.subtotal));

        paymentAdapter = new PaymentAdapter(this);
        listPayment.setHasFixedSize(true);
        listPayment.setAdapter(paymentAdapter);
        loadPayments();
    }

    /**
     * Cancels with the stored user id as account, not the intent's account, and finishes without
     * waiting for a reply.
     */
    @Override
    public void onBackPressed() {
        RequestPayment request = new RequestPayment();
        request.account = shopPresenter.preference.getUserId();
        shopPresenter.onCancelPayment(checkout.trxId, request);
        finish();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPayment() { loadingDialog.show(); }

    /**
     * An empty icon URL falls back to the product icon, and the period comes from the checkout.
     * The "subIdHint" extra is passed on from this screen's own intent. finish is called directly,
     * not through onBackPressed, so no cancel request is sent.
     */
    @Override
    public void onPaymentResult(PaymentDetail paymentDetail) {
        loadingDialog.dismiss();
        if (paymentDetail.iconUrl.length() < 1)
            paymentDetail.iconUrl = checkout.productIcon;
        paymentDetail.paymentPeriod = checkout.period;

        Intent i = new Intent(this, Act_ShopCheckout.class);
        i.putExtra("subIdHint", getIntent().getStringExtra("subIdHint"));
        i.putExtra("detail", paymentDetail);
        startActivity(i);
        finish();
    }

    /**
     * The screen stays open, so another payment method can be chosen.
     */
    @Override
    public void onPaymentFailure(String message) {
        loadingDialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}
