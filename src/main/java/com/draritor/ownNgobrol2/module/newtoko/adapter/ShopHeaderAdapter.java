/*
 * Fills a four-column grid with shop header tiles, each showing an image resource and a name taken
 * from a ShopHeader. setData replaces the whole list, setHeader changes one tile in place, and
 * getHeaderItem returns the entry behind a tile.
 */
package com.draritor.ownNgobrol2.module.newtoko.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.Grid4RecyclerViewAdapter;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.ItemGridHolder;
import com.ralretra.shop.model.ShopHeader;

import java.util.ArrayList;
import java.util.List;

public class ShopHeaderAdapter extends Grid4RecyclerViewAdapter<ShopHeaderAdapter.ItemHolder> {

    private Context context;
    private List<ShopHeader> data;

    public ShopHeaderAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void setData(List<ShopHeader> data) {
        // Keeps the caller's list object and redraws every tile.
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Copies name and image into the existing entry instead of replacing the object, so the object
     * in the caller's list changes too; then only that tile is redrawn.
     */
    public void setHeader(int position, ShopHeader header) {
        data.get(position).name = header.name;
        data.get(position).image = header.image;
        notifyItemChanged(position);
    }

    public ShopHeader getHeaderItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_shop_header, parent, false));
    }

    @Override
    public void onBindHolder(ItemHolder holder, int position) {
        holder.onBind(position);
    }

    /**
     * Tile holder; ButterKnife fills vIcon and vTitle from the item_list_shop_header layout in the
     * constructor.
     */
    class ItemHolder extends ItemGridHolder {

        @Bind(R.id.itemIcon)
        ImageView vIcon;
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
            ShopHeader header = data.get(position);
            // image is a drawable resource id rather than a URL, since it is passed to
            // setImageResource.
            vIcon.setImageResource(header.image);
            vTitle.setText(header.name);
        }

    }

}
