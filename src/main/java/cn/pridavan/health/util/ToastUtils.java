/*
 * Shows toasts through a stored application context. If register was never called, it falls back
 * to App.getAppContext(). Null messages are ignored.
 */
package cn.pridavan.health.util;

import android.content.Context;
import android.widget.Toast;

import cn.pridavan.health.App;

/**
 * 提示工具类.
 */
public class ToastUtils {

    private static Context sContext;

    public static void register(Context context) {
        // Only the application context is kept, so registering an Activity here does not keep that
        // Activity alive in a static field.
        sContext = context.getApplicationContext();
    }

    public static void showLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    public static void showShort(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    private static void show(String msg, int duration) {
        // If both contexts are null, for example before the Application is ready, the toast is
        // silently skipped.
        Context context = sContext != null ? sContext : App.getAppContext();
        if (context == null || msg == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }
}
