/*
 * Shows the app name and installed version, and checks for updates on demand. Tapping check_update
 * starts a background thread that builds UpdateInfoService, fetches the update info and posts an
 * empty message to handler1. On the main thread, handler1 either opens the upgrade dialog or shows
 * a toast saying the app is current. Accepting the dialog while external storage is mounted opens
 * a horizontal progress dialog and passes the URL, that dialog and handler1 to the service.
 * updateInfoService and info are written by the thread, so a check must finish before the handler
 * or dialog reads them.
 */
package cn.pridavan.health.module;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pridavan.health.R;
import cn.pridavan.health.model.UpdateInfo;
import cn.pridavan.health.util.UpdateInfoService;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

public class activity_aboutUs extends AppCompatActivity {
    /**
     * Looked up in inidate, which onCreate calls right after setContentView.
     */
    TextView check_update,tv_web,vesion;
    UpdateInfoService updateInfoService;
    private TitleBar titleBar;
    private UpdateInfo info;
    private ProgressDialog pBar;
    private ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
       inidate();
 }
    private void inidate(){
        check_update = (TextView) findViewById(R.id.check_update);
        tv_web=(TextView) findViewById(R.id.tv_web);
        vesion =(TextView) findViewById(R.id.vesion);
        titleBar=(TitleBar) findViewById(R.id.main_title_bar);
        TitleBarSet tbs=new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar,"关于我们");
        try {
            PackageManager pm= getPackageManager();
            // Flags 0 requests basic package info. If the lookup fails, the stack trace is printed
            // and the version view keeps its layout text.
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),0);
            // With versionName "1.0", the label reads the app name, a colon, then 1.0.
            String now_version=getString(R.string.app_name)+":"+packageInfo.versionName;
            vesion.setText(now_version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        check_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
 }
    //下载APP
    void downFile(final String url) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);
        progressDialog.show();
      // The service gets this progress dialog and handler1.
      updateInfoService.downLoadFile(url,progressDialog, handler1);
    }
    /**
     * Suppresses the lint warning about a non-static inner Handler that keeps a reference to the
     * activity.
     */
    @SuppressLint("HandlerLeak")
    private
    Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
         // 如果有更新就提示
           if(updateInfoService.isNeedUpdate()) {
               showUpdateDialog();
             } else {
               Toast.makeText(activity_aboutUs.this, "最新版本尽情享受吧", Toast.LENGTH_SHORT).show();
              }
        }
    };

    /**
     * Reads info, so it depends on a finished checkUpdate. setCancelable(false) means only the two
     * buttons close the dialog, not Back or an outside tap.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("请升级APP至" + info.getVersion());
        builder.setMessage(info.getDescription());
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The download starts only when external storage is mounted. Otherwise a toast is
                // shown and nothing is fetched.
                if(Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    downFile(info.getUrl());
                } else {
                    Toast.makeText(activity_aboutUs.this, "SD卡不可用，请插入SD卡", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The empty handler relies on AlertDialog dismissing itself on any button press.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }
    private void checkUpdate() {

        Toast.makeText(this, "正在检查版本更新..", Toast.LENGTH_SHORT).show();
        // The network fetch runs off the main thread. If any exception occurs, its trace is
        // printed and no message is sent, so the user sees only the first toast.
        new Thread(){
            @Override
            public void run() {
                try {
                    updateInfoService = new UpdateInfoService(activity_aboutUs.this);
                    info = updateInfoService.getUpDateInfo();
                    // Hands control back to the main thread, where handler1 was created.
                    handler1.sendEmptyMessage(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
