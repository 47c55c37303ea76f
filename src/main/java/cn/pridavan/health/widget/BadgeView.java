/*
 * Small red rounded count badge pinned to the top-right corner of a target view. The constructor
 * styles it, starts it hidden and moves the target into a new FrameLayout that stacks the badge
 * above it. show() and hide() then only toggle visibility, and the text is set through the usual
 * TextView calls.
 */
package cn.pridavan.health.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 数字角标: 显示在目标控件的右上角. 目标控件被放进一个FrameLayout中, 角标叠在上面.
 */
public class BadgeView extends TextView {

    public BadgeView(Context context, View target) {
        super(context);
        setTextColor(Color.WHITE);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setGravity(Gravity.CENTER);
        // Horizontal padding and a 20dp minimum size keep a single digit in a circle, since the
        // 10dp corner radius is half of the 20dp height. Longer text widens the badge into a pill.
        int padH = dp2px(5);
        setPadding(padH, 0, padH, 0);
        setMinWidth(dp2px(20));
        setMinHeight(dp2px(20));
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF44336);
        background.setCornerRadius(dp2px(10));
        setBackground(background);
        // The badge starts as GONE, so it takes no space until show() is called.
        setVisibility(View.GONE);
        attachTo(target);
    }

    /**
     * A null target or a target with no ViewGroup parent, for example one not yet added to a
     * layout, leaves the badge unattached and the target untouched.
     */
    private void attachTo(View target) {
        if (target == null) {
            return;
        }
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        // The target's index and layout params are saved before removal so the container can take
        // its exact place in the parent.
        int index = group.indexOfChild(target);
        group.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        // The container reuses the target's old layout params, so the parent sizes and positions
        // it the way it sized the target.
        group.addView(container, index, lp);
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The badge is added after the target, so it is drawn on top of it at the top-right
        // corner.
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.RIGHT));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }
}
