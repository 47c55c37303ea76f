/*
 * Keeps the application Context in a static field for code that has no Context of its own,
 * registers the toast helper, starts push and gives AESHelper its key from resources. The
 * remembered login name and password are read and written through a new RemanberUser on each call,
 * each under its own fixed key.
 */
package cn.pridavan.health;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.pridavan.health.func.AESHelper;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.ToastUtils;

/**
 * 应用入口: 保存全局Context, 初始化推送、提示和加密密钥, 记住登录名和密码.
 */
public class App extends Application {

    private static final String KEY_LOGIN_ID = "healthLoginId";
    private static final String KEY_LOGIN_PWD = "healthLoginPWD";

    /**
     * Set in onCreate, so getAppContext returns null until the Application has been created.
     */
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        ToastUtils.register(this);
        JPushInterface.init(this);
        // 加密密钥随应用发布(res/values/settings.xml)
        AESHelper.key = getString(R.string.aes_key);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /** 记住的登录名 */
    public String gethealthLoginId() {
        return new RemanberUser(this).getUser(KEY_LOGIN_ID);
    }

    public void sethealthLoginId(String loginId) {
        new RemanberUser(this).setUser(KEY_LOGIN_ID, loginId);
    }

    /** 记住的登录密码 */
    public String gethealthLoginPWD() {
        return new RemanberUser(this).getUser(KEY_LOGIN_PWD);
    }

    public void sethealthLoginPWD(String password) {
        new RemanberUser(this).setUser(KEY_LOGIN_PWD, password);
    }
}
