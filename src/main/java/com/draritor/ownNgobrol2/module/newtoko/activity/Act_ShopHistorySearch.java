/*
 * Lets the user pick a from/to date range, asks the shared Shop_Presenter to search histories for
 * that range, and shows the matches page by page in a RecyclerView. The search button sends a
 * query built from the two dates, and the presenter reports back through the SearchHistoryView
 * callbacks: show the loading dialog, page in results, show the empty view, or just close the
 * dialog. Paging runs on an AsyncTaskLoader: isFetchMore reads rows from the presenter's database
 * in the background, and deliverResult updates the list and views on the main thread. The fields
 * limit, isFetching and hasFetchAllData are shared by the loader, the scroll listener and the
 * result callback, and together they decide whether another page may be requested.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;
import com.draritor.ownNgobrol2.config.Key;
import com.draritor.ownNgobrol2.module.newtoko.adapter.HistoryAdapter;
import com.draritor.ownNgobrol2.module.newtoko.mvp.Shop_Presenter;
import com.ralretra.shop.LoadingDialog;
import com.ralretra.shop.ShopView;
import com.ralretra.shop.model.response.History;
import com.tsongkha.spinnerdatepicker.DatePicker;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;
import com.tsongkha.spinnerdatepicker.SpinnerDatePickerDialogBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class Act_ShopHistorySearch extends Act_Base
        implements ShopView.SearchHistoryView, DatePickerDialog.OnDateSetListener {

    /**
     * Holds the most recently created instance until it is destroyed.
     */
    @SuppressLint("StaticFieldLeak")
    private static Act_ShopHistorySearch instance;
    public static Act_ShopHistorySearch getInstance() { return instance;  }

    /**
     * The last date picked, so the next picker opens on it; month is zero-based, as Calendar.MONTH
     * and the picker give it.
     */
    private int year, month, day;
    /**
     * Both hold dates formatted with Key.DATE_ONLY_2 and start as today's date.
     */
    private String from, to;
    /**
     * Chooses which field the next onDateSet writes: true for from, false for to.
     */
    private boolean isFrom;
    /**
     * Set before a page load starts and cleared in deliverResult, so the scroll listener cannot
     * queue a second load meanwhile.
     */
    private boolean isFetching;
    private boolean hasFetchAllData;
    /**
     * Number of rows the next read asks for; it grows by 20 per page and returns to 0 when a new
     * search result arrives.
     */
    private int limit = 0;
    private List<History> historyList;
    private HistoryAdapter historyAdapter;
    /**
     * Posts runnableData with a short delay, so bottom-of-list scroll events become a single load.
     */
    private Handler handlerData = new Handler();
    private Runnable runnableData;

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.item_from)
    TextView vDateFrom;

    @Bind(R.id.item_to)
    TextView vDateTo;

    @Bind(R.id.btnSearch)
    TextView btnSearch;

    @Bind(R.id.noHistoryLayout)
    LinearLayout noHistoryView;

    @Bind(R.id.list_history)
    RecyclerView listHistory;

    private Shop_Presenter shopPresenter;
    private LoadingDialog loadingDialog;

    /**
     * Rebuilds historyList from the first limit rows of the temp table instead of appending, so
     * every page rereads the earlier rows. Returns whether limit is within the row count; with 45
     * rows, limit 20 and 40 give true, and 60 reads all 45 rows and gives false. With exactly 40
     * rows, limit 40 still gives true, so one more load runs before paging stops.
     */
    private boolean isFetchMore() {
        limit += 20;
        Cursor c = null;
        try {
            historyList.clear();
            c = shopPresenter.database.getTempHistories(String.valueOf(limit));
            while (c.moveToNext()) {
                String trxId = c.getString(c.getColumnIndex("trxid"));
                String trxDate = c.getString(c.getColumnIndex("trxdate"));
                String statusName = c.getString(c.getColumnIndex("trxstatusname"));
                String prodName = c.getString(c.getColumnIndex("prodname"));
                String prodIcon = c.getString(c.getColumnIndex("prodicon"));
                String prodPrice = c.getString(c.getColumnIndex("prodprice"));
                int isFavourite = c.getInt(c.getColumnIndex("prodisfav"));
                String subscriberIdHint = c.getString(c.getColumnIndex("scbidhint"));
                String subscriberId = c.getString(c.getColumnIndex("scbid"));
                History history = new History();
                history.trxId = trxId;
                // trxdate and prodprice come from the cursor as text and are parsed to long.
                history.trxDate = Long.parseLong(trxDate);
                history.trxStatusName = statusName;
                history.productName = prodName;
                history.productIcon = prodIcon;
                history.productPrice = Long.parseLong(prodPrice);
                history.subscriberIdHint = subscriberIdHint;
                history.subscriberId = subscriberId;
                // Only 1 counts as a favourite; any other value is false.
                history.isFavourite = (isFavourite == 1);
                // 0 marks an ordinary history row; deliverResult uses 99 for its trailing
                // placeholder item.
                history.listType = 0;
                historyList.add(history);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } finally {
            if (c != null) c.close();
        }

        // The total is read after the cursor is closed and decides whether further pages remain.
        final int count = shopPresenter.database.getTempHistoriesCount();
        return limit <= count;
    }

    @SuppressLint("StaticFieldLeak")
    public void loadSearchHistories() {
        new AsyncTaskLoader<Boolean>(this) {
            @Override
            public Boolean loadInBackground() {
                // Runs on the loader's background thread.
                isFetching = true;
                return isFetchMore();
            }

            @Override
            public void deliverResult(Boolean isLoadMore) {
                super.deliverResult(isLoadMore);
                // The screen may have closed meanwhile: its views are unbound then.
                if (listHistory == null) return;
                // No rows remain, so the window restarts at 0. hasFetchAllData stays true until the
                // next search, so the scroll listener stops requesting pages.
                if (!isLoadMore) {
                    limit = 0;
                    hasFetchAllData = true;
                }

                // A non-empty list gets a trailing listType 99 item while more rows remain; once
                // all are fetched, a trailing 99 item is removed if one is last.
                if (historyList.size() > 0) {
                    if (!hasFetchAllData) {
                        History h = new History();
                        h.listType = 99;
                        historyList.add(h);
                    } else {
                        if (historyList.get(historyList.size() - 1).listType == 99)
                            historyList.remove(historyList.size() - 1);
                    }
                    // The adapter gets the whole rebuilt list each time, not just the new page.
                    historyAdapter.setData(historyList);
                    listHistory.setVisibility(View.VISIBLE);
                    noHistoryView.setVisibility(View.GONE);

                } else {
                    listHistory.setVisibility(View.GONE);
                    noHistoryView.setVisibility(View.VISIBLE);
                }
                // Clearing this lets the scroll listener request the next page.
                isFetching = false;
            }
        }.forceLoad();
    }

    /**
     * Opens a spinner-style date picker at the given date, with this activity receiving the chosen
     * date through onDateSet.
     */
    private void showDate(int year, int monthOfYear, int dayOfMonth, int spinnerTheme) {
        new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(spinnerTheme)
                .defaultDate(year, monthOfYear, dayOfMonth)
                .build()
                .show();
    }

    private void setDate(String date) {
        if (isFrom) {
            from = date;
            vDateFrom.setText(date);
        } else {
            to = date;
            vDateTo.setText(date);
        }
    }

    /**
     * For example, from "A" and to "B" give "from/A/to/B".
     */
    private String getQuery(String from, String to) {
        return "from/" + from + "/to/" + to;
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, which only finishes.
     */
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
        setContentView(R.layout.activity_shop_history_search);
        ButterKnife.bind(this);
        // Published for getInstance until onDestroy clears it.
        instance = this;

        shopPresenter = Shop_Presenter.getInstance(this);
        shopPresenter.setSearchHistoryView(this);
        // Empties the temp table so paging never shows rows from an earlier screen's search.
        shopPresenter.database.clearShopTempHistories();

        toolbar.setTitle(R.string.activity_history_search);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        runnableData = new Runnable() {
            @Override
            public void run() { loadSearchHistories(); }
        };

        loadingDialog = new LoadingDialog(this);
        historyList = new ArrayList<>();
        historyAdapter = new HistoryAdapter(this);
        listHistory.setHasFixedSize(true);
        listHistory.setAdapter(historyAdapter);
        // canScrollVertically(1) is false at the bottom of the list; any pending load is removed
        // first, so only one load is posted, 250 ms later.
        listHistory.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    if (!hasFetchAllData && !isFetching) {
                        isFetching = true;
                        if (handlerData != null)
                            handlerData.removeCallbacks(runnableData);
                        handlerData.postDelayed(runnableData, 250L);
                    }
                }
            }
        });

        // Today's date is both the hint and the initial from and to, so searching without picking
        // covers today only.
        final String dateNow = Key.DATE_ONLY_2.format(new Date());
        Calendar cal = Calendar.getInstance();
        year = cal.get(Calendar.YEAR);
        month = cal.get(Calendar.MONTH);
        day = cal.get(Calendar.DAY_OF_MONTH);
        from = to = dateNow;

        vDateFrom.setHint(dateNow);
        vDateFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFrom = true;
                showDate(year, month, day, R.style.DatePickerSpinner);
            }
        });

        vDateTo.setHint(dateNow);
        vDateTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFrom = false;
                showDate(year, month, day, R.style.DatePickerSpinner);
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shopPresenter.onRequestSearchHistories(getQuery(from, to));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // For request code 100 with RESULT_OK, every row is rebound; other codes and results
            // are ignored.
            case 100:
                if (resultCode == RESULT_OK)
                    historyAdapter.notifyItemRangeChanged(0, historyAdapter.getItemCount());
                break;
        }
    }

    @Override
    public void onBackPressed() { finish(); }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        // Cleared only if no newer instance has replaced it.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public void onRequestSearchHistories() { loadingDialog.show(); }

    /**
     * Searching again with more than one page loaded resets limit, so the list starts over from
     * its first 20 rows.
     */
    @Override
    public void onSearchHistoriesResult() {
        loadingDialog.dismiss();
        // Pages in the rows the presenter has stored in the temp table, from the first page again.
        limit = 0;
        hasFetchAllData = false;
        loadSearchHistories();
    }

    /**
     * Only the views change; historyList and the paging fields keep their values.
     */
    @Override
    public void onSearchHistoryEmpty() {
        loadingDialog.dismiss();
        listHistory.setVisibility(View.GONE);
        noHistoryView.setVisibility(View.VISIBLE);
    }

    /**
     * The message is not shown, and the list keeps its previous results.
     */
    @Override
    public void onSearchHistoriesFailure(String message) { loadingDialog.dismiss(); }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        this.year = year;
        this.month = monthOfYear;
        this.day = dayOfMonth;

        // GregorianCalendar takes a zero-based month, the same form the picker delivers.
        Calendar calendar = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        setDate(Key.DATE_ONLY_2.format(calendar.getTime()));
    }

}
