/*
 * Shows one OA task in three tabs, each backed by its own fragment, and lets the user send the
 * task back for redoing when the server allows it. onCreate reads the task identifiers passed by
 * the list screen, prepares the tab bar and fires a detail request. The response fills formData
 * and attData through initJsonData, and only then is the first tab's fragment created with them.
 * Tab changes go through changeFragment, which hides every existing fragment and then adds or
 * shows the chosen one. A confirmed redo calls the server, and on success it posts "listedRefresh"
 * so the list screen closes too.
 */
package cn.pridavan.health.module.oa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pridavan.health.R;
import cn.pridavan.health.module.oa.fragment.Caozuo1Fragment;
import cn.pridavan.health.module.oa.fragment.Caozuo2Fragment;
import cn.pridavan.health.module.oa.fragment.Caozuo3Fragment;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.util.VolleyRetryPolicy;
import cn.pridavan.health.widget.FlowRadioGroup;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class OAListedDetailActivity extends FragmentActivity implements FlowRadioGroup.OnCheckedChangeListener {
    /**
     * Filled from the intent extras in onCreate; formData and attData stay empty strings until a
     * detail response supplies them.
     */
    private String procDefKey = "";
    private String taskId = "";
    private String procInstId = "";
    private String formName = "";
    private String formData = "";
    private String attData = "";

    @Bind(R.id.main_bottom_tabs)
    FlowRadioGroup group;
    @Bind(R.id.main_title_bar)
    TitleBar titleBar;
    @Bind(R.id.caozuo1)
    RadioButton radio_home;

    private ProgressDialog dialog;
    private FragmentManager fragmentManager;
    Caozuo1Fragment caozuo1Fragment;
    Caozuo2Fragment caozuo2Fragment;
    Caozuo3Fragment caozuo3Fragment;
    private String TAG = "oa_listed_detail";
    private RequestQueue mQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oalisted_detail);
        ButterKnife.bind(this);

        Bundle bundle = this.getIntent().getExtras();
        String procDefName = bundle.getString("oa_proc_def_name");
        procDefKey = bundle.getString("oa_proc_def_key");
        taskId = bundle.getString("oa_task_id");
        procInstId = bundle.getString("oa_proc_inst_id");

        // Derived from the process key. It is later used as the JSON key read from the detail
        // response and as the argument key under which the form data is passed to the first
        // fragment.
        formName = AppUtil.initOAFormName(procDefKey);
        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar, procDefName);
        radio_home.setText(procDefName);

        AppUtil.initRadioButton(group);

        fragmentManager = this.getSupportFragmentManager();
        // Looking fragments up by tag reuses any that the fragment manager already holds instead
        // of adding duplicates.
        caozuo1Fragment = (Caozuo1Fragment) fragmentManager.findFragmentByTag("caozuo1Fragment");
        caozuo2Fragment = (Caozuo2Fragment) fragmentManager.findFragmentByTag("caozuo2Fragment");
        caozuo3Fragment = (Caozuo3Fragment) fragmentManager.findFragmentByTag("caozuo3Fragment");
        // Checked before the listener is attached, so this does not trigger changeFragment; the
        // first fragment is created only when the detail response arrives.
        radio_home.setChecked(true);
        group.setOnCheckedChangeListener(this);

        mQueue = Volley.newRequestQueue(this);
        this.initListedData();
    }

    /**
     * Records the index last chosen in changeFragment.
     */
    int fragmentindex = 0;

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.caozuo1:
                changeFragment(0);
                break;
            case R.id.caozuo2:
                changeFragment(1);
                break;
            case R.id.caozuo3:
                changeFragment(2);
                break;
        }
    }


    /**
     * 更换Fragment
     */
    public void changeFragment(int index) {
        // Each fragment is created once with the argument values of that moment, and later
        // selections only show it, so its arguments are never refreshed. Hiding every fragment
        // before adding or showing one leaves only the chosen one visible. An index outside 0 to 2
        // leaves all of them hidden.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                fragmentindex = 0;
                if (caozuo1Fragment == null) {
                    caozuo1Fragment = new Caozuo1Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_proc_def_key", procDefKey);
                    bundle.putString("oa_form_name", formName);
                    // The form JSON is stored under a key equal to the form name, which the
                    // fragment receives under oa_form_name.
                    bundle.putString(formName, formData);
                    bundle.putString("oa_sys_att_list", attData);
                    caozuo1Fragment.setArguments(bundle);
                    transaction.add(R.id.main_content, caozuo1Fragment, "caozuo1Fragment");
                } else {
                    transaction.show(caozuo1Fragment);
                }
                break;
            case 1:
                fragmentindex = 1;
                if (caozuo2Fragment == null) {
                    caozuo2Fragment = new Caozuo2Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_task_id", taskId);
                    bundle.putString("oa_proc_inst_id", procInstId);
                    caozuo2Fragment.setArguments(bundle);
                    transaction.add(R.id.main_content, caozuo2Fragment, "caozuo2Fragment");
                } else {
                    transaction.show(caozuo2Fragment);
                }
                break;
            case 2:
                fragmentindex = 2;
                if (caozuo3Fragment == null) {
                    caozuo3Fragment = new Caozuo3Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_proc_inst_id", procInstId);
                    caozuo3Fragment.setArguments(bundle);
                    transaction.add(R.id.main_content, caozuo3Fragment, "caozuo3Fragment");
                } else {
                    transaction.show(caozuo3Fragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    /**
     * 用于隐藏所有的Fragment commit这个操作必须最后调用
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (caozuo1Fragment != null) {
            transaction.hide(caozuo1Fragment);
        }
        if (caozuo2Fragment != null) {
            transaction.hide(caozuo2Fragment);
        }
        if (caozuo3Fragment != null) {
            transaction.hide(caozuo3Fragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * Does nothing when AppUtil returns an empty URL for this process key and task, so no fragment
     * is shown. On a usable response, initJsonData must run before changeFragment(0), because the
     * first fragment copies formData and attData into its arguments when it is created.
     */
    private void initListedData() {
        String url = AppUtil.initOaListedDetailApi(this, procDefKey, taskId);
        if (!StringUtils.isEmpty(url)) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(true);
            dialog.setMessage("正在加载数据，请稍等...");
            dialog.show();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dialog.dismiss();
                    try {
                        JSONObject json = AppUtil.res2json(response);
                        if (json == null) {
                            ToastUtils.showLong("请检查网络设置！");
                        } else {
                            initJsonData(json);
                            changeFragment(0);
                        }
                    } catch (Exception e) {
                    }
                }
            }, new VolleyErrorListener(dialog));
            jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy());
            mQueue.add(jsonObjectRequest);
        }
    }

    /**
     * A message object with success "false" shows the server's msg, or a default text, and returns
     * early, leaving the form and attachment data empty. Otherwise the form object and the
     * sys_attachment array are stored as JSON strings. Any exception, such as a canredo value that
     * org.json cannot read as a boolean, stops processing at that step and is swallowed.
     */
    private void initJsonData(JSONObject jsonObject) {
        try {
            //直接指定的form表单数据，需要具体流程具体分析，附件统一为sys_attachment
            if (jsonObject.has("message")) {
                JSONObject message = jsonObject.getJSONObject("message");
                if (message.has("success") && "false".equalsIgnoreCase(message.getString("success"))) {
                    ToastUtils.showLong(message.has("msg") ? message.getString("msg") : "系统出错，流程可能已经被办理或者结束。");
                    return;
                }
            }
            if (jsonObject.has(formName)) {
                JSONObject fdObj = jsonObject.getJSONObject(formName);
                if (null != fdObj) formData = fdObj.toString();
            }
            if (jsonObject.has("sys_attachment")) {
                JSONArray attObj = jsonObject.getJSONArray("sys_attachment");
                if (null != attObj && attObj.length() >= 0) attData = attObj.toString();
            }

            // The redo action is added to the title bar only when canredo is true; a missing key
            // adds no action.
            if (jsonObject.has("canredo")) {
                Boolean canredo = jsonObject.getBoolean("canredo");
                if (canredo) {
                    ((TextView) titleBar.addAction(new TitleBar.TextAction("重新办理") {
                        @Override
                        public void performAction(View view) {
                            redoConfirm();
                        }
                    })).setTextColor(Color.WHITE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 回退确认
     */
    private void redoConfirm() {
        // The confirmation cannot be cancelled by back or outside taps; only the positive button
        // goes on to redo.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您是否确定需要重新办理?");
        builder.setTitle(getString(R.string.dialog_title));
        builder.setPositiveButton(getString(R.string.ok),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        redo();
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消关闭对话框
                        dialog.dismiss();
                    }
                });
        Dialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 回退
     */
    private void redo() {
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage("正在回退任务");
        dialog.show();
        String redourl = "https://oa.example/oa/admin/ActivitiAction_backOnlyOneTask.xhtml" + "?taskId=" + taskId;
        redourl = AppUtil.addToken(this, AppUtil.TOKEN_TYPE.OA, redourl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(redourl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    JSONObject json = AppUtil.res2json(response);
                    if (json == null) {
                        ToastUtils.showLong("请检查网络设置！");
                    } else {
                        if (json.has("success")) {
                            Boolean suc = json.getBoolean("success");
                            if (suc) {
                                ToastUtils.showShort("任务回退成功。");
                                EventBus.getDefault().post("listedRefresh");
                                OAListedDetailActivity.this.finish();
                            } else {
                                ToastUtils.showShort("任务回退失败，可能已经被办理或者收回。");
                            }
                        } else {
                            ToastUtils.showShort("任务回退失败，可能已经被办理或者收回。");
                        }
                    }
                } catch (Exception e) {
                    // Parse or type errors are only logged; the progress dialog was already
                    // dismissed above.
                    Log.e(TAG, e.getMessage(), e);
                }
            }
        }, new VolleyErrorListener(dialog));
        jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy());
        mQueue.add(jsonObjectRequest);
    }
}
