/*
 * RecyclerView adapter that shows a list of BillInfo entries, one item_list_bill_info row each.
 * BillPreviewAdapter and EditStrukDetailAdapter use it unchanged, as they only call its
 * constructor.
 */
package com.draritor.ownNgobrol2.module.newtoko.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.ItemListHolder;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.VerticalRecyclerViewAdapter;
import com.ralretra.shop.model.response.BillInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Lines of a bill or receipt, each shown as its label and value.
 */
public class BillInfoAdapter extends VerticalRecyclerViewAdapter<ItemListHolder> {

    /**
     * Never null: both the constructor and setData put an empty list in place of none, so
     * getItemCount is always safe.
     */
    private List<BillInfo> data;

    public BillInfoAdapter(Context context) {
        data = new ArrayList<>();
    }

    /**
     * A null list (a checkout without bill lines) shows no rows.
     */
    public void setData(List<BillInfo> data) {
        this.data = data != null ? data : new ArrayList<BillInfo>();
        // Redraws every row, because the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemListHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_bill_info, parent, false));
    }

    @Override
    public void onBindHolder(ItemListHolder holder, int position) {
        holder.onBind(position);
    }

    class ItemHolder extends ItemListHolder {

        TextView vLabel;
        TextView vValue;

        ItemHolder(View v) {
            super(v);
            // The two views are looked up directly here rather than bound with ButterKnife.
            vLabel = v.findViewById(R.id.itemLabel);
            vValue = v.findViewById(R.id.itemValue);
        }

        @Override
        protected void refresh() {
            // Clears text left over from the entry this recycled holder showed before.
            vLabel.setText("");
            vValue.setText("");
        }

        @Override
        public void onBind(int position) {
            // super.onBind calls refresh() first; the inner holder then reads the adapter's
            // current data list.
            super.onBind(position);
            BillInfo info = data.get(position);
            vLabel.setText(info.label);
            vValue.setText(info.value);
        }
    }
}
