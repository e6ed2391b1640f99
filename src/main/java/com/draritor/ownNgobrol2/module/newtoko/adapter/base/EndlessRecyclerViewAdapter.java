package com.draritor.ownNgobrol2.module.newtoko.adapter.base;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * Vertical list that grows page by page. While more pages may follow, the last item of the data
 * has listType 99, and the subclass shows the loading row for it.
 */
public abstract class EndlessRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, T> extends VerticalRecyclerViewAdapter<VH> {

    public abstract void setData(List<T> data);
}
