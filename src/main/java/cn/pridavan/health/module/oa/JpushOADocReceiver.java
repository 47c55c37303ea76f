/*
 * Listens for push broadcasts and acts only when the user taps a notification: it parses the
 * payload's extra JSON into a JpushExtra and launches the matching approval screen. onReceive
 * lazily caches the NotificationManager and then dispatches on the intent action. openNotification
 * picks the OA or FMIS approval activity from the payload's module value, ignoring case. It passes
 * on the process definition key, a display name derived from that key through AppUtil, and the
 * task id, each under module-specific extra keys.
 */
package cn.pridavan.health.module.oa;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.pridavan.health.model.oaentity.JpushExtra;
import cn.pridavan.health.module.inbank.FmisApproveActivity;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.StringUtils;

/**
 * 自定义接收器：用户点击通知时打开对应的审批页面
 */
public class JpushOADocReceiver extends BroadcastReceiver {
    private static final String TAG = "JpushOADocReceiver";

    /**
     * Fetched from the system only on the first broadcast this receiver instance handles, then
     * reused.
     */
    private NotificationManager nm;



    @Override
    public void onReceive(Context context, Intent intent) {
        if (nm == null) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        // Only the notification-opened action does any work; registration, custom-message and
        // notification-received broadcasts match one of the empty branches and are ignored.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");

            openNotification(context, bundle);
        }
    }


    private void openNotification(Context context, Bundle bundle){
        // The payload arrives as a JSON string under the extra key; if parsing throws or returns
        // null, the tap opens no screen.
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            JpushExtra params = JpushExtra.objectFromData(extras);
            if(params!=null){
                // Module matching ignores case, so "OA" and "oa" both route here; a module other
                // than oa or fmis starts nothing.
                if(StringUtils.equalsIgnoreCase(params.module, "oa")){
                    Intent intent = new Intent(context, OAApproveActivity.class);
                    Bundle bundleOa = new Bundle();
                    bundleOa.putString("oa_proc_def_key", params.processDefKey);
                    bundleOa.putString("oa_proc_def_name", AppUtil.initOAProcName(params.processDefKey));
                    bundleOa.putString("oa_task_id", params.processTaskId);
                    intent.putExtras(bundleOa);
                    // A receiver's context is not an activity, so NEW_TASK is required to start
                    // one from it; CLEAR_TOP reuses an existing instance in that task and drops
                    // the activities above it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }else if(StringUtils.equalsIgnoreCase(params.module, "fmis")){
                    Intent intent = new Intent(context, FmisApproveActivity.class);
                    Bundle bundleOa = new Bundle();
                    // Mirrors the OA branch but uses fmis_ extra keys and the FMIS name lookup, so
                    // FmisApproveActivity must read exactly these keys.
                    bundleOa.putString("fmis_proc_def_key", params.processDefKey);
                    bundleOa.putString("fmis_proc_def_name", AppUtil.initFmisProcName(params.processDefKey));
                    bundleOa.putString("fmis_task_id", params.processTaskId);
                    intent.putExtras(bundleOa);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);
                }

            }

        }catch (Exception e){

        }
    }
}
