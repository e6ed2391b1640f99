/*
 * Builds the home screen in onCreate. First it fills three header tiles, then shows the banners
 * and categories the presenter's database already holds, then either syncs the catalog or first
 * registers the shop user. Shop_Presenter calls back through the six view interfaces; only banner
 * and category updates redraw anything, and onRegistered starts the sync. onCreate also fires
 * one-off reporting calls, each gated by a stored flag or date. BannerManager fills the top banner
 * row on every create. The static instance lets other code reach the live home screen.
 */
package com.draritor.ownNgobrol2.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.draritor.ownNgobrol2.App;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.config.Key;
import com.draritor.ownNgobrol2.config.Pref;
import com.draritor.ownNgobrol2.fragment.Fragment_Quiet_Hours;
import com.draritor.ownNgobrol2.module.belibayarwebview.model.BannerModel;
import com.draritor.ownNgobrol2.module.general.activity.AboutActivity;
import com.draritor.ownNgobrol2.module.general.interfaces.OnCallBannerManagerAPI;
import com.draritor.ownNgobrol2.module.general.localdata.Ngobrol2Pref;
import com.draritor.ownNgobrol2.module.general.manager.ActiveCounterManager;
import com.draritor.ownNgobrol2.module.general.manager.BannerManager;
import com.draritor.ownNgobrol2.module.general.manager.DownloadCounterManager;
import com.draritor.ownNgobrol2.module.general.manager.GetLatestAppVersionManager;
import com.draritor.ownNgobrol2.module.general.manager.InstallCounterManager;
import com.draritor.ownNgobrol2.module.general.manager.RegisterNgobrolManager;
import com.draritor.ownNgobrol2.module.general.manager.WelcomingNoteManager;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopBonus;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopFavourit;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopHistory;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopProduct;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopSubCategory;
import com.draritor.ownNgobrol2.module.newtoko.adapter.ShopHeaderAdapter;
import com.draritor.ownNgobrol2.module.newtoko.mvp.Shop_Presenter;
import com.draritor.ownNgobrol2.ui.ItemClickSupport;
import com.ralretra.shop.ShopPreference;
import com.ralretra.shop.ShopView;
import com.ralretra.shop.model.ShopHeader;
import com.ralretra.shop.model.request.RequestRegister;
import com.ralretra.shop.model.response.BannerAd;
import com.ralretra.shop.model.response.Category;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The launcher: the shop's home (header tiles, banners, categories, kept in sync with the server)
 * and the place that reports to the Ngobrol API as each manager's flag asks.
 */
public class Act_Home extends Act_Base implements ShopView.RegisterView, ShopView.BannerView,
        ShopView.CategoryView, ShopView.ProductView, ShopView.ProviderView, ShopView.PrefixView,
        OnCallBannerManagerAPI {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points to this object. A newer
     * home created before an older one is destroyed therefore stays reachable. It is null when no
     * home is alive.
     */
    private static Act_Home instance;

    /**
     * True while the chat-head service is bound through chatHeadServiceConnection.
     */
    public boolean isChatHeadServiceBounded;
    /**
     * Only tracks the binding state in isChatHeadServiceBounded; the IBinder it receives is not
     * kept.
     */
    private final ServiceConnection chatHeadServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isChatHeadServiceBounded = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isChatHeadServiceBounded = false;
        }
    };

    /**
     * ButterKnife fills these in ButterKnife.bind(this), so they are null until that call in
     * onCreate.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.ll_ngobrol_banners)
    LinearLayout ngobrolBanners;
    @Bind(R.id.rv_shop_header)
    RecyclerView shopHeader;
    @Bind(R.id.ll_shop_banners)
    LinearLayout shopBanners;
    @Bind(R.id.ll_shop_categories)
    LinearLayout shopCategories;

    /**
     * Shared singleton. This activity registers itself as all six of its views, so its results
     * arrive in the callbacks below.
     */
    private Shop_Presenter shopPresenter;

    /**
     * May return null when no home activity is alive.
     */
    public static Act_Home getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Must follow setContentView, because the bound views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        instance = this;

        ShopHeaderAdapter headerAdapter = new ShopHeaderAdapter(this);
        shopHeader.setAdapter(headerAdapter);
        // The tile order must match the screens array in the click listener: position 0 is
        // history, 1 is favourite, 2 is bonus.
        headerAdapter.setData(Arrays.asList(
                new ShopHeader(getString(R.string.home_tile_history), R.drawable.home_tile_history),
                new ShopHeader(getString(R.string.home_tile_favourite), R.drawable.home_tile_favourite),
                new ShopHeader(getString(R.string.home_tile_bonus), R.drawable.home_tile_bonus)));
        ItemClickSupport.addTo(shopHeader).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Position indexes this array directly, so tapping the second tile (position 1)
                // opens Act_ShopFavourit.
                Class<?>[] screens = {Act_ShopHistory.class, Act_ShopFavourit.class, Act_ShopBonus.class};
                startActivity(new Intent(Act_Home.this, screens[position]));
            }
        });

        // Uses the application context so that the long-lived singleton holds no reference to this
        // activity.
        shopPresenter = Shop_Presenter.getInstance(getApplicationContext());
        shopPresenter.setRegisterView(this);
        shopPresenter.setBannerView(this);
        shopPresenter.setCategoryView(this);
        shopPresenter.setProductView(this);
        shopPresenter.setProviderView(this);
        shopPresenter.setPrefixesView(this);
        // What the last sync stored shows until the server answers.
        onUpdateBanners(shopPresenter.database.getBanners());
        onUpdateCategories(shopPresenter.database.getCategories());
        Pref pref = App.getContext().pref;
        // A valid shop user syncs at once. Otherwise registration runs with the phone and name
        // from Pref, which are "" when never stored, and onRegistered then starts the sync.
        if (ShopPreference.getInstance(this).isValidUser()) {
            syncCatalog();
        } else {
            RequestRegister requestRegister = new RequestRegister();
            requestRegister.phone = pref.getPhone();
            requestRegister.name = pref.getName();
            shopPresenter.onRegisterUser(requestRegister);
        }

        // Skipped once the manager's static flag is true, so the check is not repeated on later
        // creates while that flag holds.
        if (!GetLatestAppVersionManager.hasCheckedLatestVersion) {
            new GetLatestAppVersionManager().callGetLatestAppVersion(this);
        }
        // Today as yyyy-MM-dd. The stored date defaults to "", so a first launch always calls the
        // counter, and later launches call it only when the day differs from the stored one.
        String today = Key.DATE_ONLY_2.format(new Date());
        if (!today.equals(pref.getActiveUserCounterLastDate())) {
            new ActiveCounterManager().callActiveCounterManager(today, this);
        }
        // Runs only while the stored welcome flag is false.
        if (!pref.isHasHitWelcomApi()) {
            new WelcomingNoteManager().callWelcomingNote();
        }
        // While the "checkCounter" flag is false, all three reporting calls run on every create.
        if (!new Ngobrol2Pref(this).getPrefsBool("checkCounter")) {
            new DownloadCounterManager().callDownloadCounter(this);
            new InstallCounterManager().callInstallCounterManager(pref.getPhone());
            new RegisterNgobrolManager(this).callRegisterNgobrol();
        }
        // Runs on every create. Because this activity is passed as the listener, the result
        // arrives in onCallBannerManagerAPISuccess or onCallBannerManagerAPIFailed.
        new BannerManager(this).callBanner();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Unbinds the chat-head service; does nothing when it is not bound.
     */
    public void unbindFloatingWidgetService() {
        // unbindService throws IllegalArgumentException for a connection that is not bound, hence
        // the guard. The flag is reset here because onServiceDisconnected is not called on a
        // normal unbind.
        if (isChatHeadServiceBounded) {
            unbindService(chatHeadServiceConnection);
            isChatHeadServiceBounded = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_about:
                startActivity(new Intent(this, AboutActivity.class));
                return true;
            case R.id.action_quiet_hours:
                // Uses the platform fragment manager, not the support one. The fragment goes on
                // top of the content and onto the back stack, so Back removes it.
                getFragmentManager().beginTransaction()
                        .add(android.R.id.content, new Fragment_Quiet_Hours())
                        .addToBackStack(null)
                        .commit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts all six fetches at once. Each answer comes back through the matching view callback,
     * but only banners and categories change the screen.
     */
    private void syncCatalog() {
        shopPresenter.onFetchBanners();
        shopPresenter.onFetchCategories();
        shopPresenter.onFetchSubCategories();
        shopPresenter.onFetchProducts();
        shopPresenter.onFetchProviders();
        shopPresenter.onFetchPrefixes();
    }

    /**
     * The image is twice as wide as the banner height dimension: a height of 100 px gives a
     * 200×100 px view. A null onClick leaves the image without a click action. Glide loads the
     * picture after the view is already added.
     */
    private void addBanner(LinearLayout parent, String imageUrl, View.OnClickListener onClick) {
        if (isDestroyed()) {
            return; // a late answer; Glide loads for live activities only
        }
        ImageView image = new ImageView(this);
        int height = getResources().getDimensionPixelSize(R.dimen.home_banner_height);
        image.setLayoutParams(new LinearLayout.LayoutParams(height * 2, height));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(onClick);
        parent.addView(image);
        Glide.with(this).load(imageUrl).into(image);
    }

    // Ngobrol banners: a banner of type URL opens its url.

    @Override
    public void onCallBannerManagerAPISuccess(List<BannerModel> banners) {
        // Clearing first means a repeated answer replaces the row instead of appending to it.
        ngobrolBanners.removeAllViews();
        for (final BannerModel banner : banners) {
            // Only a banner whose type is exactly "URL" gets a listener; any other type is shown
            // without a click action.
            addBanner(ngobrolBanners, banner.getUrlBanner(), !"URL".equals(banner.getType()) ? null
                    : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Lets the system pick an app that can view the banner's uri.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getUri())));
                }
            });
        }
    }

    @Override
    public void onCallBannerManagerAPIFailed(String errMessage) {
    }

    // Shop user registration: the catalog syncs once the user is registered.

    @Override
    public void onRegister() {
    }

    @Override
    public void onRegistered() {
        syncCatalog();
    }

    @Override
    public void onRegisterFailure(String error) {
        // The server's error text is formatted into the home_register_failed string.
        Toast.makeText(this, getString(R.string.home_register_failed, error), Toast.LENGTH_SHORT).show();
    }

    // Shop banners and categories show what the database holds until a sync brings new ones.

    @Override
    public void onFetchBanners() {
    }

    @Override
    public void onUpdateBanners(List<BannerAd.BannerItem> banners) {
        // Called both with the stored banners in onCreate and after a sync. Clearing the row keeps
        // the two from stacking, and these banners get no click action.
        shopBanners.removeAllViews();
        for (BannerAd.BannerItem banner : banners) {
            addBanner(shopBanners, banner.imageUrl, null);
        }
    }

    @Override
    public void onBannersNoUpdate() {
    }

    @Override
    public void onBannersFailure(String error) {
    }

    @Override
    public void onFetchCategories() {
    }

    @Override
    public void onUpdateCategories(List<Category.CategoryItem> categories) {
        // Rebuilt from scratch on each update, with one text row per category.
        shopCategories.removeAllViews();
        for (final Category.CategoryItem category : categories) {
            TextView row = (TextView) LayoutInflater.from(this)
                    .inflate(android.R.layout.simple_list_item_1, shopCategories, false);
            row.setText(category.name);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A category with subcategories opens the subcategory screen; any other opens
                    // the product list directly. In both cases the item is passed as "catItem".
                    Intent intent = new Intent(Act_Home.this, category.hasSubcategory
                            ? Act_ShopSubCategory.class : Act_ShopProduct.class);
                    intent.putExtra("catItem", category);
                    startActivity(intent);
                }
            });
            shopCategories.addView(row);
        }
    }

    @Override
    public void onCategoriesNoUpdate() {
    }

    @Override
    public void onCategoriesFailure(String error) {
    }

    // Products, providers and prefixes are only stored here; the product screens read them.

    @Override
    public void onFetchProduct() {
    }

    @Override
    public void onUpdateProduct() {
    }

    @Override
    public void onProductNoUpdate() {
    }

    @Override
    public void onProductFailure(String error) {
    }

    @Override
    public void onFetchProvider() {
    }

    @Override
    public void onUpdateProvider() {
    }

    @Override
    public void onProviderNoUpdate() {
    }

    @Override
    public void onProviderFailure(String error) {
    }

    @Override
    public void onFetchPrefix() {
    }

    @Override
    public void onUpdatePrefix() {
    }

    @Override
    public void onPrefixNoUpdate() {
    }

    @Override
    public void onPrefixFailure(String error) {
    }
}
