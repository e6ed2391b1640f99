/*
 * Renders a checkout's payment methods as a list that mixes header rows with selectable payment
 * rows, chosen by each PaymentType's viewType. Both row kinds bind a VM_Payment built from their
 * PaymentType. Payment rows also set their description and status text by hand, depending on
 * whether the method is active and on its paymentType. Tapping an active row passes its position
 * to the hosting Act_ShopPayment, and getItem returns the PaymentType at that same index.
 */
package com.draritor.ownNgobrol2.module.newtoko.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.databinding.ItemListPaymentHeaderBinding;
import com.draritor.ownNgobrol2.databinding.ItemListPaymentItemBinding;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopPayment;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.BaseViewHolder;
import com.draritor.ownNgobrol2.module.newtoko.mvvm.VM_Payment;
import com.draritor.ownNgobrol2.ui.Monetary;
import com.ralretra.shop.model.response.Checkout;

import java.util.ArrayList;
import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<Checkout.PaymentType> data;
    private Context context;

    public PaymentAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void setData(List<Checkout.PaymentType> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public Checkout.PaymentType getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.get(position).viewType;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Both layouts are inflated on each call, and only the one that matches the type ends up
        // in the returned holder.
        ItemListPaymentHeaderBinding bindingHeader = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.item_list_payment_header, viewGroup, false);
        ItemListPaymentItemBinding bindingItem = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.item_list_payment_item, viewGroup, false);
        BaseViewHolder viewHolder;
        switch (type) {
            // view type 2 is a payment item, anything else a header
            case 2:
                viewHolder = new VH_Item(bindingItem);
                break;
            default:
                viewHolder = new VH_Header(bindingHeader);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder viewHolder, int position) {
        viewHolder.onBind(position);
    }

    class VH_Header extends BaseViewHolder {

        ItemListPaymentHeaderBinding binding;

        VH_Header(ItemListPaymentHeaderBinding binding) {
            // The header binding's itemTitle view is used as the holder's root view.
            super(binding.itemTitle);
            this.binding = binding;
        }

        @Override
        protected void refresh() {

        }

        @Override
        public void onBind(final int position) {
            super.onBind(position);
            VM_Payment viewModel = new VM_Payment(context, data.get(position));
            binding.setVmPayment(viewModel);
        }
    }

    class VH_Item extends BaseViewHolder {

        ItemListPaymentItemBinding binding;

        VH_Item(ItemListPaymentItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        protected void refresh() {

        }

        @Override
        public void onBind(final int position) {
            super.onBind(position);
            Checkout.PaymentType paymentType = data.get(position);
            VM_Payment viewModel = new VM_Payment(context, paymentType);
            binding.setVmPayment(viewModel);
            // Active methods get a description chosen by paymentType and a click handler; inactive
            // ones show a status text instead and do not respond to taps.
            if (paymentType.isActive) {
                switch (paymentType.paymentType) {
                    // paymentType 1 shows the text Total Biaya followed by paymentAmount formatted
                    // with Monetary.showRupiah.
                    case 1:
                        binding.itemDesc.setVisibility(View.VISIBLE);
                        binding.itemDesc.setText("Total Biaya " + Monetary.showRupiah(paymentType.paymentAmount));
                        break;
                    // paymentType 3 shows no description line.
                    case 3:
                        binding.itemDesc.setVisibility(View.GONE);
                        break;
                    // Any other paymentType shows the method's own desc text.
                    default:
                        binding.itemDesc.setVisibility(View.VISIBLE);
                        binding.itemDesc.setText(paymentType.desc);
                        break;
                }
                // The handler captures the position this row was bound at and passes that index
                // into data to requestPayment.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Act_ShopPayment) context).requestPayment(position);
                    }
                });
            }else {
                // A recycled row may still hold an active method's click handler.
                itemView.setOnClickListener(null);
                binding.itemDesc.setVisibility(View.GONE);
                // An empty status falls back to the temporary_unavailable string, so an inactive
                // row never shows a blank status.
                if (paymentType.status.length() > 0)
                    binding.itemStatus.setText(paymentType.status);
                else binding.itemStatus.setText(R.string.temporary_unavailable);
            }
        }
    }
}
