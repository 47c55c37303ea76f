/*
 * Binds the approval screen's three annotated view fields to views looked up by id in the given
 * source, and clears them on unbind. Each lookup uses findRequiredView, so binding fails if the
 * layout lacks any of these ids.
 */
package cn.pridavan.health.module.oa;

import android.view.View;

public class OAApproveActivity$$ViewBinder<T extends cn.pridavan.health.module.oa.OAApproveActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, cn.pridavan.health.R.id.main_bottom_tabs, "field 'group'");
    target.group = finder.castView(view, cn.pridavan.health.R.id.main_bottom_tabs, "field 'group'");
    view = finder.findRequiredView(source, cn.pridavan.health.R.id.caozuo1, "field 'radio_home'");
    target.radio_home = finder.castView(view, cn.pridavan.health.R.id.caozuo1, "field 'radio_home'");
    view = finder.findRequiredView(source, cn.pridavan.health.R.id.main_title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, cn.pridavan.health.R.id.main_title_bar, "field 'titleBar'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields drops the activity's references to the views after unbind.
    target.group = null;
    target.radio_home = null;
    target.titleBar = null;
  }
}
