/*
 * Screen that lists the user's purchase histories. On creation it shows the rows already kept in
 * the presenter's database, then registers itself as the presenter's HistoryView and asks for a
 * fresh list. The presenter's callbacks then drive the loading dialog and the reload. A result
 * carries no data and makes the screen reread the database, while a failure only shows a toast. A
 * static instance refers to the live screen until it is destroyed.
 */
package com.draritor.ownNgobrol2.module.newtoko.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.activity.Act_Base;
import com.draritor.ownNgobrol2.module.newtoko.adapter.HistoryAdapter;
import com.draritor.ownNgobrol2.module.newtoko.mvp.Shop_Presenter;
import com.ralretra.shop.LoadingDialog;
import com.ralretra.shop.ShopView;
import com.ralretra.shop.model.response.History;

import java.util.List;

/**
 * The purchase histories. It asks the server for them and lists what the presenter stored; its
 * menu opens the search by dates.
 */
public class Act_ShopHistory extends Act_Base implements ShopView.HistoryView {

    /**
     * Set in onCreate and cleared in onDestroy, so between the two it refers to the screen on
     * display; the lint warning about holding an Activity in a static field is silenced for it.
     */
    @SuppressLint("StaticFieldLeak")
    private static Act_ShopHistory instance;
    /**
     * Returns null when no history screen has been created or the last one was destroyed.
     */
    static Act_ShopHistory getInstance() { return instance; }

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.list_history)
    RecyclerView listHistory;

    @Bind(R.id.noHistoryLayout)
    LinearLayout noHistoryView;

    private Shop_Presenter shopPresenter;
    private HistoryAdapter historyAdapter;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_history);
        // Must run before any @Bind field is used, since toolbar, listHistory and noHistoryView
        // stay null until then.
        ButterKnife.bind(this);
        instance = this;

        toolbar.setTitle(R.string.activity_history);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new LoadingDialog(this);
        historyAdapter = new HistoryAdapter(this);
        listHistory.setHasFixedSize(true);
        listHistory.setAdapter(historyAdapter);

        // The view is set before the request so the presenter's onRequestHistories,
        // onHistoriesResult and onHistoriesFailure calls reach this screen.
        shopPresenter = Shop_Presenter.getInstance(this);
        shopPresenter.setHistoryView(this);
        // Stored rows are shown at once, so the screen is not blank while the server request is
        // open.
        loadHistories();
        shopPresenter.onRequestHistories();
    }

    private void loadHistories() {
        List<History> histories = shopPresenter.database.getHistories();
        historyAdapter.setData(histories);
        // An empty list hides the RecyclerView and shows noHistoryView; one or more rows do the
        // opposite.
        listHistory.setVisibility(histories.size() > 0 ? View.VISIBLE : View.GONE);
        noHistoryView.setVisibility(histories.size() > 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shop_history, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search:
                startActivity(new Intent(this, Act_ShopHistorySearch.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A detail opened from a row (request 100) returns RESULT_OK when its favourite changed.
        if (requestCode == 100 && resultCode == RESULT_OK) loadHistories();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        // Cleared only when it still refers to this screen, so a newer screen that already
        // replaced it keeps its reference.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public void onRequestHistories() { loadingDialog.show(); }

    @Override
    public void onHistoriesResult() {
        loadingDialog.dismiss();
        // The list is reread from shopPresenter.database rather than taken from the callback.
        loadHistories();
    }

    @Override
    public void onHistoriesFailure(String message) {
        loadingDialog.dismiss();
        // Rows already on screen are kept; only the server's message is shown.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
