/*
 * Gives a title bar the common look: the given title in 20 sp white, and a left "返回" action that
 * finishes the activity passed to the constructor.
 */
package cn.pridavan.health.widget;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * 标题栏标准样式: 白色标题, 左侧"返回"关闭当前界面.
 */
public class TitleBarSet {

    private final Activity activity;

    public TitleBarSet(Activity activity) {
        this.activity = activity;
    }

    public void setBaseTitleBar(TitleBar titleBar, String title) {
        // A screen without a title bar passes null and gets nothing.
        if (titleBar == null) {
            return;
        }
        titleBar.setTitle(title);
        titleBar.setTitleSize(20);
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftAction(new TitleBar.TextAction("返回") {
            @Override
            public void performAction(View view) {
                activity.finish();
            }
        });
    }
}
