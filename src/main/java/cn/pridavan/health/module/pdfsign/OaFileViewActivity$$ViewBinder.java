/*
 * Connects the activity's six view fields to views found by id in the given source, and sends
 * clicks on the app button to the activity's toAppSign method. bind must run before the activity
 * touches these fields. unbind sets the same six fields back to null.
 */
package cn.pridavan.health.module.pdfsign;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pridavan.health.R;

public class OaFileViewActivity$$ViewBinder<T extends cn.pridavan.health.module.pdfsign.OaFileViewActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is not found in the source, so a layout missing any of
    // these views fails at bind time.
    view = finder.findRequiredView(source, R.id.main_title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.main_title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.tv_loading, "field 'tvLoading'");
    target.tvLoading = finder.castView(view, R.id.tv_loading, "field 'tvLoading'");
    view = finder.findRequiredView(source, R.id.pdfView, "field 'pdfView'");
    target.pdfView = finder.castView(view, R.id.pdfView, "field 'pdfView'");
    view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.imageView, "field 'imageView'");
    view = finder.findRequiredView(source, R.id.ll_button, "field 'llButton'");
    target.llButton = finder.castView(view, R.id.ll_button, "field 'llButton'");
    // The description names both the field and the click method, so an error for a missing view
    // points at both uses.
    view = finder.findRequiredView(source, R.id.btn_app, "field 'btnApp' and method 'toAppSign'");
    target.btnApp = finder.castView(view, R.id.btn_app, "field 'btnApp'");
    // The debouncing listener drops a click that comes right after one it has just passed on, so a
    // quick double tap does not call toAppSign twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.toAppSign();
      }
    });
  }

  /**
   * Each field set in bind is cleared, so the activity no longer holds the views; the click
   * listener set in bind is not removed here.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.tvLoading = null;
    target.pdfView = null;
    target.imageView = null;
    target.llButton = null;
    target.btnApp = null;
  }
}
