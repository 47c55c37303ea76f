/*
 * Wires the workflow information fragment to its layout. bind looks up five text fields by id
 * (process name, starter, start date, task name and assignee) and casts each into the fragment's
 * matching field. unbind sets all five back to null, so the fragment keeps no references to these
 * views after unbinding.
 */
package cn.pridavan.health.module.oa.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.pridavan.health.R;

/**
 * 流程信息
 */
public class Caozuo2Fragment$$ViewBinder<T extends Caozuo2Fragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails with the quoted field name if the inflated view lacks that id.
        view = finder.findRequiredView(source, R.id.et_proc_name, "field 'etProcName'");
        target.etProcName = finder.castView(view, R.id.et_proc_name, "field 'etProcName'");
        view = finder.findRequiredView(source, R.id.et_start_name, "field 'etStartName'");
        target.etStartName = finder.castView(view, R.id.et_start_name, "field 'etStartName'");
        view = finder.findRequiredView(source, R.id.et_start_date, "field 'etStartDate'");
        target.etStartDate = finder.castView(view, R.id.et_start_date, "field 'etStartDate'");
        view = finder.findRequiredView(source, R.id.et_task_name, "field 'etTaskName'");
        target.etTaskName = finder.castView(view, R.id.et_task_name, "field 'etTaskName'");
        view = finder.findRequiredView(source, R.id.et_assignee, "field 'etAssignee'");
        target.etAssignee = finder.castView(view, R.id.et_assignee, "field 'etAssignee'");
    }

    /**
     * Called through ButterKnife.unbind from the fragment's onDestroyView.
     */
    @Override public void unbind(T target) {
        target.etProcName = null;
        target.etStartName = null;
        target.etStartDate = null;
        target.etTaskName = null;
        target.etAssignee = null;
    }
}
