/*
 * Volley error handler that first dismisses an optional progress dialog, then reacts to the error
 * type. A ParseError always shows a re-login toast and opens LoginActivity in a new task. Other
 * errors show a toast only when showMsg is true, which is the default. The constructors set the
 * dialog, the flag, or both.
 */
package cn.pridavan.health.util;

import android.app.Dialog;
import android.content.Intent;

import cn.pridavan.health.App;
import cn.pridavan.health.module.LoginActivity;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorListener implements Response.ErrorListener {

    private Dialog dialog;
    private boolean showMsg = true;

    public VolleyErrorListener() {
        super();
    }

    public VolleyErrorListener(Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    public VolleyErrorListener(Dialog dialog, boolean show) {
        super();
        this.dialog = dialog;
        this.showMsg = show;
    }

    public VolleyErrorListener(boolean show) {
        super();
        this.showMsg = show;
    }

    public void showErrMsg(VolleyError vError) {
        // Error types that match none of these branches show no toast.
        if (vError instanceof NetworkError || vError instanceof ServerError) {
            ToastUtils.showShort("您的网络连接错误，请确认网络环境。");
        } else if (vError instanceof NoConnectionError) {
            ToastUtils.showShort("网络连接错误，请确认本地网络连接。");
        } else if (vError instanceof TimeoutError) {
            ToastUtils.showShort("网络连接超时。");
        } else if (vError instanceof ParseError) {
            ToastUtils.showLong("请重新登录");
            Intent i = new Intent(App.getAppContext(), LoginActivity.class);
            // The application context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
            // start an activity from it.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(i);
        }
    }

    @Override
    public void onErrorResponse(VolleyError vError) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // ParseError is handled here whatever showMsg is, so the login screen opens even for a
        // silent listener.
        if (vError instanceof ParseError) {
            ToastUtils.showLong("请重新登录");
            Intent i = new Intent(App.getAppContext(), LoginActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getAppContext().startActivity(i);
        } else if (showMsg) {
            this.showErrMsg(vError);
        }
    }
}
