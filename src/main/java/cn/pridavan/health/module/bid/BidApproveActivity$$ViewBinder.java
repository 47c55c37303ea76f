/*
 * Binds three views from the layout to BidApproveActivity fields by id through ButterKnife's
 * Finder; unbind sets the same fields back to null.
 */
package cn.pridavan.health.module.bid;

import android.view.View;

import butterknife.ButterKnife;

import cn.pridavan.health.R;

public class BidApproveActivity$$ViewBinder<T extends BidApproveActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the
    // layout.
    view = finder.findRequiredView(source, R.id.main_bottom_tabs, "field 'group'");
    target.group = finder.castView(view, R.id.main_bottom_tabs, "field 'group'");
    view = finder.findRequiredView(source, R.id.caozuo1, "field 'radio_home'");
    target.radio_home = finder.castView(view, R.id.caozuo1, "field 'radio_home'");
    view = finder.findRequiredView(source, R.id.main_title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.main_title_bar, "field 'titleBar'");
  }

  @Override public void unbind(T target) {
    target.group = null;
    target.radio_home = null;
    target.titleBar = null;
  }
}
