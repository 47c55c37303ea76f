/*
 * Binds three views of OAListtoreceiveActivity by id: the document list, the title bar and the
 * pull-to-refresh layout. Each lookup is required, so a missing id fails during bind, and unbind
 * sets the same three fields back to null.
 */
package cn.pridavan.health.module.oa;

import android.view.View;

import butterknife.ButterKnife;

import cn.pridavan.health.R;

public class OAListtoreceiveActivity$$ViewBinder<T extends OAListtoreceiveActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_oalisttoreceive, "field 'lvOalisttoreceive'");
    target.lvOalisttoreceive = finder.castView(view, R.id.lv_oalisttoreceive, "field 'lvOalisttoreceive'");
    view = finder.findRequiredView(source, R.id.main_title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.main_title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.refresh_view, "field 'refreshView'");
    target.refreshView = finder.castView(view, R.id.refresh_view, "field 'refreshView'");
  }

  /**
   * Runs when the activity calls ButterKnife.unbind in onDestroy.
   */
  @Override public void unbind(T target) {
    target.lvOalisttoreceive = null;
    target.titleBar = null;
    target.refreshView = null;
  }
}
