package com.draritor.ownNgobrol2.module.newtoko.view;

import android.view.View;

import com.draritor.ownNgobrol2.module.newtoko.adapter.base.ItemListHolder;

/**
 * The loading row shown at the end of a list while more rows may follow. It binds nothing.
 */
public class LoadingViewHolder extends ItemListHolder {

    public LoadingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void refresh() {

    }
}
