/*
 * Reports whether the device currently has an active network that is connected. It does this by
 * asking ConnectivityManager for its active network info.
 */
package cn.pridavan.health.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 推送相关工具.
 */
public class JpushUtil {

    /** 当前是否有可用的网络连接 */
    public static boolean isConnected(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn == null) {
            return false;
        }
        NetworkInfo info = conn.getActiveNetworkInfo();
        // No active network (for example airplane mode) gives a null info and returns false. A
        // network that is still connecting also returns false.
        return info != null && info.isConnected();
    }
}
