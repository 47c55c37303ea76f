/*
 * Base activity that sets the layout from the id a subclass returns. It shows the action bar's up
 * arrow, and lets that arrow close the screen, only when canBack() returns true.
 */
package cn.pridavan.health.ui.base;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * 带布局的基础Activity: 子类只需提供布局id, onCreate里统一setContentView.
 */
public abstract class ToolbarActivity extends BaseActivity {

    /**
     * 界面布局
     */
    protected abstract int provideContentViewId();

    /**
     * 是否可以返回(返回键/标题栏返回关闭界面)
     */
    public boolean canBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set inside onCreate, so a subclass that calls super.onCreate first can
        // look up its views right after that call.
        setContentView(provideContentViewId());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(canBack());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // If canBack() is false, the home item goes to the default handling and the screen stays
        // open.
        if (item.getItemId() == android.R.id.home && canBack()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
