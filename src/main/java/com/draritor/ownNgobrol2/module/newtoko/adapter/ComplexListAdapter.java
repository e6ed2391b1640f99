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
import com.draritor.ownNgobrol2.ui.Monetary;
import com.ralretra.shop.model.response.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Products of the product screen. The list type comes from the category: 0 keeps the list hidden
 * (the bill button checks out the first product); 1 checks out a product on a tap; 2 selects the
 * tapped product, and the bill button checks out the selected one. A tapped product becomes the
 * selected one in both 1 and 2. Inactive products show their status and take no taps.
 */
public class ComplexListAdapter extends VerticalRecyclerViewAdapter<ItemListHolder> {

    private Context context;
    private int listType;
    private List<Product.ProductItem> data;

    public ComplexListAdapter(Context context, int listType) {
        this.context = context;
        this.listType = listType;
        data = new ArrayList<>();
    }

    public void setData(List<Product.ProductItem> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void clearData() {
        data = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * The selected product, or null when none is selected.
     */
    public Product.ProductItem getItemData() {
        for (Product.ProductItem productItem : data) {
            if (productItem.isSelected) return productItem;
        }
        return null;
    }

    public Product.ProductItem getItemData(int position) {
        return data.get(position);
    }

    /**
     * Shows the server's new price on the product being checked out: the selected one, or the first
     * when none is selected.
     */
    public void updatePrice(long newPrice) {
        Product.ProductItem productItem = getItemData();
        if (productItem == null && data.size() > 0) productItem = data.get(0);
        if (productItem == null) return;
        productItem.price = newPrice;
        notifyItemChanged(data.indexOf(productItem));
    }

    private void select(int position) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).isSelected = (i == position);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemListHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_product, parent, false));
    }

    @Override
    public void onBindHolder(ItemListHolder holder, int position) {
        holder.onBind(position);
    }

    class ItemHolder extends ItemListHolder {

        @Bind(R.id.item_title)
        TextView vTitle;
        @Bind(R.id.item_subtitle)
        TextView vSubtitle;
        @Bind(R.id.item_price)
        TextView vPrice;
        @Bind(R.id.item_status)
        TextView vStatus;

        ItemHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        protected void refresh() {
            vTitle.setText("");
            vSubtitle.setText("");
            vPrice.setText("");
            vStatus.setText("");
            itemView.setOnClickListener(null);
        }

        @Override
        public void onBind(final int position) {
            super.onBind(position);
            final Product.ProductItem productItem = data.get(position);
            vTitle.setText(productItem.title != null && productItem.title.length() > 0 ? productItem.title : productItem.name);
            vSubtitle.setText(productItem.subtitle);
            vPrice.setText(Monetary.showRupiah(productItem.price));
            itemView.setActivated(productItem.isSelected);
            itemView.setEnabled(productItem.isActive);
            vStatus.setVisibility(productItem.isActive ? View.GONE : View.VISIBLE);
            if (!productItem.isActive) {
                vStatus.setText(productItem.status != null && productItem.status.length() > 0 ?
                        productItem.status : context.getString(R.string.temporary_unavailable));
                return;
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (listType == 1)
                        ((Act_ShopProduct) context).requestCheckout(productItem);
                }
            });
        }
    }
}
