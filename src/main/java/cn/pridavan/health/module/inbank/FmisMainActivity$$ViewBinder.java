/*
 * Finds the activity's title bar, three clickable item layouts and two icons in the inflated
 * source and stores them in the target's fields. Clicks on all three items go to the target's one
 * onClick, which tells them apart by view id. findRequiredView gets a description per field, which
 * ButterKnife puts in its error when an id is missing. unbind nulls the same six fields so the
 * activity no longer holds the views after teardown.
 */
package cn.pridavan.health.module.inbank;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pridavan.health.R;
import cn.pridavan.health.widget.TitleBar;

public class FmisMainActivity$$ViewBinder<T extends FmisMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.main_title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.item_fmisdb, "field 'itemFmisdb' and method 'onClick'");
    target.itemFmisdb = finder.castView(view, R.id.item_fmisdb, "field 'itemFmisdb'");
    // ButterKnife's debouncing listener ignores further clicks until the main thread has run the
    // one in progress, so a double tap starts one screen, not two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_fmisyb, "field 'itemFmisyb' and method 'onClick'");
    target.itemFmisyb = finder.castView(view, R.id.item_fmisyb, "field 'itemFmisyb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_fmisbj, "field 'itemFmisbj' and method 'onClick'");
    target.itemFmisbj = finder.castView(view, R.id.item_fmisbj, "field 'itemFmisbj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two icons get no listener; the activity only uses ivFmisdb as the anchor for its count
    // badge.
    view = finder.findRequiredView(source, R.id.iv_fmisdb, "field 'ivFmisdb'");
    target.ivFmisdb = finder.castView(view, R.id.iv_fmisdb, "field 'ivFmisdb'");
    view = finder.findRequiredView(source, R.id.iv_fmisyb, "field 'ivFmisyb'");
    target.ivFmisyb = finder.castView(view, R.id.iv_fmisyb, "field 'ivFmisyb'");
  }

  @Override public void unbind(T target) {
    target.titleBar = null;
    target.itemFmisdb = null;
    target.itemFmisyb = null;
    target.itemFmisbj = null;
    target.ivFmisdb = null;
    target.ivFmisyb = null;
  }
}
