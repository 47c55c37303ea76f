/*
 * Wires the approval history fragment to its layout: bind finds the history list by id and stores
 * it in lvOaapphis, and unbind clears that field.
 */
package cn.pridavan.health.module.oa.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.pridavan.health.R;

/**
 * 审批历史
 */
public class Caozuo3Fragment$$ViewBinder<T extends Caozuo3Fragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.lv_oaapphis, "field 'lvOaapphis'");
        target.lvOaapphis = finder.castView(view, R.id.lv_oaapphis, "field 'lvOaapphis'");
    }

    @Override public void unbind(T target) {
        target.lvOaapphis = null;
    }
}
