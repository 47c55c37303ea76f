/*
 * Shows one handled workflow task: onCreate reads process and task ids from the intent extras,
 * sets the title and first tab label, and starts a JSON request for the task detail. When the
 * response arrives, initJsonData keeps the form and attachment JSON as strings and may add a redo
 * action to the title bar; changeFragment(0) then builds the info tab from those strings. The
 * three tabs share one container and are switched by hiding every existing fragment and then
 * adding or showing one. The redo action asks for confirmation, calls a rollback endpoint, and on
 * success posts a refresh event and closes the activity.
 */
package cn.pridavan.health.module.bid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pridavan.health.R;
import cn.pridavan.health.module.bid.fragment.BidInfoFragment;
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

/**
 * 已办任务详细信息
 */
public class BidListedDetailActivity extends FragmentActivity implements FlowRadioGroup.OnCheckedChangeListener {

    private String TAG = "oa_listed_detail";
    private String procDefKey = "";

    private String taskId = "";

    private String procInstId = "";

    /**
     * formName is derived from procDefKey and doubles as the key under which the form JSON is read
     * from the response and handed to the info fragment.
     */
    private String formName = "";
    /**
     * formData and attData stay empty strings until the detail response is parsed.
     */
    private String formData = "";
    private String attData = "";

    @Bind(R.id.main_bottom_tabs)
    FlowRadioGroup group;
    @Bind(R.id.caozuo1)
    RadioButton radio_home;
    @Bind(R.id.main_title_bar)
    TitleBar titleBar;

    private FragmentManager fragmentManager;

    /**
     * These start from whatever fragments the manager already holds under the matching tags, so
     * after the activity is recreated the existing fragments are reused rather than added a second
     * time.
     */
    BidInfoFragment bidInfoFragment ;
    Caozuo2Fragment caozuo2Fragment;
    Caozuo3Fragment caozuo3Fragment;

    /**
     * One Volley queue serves both the detail request and the redo request.
     */
    private RequestQueue mQueue ;

    /**
     * Each request assigns a new dialog here; response handlers dismiss whichever dialog the field
     * holds when they run.
     */
    private ProgressDialog dialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oalisted_detail);
        ButterKnife.bind(this);

        // The starting intent must carry extras; the three ids read below are used later for the
        // detail URL and for the fragment arguments.
        Bundle extras = this.getIntent().getExtras(); // 得到传过来的bundle
        String procDefName = extras.getString("oa_proc_def_name");
        procDefKey = extras.getString("oa_proc_def_key");
        taskId = extras.getString("oa_task_id");
        procInstId = extras.getString("oa_proc_inst_id");

        formName = AppUtil.initOAFormName(procDefKey);

        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar,procDefName);
        radio_home.setText(procDefName);

        AppUtil.initRadioButton(group);

        fragmentManager = getSupportFragmentManager();
        bidInfoFragment = (BidInfoFragment) fragmentManager.findFragmentByTag("bidInfoFragment");
        caozuo2Fragment = (Caozuo2Fragment) fragmentManager.findFragmentByTag("caozuo2Fragment");
        caozuo3Fragment = (Caozuo3Fragment) fragmentManager.findFragmentByTag("caozuo3Fragment");

        // The first tab is checked before the listener is attached, so no onCheckedChanged call
        // happens here; the info tab first appears only once the detail response has been handled.
        radio_home.setChecked(true);
        group.setOnCheckedChangeListener(this);

        mQueue = Volley.newRequestQueue(this);

        initListedData();
    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        // Each radio id maps to a tab index; any other id leaves the current tab as it is.
        switch (checkedId){
            case R.id.caozuo1:
                changeFragment(0);
                break;
            case R.id.caozuo2:
                changeFragment(1);
                break;
            case R.id.caozuo3:
                changeFragment(2);
                break;
            default:
                break;
        }
    }
    /**
     * Index of the tab most recently chosen through changeFragment.
     */
    int fragmentindex=0;

    /**
     * Every call hides all existing tabs first, then either creates the chosen fragment with its
     * arguments and adds it under its tag, or just shows it. For example, the first call with 1
     * builds a Caozuo2Fragment carrying taskId and procInstId and adds it as "caozuo2Fragment"; a
     * later call with 1 only shows it. Arguments are captured at creation, so the info tab holds
     * whatever formData and attData contained at that moment.
     */
    public void changeFragment(int index){
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();
        hideFragments(beginTransaction);
        switch (index) {
            case 0:
                fragmentindex = 0;
                if (bidInfoFragment == null) {
                    bidInfoFragment = new BidInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_proc_def_key", procDefKey);
                    bundle.putString("oa_form_name", formName);
                    // The form JSON is stored under the formName value itself, next to
                    // "oa_form_name", so the fragment receives both the key and the data under it.
                    bundle.putString(formName, formData);
                    bundle.putString("oa_sys_att_list", attData);
                    bidInfoFragment.setArguments(bundle);
                    beginTransaction.add(R.id.main_content, bidInfoFragment, "bidInfoFragment");
                } else {
                    beginTransaction.show(bidInfoFragment);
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
                    beginTransaction.add(R.id.main_content, caozuo2Fragment, "caozuo2Fragment");
                } else {
                    beginTransaction.show(caozuo2Fragment);
                }
                break;
            case 2:
                fragmentindex = 2;
                if (caozuo3Fragment == null) {
                    caozuo3Fragment = new Caozuo3Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_proc_inst_id", procInstId);
                    caozuo3Fragment.setArguments(bundle);
                    beginTransaction.add(R.id.main_content, caozuo3Fragment, "caozuo3Fragment");
                } else {
                    beginTransaction.show(caozuo3Fragment);
                }
                break;
        }
        // An index outside 0 to 2 still commits, leaving every existing tab hidden.
        beginTransaction.commit();
    }

    /**
     * 隐藏所有fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        if(bidInfoFragment!=null){
            transaction.hide(bidInfoFragment);
        }
        if(caozuo2Fragment !=null){
            transaction.hide(caozuo2Fragment);
        }
        if(caozuo3Fragment !=null){
            transaction.hide(caozuo3Fragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the fields bound in onCreate.
        ButterKnife.unbind(this);
    }


    /**
     * 加载OA流程数据
     */
    private void initListedData() {
        // When the helper returns an empty URL no dialog, request or tab is started at all.
        String url = AppUtil.initOaListedDetailApi(this, procDefKey,taskId);
        if (!StringUtils.isEmpty(url)) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(true);
            dialog.setMessage("正在加载数据，请稍等...");
            dialog.show();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.dismiss();
                            try {
                                // A null result from res2json is treated as a network problem;
                                // otherwise the data is parsed and the info tab shown.
                                JSONObject json = AppUtil.res2json(response);
                                if (json == null) {
                                    ToastUtils.showLong("请检查网络设置！");
                                } else {
                                    initJsonData(json);
                                    // This runs even when initJsonData stopped early on a failed
                                    // message, in which case the info tab gets empty form and
                                    // attachment strings.
                                    changeFragment(0);
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }, new VolleyErrorListener(dialog));
            jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy());
            mQueue.add(jsonObjectRequest);
        }
    }

    private void initJsonData(JSONObject jsonObject) {
        try {
            // A message whose success value equals "false" in any letter case shows the server's
            // msg, or a fallback text, and stops parsing, so no form data, attachments or redo
            // action are set.
            if (jsonObject.has("message")) {
                JSONObject message = jsonObject.getJSONObject("message");
                if (message.has("success")) {
                    if ("false".equalsIgnoreCase(message.getString("success"))) {
                        ToastUtils.showLong(message.has("msg") ? message.getString("msg") : "系统出错，流程可能已经被办理或者结束。");
                        return;
                    }
                }
            }
            // The form object is looked up by formName and kept as its JSON text for the fragment
            // bundle.
            if (jsonObject.has(formName)) {
                JSONObject fdObj = jsonObject.getJSONObject(formName);
                if (fdObj != null) {
                    formData = fdObj.toString();
                }
            }
            // Attachments are kept as the JSON text of the array.
            if (jsonObject.has("sys_attachment")) {
                JSONArray attObj = jsonObject.getJSONArray("sys_attachment");
                if (attObj != null && attObj.length() >= 0) {
                    attData = attObj.toString();
                }
            }

            //重新办理功能
            if(jsonObject.has("canredo")){
                // getBoolean accepts a JSON boolean or the strings "true" and "false"; any other
                // value throws and ends parsing in the catch below.
                Boolean canredo = jsonObject.getBoolean("canredo");
                if(canredo){
                    // addAction returns the created view, which is cast to TextView so the action
                    // text can be colored white.
                    TextView redoTv = (TextView) titleBar.addAction(new TitleBar.TextAction("重新办理") {
                        @Override
                        public void performAction(View view) {
                            redoConfirm();
                        }
                    });
                    redoTv.setTextColor(Color.WHITE);
                }
            }

        } catch (Exception ex) {
        }
    }

    /**
     * The confirmation cannot be dismissed by back or outside taps; only the positive button leads
     * to redo, the negative one just closes the dialog.
     */
    private void redoConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("您是否确定需要重新办理?");
        builder.setTitle(getString(R.string.dialog_title));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                redo();
            }

        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        Dialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    /**
     * 重新办理
     */
    private void redo() {
        // A fresh progress dialog replaces the field so this request's handlers dismiss it.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage("正在回退任务");
        dialog.show();
        //回退api结构
        String redourl = "https://oa.example/oa/admin/ActivitiAction_backOnlyOneTask.xhtml?taskId=" + Uri.encode(taskId);
        // The OA token is appended to the URL before the request is built.
        redourl = AppUtil.addToken(this, AppUtil.TOKEN_TYPE.OA, redourl);
        JsonObjectRequest jsonObjectRequest =new JsonObjectRequest(redourl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            JSONObject json = AppUtil.res2json(response);
                            if (json == null) {
                                ToastUtils.showLong("请检查网络设置！");
                            } else {
                                // Only a true success value counts; a missing or false one shows
                                // the failure toast and the activity stays open.
                                if(json.has("success")){
                                    Boolean suc = json.getBoolean("success");
                                    if(suc){
                                        ToastUtils.showShort("任务回退成功。");
                                        // The "listedRefresh" string event lets subscribers reload
                                        // the handled list before this activity finishes.
                                        EventBus.getDefault().post("listedRefresh");//回退成功之后刷新已办列表
                                        finish();
                                    }else{
                                        ToastUtils.showShort("任务回退失败，可能已经被办理或者收回。");
                                    }
                                }else{
                                    ToastUtils.showShort("任务回退失败，可能已经被办理或者收回。");
                                }
                            }
                        } catch (Exception ex) {
                        }
                    }
                },
                new VolleyErrorListener(dialog));

        // Both requests share the same retry policy and error listener, which receives the current
        // dialog.
        jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy());
        mQueue.add(jsonObjectRequest);
    }

}
