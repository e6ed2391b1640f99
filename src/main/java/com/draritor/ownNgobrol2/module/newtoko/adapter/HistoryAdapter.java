/*
 * Lists purchase history entries, with a data-bound item_list_history row for each History and a
 * loading row when an entry's listType is 99. Each bind wraps the History in a new VM_History and
 * hands it to the row's binding, and the layout reads its values from that view model.
 */
package com.draritor.ownNgobrol2.module.newtoko.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.databinding.ItemListHistoryBinding;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.EndlessRecyclerViewAdapter;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.ItemListHolder;
import com.draritor.ownNgobrol2.module.newtoko.mvvm.VM_History;
import com.draritor.ownNgobrol2.module.newtoko.view.LoadingViewHolder;
import com.ralretra.shop.model.response.History;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends EndlessRecyclerViewAdapter<ItemListHolder, History> {

    private Context context;
    private List<History> data;

    public HistoryAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's listType chooses the row kind in onCreateHolder; 0 is returned when the list
        // is empty.
        return data.size() == 0 ? 0 : data.get(position).listType;
    }

    @Override
    public void setData(List data) {
        // Keeps the given list object itself and redraws every row.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ItemListHolder onCreateHolder(ViewGroup parent, int viewType) {
        ItemListHistoryBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.item_list_history, parent, false);
        // view type 99 is the loading row
        return (viewType == 99) ?
                new LoadingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_loading, parent, false)) :
                new BindHolder(binding);
    }

    @Override
    public void onBindHolder(ItemListHolder holder, int position) {
        holder.onBind(position);
    }

    class BindHolder extends ItemListHolder {

        ItemListHistoryBinding binding;

        BindHolder(ItemListHistoryBinding binding) {
            // The binding's itemHistory view is used as the holder's root view.
            super(binding.itemHistory);
            this.binding = binding;
        }

        /**
         * Nothing to clear here, because every bind replaces the row's whole view model.
         */
        @Override
        protected void refresh() {

        }

        @Override
        public void onBind(final int position) {
            super.onBind(position);
            History history = data.get(position);
            // A new view model on each bind means a recycled row never keeps the previous entry's
            // values.
            VM_History viewModel = new VM_History(context, history);
            binding.setVmHistory(viewModel);
        }

    }

}
