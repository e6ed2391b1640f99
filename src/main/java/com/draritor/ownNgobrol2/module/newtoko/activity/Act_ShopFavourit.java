/*
 * Lists the saved favourites and lets the user rename, remove or buy one again. It uses the shared
 * Shop_Presenter, registering itself as both its favourite view and its checkout view. Local data
 * from the presenter's database shows first, and a server fetch then refreshes it. Removal waits
 * for the server and then deletes locally through the adapter's current favourite. A rebuy builds
 * a checkout request, may be asked to confirm a new price, and opens the payment or bill preview
 * screen depending on the product type.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;
import com.draritor.ownNgobrol2.module.newtoko.adapter.FavouriteAdapter;
import com.draritor.ownNgobrol2.module.newtoko.mvp.Shop_Presenter;
import com.ralretra.shop.LoadingDialog;
import com.ralretra.shop.ShopView;
import com.ralretra.shop.model.request.RequestCheckout;
import com.ralretra.shop.model.request.RequestFavourite;
import com.ralretra.shop.model.response.Checkout;
import com.ralretra.shop.model.response.Favourit;

/**
 * The saved favourites: rename one, remove it (on the server, then here), or buy it again.
 */
public class Act_ShopFavourit extends Act_Base implements ShopView.FavouriteView, ShopView.CheckoutView {

    /**
     * Other code can reach the open screen through this static field. It is set in onCreate and
     * cleared in onDestroy only by the instance that owns it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Act_ShopFavourit instance;
    public static Act_ShopFavourit getInstance() { return instance; }

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.list_favourite)
    RecyclerView listFavourite;

    /**
     * The presenter is a shared instance, so its callbacks go to whichever view was registered
     * last.
     */
    private Shop_Presenter shopPresenter;
    private FavouriteAdapter favouriteAdapter;
    private LoadingDialog loadingDialog;
    /**
     * A single request is reused for every rebuy. The account is set once, and the other fields
     * are overwritten each time.
     */
    private RequestCheckout request;
    /**
     * Remembered so onCheckoutResult can add the favourite's subscriber hint and icon, which the
     * checkout reply lacks.
     */
    private Favourit rebuyFavourit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_favourite);
        ButterKnife.bind(this);
        instance = this;

        toolbar.setTitle(R.string.activity_favourite);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new LoadingDialog(this);
        favouriteAdapter = new FavouriteAdapter(this);
        listFavourite.setHasFixedSize(true);
        listFavourite.setAdapter(favouriteAdapter);

        shopPresenter = Shop_Presenter.getInstance(this);
        shopPresenter.setFavouriteView(this);
        shopPresenter.setCheckoutView(this);
        request = new RequestCheckout();
        request.account = shopPresenter.preference.getUserId();

        // The local copy shows at once, and fetchAllFavourite refreshes it later through
        // onAllFavouritesResult.
        favouriteAdapter.setData(shopPresenter.database.getFavourites());
        shopPresenter.fetchAllFavourite();
    }

    /**
     * The presenter answers the view that registered last, so this registers again when it comes
     * back to the front (a transaction detail opened from here registers itself).
     */
    @Override
    protected void onResume() {
        super.onResume();
        shopPresenter.setFavouriteView(this);
        shopPresenter.setCheckoutView(this);
    }

    public void onEditFavourit(final Favourit favourit) {
        final EditText input = new EditText(this);
        input.setText(favourit.favName);
        new AlertDialog.Builder(this)
                .setTitle(R.string.ubah_nama_favorit)
                .setView(input)
                .setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String name = input.getText().toString().trim();
                        // A name that is blank after trimming is ignored.
                        if (name.length() > 0) {
                            // The rename only touches the local database and the list; no
                            // presenter call is made for it.
                            shopPresenter.database.updateFavouriteName(favourit.favId, name);
                            // The adapter is not passed the favourite, so it renames the row it
                            // holds as current.
                            favouriteAdapter.updateFavouritName(name);
                        }
                    }
                })
                .setNegativeButton(R.string.batal, null)
                .show();
    }

    public void onRemoveFavourit(Favourit favourit) {
        RequestFavourite requestFavourite = new RequestFavourite();
        requestFavourite.favId = favourit.favId;
        requestFavourite.productId = favourit.productId;
        requestFavourite.subscriberId = favourit.subscriberId;
        requestFavourite.period = favourit.period;
        // Nothing is deleted yet. Local removal happens in onFavouriteRemoved once the server
        // confirms.
        shopPresenter.onRemoveFavourite(requestFavourite);
    }

    /**
     * Checks the favourite out again at the price of the local product table, as the
     * transaction detail's repeat does.
     */
    public void onRebuyProduct(Favourit favourit) {
        rebuyFavourit = favourit;
        request.subscriber_id = favourit.subscriberId;
        request.product_id = favourit.productId;
        // The price comes from the local product table; the server may answer through
        // onCheckoutPriceChanged if it differs.
        request.product_price = shopPresenter.database.getProductPrice(favourit.productId);
        request.period = favourit.period;
        shopPresenter.onRequestCheckout(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        // The guard keeps a newer instance, created before this one is destroyed, from being
        // cleared.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public void onAddFavourite() { }

    @Override
    public void onRemoveFavourite() { loadingDialog.show(); }

    @Override
    public void onFetchFavourites() { }

    @Override
    public void onAllFavouritesResult() {
        // Reloads from the local database rather than from the callback, which carries no data.
        favouriteAdapter.setData(shopPresenter.database.getFavourites());
    }

    @Override
    public void onFavouriteResult(Favourit favourit) { }

    @Override
    public void onFavouriteRemoved() {
        loadingDialog.dismiss();
        // Works on the adapter's current favourite, so that must still be the one whose removal
        // was requested.
        Favourit favourit = favouriteAdapter.getCurrentFavourit();
        shopPresenter.database.removeFavourite(favourit.favId);
        // Clears the favourite mark on matching history entries, matched by product, subscriber
        // and period.
        shopPresenter.database.updateHistoryFav(favourit.productId, favourit.subscriberId,
                favourit.period, 0, false);
        favouriteAdapter.removeFavourite();
    }

    @Override
    public void onAllFavouritesFailure(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFavouriteFailure(String message) {
        loadingDialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestCheckout() { loadingDialog.show(); }

    @Override
    public void onCheckoutResult(Checkout checkout) {
        loadingDialog.dismiss();
        // A productType of prepaid, in any case, goes to Act_ShopPayment; every other type goes to
        // the bill preview. A null productType would throw here.
        Intent i = new Intent(this, checkout.productType.equalsIgnoreCase("prepaid") ?
                Act_ShopPayment.class : Act_ShopBillPreview.class);
        i.putExtra("account", shopPresenter.preference.getUserId());
        i.putExtra("subIdHint", rebuyFavourit.subscriberIdHint);
        checkout.productIcon = rebuyFavourit.productIcon;
        i.putExtra("checkout", checkout);
        startActivity(i);
    }

    @Override
    public void onCheckoutPriceChanged(long newPrice) {
        loadingDialog.dismiss();
        // The new price is stored before asking, so a yes resends the same request at that price.
        // Cancel leaves the price in the request until the next rebuy overwrites it.
        request.product_price = newPrice;
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.perubahan_harga)
                .setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shopPresenter.onRequestCheckout(request);
                    }
                })
                .setNegativeButton(R.string.batal, null)
                .show();
    }

    @Override
    public void onCheckoutFailure(String message) {
        loadingDialog.dismiss();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
