/*
 * Binds the single required ListView in the fragment's layout to lvFmisapphis and nulls that field
 * on unbind. A missing id makes binding fail with an error that names the quoted field.
 */
package cn.pridavan.health.module.inbank.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.pridavan.health.R;

public class Fmis3Fragment$$ViewBinder<T extends Fmis3Fragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_fmisapphis, "field 'lvFmisapphis'");
    target.lvFmisapphis = finder.castView(view, R.id.lv_fmisapphis, "field 'lvFmisapphis'");
  }

  @Override public void unbind(T target) {
    target.lvFmisapphis = null;
  }
}
