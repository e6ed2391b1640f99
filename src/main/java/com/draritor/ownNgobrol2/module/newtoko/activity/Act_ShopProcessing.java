/*
 * Summary screen filled once in onCreate from the History object passed as the Serializable extra
 * "history". Its fields go straight into text views, with the date passed through
 * Key.DATE_AND_TIME and the amount through Monetary.showRupiah. The only action leaves for
 * Act_ShopDetailHistory with the transaction id.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;
import com.draritor.ownNgobrol2.config.Key;
import com.draritor.ownNgobrol2.ui.Monetary;
import com.ralretra.shop.model.response.History;

/**
 * Shown after a purchase: the transaction passed in "history" with its status. The detail button
 * opens the transaction's detail screen in its place.
 */
public class Act_ShopProcessing extends Act_Base {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.trxStatus) TextView trxStatus;
    @Bind(R.id.trxId) TextView trxId;
    @Bind(R.id.trxDate) TextView trxDate;
    @Bind(R.id.productName) TextView productName;
    @Bind(R.id.subscriberId) TextView subscriberId;
    @Bind(R.id.totalAmount) TextView totalAmount;
    /**
     * A TextView that serves as the button leading to the detail screen.
     */
    @Bind(R.id.btnDetail) TextView btnDetail;

    private History history;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_processing);
        ButterKnife.bind(this);
        toolbar.setTitle(R.string.activity_processing);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The extra is required: without it history is null and the first setText below throws.
        history = (History) getIntent().getSerializableExtra("history");

        trxStatus.setText(history.trxStatusName);
        trxId.setText(history.trxId);
        trxDate.setText(Key.DATE_AND_TIME.format(history.trxDate));
        productName.setText(history.productName);
        subscriberId.setText(history.subscriberId);
        totalAmount.setText(Monetary.showRupiah(history.totalAmount));
        btnDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only trxId is handed to the detail screen's start intent, not the whole History.
                startActivity(Act_ShopDetailHistory.getStartIntent(Act_ShopProcessing.this, history.trxId));
                // Finishing here means back from the detail screen skips this summary.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
