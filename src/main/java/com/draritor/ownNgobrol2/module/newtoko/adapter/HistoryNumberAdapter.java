/*
 * Shows previously used subscriber ids as a vertical list, with one text row per HistoryNumber.
 * Long-pressing a row deletes that id from ShopDatabase, removes it from the list and then calls
 * showHideHistoryNumber on the hosting Act_ShopProduct. The adapter must therefore be created with
 * that activity as its context, or the cast fails.
 */
package com.draritor.ownNgobrol2.module.newtoko.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopProduct;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.ItemListHolder;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.VerticalRecyclerViewAdapter;
import com.ralretra.shop.ShopDatabase;
import com.ralretra.shop.model.response.HistoryNumber;

import java.util.ArrayList;
import java.util.List;

public class HistoryNumberAdapter extends VerticalRecyclerViewAdapter<ItemListHolder> {

    private List<HistoryNumber> data;
    private Context context;

    public HistoryNumberAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void setData(List<HistoryNumber> data) {
        // Keeps the caller's list object, so the long-press removals below change that same list.
        this.data = data;
        notifyDataSetChanged();
    }

    public String getSubscriberId(int position) {
        // Reads from the current list, so the position must refer to a row that is still present
        // after any long-press removals.
        return data.get(position).subscriberId;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemListHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_history_number, parent, false));
    }

    @Override
    public void onBindHolder(ItemListHolder holder, int position) {
        holder.onBind(position);
    }

    class ItemHolder extends ItemListHolder {

        @Bind(R.id.itemTitle)
        TextView vTitle;

        ItemHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        protected void refresh() {
            vTitle.setText("");
        }

        @Override
        public void onBind(final int position) {
            super.onBind(position);
            HistoryNumber historyNumber = data.get(position);
            vTitle.setText(historyNumber.subscriberId);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The row's place now: rows below a removed one move up without a new bind.
                    final int position = getAdapterPosition();
                    // The id is read before the entry leaves the list; swapping these two steps
                    // would delete the next entry's id instead, or fail on the last row.
                    ShopDatabase.getInstance(context).removeHistoryNumber(data.get(position).subscriberId);
                    data.remove(position);
                    notifyItemRemoved(position);
                    ((Act_ShopProduct) context).showHideHistoryNumber();
                    // Returning true consumes the long press, so no ordinary click follows it.
                    return true;
                }
            });
        }

    }
}
