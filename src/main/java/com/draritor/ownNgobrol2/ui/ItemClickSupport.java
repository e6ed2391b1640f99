/*
 * Gives each row view of a RecyclerView one shared click listener as the row attaches to the
 * window, and turns a click into that row's adapter position before calling the registered
 * listener. Callers create it with addTo and then set a listener. The listener field is read at
 * click time, so it can be set or replaced after rows are already attached.
 */
package com.draritor.ownNgobrol2.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives the rows of a RecyclerView a click listener that reports the row's adapter position.
 */
public class ItemClickSupport {

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }

    private final RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;

    private final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position is looked up at click time rather than stored per row, so it stays
            // right for recycled rows. NO_POSITION, such as for a row being removed, drops the
            // click.
            int position = recyclerView.getChildAdapterPosition(v);
            if (position != RecyclerView.NO_POSITION)
                onItemClickListener.onItemClicked(recyclerView, position, v);
        }
    };

    private ItemClickSupport(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Each attached row, recycled ones included, gets the same listener instance,
                // replacing any click listener it already had.
                view.setOnClickListener(onClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        return this;
    }
}
