/*
 * Connects the row's itemTitle view to the vTitle field of HistoryNumberAdapter.ItemHolder,
 * failing with that field name in the message if the view is missing, and sets the field back to
 * null on unbind.
 */
package com.draritor.ownNgobrol2.module.newtoko.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.draritor.ownNgobrol2.R;

public class HistoryNumberAdapter$ItemHolder$$ViewBinder<T extends HistoryNumberAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.itemTitle, "field 'vTitle'");
    target.vTitle = finder.castView(view, R.id.itemTitle, "field 'vTitle'");
  }

  @Override
  public void unbind(T target) {
    target.vTitle = null;
  }
}
