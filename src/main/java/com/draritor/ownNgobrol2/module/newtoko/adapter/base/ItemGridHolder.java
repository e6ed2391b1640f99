package com.draritor.ownNgobrol2.module.newtoko.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a grid tile. onBind clears the tile with refresh() before the subclass fills it.
 */
public abstract class ItemGridHolder extends RecyclerView.ViewHolder {

    public ItemGridHolder(View itemView) {
        super(itemView);
    }

    protected abstract void refresh();

    public void onBind(int position) {
        refresh();
    }
}
