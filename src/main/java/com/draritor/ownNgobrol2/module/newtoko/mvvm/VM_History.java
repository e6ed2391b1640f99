package com.draritor.ownNgobrol2.module.newtoko.mvvm;

import android.app.Activity;
import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

import com.draritor.ownNgobrol2.BR;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopDetailHistory;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopStruk;
import com.ralretra.shop.model.response.History;

/**
 * View model of one transaction, bound to a history row and to the transaction detail.
 */
public class VM_History extends BaseObservable {

    private Context context;
    private History history;

    public VM_History(Context context, History history) {
        this.context = context;
        this.history = history;
    }

    @Bindable
    public History getHistory() {
        return history;
    }

    public void setHistory(History history) {
        this.history = history;
        notifyPropertyChanged(BR.history);
    }

    /**
     * A tapped history row opens its detail; the list screen gets request code 100 back.
     */
    public void onClickItem(View view) {
        ((Activity) context).startActivityForResult(
                Act_ShopDetailHistory.getStartIntent(context, history.trxId), 100);
    }

    /**
     * The receipt button of a successful transaction's detail opens its receipt.
     */
    public void onClickStruk(View view) {
        context.startActivity(Act_ShopStruk.getStartIntent(context, history));
    }
}
