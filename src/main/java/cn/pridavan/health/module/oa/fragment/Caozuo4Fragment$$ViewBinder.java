/*
 * Binds the views of Caozuo4Fragment's decision layout to its fields through ButterKnife and
 * routes clicks to its methods. bind finds each required view by id in the source, casts it into
 * the matching field, and attaches debouncing click listeners. The user-select button and the
 * selected-username field both call userSelect, the submit button calls doApprove and the sign
 * button calls doSign. unbind clears the same twelve fields so the fragment keeps no view
 * references after its view is gone.
 */
package cn.pridavan.health.module.oa.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pridavan.health.R;

public class Caozuo4Fragment$$ViewBinder<T extends Caozuo4Fragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the inflated layout, and the quoted
    // description names the field in that failure message.
    view = finder.findRequiredView(source, R.id.ll_desion_list, "field 'llDesionList'");
    target.llDesionList = finder.castView(view, R.id.ll_desion_list, "field 'llDesionList'");
    view = finder.findRequiredView(source, R.id.ll_desion, "field 'llDesion'");
    target.llDesion = finder.castView(view, R.id.ll_desion, "field 'llDesion'");
    view = finder.findRequiredView(source, R.id.label_user_select, "field 'labelUserSelect'");
    target.labelUserSelect = finder.castView(view, R.id.label_user_select, "field 'labelUserSelect'");
    // The description names both a field and a method because this one view is stored and also
    // gets the click listener attached below.
    view = finder.findRequiredView(source, R.id.btn_user_select, "field 'btnUserSelect' and method 'userSelect'");
    target.btnUserSelect = finder.castView(view, R.id.btn_user_select, "field 'btnUserSelect'");
    // The debouncing listener drops clicks that repeat in quick succession, so a double tap does
    // not open the selection screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userSelect();
      }
    });
    view = finder.findRequiredView(source, R.id.selected_userid, "field 'selectedUserid'");
    target.selectedUserid = finder.castView(view, R.id.selected_userid, "field 'selectedUserid'");
    // Tapping the name field opens the same selection screen as the button, so both lead to
    // userSelect.
    view = finder.findRequiredView(source, R.id.selected_username, "field 'selectedUsername' and method 'userSelect'");
    target.selectedUsername = finder.castView(view, R.id.selected_username, "field 'selectedUsername'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userSelect();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_user_select, "field 'llUserSelect'");
    target.llUserSelect = finder.castView(view, R.id.ll_user_select, "field 'llUserSelect'");
    view = finder.findRequiredView(source, R.id.app_content, "field 'appContent'");
    target.appContent = finder.castView(view, R.id.app_content, "field 'appContent'");
    view = finder.findRequiredView(source, R.id.ll_opion, "field 'llOpion'");
    target.llOpion = finder.castView(view, R.id.ll_opion, "field 'llOpion'");
    view = finder.findRequiredView(source, R.id.oa_rg_decision, "field 'oaRgDecision'");
    target.oaRgDecision = finder.castView(view, R.id.oa_rg_decision, "field 'oaRgDecision'");
    view = finder.findRequiredView(source, R.id.btn_oa_submit, "field 'btnOaSubmit' and method 'doApprove'");
    target.btnOaSubmit = finder.castView(view, R.id.btn_oa_submit, "field 'btnOaSubmit'");
    // Debouncing here keeps a fast double tap from running doApprove twice before it disables the
    // button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doApprove();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_app_sign, "field 'btnAppSign' and method 'doSign'");
    target.btnAppSign = finder.castView(view, R.id.btn_app_sign, "field 'btnAppSign'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doSign();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Each field bound in bind is reset here, and any field added to bind must also be cleared in
    // this list.
    target.llDesionList = null;
    target.llDesion = null;
    target.labelUserSelect = null;
    target.btnUserSelect = null;
    target.selectedUserid = null;
    target.selectedUsername = null;
    target.llUserSelect = null;
    target.appContent = null;
    target.llOpion = null;
    target.oaRgDecision = null;
    target.btnOaSubmit = null;
    target.btnAppSign = null;
  }
}
