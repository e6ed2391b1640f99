/*
 * Adapter for the rows of a sub-category list. Each row shows the item's icon, loaded with Glide,
 * its name and, when inactive, a status line. A tap on an active row calls back into the hosting
 * Act_ShopSubCategory. The list is supplied whole through setData and redrawn in full.
 */
package com.draritor.ownNgobrol2.module.newtoko.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopSubCategory;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.ItemListHolder;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.VerticalRecyclerViewAdapter;
import com.ralretra.shop.ShopPreference;
import com.ralretra.shop.model.response.SubCategory;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Sub-categories of a category. A tap on an active one hands it to Act_ShopSubCategory.selectProduct;
 * an inactive one shows its status instead.
 */
public class SubCategoryAdapter extends VerticalRecyclerViewAdapter<ItemListHolder> {

    private Context context;
    /**
     * Replaced, not copied, by setData. It must not be null, since getItemCount calls size().
     */
    private List<SubCategory.SubCategoryItem> data;

    public SubCategoryAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public void setData(List<SubCategory.SubCategoryItem> data) {
        this.data = data;
        // Redraws every row; the old and new lists are not compared.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public ItemListHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list_subcategory, parent, false));
    }

    @Override
    public void onBindHolder(ItemListHolder holder, int position) {
        holder.onBind(position);
    }

    class ItemHolder extends ItemListHolder {

        @Bind(R.id.item_icon)
        CircleImageView vIcon;
        @Bind(R.id.item_title)
        TextView vTitle;
        @Bind(R.id.item_status)
        TextView vStatus;

        ItemHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        @Override
        protected void refresh() {
            vTitle.setText("");
            vStatus.setText("");
            // Removing the listener matters for recycled rows: an inactive row returns before a
            // listener is set, so it would otherwise keep the one from an active row bound
            // earlier.
            itemView.setOnClickListener(null);
        }

        @Override
        public void onBind(final int position) {
            super.onBind(position);
            final SubCategory.SubCategoryItem subCategoryItem = data.get(position);
            // The signature ties the cached icon to the stored categories version, so a new
            // version changes the cache key and the icon is fetched again. DiskCacheStrategy.ALL
            // keeps both the downloaded and the resized image on disk. Each bind's load into vIcon
            // replaces the one left by the row this holder showed before.
            Glide.with(context).load(subCategoryItem.iconProductUrl)
                    .signature(new StringSignature(ShopPreference.getInstance(context).getCategoriesVersion()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vIcon);
            vTitle.setText(subCategoryItem.name);
            // A disabled row shows the disabled look given by its layout.
            itemView.setEnabled(subCategoryItem.isActive);
            vStatus.setVisibility(subCategoryItem.isActive ? View.GONE : View.VISIBLE);
            if (!subCategoryItem.isActive) {
                // A null or empty status falls back to the temporary_unavailable string.
                vStatus.setText(subCategoryItem.status != null && subCategoryItem.status.length() > 0 ?
                        subCategoryItem.status : context.getString(R.string.temporary_unavailable));
                return;
            }
            // context must be the Act_ShopSubCategory that built the adapter; any other Context
            // makes the cast in onClick throw a ClassCastException on the first tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Act_ShopSubCategory) context).selectProduct(subCategoryItem);
                }
            });
        }
    }
}
