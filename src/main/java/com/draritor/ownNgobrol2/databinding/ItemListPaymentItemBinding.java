/*
 * Binds one payment method row to a VM_Payment. It writes the type's name into itemName, shows
 * itemStatus only when the type is inactive, and enables the root only when it is active. Changes
 * are recorded as bits in mDirtyFlags by setVmPayment, onFieldChange and invalidateAll, and
 * executeBindings consumes them under the lock. Any set bit redraws all three properties together,
 * so a row never shows a name from one type and a state from another.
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
 * Binding of item_list_payment_item (variable vmPayment), written as the data-binding compiler
 * would generate it: itemName shows the method's name, itemStatus shows only for an inactive method
 * and the row is enabled only for an active one. PaymentAdapter fills itemDesc and itemStatus.
 */
public class ItemListPaymentItemBinding extends ViewDataBinding {

    public final TextView itemName;
    public final TextView itemDesc;
    public final TextView itemStatus;
    private VM_Payment mVmPayment;
    /**
     * Bits: 0x1 means a new view model or all properties changed, 0x2 means paymentType changed,
     * and 0x4 means invalidateAll was called.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemListPaymentItemBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 1);
        this.itemName = root.findViewById(R.id.itemName);
        this.itemDesc = root.findViewById(R.id.itemDesc);
        this.itemStatus = root.findViewById(R.id.itemStatus);
        setRootTag(root);
        // Queues the first bind, so a row starts out drawn even before setVmPayment is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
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
        // Registers the view model in slot 0, the single slot reserved by the super call with 1.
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
        // Only notifications from slot 0 for _all or paymentType dirty the row; any other property
        // returns false.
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
            // Copying and clearing in one locked block keeps a change that arrives mid-bind from
            // being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        VM_Payment vmPayment = mVmPayment;
        String vmPaymentPaymentTypeName = null;
        // Defaults to false, so with no view model or no payment type the row is disabled and the
        // status text shows.
        boolean vmPaymentPaymentTypeIsActive = false;
        if ((dirtyFlags & 0x7L) != 0) {
            Checkout.PaymentType vmPaymentPaymentType = vmPayment != null ? vmPayment.getPaymentType() : null;
            if (vmPaymentPaymentType != null) {
                vmPaymentPaymentTypeName = vmPaymentPaymentType.name;
                vmPaymentPaymentTypeIsActive = vmPaymentPaymentType.isActive;
            }
            this.itemName.setText(vmPaymentPaymentTypeName);
            // Example: for isActive true, itemStatus is GONE and the row is enabled. For false,
            // the status is VISIBLE and taps on the disabled root are ignored.
            this.itemStatus.setVisibility(vmPaymentPaymentTypeIsActive ? View.GONE : View.VISIBLE);
            this.getRoot().setEnabled(vmPaymentPaymentTypeIsActive);
        }
    }
}
