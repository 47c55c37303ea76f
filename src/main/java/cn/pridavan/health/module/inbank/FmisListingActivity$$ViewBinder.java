/*
 * Binds FmisListingActivity's list view, title bar and pull-to-refresh layout by resource id and
 * casts them to the declared field types. bind runs from ButterKnife.bind in onCreate, and unbind
 * clears the same three fields when the activity calls ButterKnife.unbind in onDestroy.
 */
package cn.pridavan.health.module.inbank;

import android.view.View;

import butterknife.ButterKnife;

import cn.pridavan.health.R;

public class FmisListingActivity$$ViewBinder<T extends FmisListingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_fmislisting, "field 'lvFmislisting'");
    target.lvFmislisting = finder.castView(view, R.id.lv_fmislisting, "field 'lvFmislisting'");
    view = finder.findRequiredView(source, R.id.main_title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.main_title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refresh_view, "field 'refreshView'");
  }

  /**
   * Nulls the bound views so the destroyed activity no longer holds them.
   */
  @Override public void unbind(T target) {
    target.lvFmislisting = null;
    target.titleBar = null;
    target.refreshView = null;
  }
}
