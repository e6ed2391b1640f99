/*
 * Binds a payment group header to a VM_Payment by writing the name of its payment type into
 * itemTitle. setVmPayment and onFieldChange record what changed as bits in mDirtyFlags and request
 * a rebind. executeBindings takes and clears those bits under the lock and redraws the title when
 * any of them is set.
 */
package com.draritor.ownNgobrol2.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.draritor.ownNgobrol2.BR;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.module.newtoko.mvvm.VM_Payment;
import com.ralretra.shop.model.response.Checkout;

/**
 * Binding of item_list_payment_header (variable vmPayment), written as the data-binding compiler
 * would generate it: the root TextView itemTitle shows the group's name.
 */
public class ItemListPaymentHeaderBinding extends ViewDataBinding {

    /**
     * findViewById is used here even though the root itself is said to be the TextView; that works
     * because View.findViewById also matches the view it is called on.
     */
    public final TextView itemTitle;
    private VM_Payment mVmPayment;
    /**
     * Bits: 0x1 means a new view model or all of its properties changed, 0x2 means paymentType
     * changed, and 0x4 means a full invalidation.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemListPaymentHeaderBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        this.itemTitle = root.findViewById(R.id.itemTitle);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only 0x4 is set here, and the 0x7 test in executeBindings still treats it as dirty.
            mDirtyFlags = 0x4L;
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
        if (variableId == BR.vmPayment) {
            setVmPayment((VM_Payment) variable);
            return true;
        }
        return false;
    }

    public void setVmPayment(VM_Payment VmPayment) {
        // Slot 0 watches the view model, so its property notifications arrive at onFieldChange
        // with localFieldId 0.
        updateRegistration(0, VmPayment);
        this.mVmPayment = VmPayment;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.vmPayment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Notifications from slot 0 for properties other than _all and paymentType return false
        // and cause no rebind.
        if (localFieldId == 0) {
            if (fieldId == BR._all) {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            } else if (fieldId == BR.paymentType) {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared in one locked step, so a change that arrives during
            // the redraw sets fresh bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VM_Payment vmPayment = mVmPayment;
        String vmPaymentPaymentTypeName = null;
        // Any of the three bits makes the title redraw.
        if ((dirtyFlags & 0x7L) != 0) {
            Checkout.PaymentType vmPaymentPaymentType = vmPayment != null ? vmPayment.getPaymentType() : null;
            // A missing view model or payment type leaves the name null, and setText(null) shows
            // an empty title.
            if (vmPaymentPaymentType != null) vmPaymentPaymentTypeName = vmPaymentPaymentType.name;
            this.itemTitle.setText(vmPaymentPaymentTypeName);
        }
    }
}
