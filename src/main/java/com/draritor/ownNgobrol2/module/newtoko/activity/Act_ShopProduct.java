/*
 * Shows the products of one shop category, takes a subscriber number and sends a checkout request
 * for the chosen product. onCreate reads the category from the intent, builds the adapters and
 * dialogs, then calls initHeader, initList and loadShopHistoryNumber in that order. initHeader
 * picks one of four header modes by headerType. Each mode loads products from the presenter's
 * local database on a background loader, keyed where needed by the provider found from the
 * number's four-character prefix. Checkout goes through Shop_Presenter, which reports back through
 * the CheckoutView callbacks at the end of the class. The fields inputText, periodeCount, request
 * and productLoads are state shared by the header, the loaders and those callbacks.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.draritor.ownNgobrol2.App;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;
import com.draritor.ownNgobrol2.config.Key;
import com.draritor.ownNgobrol2.module.newtoko.adapter.ComplexListAdapter;
import com.draritor.ownNgobrol2.module.newtoko.adapter.HistoryNumberAdapter;
import com.draritor.ownNgobrol2.module.newtoko.mvp.Shop_Presenter;
import com.draritor.ownNgobrol2.module.newtoko.utils.PhoneUtils;
import com.draritor.ownNgobrol2.module.newtoko.view.ProductHeaderView;
import com.draritor.ownNgobrol2.ui.ItemClickSupport;
import com.ralretra.shop.LoadingDialog;
import com.ralretra.shop.ShopView;
import com.ralretra.shop.model.Analytic;
import com.ralretra.shop.model.request.RequestCheckout;
import com.ralretra.shop.model.response.Category;
import com.ralretra.shop.model.response.Checkout;
import com.ralretra.shop.model.response.HistoryNumber;
import com.ralretra.shop.model.response.Product;
import com.ralretra.shop.model.response.Provider;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen for one category; also receives the presenter's checkout callbacks (loading, result,
 * price change, failure) through ShopView.CheckoutView.
 */
public class Act_ShopProduct extends Act_Base implements ShopView.CheckoutView {
    private final String TAG = Act_ShopProduct.class.getSimpleName();

    /**
     * Returns the screen set in onCreate, or null once onDestroy has cleared it.
     */
    public static Act_ShopProduct getInstance() { return instance; }
    @SuppressLint("StaticFieldLeak")
    private static Act_ShopProduct instance;

    /**
     * Presenter shared through Shop_Presenter.getInstance; it gives access to the local database
     * and preferences, and runs the checkout requests.
     */
    private Shop_Presenter shopPresenter;
    private Category.CategoryItem categoryItem;
    /**
     * User id read from preferences in onCreate; it is sent as the account of every checkout
     * request and passed on to the next screen.
     */
    private String account;
    /**
     * Fallback number used when the input is short or empty; it comes from the category, or
     * otherwise from the user's stored phone number.
     */
    private String defaultNumber;
    private LoadingDialog loadingDialog;
    /**
     * Last checkout request built by requestCheckout; the price-changed dialog updates its price
     * and sends this same object again.
     */
    private RequestCheckout request;
    private AlertDialog.Builder alertPriceChanged, alertCheckout;
    /**
     * Current subscriber number as kept by the header's text watchers; getProvider reads it for
     * the prefix and requestCheckout checks its length.
     */
    private String inputText = "";
    /**
     * Icon URL of the header's provider or product, kept so onCheckoutResult can attach it to the
     * checkout.
     */
    private String headerIconUrl = "";


    // Header attributes
    private Calendar cal;
    /**
     * periode holds the twelve month names in calendar order; ddPeriode holds the spinner entries,
     * starting at the current month.
     */
    private ArrayList<String> periode, ddPeriode;
    /**
     * Value sent as the request period; it stays 0 unless header type 3 sets it.
     */
    private int periodeCount = 0;
    // Counts product loads, so a load that finishes after a newer one was started is dropped.
    private int productLoads = 0;
    /**
     * Adapter of the product list; the loaders fill it, and the checkout button reads the chosen
     * item from it.
     */
    private ComplexListAdapter complexListAdapter;
    private HistoryNumberAdapter historyNumberAdapter;
    private CircleImageView headerIcon;
    private TextView headerTitle, headerSubtitle;
    private AppCompatEditText headerInput;
    private ImageView headerInputNotif, headerAddNumber;
    private LinearLayout headerPeriodeLayout;
    private Spinner headerPeriodeList;

    // Binder
    @Bind(R.id.productHeader) ProductHeaderView productHeader;
    @Bind(R.id.layout_request_bill) FrameLayout requestBill;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.list_data) RecyclerView listData;
    @Bind(R.id.list_number) RecyclerView listNumber;

    /* ======================== Header View ======================== */
    private void initHeader() {
        // The header widgets come from ProductHeaderView and are cached in fields, because the
        // header modes and the callbacks use them later.
        headerIcon = productHeader.getHeaderIcon();
        headerTitle = productHeader.getHeaderTitle();
        headerSubtitle = productHeader.getHeaderSubtitle();
        headerInput = productHeader.getHeaderInput();
        headerInputNotif = productHeader.getHeaderInputNotif();
        headerAddNumber = productHeader.getHeaderAddNumber();
        headerPeriodeLayout = productHeader.getHeaderPeriodLayout();
        headerPeriodeList = productHeader.getHeaderPeriodeList();

        headerTitle.setText(categoryItem.headerHint);
        // Every header mode starts with a numeric keyboard; no mode changes the input type.
        headerInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // headerType chooses how products are loaded and how the input behaves: 2 and 4 add a
        // contact picker, 3 adds a month spinner, and any other value uses type 1.
        switch (categoryItem.headerType) {
            case 2:
                headerType2();
                break;
            case 3:
                headerType3();
                break;
            case 4:
                headerType4();
                break;
            default: headerType1();
        }
    }

    private void initList() {
        // List types 1 and 2 show the list and check out the item the user selected; any other
        // type hides the list, and the button checks out the first item.
        switch (categoryItem.listType) {
            case 1:
            case 2:
                listData.setVisibility(View.VISIBLE);
                requestBill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is ignored until the adapter reports a selected item.
                        if (complexListAdapter.getItemData() != null)
                            requestCheckout(complexListAdapter.getItemData());
                    }
                });
                break;
            default:
                listData.setVisibility(View.GONE);
                requestBill.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The list is hidden here, so the first loaded item is the product that
                        // gets checked out.
                        requestCheckout(complexListAdapter.getItemData(0));
                    }
                });
        }
    }

    private void initPeriode() {
        // cal is kept in a field because addDDPeriode reads its year and moves it forward.
        cal = Calendar.getInstance();
        int currentMonth = cal.get(Calendar.MONTH);
        periode = new ArrayList<>();
        ddPeriode = new ArrayList<>();
        // Setting up the month
        periode.add("Januari");
        periode.add("Februari");
        periode.add("Maret");
        periode.add("April");
        periode.add("Mei");
        periode.add("Juni");
        periode.add("Juli");
        periode.add("Agustus");
        periode.add("September");
        periode.add("Oktober");
        periode.add("November");
        periode.add("Desember");

        // Default month
        switch (currentMonth) {
            case 0:
                addDDPeriode(Calendar.JANUARY);
                break;
            case 1:
                addDDPeriode(Calendar.FEBRUARY);
                break;
            case 2:
                addDDPeriode(Calendar.MARCH);
                break;
            case 3:
                addDDPeriode(Calendar.APRIL);
                break;
            case 4:
                addDDPeriode(Calendar.MAY);
                break;
            case 5:
                addDDPeriode(Calendar.JUNE);
                break;
            case 6:
                addDDPeriode(Calendar.JULY);
                break;
            case 7:
                addDDPeriode(Calendar.AUGUST);
                break;
            case 8:
                addDDPeriode(Calendar.SEPTEMBER);
                break;
            case 9:
                addDDPeriode(Calendar.OCTOBER);
                break;
            case 10:
                addDDPeriode(Calendar.NOVEMBER);
                break;
            case 11:
                addDDPeriode(Calendar.DECEMBER);
        }

        // After this loop selectedMonth is the first spinner entry, which is the current month, or
        // null if ddPeriode is empty.
        String selectedMonth = null;
        for (int i=0; i<ddPeriode.size(); i++) {
            selectedMonth = ddPeriode.get(0);
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, R.layout.item_spinner, ddPeriode);

        // attaching data adapter to spinner
        if (dataAdapter != null) {
            // Position of the current month in the spinner, which is 0 because the list starts
            // there.
            int cMonth = dataAdapter.getPosition(selectedMonth);
            headerPeriodeList.setAdapter(dataAdapter);
            headerPeriodeList.setSelection(cMonth);
            headerPeriodeList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen entry becomes a count starting at one: the first entry, the
                    // current month, gives 1, and the fourth gives 4.
                    periodeCount = position+1;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        }
    }

    /* ======================== Header View Type 1 ======================== */
    private void headerType1() {
        // Prepaid loads with provider id 0, which also makes the loader set the header icon from
        // the first product. Postpaid loads with -1, so no row matches a provider, and the loader
        // then selects the first active row.
        if (categoryItem.type.equals("prepaid")) { loadShopProductPrepaid(0); }
        else { loadShopProductPostpaid(-1); }
        // The hint shows the category's own default number, not the fallback stored in
        // defaultNumber.
        headerInput.setHint("ex: "+categoryItem.defaultNumber);
        headerInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        headerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // Typing clears the error marker that onSubscriberEmpty shows.
                if (isEmptySubscriberID()) {
                    productHeader.setBackgroundResource(R.color.transparent);
                    headerInputNotif.setVisibility(View.GONE);
                }

                // The number is only stored here; in this mode the product list stays as loaded
                // once at setup.
                inputText = headerInput.getText().toString().trim();
            }
        });
    }
    /* ======================== End Header View Type 1 ======================== */

    /* ======================== Header View Type 2 ======================== */
    private void headerType2() {
        // Until the user types, the default number picks the provider and its products.
        inputText = defaultNumber;
        // Provider is resolved from the first four characters of inputText.
        loadProduct(getProvider());
        headerInput.setHint(defaultNumber);
        headerInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        headerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (isEmptySubscriberID()) {
                    productHeader.setBackgroundResource(R.color.transparent);
                    headerInputNotif.setVisibility(View.GONE);
                }

                // Clearing the field falls back to the default number, so the list shows the
                // default provider's products and never stays empty because of a blank field.
                inputText = s.length() > 0 ?
                        headerInput.getText().toString().trim() : defaultNumber;
                // Runs on each edit, including text set by the contact picker or a history click.
                // Older loads still in progress are dropped through the productLoads counter.
                loadProduct(getProvider());
            }
        });

        // Pick a number from contacts
        headerAddNumber.setVisibility(View.VISIBLE);
        headerAddNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the contacts app to pick a phone number; the result comes back in
                // onActivityResult under request code 123.
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(i, 123);
            }
        });
    }
    /* ======================== End Header View Type 2 ======================== */

    /* ======================== Header View Type 3 ======================== */
    private void headerType3() {
        // Type 3 is type 1 plus the month spinner, so products load as in type 1.
        headerType1();
        initPeriode();

        // Set after initPeriode, so the request period starts at 1 (the current month) even before
        // the spinner's listener first fires.
        periodeCount = 1;
        headerPeriodeLayout.setVisibility(View.VISIBLE);
    }
    /* ======================== End Header View Type 3 ======================== */

    /* ======================== Header View Type 4 ======================== */
    private void headerType4() {
        // Products are loaded once from the default number's provider. Unlike type 2, later typing
        // only updates inputText.
        loadProduct(getProvider());
        headerInput.setHint("ex: "+defaultNumber);
        headerInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
        headerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                if (isEmptySubscriberID()) {
                    productHeader.setBackgroundResource(R.color.transparent);
                    headerInputNotif.setVisibility(View.GONE);
                }

                inputText = headerInput.getText().toString().trim();
            }
        });

        // Pick a number from contacts
        headerAddNumber.setVisibility(View.VISIBLE);
        headerAddNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                startActivityForResult(i, 123);
            }
        });
    }
    /* ======================== End Header View Type 4 ======================== */

    private void addDDPeriode(int count) {
        // Example with count 3: April to Desember are added with the current year Y, then the year
        // moves to Y+1 and Januari to Maret are added. The result is 12 entries starting at the
        // current month.
        for(int i=count; i < 12; i++) {
            ddPeriode.add(periode.get(i)+" "+cal.get(Calendar.YEAR));
        }

        // This moves the shared cal forward one year, so cal no longer holds the current date.
        cal.add(Calendar.YEAR,1);

        // With count 0 this loop adds nothing, and all twelve months carry the current year.
        for(int i=0; i < count; i++) {
            ddPeriode.add(periode.get(i)+" "+cal.get(Calendar.YEAR));
        }

    }

    @SuppressLint("StaticFieldLeak")
    private void loadShopProductPrepaid(final int provId) {
        // Each load takes a new sequence number; deliverResult compares it with productLoads so
        // only the newest load reaches the adapter.
        final int load = ++productLoads;
        // Async load
        new AsyncTaskLoader<List<Product.ProductItem>>(this) {
            @Override public List<Product.ProductItem> loadInBackground() {
                List<Product.ProductItem> productItemList = new ArrayList<>();
                // Rows are filtered by category, sub-category and provider id.
                Cursor c = shopPresenter.database.getProductPrepaid(categoryItem.id, categoryItem.subCatId, provId);
                if (c != null) {
                    while (c.moveToNext()) {
                        String catName = c.getString(c.getColumnIndex("cname"));
                        String prodId = c.getString(c.getColumnIndex("prodid"));
                        String prodName = c.getString(c.getColumnIndex("prodname"));
                        String prodTitle = c.getString(c.getColumnIndex("prodtitle"));
                        String prodSubtitle = c.getString(c.getColumnIndex("prodsubtitle"));
                        String prodDesc = c.getString(c.getColumnIndex("proddesc"));
                        String prodStatus = c.getString(c.getColumnIndex("prodstatus"));
                        String prodIconUrl = c.getString(c.getColumnIndex("prodicon"));
                        String prodPrice = c.getString(c.getColumnIndex("prodprice"));
                        String prodPromo = c.getString(c.getColumnIndex("prodpromo"));
                        int prodIsActive = c.getInt(c.getColumnIndex("prodisactive"));

                        Product.ProductItem productItem = new Product.ProductItem();
                        productItem.catId = categoryItem.id;
                        productItem.catName = catName;
                        productItem.id = prodId;
                        productItem.name = prodName;
                        productItem.title = prodTitle;
                        productItem.subtitle = prodSubtitle;
                        productItem.desc = prodDesc;
                        productItem.status = prodStatus;
                        productItem.iconUrl = prodIconUrl;
                        // Price and promo are stored as text and parsed to long; a non-numeric
                        // value throws NumberFormatException on the loader thread.
                        productItem.price = Long.parseLong(prodPrice);
                        productItem.promo = Long.parseLong(prodPromo);
                        productItem.isActive = prodIsActive == 1;
                        productItemList.add(productItem);
                    }

                    c.close();
                }

                return productItemList;
            }

            @Override public void deliverResult(List<Product.ProductItem> result) {
                super.deliverResult(result);
                // A newer load, or a loadProduct call with no provider, has raised productLoads
                // since this load began, so this result is discarded.
                if (load != productLoads) return;
                if (result.size() > 0) {
                    // Only the provider-less load (id 0, from header type 1) takes the header icon
                    // from the first product. Other loads already set the provider's icon in
                    // loadProduct.
                    if (provId == 0) setHeaderIcon("", result.get(0).iconUrl);
                    complexListAdapter.setData(result);
                } else {
                    complexListAdapter.clearData();
                }
            }
        }.forceLoad();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadShopProductPostpaid(final int provId) {
        final int load = ++productLoads;
        // Async load
        new AsyncTaskLoader<List<Product.ProductItem>>(this) {
            @Override public List<Product.ProductItem> loadInBackground() {
                List<Product.ProductItem> productItemList = new ArrayList<>();
                // Unlike the prepaid query, this one returns every provider's rows; provId is only
                // used to mark which row starts out selected.
                Cursor c = shopPresenter.database.getProductPostpaid(categoryItem.id, categoryItem.subCatId);
                if (c != null) {
                    while (c.moveToNext()) {
                        String catName = c.getString(c.getColumnIndex("cname"));
                        int prodProviderId = c.getInt(c.getColumnIndex("provid"));
                        String prodId = c.getString(c.getColumnIndex("prodid"));
                        String prodName = c.getString(c.getColumnIndex("prodname"));
                        String prodTitle = c.getString(c.getColumnIndex("prodtitle"));
                        String prodSubtitle = c.getString(c.getColumnIndex("prodsubtitle"));
                        String prodDesc = c.getString(c.getColumnIndex("proddesc"));
                        String prodStatus = c.getString(c.getColumnIndex("prodstatus"));
                        String prodIconUrl = c.getString(c.getColumnIndex("prodicon"));
                        String prodPrice = c.getString(c.getColumnIndex("prodprice"));
                        String prodPromo = c.getString(c.getColumnIndex("prodpromo"));
                        int prodIsActive = c.getInt(c.getColumnIndex("prodisactive"));

                        Product.ProductItem productItem = new Product.ProductItem();
                        productItem.catName = catName;
                        productItem.id = prodId;
                        productItem.name = prodName;
                        productItem.title = prodTitle;
                        productItem.subtitle = prodSubtitle;
                        productItem.desc = prodDesc;
                        productItem.status = prodStatus;
                        productItem.iconUrl = prodIconUrl;
                        productItem.price = Long.parseLong(prodPrice);
                        productItem.promo = Long.parseLong(prodPromo);
                        productItem.isActive = prodIsActive == 1;
                        // A row is preselected when its provider matches the one found from the
                        // number's prefix.
                        productItem.isSelected = prodProviderId == provId;
                        productItemList.add(productItem);
                    }

                    c.close();
                }

                return productItemList;
            }

            @Override public void deliverResult(List<Product.ProductItem> result) {
                super.deliverResult(result);
                // Same check as in the prepaid loader: stale results are dropped.
                if (load != productLoads) return;
                if (result.size() > 0) {
                    // If no row matched the provider, the first active row is selected, so a row
                    // stays selected as long as any row is active.
                    if (isNoSelectedItem(result)) {
                        for (int i=0; i < result.size(); i++) {
                            if (result.get(i).isActive) {
                                result.get(i).isSelected = true;
                                break;
                            }
                        }
                    }

                    // With list type 0 the list is hidden, so the first product's icon is shown in
                    // the header in place of the provider icon.
                    if (categoryItem.listType == 0)
                        setHeaderIcon("", result.get(0).iconUrl);

                    complexListAdapter.setData(result);
                } else {
                    complexListAdapter.clearData();
                }
            }
        }.forceLoad();
    }

    @SuppressLint("StaticFieldLeak")
    private void loadShopHistoryNumber() {
        new AsyncTaskLoader<List<HistoryNumber>>(this) {
            @Override public List<HistoryNumber> loadInBackground() {
                List<HistoryNumber> historyNumberList = new ArrayList<>();
                // Numbers used before in this category; onCheckoutResult stores them.
                Cursor c = shopPresenter.database.getNumberHistories(categoryItem.id);
                if (c != null) {
                    while (c.moveToNext()) {
                        String subscriberId = c.getString(c.getColumnIndex("scbid"));
                        HistoryNumber historyNumber = new HistoryNumber();
                        historyNumber.subscriberId = subscriberId;
                        historyNumberList.add(historyNumber);
                    }

                    c.close();
                }

                return historyNumberList;
            }

            @Override public void deliverResult(List<HistoryNumber> result) {
                super.deliverResult(result);
                // An empty result leaves the adapter's data unchanged; the list visibility is
                // still updated from its item count.
                if (result.size() > 0) {
                    historyNumberAdapter.setData(result);
                }
                showHideHistoryNumber();
            }
        }.forceLoad();
    }

    private void loadProduct(Provider.ProviderItem providerItem) {
        // A known prefix shows the provider in the header and loads its products by category type.
        if (providerItem != null) {
            setHeaderIcon(providerItem.name, providerItem.iconUrl);
            if (categoryItem.type.equals("prepaid")) { loadShopProductPrepaid(providerItem.id); }
            else { loadShopProductPostpaid(providerItem.id); }
        } else {
            setHeaderIcon("","");
            // Bumps the sequence so any load still in progress is ignored when it delivers, and
            // the cleared list stays empty.
            productLoads++;
            complexListAdapter.clearData();
        }
    }

    private void onSubscriberEmpty() {
        // Force show error view
        if (!isEmptySubscriberID()) {
            productHeader.setBackgroundResource(R.color.chat_soft);
            headerInputNotif.setVisibility(View.VISIBLE);
        }

        Toast.makeText(this, R.string.warning_input_id, Toast.LENGTH_LONG).show();
        headerInput.requestFocus();
        // Focuses the field and opens the keyboard so the user can enter the number right away.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(headerInput, 0);
    }

    /**
     * True while the error marker is visible, that is, after onSubscriberEmpty and before the next
     * edit.
     */
    private boolean isEmptySubscriberID() { return headerInputNotif.getVisibility() == View.VISIBLE; }

    private Provider.ProviderItem getProvider() {
        String prefixCode;
        // Text of three characters or fewer is too short for a prefix, so the default number is
        // used.
        if (inputText != null && inputText.length() > 3) {
            prefixCode = inputText;
        } else {
            prefixCode = defaultNumber;
        }

        // The provider lookup uses four characters; for example "08123456" gives "0812". The
        // chosen string must have at least four characters, or substring throws
        // StringIndexOutOfBoundsException.
        prefixCode = prefixCode.substring(0, 4);
        Cursor c = null;
        Provider.ProviderItem item;

        try {
            c = shopPresenter.database.getProvider(prefixCode);
            // Only the first matching row is used.
            if (c.moveToFirst()) {
                int provId = c.getInt(c.getColumnIndex("provid"));
                String provName = c.getString(c.getColumnIndex("provname"));
                String provIconUrl = c.getString(c.getColumnIndex("provicon"));

                item = new Provider.ProviderItem();
                item.id = provId;
                item.name = provName;
                item.iconUrl = provIconUrl;
            } else {
                // An unknown prefix returns null; the finally block still closes the cursor.
                return null;
            }
        } catch (NullPointerException n) {
            n.printStackTrace();
            return null;
        } finally {
            if (c != null)
                c.close();
        }

        return item;
    }

    public void setHeaderIcon(String provName, String provIconUrl) {
        // Stored for onCheckoutResult before the image load starts.
        headerIconUrl = provIconUrl;
        headerSubtitle.setVisibility(View.VISIBLE);
        headerSubtitle.setText(provName);
        // Using the categories version as the Glide signature makes a new version miss the old
        // cached images, while DiskCacheStrategy.ALL caches the rest.
        Glide.with(this)
            .load(headerIconUrl)
            .signature(new StringSignature(shopPresenter.preference.getCategoriesVersion()))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .centerCrop()
            .into(headerIcon);
    }

    /**
     * Request Checkout
     */
    public void requestCheckout(Product.ProductItem productItem) {
        // Create log Analytic
        long timestamp = System.currentTimeMillis();
        // The analytic is saved before the number check, so rejected attempts are logged as well.
        Analytic analytic = new Analytic();
        analytic.pageName = "product";
        analytic.itemName = productItem.name;
        analytic.dateAndTime = Key.DATE_AND_TIME.format(timestamp);
        analytic.timestamp = timestamp;
        shopPresenter.database.saveAnalytic(analytic);
        // For end Analytic

        // Subscriber id must be longer than 6 characters
        if (inputText.length() > 6) {
            // Reached only when inputText has seven or more characters; for example "0812345"
            // passes and "081234" goes to onSubscriberEmpty.
            request = new RequestCheckout();
            request.account = account;
            request.subscriber_id = inputText;
            request.product_id = productItem.id;
            request.product_price = productItem.price;
            // periodeCount is 0 unless header type 3 is active, and then the chosen spinner entry
            // counted from one.
            request.period = periodeCount;
            // The presenter answers through onRequestCheckout, then one of onCheckoutResult,
            // onCheckoutPriceChanged or onCheckoutFailure.
            shopPresenter.onRequestCheckout(request);
        } else {
            onSubscriberEmpty();
        }
    }

    /**
     * Returns true for an empty list as well, since no item is marked.
     */
    public boolean isNoSelectedItem(List<Product.ProductItem> data) {
        for (Product.ProductItem productItem : data) {
            if (productItem.isSelected) {
                return false;
            }
        }

        return true;
    }

    public void showHideHistoryNumber() {
        // The history list is hidden while it has no numbers.
        if (historyNumberAdapter.getItemCount() > 0) {
            listNumber.setVisibility(View.VISIBLE);
        } else {
            listNumber.setVisibility(View.GONE);
        }
    }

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
        setContentView(R.layout.activity_shop_product);
        // Binding must come before any use of the @Bind views below.
        ButterKnife.bind(this);
        // getInstance returns the most recently created instance of this screen until it is destroyed.
        instance = this;

        // The view is registered with the presenter before any checkout, so its callbacks reach
        // this screen.
        shopPresenter = Shop_Presenter.getInstance(this);
        shopPresenter.setCheckoutView(this);
        // Without a category in the intent, an empty one with a blank title is used.
        categoryItem = (Category.CategoryItem) getIntent().getSerializableExtra("catItem");
        if (categoryItem == null) {
            categoryItem = new Category.CategoryItem();
            categoryItem.title = "";
        }

        defaultNumber = categoryItem.defaultNumber;
        if (defaultNumber == null || defaultNumber.length() < 1) {
            // With no default number in the category, the user's stored phone number is used
            // through PhoneUtils.startWithZero.
            defaultNumber = PhoneUtils.startWithZero(App.getContext().pref.getPhone());
        }

        toolbar.setTitle(categoryItem.title);
        setSupportActionBar(toolbar);
        //noinspection ConstantConditions
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        account = shopPresenter.preference.getUserId();

        // Only postpaid shows the bill request button; prepaid and other types hide it.
        switch (categoryItem.type) {
            case "postpaid":
                requestBill.setVisibility(View.VISIBLE);
                break;
            case "prepaid":
            default:
                requestBill.setVisibility(View.GONE);
        }

        // Both adapters are created before initHeader and loadShopHistoryNumber, whose loaders
        // deliver into them.
        complexListAdapter = new ComplexListAdapter(this, categoryItem.listType);
        listData.setHasFixedSize(true);
        listData.setAdapter(complexListAdapter);

        historyNumberAdapter = new HistoryNumberAdapter(this);
        listNumber.setHasFixedSize(true);
        listNumber.setAdapter(historyNumberAdapter);

        ItemClickSupport.addTo(listNumber).setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClicked(RecyclerView recyclerView, int position, View v) {
                // Setting the text fires the header's text watcher, which in type 2 also reloads
                // products for that number.
                headerInput.setText(historyNumberAdapter.getSubscriberId(position));
            }
        });

        loadingDialog = new LoadingDialog(this);
        // Built once and reused; the positive button sends the stored request again, which
        // onCheckoutPriceChanged has updated with the new price.
        alertPriceChanged = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setIcon(R.drawable.ic_dialog_warning)
                .setTitle(R.string.info)
                .setMessage(R.string.perubahan_harga)
                .setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // request is always set here, because this dialog opens only from
                        // onCheckoutPriceChanged, which follows a request sent by requestCheckout.
                        shopPresenter.onRequestCheckout(request);
                    }
                })
                .setNegativeButton(R.string.batal, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        // Message is set on each failure in onCheckoutFailure before it is shown.
        alertCheckout = new AlertDialog.Builder(this)
                .setCancelable(true)
                .setIcon(R.drawable.ic_dialog_warning)
                .setTitle(R.string.info)
                .setPositiveButton(R.string.tutup, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Header setup starts the first product load, so it must run after the adapters exist.
        initHeader();
        initList();
        loadShopHistoryNumber();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 123:
                // Only a successful pick with data is read; a cancelled pick leaves the input as
                // it was.
                if (resultCode == RESULT_OK && data != null) {
                    Uri phoneUri = data.getData();
                    final String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER};
                    Cursor cursor = getApplicationContext().getContentResolver().query(phoneUri, projection, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        // Strips every character except digits and dots, so spaces, dashes and "+"
                        // are removed; "+62 812-345" becomes "62812345".
                        String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                .replaceAll("[^\\d.]", "");
                        // Numbers in the country-code form starting with 62 are passed through
                        // PhoneUtils.startWithZero.
                        if (number.startsWith("62")) number = PhoneUtils.startWithZero(number);
                        // Setting the text runs the header's text watcher, which stores inputText
                        // and, in type 2, reloads products.
                        headerInput.setText(number);
                    }
                    if (cursor != null) cursor.close();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        // Cleared only if it still points here, so a newer screen stays available through
        // getInstance.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    /**
     * Shop Interface implementation
     */
    @Override
    public void onRequestCheckout() { loadingDialog.show(); }

    @Override
    public void onCheckoutResult(Checkout checkout) {
        // Closes the loading dialog opened by onRequestCheckout.
        loadingDialog.dismiss();
        // Attaches the icon last shown in the header, so the next screen can display it.
        checkout.productIcon = headerIconUrl;

        String userNumber = PhoneUtils.startWithZero(shopPresenter.preference.getUserPhone());
        // The user's own number is not saved to the history; any other subscriber number is saved
        // for this category.
        if (!checkout.subscriberId.equals(userNumber)) {
            HistoryNumber historyNumber = new HistoryNumber();
            historyNumber.catId = categoryItem.id;
            historyNumber.subscriberId = checkout.subscriberId;
            shopPresenter.database.newNumberHistory(historyNumber);
        }

        Intent i;
        // Prepaid goes to the payment screen; any other product type goes to the bill preview.
        if (checkout.productType.equalsIgnoreCase("prepaid")) {
            i = new Intent(this, Act_ShopPayment.class);
        } else {
            i = new Intent(this, Act_ShopBillPreview.class);
        }

        i.putExtra("account", account);
        i.putExtra("catId", categoryItem.id);
        i.putExtra("subIdHint", categoryItem.headerHint);
        i.putExtra("checkout", checkout);
        startActivity(i);
    }

    @Override
    public void onCheckoutPriceChanged(long newPrice) {
        loadingDialog.dismiss();
        // The stored request takes the new price, so confirming the dialog sends it with that
        // price.
        request.product_price = newPrice;
        complexListAdapter.updatePrice(newPrice);
        // The dialog cannot be cancelled outside its buttons: "yes" sends again, and "cancel"
        // closes it.
        alertPriceChanged.show();
    }

    @Override
    public void onCheckoutFailure(String message) {
        loadingDialog.dismiss();
        // The failure message from the presenter is shown in the reusable info dialog.
        alertCheckout.setMessage(message).show();
    }
    /**
     * End of Shop Interface implementation
     */
}
