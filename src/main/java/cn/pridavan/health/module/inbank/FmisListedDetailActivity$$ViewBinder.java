/*
 * Binds FmisListedDetailActivity's three required views by resource id and casts them to the
 * declared field types. bind runs when the activity calls ButterKnife.bind in onCreate, and unbind
 * clears the same fields when it calls ButterKnife.unbind in onDestroy.
 */
package cn.pridavan.health.module.inbank;

import android.view.View;

import butterknife.ButterKnife;

import cn.pridavan.health.R;

public class FmisListedDetailActivity$$ViewBinder<T extends FmisListedDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_bottom_tabs, "field 'group'");
    target.group = finder.castView(view, R.id.main_bottom_tabs, "field 'group'");
    view = finder.findRequiredView(source, R.id.fmis1, "field 'radio_home'");
    target.radio_home = finder.castView(view, R.id.fmis1, "field 'radio_home'");
    view = finder.findRequiredView(source, R.id.main_title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.main_title_bar, "field 'titleBar'");
  }

  /**
   * Nulls every bound field so the activity stops referencing its views after destroy.
   */
  @Override public void unbind(T target) {
    target.group = null;
    target.radio_home = null;
    target.titleBar = null;
  }
}
