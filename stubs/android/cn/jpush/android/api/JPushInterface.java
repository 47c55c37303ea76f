/*
 * Stand-in for the JPush Android SDK's entry point (cn.jpush.android.api.JPushInterface). The real
 * SDK is not served by any package registry here. It holds only the members the app uses
 * (LoginActivity, MyFragment, MySettingActivity, module/oa/JpushOADocReceiver); there is no push
 * service behind it: the push state, alias and tags are kept in the SharedPreferences file
 * "jpush_stand_in".
 *
 * A notification tap reaches the app as the real SDK delivers it: a broadcast with action
 * ACTION_NOTIFICATION_OPENED ("cn.jpush.android.intent.NOTIFICATION_OPENED") whose extra
 * EXTRA_EXTRA ("cn.jpush.android.EXTRA") is the notification's JSON extras, e.g.
 * {"module":"oa","processDefKey":"DocSend","processTaskId":"..."}, sent to the app's package
 * (Intent.setPackage), where the manifest's JpushOADocReceiver receives it. Tests send it.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_INITED = "inited";
    private static final String KEY_STOPPED = "stopped";
    private static final String KEY_ALIAS = "alias";
    private static final String KEY_TAGS = "tags";

    /** Starts the push service for the app. */
    public static void init(Context context) {
        prefs(context).edit().putBoolean(KEY_INITED, true).apply();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean(KEY_STOPPED, false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean(KEY_STOPPED, false).apply();
    }

    /**
     * Sets the alias and/or tags (null leaves that one unchanged) and reports code 0 to the
     * callback on the main thread.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (alias != null) {
            editor.putString(KEY_ALIAS, alias);
        }
        if (tags != null) {
            editor.putStringSet(KEY_TAGS, new HashSet<String>(tags));
        }
        editor.apply();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
