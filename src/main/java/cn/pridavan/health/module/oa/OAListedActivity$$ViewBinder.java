/*
 * Connects the list activity's annotated view fields to its layout. bind looks up the list view,
 * title bar and pull-to-refresh container by id, fails if any is absent, and casts each into its
 * target field. unbind clears those three references so the activity no longer holds its views
 * after destroy.
 */
package cn.pridavan.health.module.oa;

import android.view.View;

import butterknife.ButterKnife;

import cn.pridavan.health.R;

public class OAListedActivity$$ViewBinder<T extends cn.pridavan.health.module.oa.OAListedActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_oalisted, "field 'lvOalisted'");
    target.lvOalisted = finder.castView(view, R.id.lv_oalisted, "field 'lvOalisted'");
    view = finder.findRequiredView(source, R.id.main_title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.main_title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refresh_view, "field 'refreshView'");
  }

  @Override
  public void unbind(T target) {
    target.lvOalisted = null;
    target.titleBar = null;
    target.refreshView = null;
  }
}
