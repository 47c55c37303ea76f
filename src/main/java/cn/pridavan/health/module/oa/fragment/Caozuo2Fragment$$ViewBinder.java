package cn.pridavan.health.module.oa.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.pridavan.health.R;

/**
 * 流程信息
 */
public class Caozuo2Fragment$$ViewBinder<T extends Caozuo2Fragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.et_proc_name, "field 'etProcName'");
        target.etProcName = (EditText) finder.castView(view, R.id.et_proc_name, "field 'etProcName'");
        view = (View) finder.findRequiredView(source, R.id.et_start_name, "field 'etStartName'");
        target.etStartName = (EditText) finder.castView(view, R.id.et_start_name, "field 'etStartName'");
        view = (View) finder.findRequiredView(source, R.id.et_start_date, "field 'etStartDate'");
        target.etStartDate = (EditText) finder.castView(view, R.id.et_start_date, "field 'etStartDate'");
        view = (View) finder.findRequiredView(source, R.id.et_task_name, "field 'etTaskName'");
        target.etTaskName = (EditText) finder.castView(view, R.id.et_task_name, "field 'etTaskName'");
        view = (View) finder.findRequiredView(source, R.id.et_assignee, "field 'etAssignee'");
        target.etAssignee = (EditText) finder.castView(view, R.id.et_assignee, "field 'etAssignee'");
    }

    @Override public void unbind(T target) {
        target.etProcName = null;
        target.etStartName = null;
        target.etStartDate = null;
        target.etTaskName = null;
        target.etAssignee = null;
    }
}
