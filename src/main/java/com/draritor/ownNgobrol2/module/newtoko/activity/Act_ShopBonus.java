/*
 * Shows two downline totals and lets the user refresh them by swiping. onCreate registers this
 * screen as the bonus view of the presenter from Shop_Presenter.getInstance, and each swipe asks
 * that presenter to check the bonus. The presenter answers through onBonusResult or
 * onBonusFailure, which stop the spinner and, on success, reread both totals from the presenter's
 * preference. A static field keeps the live screen reachable through getInstance.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;
import com.draritor.ownNgobrol2.module.newtoko.mvp.Shop_Presenter;
import com.ralretra.shop.ShopView;

public class Act_ShopBonus extends Act_Base implements ShopView.BonusView {
	/**
	 * SuppressLint silences the warning about an Activity held in a static field; onDestroy clears
	 * the reference.
	 */
	@SuppressLint("StaticFieldLeak")
	private static Act_ShopBonus instance;
	
	@Bind(R.id.toolbar) Toolbar toolbar;
	@Bind(R.id.swipeRefreshLayout) SwipeRefreshLayout refreshLayout;
	@Bind(R.id.total_downline_1) TextView viewDL1;
	@Bind(R.id.total_downline_2) TextView viewDL2;
	
	private Shop_Presenter shopPresenter;
	
	public static Act_ShopBonus getInstance() {
		return instance;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal;
		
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
		setContentView(R.layout.activity_shop_bonus);
		ButterKnife.bind(this);
		// Assigned after binding, so getInstance returns null until onCreate runs and the bound
		// views afterwards, until onDestroy.
		instance = this;
		toolbar.setTitle(R.string.activity_bonus);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		shopPresenter = Shop_Presenter.getInstance(this);
		shopPresenter.setBonusView(this);
		
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Each swipe starts a new check; the spinner keeps turning until one of the result
				// callbacks switches it off.
				shopPresenter.onCheckBonus();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		ButterKnife.unbind(this);
		// Cleared only while it still points at this object, so a newer screen that already
		// replaced it in its own onCreate stays reachable.
		if (instance == this) instance = null;
		super.onDestroy();
	}
	
	@Override
	public void onCheckBonus() {
		
	}
	
	@Override
	public void onBonusResult() {
		// The check may answer after this screen closed, when its views are unbound.
		if (refreshLayout == null) return;
		refreshLayout.setRefreshing(false);
		// The totals are read only here, so until the first successful check both fields show the
		// layout's initial text.
		loadBonus();
	}
	
	@Override
	public void onBonusFailure(String message) {
		if (refreshLayout == null) return;
		// A failure only stops the spinner; the totals shown before stay unchanged.
		refreshLayout.setRefreshing(false);
	}
	
	private void loadBonus() {
		viewDL1.setText(String.valueOf(shopPresenter.preference.getTotalDownline1()));
		viewDL2.setText(String.valueOf(shopPresenter.preference.getTotalDownline2()));
	}
	
	private void detailTotalDownline() {
	}
}
