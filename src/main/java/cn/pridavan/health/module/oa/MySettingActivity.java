/*
 * Shows the signed-in user's profile and offers password change, an about page, logout and an app
 * update check. onResume reloads the profile from the stored deptInfo and userInfo JSON each time
 * the screen comes back to the front. The update check runs in stages: CheckToken queues a Volley
 * request, and the response fills download_url, version and isUpdate before posting to handler1.
 * handler1 then asks for storage permission, shows a confirmation dialog and finally hands the
 * download to UpdateInfoService with a progress dialog. The fields shared by these callbacks carry
 * the server's answer from one stage to the next, so the dialog and the download depend on a check
 * that has already completed.
 */
package cn.pridavan.health.module.oa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.UpdateInfoService;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MySettingActivity extends AppCompatActivity{
    /**
     * Static, so the newest version string from the last check is held at class level rather than
     * per activity instance.
     */
    private static String version;
    @Bind(R.id.main_title_bar)
    TitleBar titleBar;
    @Bind(R.id.user_name)
    TextView username;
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

    private String token;

    RequestQueue mQueue;
    String regFlag = "0";

    /**
     * Set by the update-check response; handler1 goes on to the permission and dialog stages only
     * while it is true.
     */
    private boolean isUpdate;
    /**
     * Holds the server's url value, which downFile appends to the portal base path.
     */
    private String download_url;
    private ProgressDialog progressDialog;
    /**
     * Created on the check thread and used later by downFile, which is reachable only from the
     * dialog shown after a check has run.
     */
    UpdateInfoService updateInfoService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my);
        mQueue= Volley.newRequestQueue(this);
        // Must follow setContentView so that the bound ids can be found in the inflated layout.
        ButterKnife.bind(this);
        TitleBarSet tbs=new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar,"我的设置");
        findViewById(R.id.update_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MySettingActivity.this, Activity_updatePassword.class));
            }
        });
        findViewById(R.id.about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MySettingActivity.this, activity_aboutUs.class));
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        String deptInfo, userInfo;
        RemanberUser remanberUser = new RemanberUser(this);
        token = remanberUser.getUser("portal_app_token");
        deptInfo = remanberUser.getUser("deptInfo");
        userInfo = remanberUser.getUser("userInfo");

        try {
            // Both records are stored as JSON strings; if either is malformed or lacks a key read
            // below, the JSONException skips the remaining setText calls and those views keep
            // their previous text.
            JSONObject fromObject = new JSONObject(deptInfo);
            JSONObject fromObject2 = new JSONObject(userInfo);

            Log.e("myF",fromObject.toString());
            Log.e("myF",fromObject2.toString());

            String orgName = fromObject.getString("orgName");
            // A value equal to the text "null" in any case is shown as empty; for example, an
            // orgName of "NULL" gives a blank department.
            deptname.setText(StringUtils.equalsIgnoreCase(orgName, "null") ? "":orgName);
            String userName = fromObject2.getString("userName");
            username.setText(StringUtils.equalsIgnoreCase(userName, "null") ? "":userName);

            String mobilePhone = fromObject2.getString("mobilePhone");
            mobile_phone.setText(StringUtils.equalsIgnoreCase(mobilePhone, "null") ? "": mobilePhone);
            String homePhone = fromObject2.getString("homePhone");
            home_phone.setText(StringUtils.equalsIgnoreCase(homePhone, "null") ? "":homePhone);
            String emailS = fromObject2.getString("email");
            email.setText(StringUtils.equalsIgnoreCase(emailS, "null") ? "":emailS);

            // The qq view is always cleared rather than filled from the user record.
            qq.setText("");
        } catch (JSONException e) {
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }


    @OnClick(R.id.btn_logout)
    public  void logOut() {
        // Blanks the three app tokens and the c3sso_username stored through RemanberUser before
        // the login screen opens.
        new RemanberUser(this).setUser("portal_app_token","");
        new RemanberUser(this).setUser("xkoa_app_token","");
        new RemanberUser(this).setUser("inbank_app_token","");
        new RemanberUser(this).setUser("c3sso_username","");

        // Checked first so that stopPush runs only while push is still active.
        if (!JPushInterface.isPushStopped(getApplicationContext())) {
            //停止Push服务后，第三方通知将不被推送
            JPushInterface.stopPush(getApplicationContext());
        }

        Intent intent=new Intent(this ,LoginActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.version_update)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.version_update:
                CheckToken();
                break;

            default:
                break;
        }
    }
    private void CheckToken() {
        Toast.makeText(this, "正在检查版本更新..", Toast.LENGTH_SHORT).show();

        // The thread only builds and queues the request; Volley performs the network call itself
        // and delivers onResponse on the main thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    updateInfoService = new UpdateInfoService(MySettingActivity.this);
                    String url1 = "https://oa-server.example/portal/admin/MobileAction_checkVersion.xhtml?&version=9.0&platform=1";
                    // Adds the stored portal token to the request URL through AppUtil.
                    url1= AppUtil.addToken(MySettingActivity.this, AppUtil.TOKEN_TYPE.PORTAL, url1);
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url1, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // A null result from res2json is reported to the user as a network
                                // problem, and no update stage follows.
                                JSONObject fromObject = AppUtil.res2json(jsonObject);
                                if (null == fromObject) {
                                    ToastUtils.showLong("请检查网络设置！");
                                } else {
                                    // If the url, newversion or isUpdate key is missing, the call
                                    // throws into the catch below, so no message is posted and no
                                    // dialog appears.
                                    download_url = fromObject.getString("url");
                                    version = fromObject.getString("newversion");
                                    isUpdate = fromObject.getBoolean("isUpdate");
                                     // The what value of 0 is never read; handler1 decides only
                                     // from isUpdate.
                                     handler1.sendEmptyMessage(0);

                                }

                            } catch (Exception e) {
                            }

                        }
                    }, new VolleyErrorListener());
                    mQueue.add(jsonObjectRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Created on the main thread with that thread's Looper, so handleMessage runs where dialogs
     * may be shown; every message it receives re-checks isUpdate, whatever its content.
     */
    private Handler handler1 = new Handler() {
        public void handleMessage(Message msg) {
            if (isUpdate) {
                requestPermission();
            }
        }
    };


    private void requestPermission() {
        // Write access to external storage is required before the download; if the user denies it,
        // the flow ends without any feedback.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showUpdateDialog();
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                        @Override
                        public void permissionGranted(@NonNull String[] permission) {
                            showUpdateDialog();
                        }

                        @Override
                        public void permissionDenied(@NonNull String[] permission) {
                        }
                    },
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            );
        }
    }

    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("请升级APP至最新版本");
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The download starts only while external storage is mounted; otherwise a toast is
                // shown and the dialog closes.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    downFile(download_url);
                } else {
                    Toast.makeText(MySettingActivity.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    private void downFile(String appDownload) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);
        progressDialog.show();
        // The server's url value is appended after the portal base path, so it must be a path
        // relative to that base.
        String URL = "https://oa-server.example/portal/"+appDownload;
        // The progress dialog is handed over so the service can update it during the download, and
        // handler1 receives any message the service posts.
        updateInfoService.downLoadFile(URL ,progressDialog,handler1);
    }
}
