/*
 * Shows a read-only preview of a bill passed in by intent and hands it on to the payment screen.
 * onCreate binds the views, reads the account string and the serialized Checkout extra, and fills
 * the icon, title, subscriber id and info list from that Checkout before wiring the checkout
 * button. The button forwards the account, subIdHint and the same Checkout to Act_ShopPayment and
 * finishes this screen, so going back from payment skips the preview.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;
import com.draritor.ownNgobrol2.module.newtoko.adapter.BillPreviewAdapter;
import com.ralretra.shop.model.response.Checkout;

import de.hdodenhof.circleimageview.CircleImageView;

public class Act_ShopBillPreview extends Act_Base {
	@Bind(R.id.toolbar) Toolbar toolbar;
	@Bind(R.id.item_icon) CircleImageView billIcon;
	@Bind(R.id.item_title) TextView billTitle;
	@Bind(R.id.subscriberId) TextView subscriberId;
	@Bind(R.id.listInfo) RecyclerView listInfo;
	@Bind(R.id.btnCheckout) FrameLayout btnCheckout;
	
	private Checkout checkout;
	private String account;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;
		
		// The toolbar's up arrow reports android.R.id.home; it goes through onBackPressed so both
		// ways of leaving close the screen alike.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				retVal = true;
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
				break;
		}
		
		return retVal;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_bill_preview);
		ButterKnife.bind(this);
		
		toolbar.setTitle(R.string.activity_billing_preview);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The adapter is attached empty and receives its rows only once the Checkout has been read
		// below.
		BillPreviewAdapter adapter = new BillPreviewAdapter(this);
		listInfo.setHasFixedSize(true);
		listInfo.setAdapter(adapter);
		
		account = getIntent().getStringExtra("account");
		checkout = (Checkout) getIntent().getSerializableExtra("checkout");
		// A missing extra yields a blank Checkout rather than null, so the view setup below still
		// runs on a new Checkout's initial fields.
		if (checkout == null) {
			checkout = new Checkout();
		}
		Glide.with(this).load(checkout.productIcon)
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.centerCrop()
				.into(billIcon);
		billTitle.setText(checkout.productName);
		subscriberId.setText(checkout.subscriberId);
		
		adapter.setData(checkout.info);
		
		btnCheckout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Act_ShopBillPreview.this, Act_ShopPayment.class);
				intent.putExtra("account", account);
				// subIdHint is never read on this screen; it is copied from this activity's own
				// intent straight through to the payment screen.
				intent.putExtra("subIdHint", getIntent().getStringExtra("subIdHint"));
				intent.putExtra("checkout", checkout);
				startActivity(intent);
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Unbinding before super releases the bound view fields while the activity is being torn
		// down.
		ButterKnife.unbind(this);
		super.onDestroy();
	}
}
