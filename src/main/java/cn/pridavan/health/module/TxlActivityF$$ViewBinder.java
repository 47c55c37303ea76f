/*
 * Finds the tab group and first tab button of a TxlActivityF in the given source and assigns them
 * to its fields. Unbind nulls both fields so the activity no longer holds the views.
 */
package cn.pridavan.health.module;

import android.view.View;

import butterknife.ButterKnife;

import cn.pridavan.health.R;

public class TxlActivityF$$ViewBinder<T extends TxlActivityF> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_bottom_tabs, "field 'group'");
    target.group = finder.castView(view, R.id.main_bottom_tabs, "field 'group'");
    view = finder.findRequiredView(source, R.id.txl1, "field 'radio_home'");
    target.radio_home = finder.castView(view, R.id.txl1, "field 'radio_home'");
  }

  @Override public void unbind(T target) {
    target.group = null;
    target.radio_home = null;
  }
}
