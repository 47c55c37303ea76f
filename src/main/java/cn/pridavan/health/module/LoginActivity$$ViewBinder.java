/*
 * ButterKnife view binder for LoginActivity. bind finds each required view by id, casts it into
 * the matching activity field, and gives the login button a debounced click listener that calls
 * onClickLoginButton. unbind clears the same four fields so the activity stops holding its views.
 */
package cn.pridavan.health.module;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pridavan.health.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, and the quoted text names the field in that
    // error.
    view = finder.findRequiredView(source, R.id.user_login_name, "field 'userLoginName'");
    target.userLoginName = finder.castView(view, R.id.user_login_name, "field 'userLoginName'");
    view = finder.findRequiredView(source, R.id.password_login, "field 'edtPassword'");
    target.edtPassword = finder.castView(view, R.id.password_login, "field 'edtPassword'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onClickLoginButton'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
    // The debouncing listener drops rapid repeat taps, so one burst of clicks starts one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLoginButton();
      }
    });
    view = finder.findRequiredView(source, R.id.login_save_pwd, "field 'loginSavePwd'");
    target.loginSavePwd = finder.castView(view, R.id.login_save_pwd, "field 'loginSavePwd'");
  }

  /**
   * Runs from ButterKnife.unbind in LoginActivity.onDestroy.
   */
  @Override public void unbind(T target) {
    target.userLoginName = null;
    target.edtPassword = null;
    target.btnLogin = null;
    target.loginSavePwd = null;
  }
}
