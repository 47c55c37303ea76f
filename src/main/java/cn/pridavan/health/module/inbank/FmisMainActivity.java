/*
 * Fund-system home screen that logs in to a remote service and shows a badge with the pending-item
 * count. onCreate reads the saved token, then sends a login request with the saved SSO username.
 * Only a reply with status "1" sets isLogin, replaces and saves the token, and fetches the count,
 * which is drawn as a badge over ivFmisdb. After that, each onResume fetches the count again, so
 * coming back from a list screen refreshes the badge. Two of the three items open list activities.
 */
package cn.pridavan.health.module.inbank;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pridavan.health.R;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.ui.base.ToolbarActivity;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.widget.BadgeView;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class FmisMainActivity extends ToolbarActivity {
    @Bind(R.id.main_title_bar)
    TitleBar titleBar;
    @Bind(R.id.item_fmisdb)
    LinearLayout itemFmisdb;
    @Bind(R.id.item_fmisyb)
    LinearLayout itemFmisyb;
    @Bind(R.id.item_fmisbj)
    LinearLayout itemFmisbj;
    @Bind(R.id.iv_fmisdb)
    ImageView ivFmisdb;
    @Bind(R.id.iv_fmisyb)
    ImageView ivFmisyb;

    /**
     * One Volley queue, created in onCreate and shared by every request in this activity.
     */
    RequestQueue mQueue;
    /**
     * Each request replaces this with a new progress dialog. Success listeners dismiss whatever
     * dialog the field holds when the response arrives. The error listener was handed the instance
     * that existed when the request was built.
     */
    private ProgressDialog dialog;
    /**
     * Kept across refreshes so a new count rewrites the same badge instead of stacking another
     * one. It stays null until a count above zero arrives.
     */
    BadgeView bv1 = null;

    private String TAG_FMIS = "fmis_main";
    /**
     * Starts as the saved value, is replaced on a successful login, and is appended to the count
     * URL.
     */
    private String fmisToken = "";
    /**
     * Set true only by a login reply with status "1"; onResume uses it to decide whether to fetch
     * the count.
     */
    private boolean isLogin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);


        mQueue = Volley.newRequestQueue(this);
        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar, "资金系统");

        // The saved token is only the starting value; login runs on every onCreate and overwrites
        // it on success.
        RemanberUser user = new RemanberUser(this);
        fmisToken = user.getUser("inbank_app_token");
        loginFmis(user.getUser("c3sso_username"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, before the login reply, so no count request
        // goes out then. Once login has succeeded, every resume sends one.
        if (isLogin)
            initDbMsg();
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_fmismain;
    }

    @Override
    public boolean canBack() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void initDbMsg() {
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("正在获取待办数量...");
        dialog.show();
        String url = "https://server.example/fmis/admin/MobileActivitiAction_listingCountNum.xhtml?inbank_app_token=" + fmisToken;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is dismissed before parsing, so a parse failure below cannot leave it
                // on screen.
                dialog.dismiss();
                try {
                    JSONObject json = AppUtil.res2json(response);
                    // A null result or a reply without "count" counts as a network problem and
                    // shows the toast instead of touching the badge.
                    if (json != null && json.has("count")) {
                        int count = json.getInt("count");
                        // For example, a count of 3 creates or reuses the badge and shows "3". A
                        // count of 0 hides an existing badge, and does nothing if no badge was
                        // ever made.
                        if (count > 0) {
                            if (bv1 == null)
                                bv1 = new BadgeView(FmisMainActivity.this, ivFmisdb);
                            bv1.setText(String.valueOf(count));
                            bv1.setTextSize(16.0f);
                            bv1.show();
                        } else if (bv1 != null) {
                            bv1.hide();
                        }
                    } else {
                        ToastUtils.showLong("请检查网络设置！");
                    }

                } catch (Exception e) {
                    // Parse errors are dropped silently; the badge keeps whatever it showed
                    // before.
                    return;
                }
            }
        }, new VolleyErrorListener(dialog));
        mQueue.add(jsonObjectRequest);
    }

    @Deprecated
    private void initYbMsg() {
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("正在获取已办数量...");
        dialog.show();
        String url = "https://server.example/fmis/admin/MobileActivitiAction_listedCountNum.xhtml?inbank_app_token=" + fmisToken;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    JSONObject json = AppUtil.res2json(response);
                    if (json != null && json.has("count")) {
                        int count = json.getInt("count");
                        if (count > 0) {
                            BadgeView bv1 = new BadgeView(FmisMainActivity.this, ivFmisyb);
                            bv1.setText(String.valueOf(count));
                            bv1.setTextSize(16.0f);
                            bv1.show();
                        }
                    } else {
                        ToastUtils.showLong("请检查网络设置！");
                    }

                } catch (Exception e) {
                    return;
                }
            }
        }, new VolleyErrorListener(dialog));
        mQueue.add(jsonObjectRequest);
    }

    private void loginFmis(String c3ssoUserName) {
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage("正在登录资金系统...");
        dialog.show();
        // The username is URL-encoded with Uri.encode before it is put in the query string.
        String url = "https://server.example/fmis/admin/SSOLoginAction_login4phone.xhtml?c3sso_username=" + Uri.encode(c3ssoUserName);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    JSONObject json = AppUtil.res2json(response);

                    if (json != null) {
                        // json.get throws JSONException when "status" is missing; the catch below
                        // swallows it, so no toast appears in that case.
                        String code = json.get("status").toString();
                        if ("1".equals(code)) {
                            isLogin = true;
                            fmisToken = json.get("inbank_app_token").toString();
                            // The count request is sent with the new token before that token is
                            // written back to storage; both use the updated field.
                            initDbMsg();
                            RemanberUser user = new RemanberUser(FmisMainActivity.this);
                            user.setUser("inbank_app_token", fmisToken);
                        } else {
                            ToastUtils.showLong("请检查网络设置！");
                        }
                    } else {
                        ToastUtils.showLong("请检查网络设置！");
                    }

                } catch (Exception e) {
                    return;
                }
            }
        }, new VolleyErrorListener(dialog));
        mQueue.add(jsonObjectRequest);
    }

    /**
     * item_fmisbj is routed here but hits the default branch, so tapping it does nothing.
     */
    @OnClick({R.id.item_fmisdb, R.id.item_fmisyb, R.id.item_fmisbj})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.item_fmisdb:  //待办
                // The intent is declared in the first case and reused in the second, because all
                // cases share the switch's scope.
                Intent intent = new Intent(this, FmisListingActivity.class);
                startActivity(intent);
                break;
            case R.id.item_fmisyb:  //已办
                intent = new Intent(this, FmisListedActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
