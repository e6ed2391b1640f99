/*
 * Binds one VM_History to the detail screen's views. Two dirty bits drive rebinding: bit 0x1 is
 * set when the variable is replaced, and bit 0x2 when the observed history property changes.
 * requestRebind later runs executeBindings, which clears the bits, copies the history's fields
 * into the text views and wires the receipt button to the view model.
 */
package com.draritor.ownNgobrol2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draritor.ownNgobrol2.BR;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.config.Key;
import com.draritor.ownNgobrol2.module.newtoko.mvvm.VM_History;
import com.draritor.ownNgobrol2.ui.Monetary;
import com.ralretra.shop.model.response.History;

/**
 * Binding of activity_shop_detail_history (variable vmHistory), written in the style the
 * data-binding compiler generates; that compiler is not part of this build.
 */
public class ActivityShopDetailHistoryBinding extends ViewDataBinding {

    public final View toolbarLayout;
    public final View headerFav;
    public final View headerRepeat;
    public final View btnChatCS;
    public final TextView trxStatus;
    public final View trxInfoLayout;
    public final View btnStruk;
    public final RecyclerView listInfo;
    public final TextView detailProductName;
    public final TextView detailSubscriberId;
    public final TextView detailTrxId;
    public final TextView detailTrxDate;
    public final TextView detailPaymentName;
    public final TextView detailTotal;

    private VM_History mVmHistory;
    /**
     * Starts with all bits set; the constructor's invalidateAll then narrows it to the two bits in
     * use.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityShopDetailHistoryBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable slots; slot 0 holds the view model.
        super(bindingComponent, root, 1);
        this.toolbarLayout = root.findViewById(R.id.toolbarLayout);
        this.headerFav = root.findViewById(R.id.headerFav);
        this.headerRepeat = root.findViewById(R.id.headerRepeat);
        this.btnChatCS = root.findViewById(R.id.btnChatCS);
        this.trxStatus = root.findViewById(R.id.trxStatus);
        this.trxInfoLayout = root.findViewById(R.id.trxInfoLayout);
        this.btnStruk = root.findViewById(R.id.btnStruk);
        this.listInfo = root.findViewById(R.id.listInfo);
        this.detailProductName = root.findViewById(R.id.detailProductName);
        this.detailSubscriberId = root.findViewById(R.id.detailSubscriberId);
        this.detailTrxId = root.findViewById(R.id.detailTrxId);
        this.detailTrxDate = root.findViewById(R.id.detailTrxDate);
        this.detailPaymentName = root.findViewById(R.id.detailPaymentName);
        this.detailTotal = root.findViewById(R.id.detailTotal);
        // Tags the root so the data-binding runtime can find this binding again from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x3L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.vmHistory) {
            setVmHistory((VM_History) variable);
            return true;
        }
        return false;
    }

    public void setVmHistory(VM_History vmHistory) {
        // Listens to the new view model in slot 0, replacing any earlier one, so its property
        // changes reach onFieldChange with localFieldId 0.
        updateRegistration(0, vmHistory);
        this.mVmHistory = vmHistory;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vmHistory);
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only a change to history, or to all properties, marks the binding dirty. Returning true
        // makes the runtime schedule a rebind.
        if (localFieldId == 0 && (fieldId == BR._all || fieldId == BR.history)) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before reading, so a change that arrives during binding sets a bit again and
            // causes another pass.
            mDirtyFlags = 0;
        }
        final VM_History vmHistory = mVmHistory;
        History history = vmHistory != null ? vmHistory.getHistory() : null;
        // A null view model or history leaves the texts as they were.
        if (history != null) {
            trxStatus.setText(history.trxStatusName);
            detailProductName.setText(history.productName);
            detailSubscriberId.setText(history.subscriberId);
            detailTrxId.setText(history.trxId);
            detailTrxDate.setText(Key.DATE_AND_TIME.format(history.trxDate));
            detailPaymentName.setText(history.paymentName);
            detailTotal.setText(Monetary.showRupiah(history.totalAmount));
        }
        // The listener is replaced on every pass and cleared when there is no view model. The
        // final local keeps the click tied to the view model bound in this pass.
        btnStruk.setOnClickListener(vmHistory == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vmHistory.onClickStruk(v);
            }
        });
    }
}
