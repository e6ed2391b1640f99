package com.draritor.ownNgobrol2.module.newtoko.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a list row. onBind clears the row with refresh() before the subclass fills it.
 */
public abstract class ItemListHolder extends RecyclerView.ViewHolder {

    public ItemListHolder(View itemView) {
        super(itemView);
    }

    protected abstract void refresh();

    public void onBind(int position) {
        refresh();
    }
}
