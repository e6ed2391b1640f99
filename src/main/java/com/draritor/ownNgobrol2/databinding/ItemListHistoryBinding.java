/*
 * Binds one history row to a VM_History, filling the product name, subscriber id, date, rupiah
 * price and status, and routing taps on the row to the view model. setVmHistory and onFieldChange
 * only set bits in mDirtyFlags and ask for a rebind. executeBindings clears the bits and redraws
 * every view from the current VM_History. The flags are read and written under the object's lock,
 * so the model side and the rebind can run on different threads.
 */
package com.draritor.ownNgobrol2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draritor.ownNgobrol2.BR;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.config.Key;
import com.draritor.ownNgobrol2.module.newtoko.mvvm.VM_History;
import com.draritor.ownNgobrol2.ui.Monetary;
import com.ralretra.shop.model.response.History;

/**
 * Binding of item_list_history (variable vmHistory), written in the style the data-binding
 * compiler generates; that compiler is not part of this build.
 */
public class ItemListHistoryBinding extends ViewDataBinding {

    /**
     * The layout's root is cast to a LinearLayout, so the root of item_list_history must be one.
     */
    public final LinearLayout itemHistory;
    public final TextView itemTitle;
    public final TextView itemSubscriberId;
    public final TextView itemDate;
    public final TextView itemPrice;
    public final TextView itemStatus;

    private VM_History mVmHistory;
    /**
     * A bit mask of pending work: 0x1 means a new view model, and 0x2 means its history changed.
     * hasPendingBindings reports true while any bit is set.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemListHistoryBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 reserves one observable slot, and setVmHistory registers the view model in slot 0.
        super(bindingComponent, root, 1);
        this.itemHistory = (LinearLayout) root;
        this.itemTitle = root.findViewById(R.id.itemTitle);
        this.itemSubscriberId = root.findViewById(R.id.itemSubscriberId);
        this.itemDate = root.findViewById(R.id.itemDate);
        this.itemPrice = root.findViewById(R.id.itemPrice);
        this.itemStatus = root.findViewById(R.id.itemStatus);
        setRootTag(root);
        // Schedules the first bind, so views are filled even if no variable is set before the
        // first frame.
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
        // Registers the view model as the observable in slot 0, so its change notifications reach
        // onFieldChange with localFieldId 0.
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
        // Both _all and history mark 0x2, and returning true makes the base class schedule a
        // rebind.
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
            // The dirty bits are cleared but not tested, so every pass rewrites all five texts and
            // the listener, whichever bit was set.
            mDirtyFlags = 0;
        }
        final VM_History vmHistory = mVmHistory;
        History history = vmHistory != null ? vmHistory.getHistory() : null;
        // With no history, the TextViews keep whatever a previous bind wrote into them.
        if (history != null) {
            itemTitle.setText(history.productName);
            itemSubscriberId.setText(history.subscriberId);
            itemDate.setText(Key.DATE_AND_TIME.format(history.trxDate));
            itemPrice.setText(Monetary.showRupiah(history.productPrice));
            itemStatus.setText(history.trxStatusName);
        }
        // Without a view model the row gets no click listener. The anonymous listener holds the
        // captured view model, so a tap goes to the model that was bound when this ran.
        itemHistory.setOnClickListener(vmHistory == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vmHistory.onClickItem(v);
            }
        });
    }
}
