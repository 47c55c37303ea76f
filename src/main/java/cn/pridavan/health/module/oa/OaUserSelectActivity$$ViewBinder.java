/*
 * Wires the user selection activity to its layout: bind finds the title bar and the user list by
 * id and casts them into the activity's fields, and unbind sets both back to null.
 */
package cn.pridavan.health.module.oa;

import android.view.View;

import butterknife.ButterKnife;

import cn.pridavan.health.R;

public class OaUserSelectActivity$$ViewBinder<T extends OaUserSelectActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails, naming the quoted field, if the id is absent.
        view = finder.findRequiredView(source, R.id.main_title_bar, "field 'titleBar'");
        target.titleBar = finder.castView(view, R.id.main_title_bar, "field 'titleBar'");
        view = finder.findRequiredView(source, R.id.lv_oa_user_list, "field 'lvOaUserList'");
        target.lvOaUserList = finder.castView(view, R.id.lv_oa_user_list, "field 'lvOaUserList'");
    }

    @Override public void unbind(T target) {
        target.titleBar = null;
        target.lvOaUserList = null;
    }
}
