package com.draritor.ownNgobrol2.module.newtoko.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.ItemListHolder;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.VerticalRecyclerViewAdapter;
import com.ralretra.shop.model.response.BillInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of a bill before it is paid, each a label and its value.
 */
public class BillPreviewAdapter extends VerticalRecyclerViewAdapter<ItemListHolder> {

    private Context context;
    private List<BillInfo> data;

    public BillPreviewAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    /**
     * A null list (a checkout without bill lines) shows no rows.
     */
    public void setData(List<BillInfo> data) {
        this.data = data != null ? data : new ArrayList<BillInfo>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemListHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_bill_preview, parent, false));
    }

    @Override
    public void onBindHolder(ItemListHolder holder, int position) {
        holder.onBind(position);
    }

    class ItemHolder extends ItemListHolder {

        @Bind(R.id.item_label)
        TextView vLabel;
        @Bind(R.id.item_value)
        TextView vValue;

        ItemHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        protected void refresh() {
            vLabel.setText("");
            vValue.setText("");
        }

        @Override
        public void onBind(int position) {
            super.onBind(position);
            BillInfo billInfo = data.get(position);
            vLabel.setText(billInfo.label);
            vValue.setText(billInfo.value);
        }
    }
}
