/*
 * Shows a list of saved favourites, each row with an icon, favourite name, product name and
 * subscriber id, plus a loading row when an item's listType is 99. Tapping a row's edit, remove or
 * rebuy control stores that row's index in currentPos and passes its Favourit to the
 * Act_ShopFavourit instance. That activity can then call getCurrentFavourit, removeFavourite or
 * updateFavouritName, which all act on the index in currentPos. So those three calls are only
 * valid after a row tap has set it, and while the list still has that index.
 */
package com.draritor.ownNgobrol2.module.newtoko.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.draritor.ownNgobrol2.R;
import com.draritor.ownNgobrol2.module.newtoko.activity.Act_ShopFavourit;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.EndlessRecyclerViewAdapter;
import com.draritor.ownNgobrol2.module.newtoko.adapter.base.ItemListHolder;
import com.draritor.ownNgobrol2.module.newtoko.view.LoadingViewHolder;
import com.ralretra.shop.ShopPreference;
import com.ralretra.shop.model.response.Favourit;
import com.ralretra.shop.model.response.History;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FavouriteAdapter extends EndlessRecyclerViewAdapter<ItemListHolder, History> {

    /**
     * Replaced by setData with the caller's list object itself, so removals and renames here
     * change that same list.
     */
    private List<Favourit> data;
    private Context context;
    /**
     * Index of the row last tapped, or -1 before any tap; data.get rejects -1, so the current-row
     * methods need a prior tap.
     */
    private int currentPos = -1;

    public FavouriteAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
    }

    public Favourit getFavourit(int position) {
        return data.get(position);
    }

    public Favourit getCurrentFavourit() {
        return data.get(currentPos);
    }

    public int getCurrentPos(){
        return currentPos;
    }

    /**
     * Removes the tapped entry and animates only that slot away; currentPos is left unchanged, so
     * it now indexes the entry that moved up into that slot.
     */
    public void removeFavourite(){
        data.remove(currentPos);
        notifyItemRemoved(currentPos);
    }

    /**
     * Writes the new name into the tapped Favourit and rebinds only that row, so its name text
     * refreshes without redrawing the list.
     */
    public void updateFavouritName(String favName){
        data.get(currentPos).favName = favName;
        notifyItemChanged(currentPos);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each entry's listType is passed to onCreateHolder to pick the row layout; the size check
        // yields 0 for an empty list.
        return data.size() == 0 ? 0 : data.get(position).listType;
    }

    @Override
    public void setData(List data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ItemListHolder onCreateHolder(ViewGroup parent, int viewType) {
        // view type 99 is the loading row
        return viewType == 99 ?
                new LoadingViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_loading, parent, false)) :
                new ItemHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_favourite, parent, false));
    }

    @Override
    public void onBindHolder(ItemListHolder holder, int position) {
        holder.onBind(position);
    }

    /**
     * Row for one Favourit; ButterKnife fills the annotated view fields from the
     * item_list_favourite layout in the constructor.
     */
    class ItemHolder extends ItemListHolder {

        @Bind(R.id.product_icon)
        CircleImageView vIcon;
        @Bind(R.id.item_fav_name)
        TextView vFavName;
        @Bind(R.id.product_title)
        TextView vTitle;
        @Bind(R.id.item_subscriber_id_hint)
        TextView vSubscriberIdHint;
        @Bind(R.id.item_subscriber_id)
        TextView vSubscriberId;
        @Bind(R.id.item_remove)
        ImageButton vRemove;
        @Bind(R.id.item_rebuy)
        ImageButton vRebuy;
        @Bind(R.id.editFavNameLayout)
        LinearLayout vEditFavName;

        ItemHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        /**
         * Clears the product and subscriber texts; the favourite name and icon are not cleared
         * here because every bind overwrites them.
         */
        @Override
        protected void refresh() {
            vTitle.setText("");
            vSubscriberIdHint.setText("");
            vSubscriberId.setText("");
        }

        @Override
        public void onBind(final int position) {
            super.onBind(position);
            final Favourit favourit = data.get(position);
            // The categories version string is part of the Glide cache key, so disk-cached icons
            // are reused until that version changes and are then loaded again.
            Glide.with(context).load(favourit.productIcon)
                    .signature(new StringSignature(ShopPreference.getInstance(context).getCategoriesVersion()))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(vIcon);
            vEditFavName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row's place when tapped rather than the bound position, so the
                    // stored index stays right after rows above it were removed.
                    currentPos = getAdapterPosition();
                    // Only forwards when the adapter was built with the favourites activity as its
                    // context; otherwise the tap only updates currentPos.
                    if (context instanceof Act_ShopFavourit)
                        Act_ShopFavourit.getInstance().onEditFavourit(favourit);
                }
            });
            vFavName.setText(favourit.favName);
            vTitle.setText(favourit.productName);
            vSubscriberIdHint.setText(favourit.subscriberIdHint);
            vSubscriberId.setText(favourit.subscriberId);
            vRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPos = getAdapterPosition();
                    if (context instanceof Act_ShopFavourit)
                        Act_ShopFavourit.getInstance().onRemoveFavourit(favourit);
                }
            });
            vRebuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentPos = getAdapterPosition();
                    if (context instanceof Act_ShopFavourit)
                        Act_ShopFavourit.getInstance().onRebuyProduct(favourit);
                }
            });
            // A tap anywhere on the row runs the rebuy button's handler, including setting
            // currentPos.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vRebuy.performClick();
                }
            });
        }

    }

}
