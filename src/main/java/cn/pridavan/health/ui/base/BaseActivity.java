/*
 * Base activity that registers itself with ToastUtils, keeps the App reference, cancels all Rx
 * subscriptions together in onDestroy, and fades a title bar as content scrolls. Subscriptions go
 * into one CompositeSubscription shared by getCompositeSubscription and addSubscription.
 * regScrollTitleBar must be called before switchActionBar, which otherwise does nothing.
 */
package cn.pridavan.health.ui.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.pridavan.health.App;
import cn.pridavan.health.util.ToastUtils;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 基础Activity.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Created lazily on first access, so it stays null if nothing is ever added, which is why
     * onDestroy checks for null.
     */
    private CompositeSubscription mCompositeSubscription;
    private App mBaseApp = null;
    private View mTitleBar;//主页展示,标题栏,随着滑动状态,渐隐,渐现...

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ToastUtils.register(this);

        mBaseApp = (App) getApplication();
    }

    public CompositeSubscription getCompositeSubscription()
    {
        if(this.mCompositeSubscription == null)
        {
            this.mCompositeSubscription = new CompositeSubscription();
        }
        return this.mCompositeSubscription;
    }


    public void addSubscription(Subscription s)
    {
        if (this.mCompositeSubscription == null)
        {
            this.mCompositeSubscription = new CompositeSubscription();
        }

        this.mCompositeSubscription.add(s);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mBaseApp = null;
        if (this.mCompositeSubscription != null)
        {
            this.mCompositeSubscription.unsubscribe();
        }
    }

    public App getApp() {
        return mBaseApp;
    }

    //----------渐隐--渐现---------------

    private float currentTitleAlpha;

    //判读状态,并记录...
    public void regScrollTitleBar(View view){
        mTitleBar=view;
        currentTitleAlpha = 1f;
    }

    //根据滑动距离,调整...
    public void switchActionBar(int dy) {
        if(mTitleBar==null){
            return;
        }
        // Stops early when alpha is already at a limit and dy pushes further past it, which avoids
        // needless view updates.
        if ((currentTitleAlpha <= 0f && dy > 0) || (currentTitleAlpha >= 1f && dy < 0)) {
            return;
        }
        // Each pixel of scroll changes alpha by 0.002, so 500 px fades the bar fully; for example,
        // alpha 1 with dy 100 gives 0.8, and positive dy lowers it.
        currentTitleAlpha -= dy * 0.002f;
        if (currentTitleAlpha < 0f)
            currentTitleAlpha = 0f;
        if (currentTitleAlpha > 1f)
            currentTitleAlpha = 1f;
        //如果不可见,就不可点,推荐大于0.5f
        mTitleBar.setClickable(currentTitleAlpha >= 0.5f);
        mTitleBar.setAlpha(currentTitleAlpha);
    }

}
