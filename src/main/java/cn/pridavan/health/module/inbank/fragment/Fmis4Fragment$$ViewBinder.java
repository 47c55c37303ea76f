/*
 * Connects the fragment's layout views to its fields and click handlers. bind looks up each
 * required view by resource id inside source, casts it to the field's type and stores it on
 * target. Three views also get debounced click listeners that call back into the fragment: the
 * user-select button and the selected-username field both call userSelect, and the submit button
 * calls doApprove. unbind nulls the same eleven fields so the fragment keeps no view references
 * once its view is gone.
 */
package cn.pridavan.health.module.inbank.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pridavan.health.R;

public class Fmis4Fragment$$ViewBinder<T extends Fmis4Fragment> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws, with the quoted description naming the field, if an id is absent from
   * source, so every id here must exist in the layout the fragment inflates. The local view
   * variable is reused for each id, so a listener must be attached before the next lookup replaces
   * it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_desion_list, "field 'llDesionList'");
    target.llDesionList = finder.castView(view, R.id.ll_desion_list, "field 'llDesionList'");
    view = finder.findRequiredView(source, R.id.ll_desion, "field 'llDesion'");
    target.llDesion = finder.castView(view, R.id.ll_desion, "field 'llDesion'");
    view = finder.findRequiredView(source, R.id.label_user_select, "field 'labelUserSelect'");
    target.labelUserSelect = finder.castView(view, R.id.label_user_select, "field 'labelUserSelect'");
    view = finder.findRequiredView(source, R.id.btn_user_select, "field 'btnUserSelect' and method 'userSelect'");
    target.btnUserSelect = finder.castView(view, R.id.btn_user_select, "field 'btnUserSelect'");
    // The debouncing listener drops a second click until the first has been handled, so a double
    // tap calls userSelect only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.userSelect();
      }
    });
    view = finder.findRequiredView(source, R.id.selected_userid, "field 'selectedUserid'");
    target.selectedUserid = finder.castView(view, R.id.selected_userid, "field 'selectedUserid'");
    view = finder.findRequiredView(source, R.id.selected_username, "field 'selectedUsername' and method 'userSelect'");
    target.selectedUsername = finder.castView(view, R.id.selected_username, "field 'selectedUsername'");
    // This is the same handler as the button's, so tapping the name field behaves exactly like
    // pressing the select button.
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
    view = finder.findRequiredView(source, R.id.fmis_rg_decision, "field 'fmisRgDecision'");
    target.fmisRgDecision = finder.castView(view, R.id.fmis_rg_decision, "field 'fmisRgDecision'");
    view = finder.findRequiredView(source, R.id.btn_fmis_submit, "field 'btnFmisSubmit' and method 'doApprove'");
    target.btnFmisSubmit = finder.castView(view, R.id.btn_fmis_submit, "field 'btnFmisSubmit'");
    // Debouncing matters most here, since each doApprove call that passes its check posts a
    // separate request to the server.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doApprove();
      }
    });
  }

  /**
   * Only the field references are cleared. The click listeners stay on the views, which are
   * discarded along with the fragment's view.
   */
  @Override public void unbind(T target) {
    target.llDesionList = null;
    target.llDesion = null;
    target.labelUserSelect = null;
    target.btnUserSelect = null;
    target.selectedUserid = null;
    target.selectedUsername = null;
    target.llUserSelect = null;
    target.appContent = null;
    target.llOpion = null;
    target.fmisRgDecision = null;
    target.btnFmisSubmit = null;
  }
}
