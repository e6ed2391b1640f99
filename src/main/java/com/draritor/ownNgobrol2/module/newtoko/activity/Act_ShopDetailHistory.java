/*
 * Shows one stored purchase history entry, looked up by the transaction id passed in the intent,
 * and lets the user mark it as a favourite, repeat the purchase or open a chat with customer
 * service. In onCreate the activity registers itself as the checkout, favourite, receipt and
 * status view of the presenter, whose callbacks then update the binding, the in-memory history and
 * the local database. A successful transaction (status type 2) shows bill info from stored JSON,
 * or requests a receipt when none is stored. Any status other than 2, 3 or 4 triggers a status
 * check, and a result of 2 requests the receipt in turn. Leaving the screen reports RESULT_OK only
 * if the favourite state changed.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.draritor.ownNgobrol2.App;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;
import com.draritor.ownNgobrol2.activity.Act_Chatroom;
import com.draritor.ownNgobrol2.config.ConfigCore;
import com.draritor.ownNgobrol2.databinding.ActivityShopDetailHistoryBinding;
import com.draritor.ownNgobrol2.module.newtoko.adapter.BillInfoAdapter;
import com.draritor.ownNgobrol2.module.newtoko.mvp.Shop_Presenter;
import com.draritor.ownNgobrol2.module.newtoko.mvvm.VM_History;
import com.ralretra.shop.LoadingDialog;
import com.ralretra.shop.ShopView;
import com.ralretra.shop.model.request.RequestCheckout;
import com.ralretra.shop.model.request.RequestFavourite;
import com.ralretra.shop.model.response.BillInfo;
import com.ralretra.shop.model.response.Checkout;
import com.ralretra.shop.model.response.Favourit;
import com.ralretra.shop.model.response.History;
import com.ralretra.shop.model.response.ShopNotification;

import java.util.ArrayList;
import java.util.List;

public class Act_ShopDetailHistory extends Act_Base implements ShopView.CheckoutView,
    ShopView.FavouriteView, ShopView.ReceiptView, ShopView.StatusView {
  
  @SuppressLint("StaticFieldLeak")
  private static Act_ShopDetailHistory instance;
  
  /**
   * Returns the instance set by the most recent onCreate, until it is destroyed.
   */
  public static Act_ShopDetailHistory getInstance() {
    return instance;
  }
  
  /**
   * The extra key "trxid" must match the one onCreate reads to look up the history.
   */
  public static Intent getStartIntent(Context context, String trxId) {
    Intent intent = new Intent(context, Act_ShopDetailHistory.class);
    intent.putExtra("trxid", trxId);
    return intent;
  }
  
  /**
   * Supplies the database and preference used throughout, and receives every request this screen
   * makes.
   */
  private Shop_Presenter shopPresenter;
  private ActivityShopDetailHistoryBinding binding;
  
  private VM_History vmHistory;
  /**
   * Reused for every repeat purchase: account is set once in onCreate, the other fields on each
   * repeat tap, and product_price may be overwritten by a price change before the request is sent
   * again.
   */
  private RequestCheckout request;
  /**
   * Built once from the history; favId is filled in only just before a removal.
   */
  private RequestFavourite requestFavourite;
  private History history;
  
  private List<BillInfo> detailInfo;
  private BillInfoAdapter billInfoAdapter;
  private LoadingDialog loadingDialog;
  private AlertDialog.Builder alertPriceChanged;
  /**
   * Set by either favourite callback and read by onBackPressed to choose the result.
   */
  private boolean isFavouriteModified = false;
  
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    instance = this;
    shopPresenter = Shop_Presenter.getInstance(this);
    shopPresenter.setCheckoutView(this);
    shopPresenter.setFavouriteView(this);
    shopPresenter.setReceiptView(this);
    shopPresenter.setStatusView(this);
    
    // When the database returns null, an empty History is used so the code below can read its
    // fields.
    history = shopPresenter.database.getHistory(getIntent().getStringExtra("trxid"));
    if (history == null) history = new History();
    
    vmHistory = new VM_History(this, history);
    
    detailInfo = new ArrayList<>();
    billInfoAdapter = new BillInfoAdapter(this);
    
    binding = DataBindingUtil.setContentView(this, R.layout.activity_shop_detail_history);
    binding.setVmHistory(vmHistory);
    binding.headerFav.setActivated(history.isFavourite);
    binding.headerFav.setOnClickListener(onClickHeaderFav());
    binding.headerRepeat.setOnClickListener(onClickHeaderRepeat());
    binding.btnChatCS.setOnClickListener(onClickChatCS());
    binding.listInfo.setHasFixedSize(true);
    binding.listInfo.setAdapter(billInfoAdapter);
    
    Toolbar toolbar = binding.toolbarLayout.findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.activity_detail_history);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    
    request = new RequestCheckout();
    request.account = shopPresenter.preference.getUserId();
    requestFavourite = new RequestFavourite();
    requestFavourite.productId = history.productId;
    requestFavourite.subscriberId = history.subscriberId;
    requestFavourite.subscriberName = history.subscriberName;
    requestFavourite.period = history.period;
    
    // Bill info exists only for a successful transaction; when none is stored, the receipt is
    // fetched and onReceiptResult stores it and calls loadInfo.
    if (history.trxStatusType == 2) {
      if (history.productInfo == null || history.productInfo.length() < 1) {
        shopPresenter.onRequestReceipt(history.trxId);
      } else {
        loadInfo();
      }
    }
    
    loadingDialog = new LoadingDialog(this);
    // Confirming re-sends the same request object, which by then carries the new price set in
    // onCheckoutPriceChanged; cancelling leaves it unchanged.
    alertPriceChanged = new AlertDialog.Builder(this)
        .setCancelable(false)
        .setMessage(R.string.perubahan_harga)
        .setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            shopPresenter.onRequestCheckout(request);
          }
        })
        .setNegativeButton(R.string.batal, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
          }
        });
    
    // Type 2 is success and 3 or 4 failure; anything else, e.g. 1, counts as in process, and only
    // then is the current status asked for, with the answer going to onStatusResult.
    switch (history.trxStatusType) {
      case 2:
        binding.trxStatus.setBackgroundResource(R.drawable.bg_trx_status_success);
        break;
      case 3:
      case 4:
        binding.trxStatus.setBackgroundResource(R.drawable.bg_trx_status_failed);
        break;
      default:
        binding.trxStatus.setBackgroundResource(R.drawable.bg_trx_status_process);
        shopPresenter.onCheckStatus(history.trxId);
        break;
    }
  }
  
  @Override protected void onDestroy() {
    // A callback that comes after this screen closed finds no dialog of it showing.
    loadingDialog.dismiss();
    // Cleared only when no newer instance has replaced this one, so an older screen being
    // destroyed does not erase a newer one's reference.
    if (instance == this) instance = null;
    super.onDestroy();
  }
  
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }
  
  /**
   * Without a favourite change no result is set, so the caller gets the default result.
   */
  @Override public void onBackPressed() {
    if (isFavouriteModified) setResult(RESULT_OK);
    finish();
  }
  
  /**
   * Parses history.productInfo as a JSON list of BillInfo; called from onCreate when info is
   * already stored and from onReceiptResult after a fetch.
   */
  private void loadInfo() {
    detailInfo = new Gson().fromJson(history.productInfo, new TypeToken<List<BillInfo>>() {}.getType());
    // An empty answer (Gson gives null for it) or an empty list hides the info section.
    if (detailInfo != null && detailInfo.size() > 0) {
      binding.trxInfoLayout.setVisibility(View.VISIBLE);
      // drop the first entry of type 9 before showing the list
      for (int i = 0; i < detailInfo.size(); i++) {
        if (detailInfo.get(i).type == 9) {
          // Stopping here is needed because remove shifts later entries left, so carrying on with
          // i++ would skip one.
          detailInfo.remove(i);
          break;
        }
      }
      billInfoAdapter.setData(detailInfo);
    } else {
      binding.trxInfoLayout.setVisibility(View.GONE);
    }
  }
  
  /**
   * Only the in-memory history changes here; the background uses the same mapping as onCreate, so
   * a status of 4 gives the failed background.
   */
  private void updateStatus(ShopNotification newState) {
    history.trxStatusType = newState.trxStatusType;
    history.trxStatusName = newState.trxStatusName;
    binding.trxStatus.setBackgroundResource(newState.trxStatusType == 2 ? R.drawable.bg_trx_status_success
        : newState.trxStatusType == 3 || newState.trxStatusType == 4 ? R.drawable.bg_trx_status_failed
        : R.drawable.bg_trx_status_process);
    // A transaction that has just succeeded gets its receipt, as one opened as successful does.
    if (newState.trxStatusType == 2) shopPresenter.onRequestReceipt(history.trxId);
    // Setting the binding variable again makes the bound views show the new status.
    vmHistory.setHistory(history);
    binding.setVmHistory(vmHistory);
  }
  
  /**
   * The selected flag marks a request in flight: onAddFavourite and onRemoveFavourite set it and
   * the result or failure callbacks clear it, so taps while it is set are ignored. Removal needs
   * the stored favId, addition does not.
   */
  private View.OnClickListener onClickHeaderFav() {
    return new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (!binding.headerFav.isSelected()) {
          if (history.isFavourite) {
            requestFavourite.favId = history.favId;
            shopPresenter.onRemoveFavourite(requestFavourite);
          } else {
            shopPresenter.onAddFavourite(requestFavourite);
          }
        }
      }
    };
  }
  
  /**
   * The price comes from the current product data in the database, not from the history, and the
   * answer is handled by onCheckoutResult, onCheckoutPriceChanged or onCheckoutFailure.
   */
  private View.OnClickListener onClickHeaderRepeat() {
    return new View.OnClickListener() {
      @Override public void onClick(View view) {
        request.subscriber_id = history.subscriberId;
        request.product_id = history.productId;
        request.product_price = shopPresenter.database.getProductPrice(history.productId);
        request.period = history.period;
        shopPresenter.onRequestCheckout(request);
      }
    };
  }
  
  /**
   * Creates and marks the customer service chat as recent and current, then opens the chat room
   * with a prefilled message naming the user and the transaction id.
   */
  private View.OnClickListener onClickChatCS() {
    return new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String message = "Halo, Nama saya "+ App.getContext().pref.getName()+"\n"
            +"ID Transaksi: "+history.trxId;
        App.getContext().dbChat.newChat(ConfigCore.NGOBROL_CS_NUMBER);
        App.getContext().dbChat.recentChat(ConfigCore.NGOBROL_CS_NUMBER);
        App.getContext().pref.setCurrentChatId(ConfigCore.NGOBROL_CS_NUMBER);
        Intent i = new Intent(Act_ShopDetailHistory.this, Act_Chatroom.class);
        i.putExtra("roomtype", "chat_personal");
        i.putExtra("targetId", ConfigCore.NGOBROL_CS_NUMBER);
        i.putExtra("message", message);
        startActivity(i);
      }
    };
  }
  
  /**
   * Each of the three checkout callbacks dismisses this dialog again.
   */
  @Override public void onRequestCheckout() {
    loadingDialog.show();
  }
  
  @Override public void onCheckoutResult(Checkout checkout) {
    loadingDialog.dismiss();
    // The user left this screen while the repeat was under way.
    if (isFinishing()) return;
    Intent i;
    // "prepaid" is matched ignoring case; any other product type opens the bill preview.
    if (checkout.productType.equalsIgnoreCase("prepaid")) {
      i = new Intent(this, Act_ShopPayment.class);
    } else {
      i = new Intent(this, Act_ShopBillPreview.class);
    }
    i.putExtra("account", shopPresenter.preference.getUserId());
    i.putExtra("subIdHint", history.subscriberIdHint);
    // The checkout object carries the history's icon to the next screen inside the extra.
    checkout.productIcon = history.productIcon;
    i.putExtra("checkout", checkout);
    startActivity(i);
  }
  
  /**
   * The new price is stored in the request first, so pressing yes in the dialog sends it; a
   * closing screen shows no dialog.
   */
  @Override public void onCheckoutPriceChanged(long newPrice) {
    loadingDialog.dismiss();
    if (isFinishing()) return;
    request.product_price = newPrice;
    alertPriceChanged.show();
  }
  
  /**
   * The request is left as it was, so the user can tap repeat again.
   */
  @Override public void onCheckoutFailure(String message) {
    loadingDialog.dismiss();
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
  }
  
  @Override public void onAddFavourite() {
    binding.headerFav.setSelected(true);
  }
  
  @Override public void onFetchFavourites() { }
  
  @Override public void onAllFavouritesResult() { }
  
  @Override public void onRemoveFavourite() {
    binding.headerFav.setSelected(true);
  }
  
  /**
   * The server's favId is kept in the history and written to the stored history row, matched by
   * product, subscriber and period, and a favourite row with the history's icon is added.
   */
  @Override public void onFavouriteResult(Favourit favourit) {
    binding.headerFav.setSelected(false);
    binding.headerFav.setActivated(true);
    
    history.isFavourite = true;
    history.favId = favourit.favId;
    shopPresenter.database.updateHistoryFav(
        history.productId,
        history.subscriberId,
        history.period,
        history.favId,
        history.isFavourite
    );
    
    favourit.productIcon = history.productIcon;
    shopPresenter.database.addFavourite(favourit);
    isFavouriteModified = true;
  }
  
  /**
   * The local favourite row is removed by the old favId before favId is reset to 0; the reverse
   * order would lose the id.
   */
  @Override public void onFavouriteRemoved() {
    binding.headerFav.setSelected(false);
    binding.headerFav.setActivated(false);
    shopPresenter.database.removeFavourite(history.favId);
    
    history.isFavourite = false;
    history.favId = 0;
    shopPresenter.database.updateHistoryFav(
        history.productId,
        history.subscriberId,
        history.period,
        history.favId,
        history.isFavourite
    );
    isFavouriteModified = true;
  }
  
  /**
   * Only the busy flag is cleared, so the activated state still shows the previous favourite state
   * and the button can be tapped again.
   */
  @Override public void onFavouriteFailure(String message) {
    binding.headerFav.setSelected(false);
  }
  
  @Override public void onAllFavouritesFailure(String message) { }
  
  /**
   * The info is kept only in the in-memory history before loadInfo parses it.
   */
  @Override public void onReceiptResult(String info) {
    history.productInfo = info;
    loadInfo();
  }
  
  @Override public void onReceiptFailure(String message) { }
  
  @Override public void onStatusResult(ShopNotification result) {
    updateStatus(result);
  }
  
  @Override public void onStatusFailure(String message) { }
}
