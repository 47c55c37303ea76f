/*
 * Connects an OAMainActivity to its layout. bind looks up each required view by resource ID
 * through the given Finder, casts it into the matching activity field, and gives the six menu
 * items a debouncing click listener that forwards to the activity's onClick. unbind sets the same
 * ten fields back to null, so it belongs after bind and before the activity is dropped. A field
 * added to one method needs its matching entry in the other.
 */
package cn.pridavan.health.module.oa;

import android.support.v7.widget.GridLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pridavan.health.R;
import cn.pridavan.health.widget.TitleBar;

/**
 * OA系统首页
 */
public class OAMainActivity$$ViewBinder<T extends OAMainActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each listener below is attached to the view found
    // just before it.
    View view;
    view = finder.findRequiredView(source, R.id.main_title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.main_title_bar, "field 'titleBar'");
    // The description names both the field and the click method and becomes the error text if this
    // view is absent from the layout.
    view = finder.findRequiredView(source, R.id.item_gwdb, "field 'itemGwdb' and method 'onClick'");
    target.itemGwdb = finder.castView(view, R.id.item_gwdb, "field 'itemGwdb'");
    // DebouncingOnClickListener ignores a click that follows another too closely, then calls
    // doClick. The clicked view is passed on so onClick can switch on its ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_gwyb, "field 'itemGwyb' and method 'onClick'");
    target.itemGwyb = finder.castView(view, R.id.item_gwyb, "field 'itemGwyb'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_gwbj, "field 'itemGwbj' and method 'onClick'");
    target.itemGwbj = finder.castView(view, R.id.item_gwbj, "field 'itemGwbj'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_gwyd, "field 'itemGwyd' and method 'onClick'");
    target.itemGwyd = finder.castView(view, R.id.item_gwyd, "field 'itemGwyd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_sjlw, "field 'itemSjlw' and method 'onClick'");
    target.itemSjlw = finder.castView(view, R.id.item_sjlw, "field 'itemSjlw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_dsfw, "field 'itemDsfw' and method 'onClick'");
    target.itemDsfw = finder.castView(view, R.id.item_dsfw, "field 'itemDsfw'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The two icons and the grid get no listener. The activity uses the icons as badge anchors and
    // the grid as the parent it removes menu items from.
    view = finder.findRequiredView(source, R.id.iv_gwdb, "field 'ivGwdb'");
    target.ivGwdb = finder.castView(view, R.id.iv_gwdb, "field 'ivGwdb'");
    view = finder.findRequiredView(source, R.id.iv_gwyd, "field 'ivGwyd'");
    target.ivGwyd = finder.castView(view, R.id.iv_gwyd, "field 'ivGwyd'");
    view = finder.findRequiredView(source, R.id.gl_oa_main, "field 'glOaMain'");
    target.glOaMain = finder.castView(view, R.id.gl_oa_main, "field 'glOaMain'");
  }

  @Override
  public void unbind(T target) {
    // The activity reaches this through ButterKnife.unbind in onDestroy.
    target.titleBar = null;
    target.itemGwdb = null;
    target.itemGwyb = null;
    target.itemGwbj = null;
    target.itemGwyd = null;
    target.itemSjlw = null;
    target.itemDsfw = null;
    target.ivGwdb = null;
    target.ivGwyd = null;
    target.glOaMain = null;
  }
}
