package cn.pridavan.health.module.oa;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pridavan.health.R;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.ui.base.ToolbarActivity;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.UpdateInfoService;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.util.VolleyRetryPolicy;
import cn.pridavan.health.widget.BadgeView;
import cn.pridavan.health.widget.TitleBar;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * OA系统首页
 */
public class OAMainActivity extends ToolbarActivity {

    private String TAG_OA = "xkoa_main";

    @Bind(R.id.main_title_bar)
    TitleBar titleBar;

    @Bind(R.id.item_gwdb)
    LinearLayout itemGwdb;// 代办

    @Bind(R.id.item_gwyb)
    LinearLayout itemGwyb;// 已办

    @Bind(R.id.item_gwbj)
    LinearLayout itemGwbj;// 办结

    @Bind(R.id.item_gwyd)
    LinearLayout itemGwyd;// 阅读

    @Bind(R.id.item_sjlw)
    LinearLayout itemSjlw;// 上级来文

    @Bind(R.id.item_dsfw)
    LinearLayout itemDsfw;// 待发发文

    /**
     * The Volley queue is created in onCreate, and all three request methods add to it, so it must
     * exist before checkVersion, loginOA or initMsg runs.
     */
    RequestQueue mQueue;

    /**
     * This starts empty and is filled from stored preferences or from a successful login. It is
     * appended to every count request, so a count request sent before it is filled carries an
     * empty token.
     */
    private String oaToken = "";

    /**
     * The handler is created with the activity on the main thread, so the timer below runs there.
     */
    private Handler handler = new Handler();

    /**
     * Each run refreshes the counts and then posts itself again 60 000 ms later. The loop
     * continues until onDestroy removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            update();
            handler.postDelayed(this, 60*1000);
        }

        void update() {
            // 刷新待办和待阅件数
            if (Looper.getMainLooper() == Looper.myLooper()) {
                initMsg();
            }
        }
    };

    @Bind(R.id.iv_gwdb)
    ImageView ivGwdb;
    @Bind(R.id.iv_gwyd)
    ImageView ivGwyd;
    /**
     * Each badge is created the first time its count is positive and then reused, so later
     * refreshes only change its text or hide it.
     */
    BadgeView bv1 = null;
    BadgeView bv2 = null;

    @Bind(R.id.gl_oa_main)
    GridLayout glOaMain;

    /**
     * 更新版本所用变量
     */
    private ProgressDialog dialog; // 进度条
    /**
     * This is static, so the last reported version is shared by all instances. It only feeds the
     * update dialog title.
     */
    private static String version; // 最新的版本
    private String download_url;// 下载最新的客户端url
    private ProgressDialog progressDialog;
    UpdateInfoService updateInfoService;
    /**
     * The version response sets this before it messages handler1, which reads it to decide whether
     * to prompt.
     */
    private boolean isUpdate;// 是否更新

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because titleBar and the menu items are used further down.
        ButterKnife.bind(this);
        // The queue is created before checkVersion because that thread adds its request to this
        // queue.
        mQueue = Volley.newRequestQueue(this);
        checkVersion();
        titleBar.setTitle("移动OA");
        titleBar.setTitleSize(20);
        titleBar.setTitleColor(Color.WHITE);
        // addAction returns the view it created. It is cast to TextView so the action text can be
        // made white like the title.
        TextView textView = (TextView) titleBar.addAction(new TitleBar.TextAction("设置") {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent();
                intent.setClass(OAMainActivity.this, MySettingActivity.class);
                startActivity(intent);
            }
        });
        textView.setTextColor(Color.WHITE);

        RemanberUser user = new RemanberUser(this);
        final String xkoa_mp = user.getUser("oamp");
        oaToken = user.getUser("xkoa_app_token");
        // With no stored token, a login fetches and stores the token and permission string, then
        // fills the menu and counts. Otherwise the stored values are used directly. If the stored
        // permission string is empty, initIcon removes all six items.
        if(StringUtils.isEmpty(oaToken)){
            loginOA(user.getUser("c3sso_username"));
        }else{
            initIcon(xkoa_mp);
            initMsg();
        }

        // 注册事件
        EventBus.getDefault().register(this);
        // 发送更新信息的请求 ，每60s更新一次

        handler.postDelayed(runnable, 60*1000);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(String msg) {
        if ("todoCount".equalsIgnoreCase(msg)) {
            initMsg();
        }else if( StringUtils.equalsIgnoreCase("todolist",msg) ){
            Intent intent = new Intent(this,OAListingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_oamain;
    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering and removing the callback stop later refreshes. Without removeCallbacks
        // the timer would keep reposting itself after the activity is gone.
        super.onDestroy();
        ButterKnife.unbind(this);
        // 取消注册事件
        EventBus.getDefault().unregister(this);
        // 移除定时器
        handler.removeCallbacks(runnable);
    }

    // 根据OA权限显示或移除菜单项
    private void initIcon(final String xkoa_mp){
        // 代办
        if(xkoa_mp.indexOf("gwdb")<0){
            // An item stays only if its key appears anywhere in xkoa_mp. For example, with
            // "gwdb,gwyd" only itemGwdb and itemGwyd stay. Other items are removed from the grid
            // rather than hidden, so a later call cannot bring them back.
            glOaMain.removeView(itemGwdb);
        }else{
            itemGwdb.setVisibility(View.VISIBLE);
        }
        // 已办
        if(xkoa_mp.indexOf("gwyb")<0){
            glOaMain.removeView(itemGwyb);
        }else{
            itemGwyb.setVisibility(View.VISIBLE);
        }
        // 办结
        if(xkoa_mp.indexOf("gwbj")<0){
            glOaMain.removeView(itemGwbj);
        }else{
            itemGwbj.setVisibility(View.VISIBLE);
        }
        // 阅读
        if(xkoa_mp.indexOf("gwyd")<0){
            glOaMain.removeView(itemGwyd);
        }else{
            itemGwyd.setVisibility(View.VISIBLE);
        }
        // 上级来文
        if(xkoa_mp.indexOf("sjlw")<0){
            glOaMain.removeView(itemSjlw);
        }else{
            itemSjlw.setVisibility(View.VISIBLE);
        }
        // 待发发文
        if(xkoa_mp.indexOf("dsfw")<0) {
            glOaMain.removeView(itemDsfw);
        }else{
            itemDsfw.setVisibility(View.VISIBLE);
        }
    }

    private void initMsg(){
        // The random "r" parameter makes every request URL different from the previous one.
        final String url = "https://oa.corp.example/oa/admin/MobileActivitiAction_countList.xhtml?"
                + "xkoa_app_token=" +oaToken+"&r=" + Math.random();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // If res2json returns null, nothing changes. A missing key throws, and
                            // the empty catch swallows it, so the badges keep their previous
                            // state.
                            JSONObject json = AppUtil.res2json(response);
                            if (json != null) {
                                int gwdb_num = json.getInt("gwdb_num");
                                int gwyd_num = json.getInt("gwyd_num");
                                // For example, gwdb_num 3 creates the badge on ivGwdb if needed
                                // and shows "3". A later 0 hides it but keeps the object for
                                // reuse.
                                if (gwdb_num > 0) {
                                    //判断当gwdb_num>0时，设置它的提示数字
                                    if (bv1 == null) {
                                        bv1 = new BadgeView(OAMainActivity.this, ivGwdb);   //这里使用的就是ImageView
                                    }
                                    bv1.setText(String.valueOf(gwdb_num));  //设置显示的提示信息，例如这时可以使用1个数字
                                    bv1.setTextSize(16);    //设置显示的提示信息字体的大小
                                    bv1.show(); //立即显示
                                } else {
                                    if (bv1 != null && bv1.isShown()) bv1.hide();   //判断当gwdb_num< =0时，隐藏它的提示数字
                                }

                                if (gwyd_num > 0) {
                                    if (bv2 == null) {
                                        bv2 = new BadgeView(OAMainActivity.this, ivGwyd);
                                    }
                                    bv2.setText(String.valueOf(gwyd_num));
                                    bv2.setTextSize(16);

                                    bv2.show(); //立即显示

                                } else {
                                    if (bv2 != null && bv2.isShown()) bv2.hide();   //判断当gwyd_num< =0时，隐藏它的提示数字
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new VolleyErrorListener(null, false));

        jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy(10000));
        mQueue.add(jsonObjectRequest);
    }

    /**
     * 登录OA系统并获得token
     * @param c3ssoUserName
     */
    private void loginOA(String c3ssoUserName){

        // 进度对话框(加载时的进度条)
        dialog = new ProgressDialog(this);
        // The user can cancel the dialog. It is also passed to the error listener.
        dialog.setCancelable(true);
        dialog.setMessage("正在登录OA系统...");
        dialog.show();

        // The user name is URL-encoded so characters such as spaces or "&" cannot break the query
        // string.
        final String url ="https://oa.corp.example/oa/admin/SSOLoginAction_login4phone.xhtml?c3sso_username="
                + Uri.encode(c3ssoUserName);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed first so it closes whatever the response contains.
                dialog.dismiss();
                try{
                    JSONObject json = AppUtil.res2json(response);
                    System.out.println("-login--------------------" + json);
                    if(json !=  null){
                        String code = json.get("status").toString();
                        // Only status "1" counts as success. The token and permission string are
                        // then saved so the next start skips login, and counts are requested
                        // before the menu is filtered. If the permission string is empty, initIcon
                        // is skipped and the grid keeps its layout defaults.
                        if("1".equals(code)){
                            oaToken=json.get("xkoa_app_token").toString();
                            String xkoa_mp = json.get("oamp").toString();
                            RemanberUser user = new RemanberUser(OAMainActivity.this);
                            user.setUser( "xkoa_app_token", oaToken );
                            user.setUser( "oamp", xkoa_mp );
                            initMsg();
                            if( StringUtils.isEmpty(xkoa_mp)){
                                ToastUtils.showLong("暂无手机OA权限");
                            }else{
                                initIcon( xkoa_mp );
                            }
                        }else{
                            // A failed status and an unparseable response both show the same
                            // network message.
                            ToastUtils.showLong("请检查网络设置！");
                        }
                    }else{
                        ToastUtils.showLong("请检查网络设置！");
                    }
                }catch (Exception e){}
            }
        }, new VolleyErrorListener(dialog));
        mQueue.add(jsonObjectRequest);
    }

    /** 返回键退出程序 */
    private long mExitTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is pressed twice to exit. A press more than 2000 ms after the last recorded one
            // shows the hint and records the time, and a second press within 2000 ms ends the
            // process. For example, presses at 0 and 1500 ms exit, while 0 and 2500 ms only show
            // the hint again. Returning true keeps the back key from its default handling.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                Toast.makeText(OAMainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick({R.id.item_gwdb, R.id.item_gwyb, R.id.item_gwbj, R.id.item_gwyd, R.id.item_sjlw, R.id.item_dsfw})
    public void onClick(View view) {
        // The binder's debouncing listeners call this. Each item ID opens a different list
        // activity, and any other ID does nothing.
        switch (view.getId()) {
            case R.id.item_gwdb://公文待办
                Intent intent1 = new Intent(this, OAListingActivity.class);
                startActivity(intent1);
                break;
            case R.id.item_gwyb://公文已办
                Intent intent2 = new Intent(this, OAListedActivity.class);
                startActivity(intent2);
                break;
            case R.id.item_gwbj://公文办结
                Intent intent7 = new Intent(this, OAListendActivity.class);
                startActivity(intent7);
                break;
            case R.id.item_gwyd://公文阅读
                Intent intent6 = new Intent(this, OAListtoreadActivity.class);
                startActivity(intent6);
                break;
            case R.id.item_sjlw://上级来文
                Intent intent3 = new Intent(this, OAListupreceiveActivity.class);
                startActivity(intent3);
                break;
            case R.id.item_dsfw://待发发文
                Intent intent4 = new Intent(this, OAListtoreceiveActivity.class);
                startActivity(intent4);
                break;
            default:
                break;
        }
    }

    /**
     * 检测更新
     */
    private void checkVersion() {
        Toast.makeText(this,"正在检查版本更新..",Toast.LENGTH_SHORT).show();
        // The worker thread only builds and queues the request. Volley delivers the response on
        // the main thread, which then messages handler1.
        Thread thread = new Thread() {
            public void run() {
                try {
                    updateInfoService = new UpdateInfoService(
                            OAMainActivity.this);
                    // 获取服务器数据
                    String url = "https://oa.corp.example/portal/admin/MobileAction_checkVersion.xhtml?&version=9.0&platform=1";
                    url = AppUtil.addToken(OAMainActivity.this, AppUtil.TOKEN_TYPE.PORTAL, url);
                    JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONObject json = AppUtil.res2json(response);
                                if(json ==null ){//对信息进行控制
                                    ToastUtils.showLong("请检查网络设置！");
                                }else{
                                    // All three fields are set before the message is sent, because
                                    // handler1 reads isUpdate and the dialog later reads version
                                    // and download_url. If a key is missing, it throws before the
                                    // message, so no prompt appears.
                                    download_url = json.getString("url");
                                    version = json.getString("newversion");
                                    isUpdate = json.getBoolean("isUpdate");
                                    // 发送一个空消息
                                    handler1.sendEmptyMessage(0);
                                }
                            } catch (Exception e) {
                            }
                        }
                    },new VolleyErrorListener());
                    mQueue.add(jsonObjectRequest);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * 处理版本检查结果
     */
    private Handler handler1 = new Handler() {
        // Every message is handled the same way, whatever its content. This includes any message
        // from downLoadFile, which also receives this handler, so each one re-checks isUpdate.
        @Override
        public void handleMessage(Message msg) {
            //如果版本相同则不升级
            if (isUpdate) {
                requestPermission();
            }
        }
    };


    private void requestPermission() {
        // Write access to external storage is required before the prompt. If the user refuses, the
        // update dialog is never shown.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 有了权限，你可以做其他事情啦～
            showUpdateDialog();
        } else {
            // 申请权限
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    // 用户授予了权限
                    showUpdateDialog();
                }
                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                    // 用户拒绝了权限
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE); // 这里可以写个String[]数组，判断多个权限
        }
    }

    /**
     * 显示更新提示的对话框
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("请升级APP至最新版本" + version);
        // The dialog cannot be cancelled, so only its two buttons close it, and the negative
        // button just dismisses it.
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 下载APK
                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_MOUNTED)) {
                    downFile(download_url);
                } else {
                    Toast.makeText(OAMainActivity.this, "SD卡不可用，请插入SD卡",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * 下载安装包 根据url下载到指定的路径下
     *
     */
    private void downFile(String appDownload) {
        // The horizontal progress dialog starts at 0 and is handed to downLoadFile together with
        // handler1.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle("正在下载");
        progressDialog.setMessage("请稍候...");
        progressDialog.setProgress(0);
        progressDialog.show();
        // download_url from the version response is treated as a path under the portal base
        // address.
        String URL = "https://oa.corp.example/portal/" + appDownload;
        updateInfoService.downLoadFile(URL, progressDialog, handler1);
    }
}
