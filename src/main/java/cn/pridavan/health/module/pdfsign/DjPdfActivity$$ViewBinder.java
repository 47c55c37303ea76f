/*
 * Connects DjPdfActivity's layout to its fields and click handlers. bind looks up each view by
 * resource id in the source, then stores the title bar, the file label and the PDF container in
 * the target's fields. It also attaches a debouncing click listener to the choose-file button and
 * to buttons 1 to 8, each forwarding to the matching target method. unbind clears only the three
 * fields, and the listeners stay on their views.
 */
package cn.pridavan.health.module.pdfsign;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.pridavan.health.R;
import cn.pridavan.health.widget.TitleBar;

/**
 * The bound T extends DjPdfActivity, so subclasses of the activity can use this binder too, and it
 * can reach the package-private fields directly.
 */
public class DjPdfActivity$$ViewBinder<T extends DjPdfActivity>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// findRequiredView throws when no view with this id exists, and the quoted text names the
		// member in the error message, so a layout missing any of these ids fails at bind time.
		view = finder.findRequiredView(source, R.id.main_title_bar, "field 'titleBar'");
		// castView casts to the field's declared type, TitleBar here, and reports the same id and
		// text if the view is of another class.
		target.titleBar = finder.castView(view, R.id.main_title_bar, "field 'titleBar'");
		view = finder.findRequiredView(source, R.id.tv_file, "field 'tvFile'");
		target.tvFile = finder.castView(view, R.id.tv_file, "field 'tvFile'");
		view = finder.findRequiredView(source, R.id.ll_pdf, "field 'llPdf'");
		target.llPdf = finder.castView(view, R.id.ll_pdf, "field 'llPdf'");
		view = finder.findRequiredView(source, R.id.btn_choose_file, "method 'chooseFiles'");
		// A DebouncingOnClickListener ignores further clicks until the current one has been
		// handled, so a quick double tap opens the picker only once.
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					// The clicked view p0 is not passed on because the target handlers take no
					// arguments.
					target.chooseFiles();
				}
			});
		view = finder.findRequiredView(source, R.id.btn_1, "method 'onBtn1Clicked'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.onBtn1Clicked();
				}
			});
		view = finder.findRequiredView(source, R.id.btn_2, "method 'onBtn2Clicked'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.onBtn2Clicked();
				}
			});
		view = finder.findRequiredView(source, R.id.btn_3, "method 'onBtn3Clicked'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.onBtn3Clicked();
				}
			});
		view = finder.findRequiredView(source, R.id.btn_4, "method 'onBtn4Clicked'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.onBtn4Clicked();
				}
			});
		view = finder.findRequiredView(source, R.id.btn_5, "method 'onBtn5Clicked'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.onBtn5Clicked();
				}
			});
		view = finder.findRequiredView(source, R.id.btn_6, "method 'onBtn6Clicked'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.onBtn6Clicked();
				}
			});
		view = finder.findRequiredView(source, R.id.btn_7, "method 'onBtn7Clicked'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.onBtn7Clicked();
				}
			});
		view = finder.findRequiredView(source, R.id.btn_8, "method 'onBtn8Clicked'");
		view.setOnClickListener(
			new DebouncingOnClickListener() {
				@Override
				public void doClick(
					View p0
				) {
					target.onBtn8Clicked();
				}
			});
	}

	@Override
	public void unbind(T target) {
		// Nulling the fields lets the activity drop its references to views; the click listeners
		// set in bind are not removed here.
		target.titleBar = null;
		target.tvFile = null;
		target.llPdf = null;
	}
}
