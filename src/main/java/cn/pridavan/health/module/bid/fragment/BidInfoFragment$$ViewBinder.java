/*
 * Connects each view field of a BidInfoFragment to the view with the matching id in a source
 * layout, and clears those fields again. bind finds each id with findRequiredView, casts the view
 * to the field's type with castView and stores it on the target. For the four icons suo2, kai2,
 * suo and kai it also sets a DebouncingOnClickListener that passes the click to
 * target.onViewClicked. unbind nulls the same fourteen fields, so the target's views are null once
 * it has run.
 */
package cn.pridavan.health.module.bid.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pridavan.health.R;
import cn.pridavan.health.widget.NoScrollListView;

public class BidInfoFragment$$ViewBinder<T extends BidInfoFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Every view here is required: findRequiredView fails when the id is not in source, and the
   * description string names the field, and the click method where one is set, so the error says
   * which view was missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mainAttachem, "field 'mainAttachem'");
    target.mainAttachem = finder.castView(view, R.id.mainAttachem, "field 'mainAttachem'");
    view = finder.findRequiredView(source, R.id.subject, "field 'subject'");
    target.subject = finder.castView(view, R.id.subject, "field 'subject'");
    // The same view object is both stored in the field and given the listener, so the field and
    // the click handler always refer to one view.
    view = finder.findRequiredView(source, R.id.suo2, "field 'suo2' and method 'onViewClicked'");
    target.suo2 = finder.castView(view, R.id.suo2, "field 'suo2'");
    // The debouncing listener ignores further clicks until the current one has been handled on the
    // main thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.kai2, "field 'kai2' and method 'onViewClicked'");
    target.kai2 = finder.castView(view, R.id.kai2, "field 'kai2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fujian, "field 'fujian'");
    target.fujian = finder.castView(view, R.id.fujian, "field 'fujian'");
    view = finder.findRequiredView(source, R.id.lv_fujian, "field 'lvFujian'");
    target.lvFujian = finder.castView(view, R.id.lv_fujian, "field 'lvFujian'");
    view = finder.findRequiredView(source, R.id.dpt_fujian, "field 'dptFujian'");
    target.dptFujian = finder.castView(view, R.id.dpt_fujian, "field 'dptFujian'");
    view = finder.findRequiredView(source, R.id.suo, "field 'suo' and method 'onViewClicked'");
    target.suo = finder.castView(view, R.id.suo, "field 'suo'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.kai, "field 'kai' and method 'onViewClicked'");
    target.kai = finder.castView(view, R.id.kai, "field 'kai'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.orgName, "field 'orgName'");
    target.orgName = finder.castView(view, R.id.orgName, "field 'orgName'");
    view = finder.findRequiredView(source, R.id.appUser, "field 'appUser'");
    target.appUser = finder.castView(view, R.id.appUser, "field 'appUser'");
    view = finder.findRequiredView(source, R.id.appType, "field 'appType'");
    target.appType = finder.castView(view, R.id.appType, "field 'appType'");
    view = finder.findRequiredView(source, R.id.sendDate, "field 'sendDate'");
    target.sendDate = finder.castView(view, R.id.sendDate, "field 'sendDate'");
    view = finder.findRequiredView(source, R.id.dpt_detail, "field 'dptDetail'");
    target.dptDetail = finder.castView(view, R.id.dpt_detail, "field 'dptDetail'");
  }

  /**
   * Clears every view reference that bind set, so the fragment keeps no views after its layout is
   * gone; the click listeners stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mainAttachem = null;
    target.subject = null;
    target.suo2 = null;
    target.kai2 = null;
    target.fujian = null;
    target.lvFujian = null;
    target.dptFujian = null;
    target.suo = null;
    target.kai = null;
    target.orgName = null;
    target.appUser = null;
    target.appType = null;
    target.sendDate = null;
    target.dptDetail = null;
  }
}
