/*
 * Wires MySettingActivity's annotated view fields and click handlers to the inflated layout
 * through ButterKnife. bind looks up each view by id, casts it into the target field and attaches
 * debouncing click listeners for logout and version update. unbind nulls the view fields again but
 * leaves the listeners attached to the views.
 */
package cn.pridavan.health.module.oa;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pridavan.health.R;
import cn.pridavan.health.widget.TitleBar;

public class MySettingActivity$$ViewBinder<T extends MySettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted description appears only in the error ButterKnife raises when the required view
    // is missing from the layout.
    view = finder.findRequiredView(source, R.id.main_title_bar, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.main_title_bar, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'username'");
    target.username = finder.castView(view, R.id.user_name, "field 'username'");
    view = finder.findRequiredView(source, R.id.dept_name, "field 'deptname'");
    target.deptname = finder.castView(view, R.id.dept_name, "field 'deptname'");
    view = finder.findRequiredView(source, R.id.mobile_phone, "field 'mobile_phone'");
    target.mobile_phone = finder.castView(view, R.id.mobile_phone, "field 'mobile_phone'");
    view = finder.findRequiredView(source, R.id.home_phone, "field 'home_phone'");
    target.home_phone = finder.castView(view, R.id.home_phone, "field 'home_phone'");
    view = finder.findRequiredView(source, R.id.email, "field 'email'");
    target.email = finder.castView(view, R.id.email, "field 'email'");
    view = finder.findRequiredView(source, R.id.username, "field 'qq'");
    target.qq = finder.castView(view, R.id.username, "field 'qq'");
    view = finder.findRequiredView(source, R.id.cur_version, "field 'curVersion'");
    target.curVersion = finder.castView(view, R.id.cur_version, "field 'curVersion'");
    view = finder.findRequiredView(source, R.id.btn_logout, "method 'logOut'");
    // The debouncing listener ignores further clicks until a reset posted to the main thread has
    // run, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.logOut();
      }
    });
    view = finder.findRequiredView(source, R.id.version_update, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // The clicked view is passed through because the activity's onClick switches on its id to
        // recognise the version_update button.
        target.onClick(p0);
      }
    });
  }

  /**
   * Reached from the activity's onDestroy via ButterKnife.unbind, so the destroyed views are no
   * longer referenced by the activity's fields.
   */
  @Override public void unbind(T target) {
    target.titleBar = null;
    target.username = null;
    target.deptname = null;
    target.mobile_phone = null;
    target.home_phone = null;
    target.email = null;
    target.qq = null;
    target.curVersion = null;
  }
}
