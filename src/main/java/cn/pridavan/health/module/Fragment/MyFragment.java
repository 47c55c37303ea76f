/*
 * Shows the signed-in user's stored profile and offers logout plus an app version check that can
 * lead to an update download. onCreateView inflates the layout, creates the Volley queue and binds
 * the views, and onResume refills the profile text from stored JSON each time the screen returns.
 * For the version check, CheckToken sends a request from a background thread. Its response stores
 * download_url, version and isUpdate and then messages handler1, which (when isUpdate) goes
 * through the storage permission, then the update dialog, then downFile. handler1 is also handed
 * to the download service, so any message it posts re-enters that same isUpdate check.
 */
package cn.pridavan.health.module.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.pridavan.health.R;
import cn.pridavan.health.module.Activity_updatePassword;
import cn.pridavan.health.module.LoginActivity;
import cn.pridavan.health.module.activity_aboutUs;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.ui.base.SwipeRefreshFragment;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.UpdateInfoService;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.widget.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFragment extends SwipeRefreshFragment {

    /**
     * Set only from the version-check response; handler1 reads it on every message, and it stays
     * true after a positive check.
     */
    private boolean isUpdate;

    @Bind(R.id.dept_name)
    TextView deptname;
    @Bind(R.id.mobile_phone)
    TextView mobile_phone;
    @Bind(R.id.home_phone)
    TextView home_phone;
    @Bind(R.id.email)
    TextView email;
    @Bind(R.id.username)
    TextView qq;
    @Bind(R.id.cur_version)
    TextView curVersion;
    @Bind(R.id.main_title_bar)
    TitleBar titleBar;
    @Bind(R.id.user_name)
    TextView username;
    /**
     * Created in onCreateView from the root view's context, so CheckToken can only queue its
     * request once the view has been created.
     */
    RequestQueue mQueue;

    String regFlag = "0";

    private String token;
    /**
     * Created inside CheckToken's thread; downFile relies on it, so a download can only follow a
     * completed version check.
     */
    UpdateInfoService updateInfoService;
    /**
     * Static, so the version last reported by the server is shared by every instance of this
     * fragment.
     */
    private static String version;
    private String download_url;
    private ProgressDialog progressDialog;

    /**
     * Ignores the message contents; any message starts the permission step, but only while
     * isUpdate is true.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            if (isUpdate) {
                requestPermission();
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my, container, false);
        mQueue = Volley.newRequestQueue(rootView.getContext());
        // Binding must come before the titleBar calls below, because the fields are null until
        // bound.
        ButterKnife.bind(this, rootView);
        titleBar.setTitle("我的设置");
        titleBar.setTitleSize(20);
        titleBar.setTitleColor(Color.WHITE);
        // These two rows open their screens through plain listeners rather than through the bound
        // click handlers.
        rootView.findViewById(R.id.update_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), Activity_updatePassword.class));
            }
        });
        rootView.findViewById(R.id.about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), activity_aboutUs.class));
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume so the values shown match whatever was last stored, for example
        // after returning from another screen.
        RemanberUser remanberUser = new RemanberUser(getContext());
        this.token = remanberUser.getUser("portal_app_token");
        String deptInfo = remanberUser.getUser("deptInfo");
        String userInfo = remanberUser.getUser("userInfo");
        // A parse failure or a missing key is swallowed and stops the updates at that point. For
        // example, if "homePhone" is absent, the department, name and mobile fields update, but
        // home phone, email and qq keep their previous text.
        try {
            JSONObject djson = new JSONObject(deptInfo);
            JSONObject ujson = new JSONObject(userInfo);
            Log.e("myF", djson.toString());
            Log.e("myF", ujson.toString());
            String chushi = djson.getString("orgName");
            // A JSON null comes back from getString as the text "null"; it is compared
            // case-insensitively and shown as blank.
            deptname.setText(StringUtils.equalsIgnoreCase(chushi, "null") ? "" : chushi);//处室
            String xingming = ujson.getString("userName");
            username.setText(StringUtils.equalsIgnoreCase(xingming, "null") ? "" : xingming);//姓名
            String shouji = ujson.getString("mobilePhone");
            mobile_phone.setText(StringUtils.equalsIgnoreCase(shouji, "null") ? "" : shouji);//手机
            String dianhua = ujson.getString("homePhone");
            home_phone.setText(StringUtils.equalsIgnoreCase(dianhua, "null") ? "" : dianhua);//电话
            String youxiang = ujson.getString("email");
            email.setText(StringUtils.equalsIgnoreCase(youxiang, "null") ? "" : youxiang);//邮箱
            qq.setText( "");
        } catch (JSONException e) {
        }
    }

    @OnClick(R.id.btn_logout)
    public void logOut() {
        // Logging out blanks all four stored tokens, stops push if it is running, and opens the
        // login screen.
        RemanberUser remanberUser = new RemanberUser(getContext());
        remanberUser.setUser("portal_app_token", "");
        remanberUser.setUser("xkoa_app_token", "");
        remanberUser.setUser("inbank_app_token", "");
        remanberUser.setUser("c3sso_username", "");
        // Stopping push only when it is still running means a repeated logout does not call
        // stopPush again.
        if (!JPushInterface.isPushStopped(getContext().getApplicationContext())) {//判断极光服务是否被停止
            JPushInterface.stopPush(getContext().getApplicationContext());
        }//极光推送服务
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);
    }

    @OnClick({R.id.version_update})
    public void onClick(View view) {
        // Only the version-update id is bound to this method, so this is the only case handled.
        switch (view.getId()) {
            case R.id.version_update:
                CheckToken();
                break;
        }
    }

    private void CheckToken() {
        // The toast is shown on the calling (UI) thread before the worker thread starts.
        Toast.makeText(getContext(), "正在检查版本更新..", Toast.LENGTH_SHORT).show();
        new Thread() {
            public void run() {
                try {
                    updateInfoService = new UpdateInfoService(getContext());
                    // The query values are fixed in this string; addToken then appends the portal
                    // token before the request is built.
                    String url = "https://oa.example/portal/admin/MobileAction_checkVersion.xhtml?&version=9.0&platform=1";

                    url = AppUtil.addToken(getContext(), AppUtil.TOKEN_TYPE.PORTAL, url);
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null
                            , new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A null result from res2json is treated as a network problem and
                                // only shows a toast.
                                JSONObject json = AppUtil.res2json(response);
                                if (json == null) {
                                    ToastUtils.showLong("请检查网络设置！");
                                } else {
                                    // All three values are read before handler1 is signalled; if
                                    // any key is missing or of the wrong type, the exception is
                                    // swallowed and no dialog follows.
                                    download_url = json.getString("url");
                                    version = json.getString("newversion");
                                    isUpdate = json.getBoolean("isUpdate");
                                    handler1.sendEmptyMessage(0);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, new VolleyErrorListener()
                    );
                    mQueue.add(jsonObjectRequest);
                } catch (Exception e) {
                    // Failures while building or queuing the request are only printed; the user
                    // sees just the earlier "checking" toast.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /*
         * 提示更新信息
         */

    private void requestPermission() {
        // The dialog appears only once write-storage access is held. If the request is denied, the
        // listener does nothing, so the update silently stops.
        if (PermissionsUtil.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showUpdateDialog();
        } else {
            PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permission) {
                    showUpdateDialog();
                }

                @Override
                public void permissionDenied(@NonNull String[] permission) {

                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("请升级APP至最新版本");
        // Not cancelable, so the user must choose one of the two buttons; the negative button
        // simply closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The download starts only when external storage is mounted; otherwise a toast is
                // shown instead.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

                    downFile(download_url);

                } else {
                    Toast.makeText(getContext(), "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                }
            }

        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void downFile(String appDownload) {
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); // 设置水平进度条
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        // The horizontal bar starts at 0 and is shown before the download begins; downLoadFile
        // receives the dialog so it can move the bar.
        progressDialog.setProgress(0);
        // 设置进度条的初始进度为0
        progressDialog.show();

        // The server's "url" value is treated as a path relative to the portal base written here.
        String URL = "https://oa.example/portal/" + appDownload;
        // handler1 goes along with the dialog; because handler1 acts on any message, a message
        // posted from the download re-runs the permission and dialog step while isUpdate is still
        // true.
        updateInfoService.downLoadFile(URL, progressDialog, handler1);

    }
}
