/*
 * Wires the activity's views for ButterKnife: bind looks up the title bar, toolbar and book frame
 * in source and stores them in the target's fields, then gives the save and return buttons
 * debouncing click listeners that both call target.onViewClicked. unbind clears the three view
 * fields but leaves the listeners on the views.
 */
package cn.pridavan.health.module.pdfsign;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pridavan.health.R;
import cn.pridavan.health.widget.TitleBar;

public class JgPdfAppEbenActivity$$ViewBinder<T extends JgPdfAppEbenActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.main_title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.book_frame, "field 'bookFrame'");
    target.bookFrame = finder.castView(view, R.id.book_frame, "field 'bookFrame'");
    // Both buttons share one handler, which tells them apart by view id; findRequiredView throws
    // if either id is missing from the layout.
    view = finder.findRequiredView(source, R.id.toolbar_btn_save, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_return, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.toolbar = null;
    target.bookFrame = null;
  }
}
