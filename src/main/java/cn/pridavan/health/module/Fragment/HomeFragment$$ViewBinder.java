/*
 * Connects HomeFragment's layout views to its fields and click handler, and detaches them again.
 * bind looks up each view by id, casts it into the matching field, and gives nine of the ten views
 * a listener that forwards clicks to target.onClick. unbind clears the same ten fields, so it
 * belongs after the view is destroyed.
 */
package cn.pridavan.health.module.Fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pridavan.health.R;

public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the field and method that need the view. findRequiredView puts
    // it in the exception it throws when the id is absent, so a layout missing any of these ids
    // fails here instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_contact, "field 'tvContact' and method 'onClick'");
    target.tvContact = finder.castView(view, R.id.tv_contact, "field 'tvContact'");
    // The debouncing listener drops clicks that arrive before the previous one is handled, so a
    // fast double tap opens one screen. Every listener calls the same onClick, which tells views
    // apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.icon_oa, "field 'iconOa' and method 'onClick'");
    target.iconOa = finder.castView(view, R.id.icon_oa, "field 'iconOa'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.icon_fmis, "field 'iconFmis' and method 'onClick'");
    target.iconFmis = finder.castView(view, R.id.icon_fmis, "field 'iconFmis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.icon_contract, "field 'iconContract' and method 'onClick'");
    target.iconContract = finder.castView(view, R.id.icon_contract, "field 'iconContract'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.icon_news, "field 'iconNews' and method 'onClick'");
    target.iconNews = finder.castView(view, R.id.icon_news, "field 'iconNews'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.oa, "field 'oa' and method 'onClick'");
    target.oa = finder.castView(view, R.id.oa, "field 'oa'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fmis, "field 'fmis' and method 'onClick'");
    target.fmis = finder.castView(view, R.id.fmis, "field 'fmis'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.contract, "field 'contract' and method 'onClick'");
    target.contract = finder.castView(view, R.id.contract, "field 'contract'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.news, "field 'news' and method 'onClick'");
    target.news = finder.castView(view, R.id.news, "field 'news'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The news list gets no click listener here; the fragment sets its item listener itself.
    view = finder.findRequiredView(source, R.id.lv_main_news, "field 'lv_main_news'");
    target.lv_main_news = finder.castView(view, R.id.lv_main_news, "field 'lv_main_news'");
  }

  /**
   * Nulls exactly the fields assigned in bind, so the fragment keeps no views of a destroyed
   * layout.
   */
  @Override public void unbind(T target) {
    target.tvContact = null;
    target.iconOa = null;
    target.iconFmis = null;
    target.iconContract = null;
    target.iconNews = null;
    target.oa = null;
    target.fmis = null;
    target.contract = null;
    target.news = null;
    target.lv_main_news = null;
  }
}
