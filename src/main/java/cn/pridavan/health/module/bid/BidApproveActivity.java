/*
 * Hosts one approval task as four tabs: a bid info fragment and three Caozuo fragments. onCreate
 * reads the process key, task id and title from the intent and looks up fragments kept by tag. It
 * then calls initApproveData, which fetches the task JSON; initJsonData stores the form,
 * attachments, task properties, approval entity and procInstId in fields, and tab 0 is shown.
 * Radio tab changes call changeFragment, which creates each fragment on first use with arguments
 * copied from those fields. onActivityResult hands signing and viewing results to caozuo4Fragment
 * and can offer to submit.
 */
package cn.pridavan.health.module.bid;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pridavan.health.R;
import cn.pridavan.health.module.bid.fragment.BidInfoFragment;
import cn.pridavan.health.module.oa.fragment.Caozuo2Fragment;
import cn.pridavan.health.module.oa.fragment.Caozuo3Fragment;
import cn.pridavan.health.module.oa.fragment.Caozuo4Fragment;
import cn.pridavan.health.module.pdfsign.OaFileViewActivity;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class BidApproveActivity extends FragmentActivity implements FlowRadioGroup.OnCheckedChangeListener  {
    /**
     * Bound by ButterKnife in onCreate and released in onDestroy.
     */
    @Bind(R.id.main_title_bar)
    TitleBar titleBar;
    @Bind(R.id.main_bottom_tabs)
    FlowRadioGroup group;
    @Bind(R.id.caozuo1)
    RadioButton radio_home;
    private FragmentManager fragmentManager;
    /**
     * Looked up by tag in onCreate; if not found, each is created on first selection in
     * changeFragment.
     */
    BidInfoFragment bidInfoFragment;
    Caozuo2Fragment caozuo2Fragment;
    Caozuo3Fragment caozuo3Fragment;
    Caozuo4Fragment caozuo4Fragment;

    private RequestQueue mQueue;
    private String TAG_APPROVE = "bid_approve";
    /**
     * These string fields start empty and are filled from the intent and from initJsonData. A
     * fragment copies their values only when it is first created, so later changes do not reach
     * it.
     */
    private String procDefKey = "";
    private String taskId = "";
    private String procInstId = "";
    private String taskProperty = "";
    private String formName = "";
    private String formData = "";
    private String attData = "";
    private String approvalEntity="";
    private String infoApi="";
    private ProgressDialog dialog;
    /**
     * Index of the tab last shown; it is only written.
     */
    int fragmentindex = 0;
    /**
     * Request and result codes exchanged with the signing and file-viewing screens. SIGN_SUCCESS
     * is 201 and SIGN_FAIL is -1.
     */
    public static final int SIGN_REQUEST_CODE = 1;
    public static final int SIGN_REQUEST_CODE_3 = 3;
    public static final int SIGN_REQUEST_CODE_2 = 2;
    public static final int SIGN_SUCCESS = 201; //签批成功
    public static final String PDF_ATT_DATA = "PDF_ATT_DATA";
    public static final int SIGN_FAIL = -1; //签批失败

    // 收到消息时提交办理
    private Handler handler1 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message submits through caozuo4Fragment, which must already exist when one
            // arrives.
            caozuo4Fragment.doApprove();
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 如果是签批界面提交的，则先保存签批结果，再提交
        if ((requestCode == SIGN_REQUEST_CODE || requestCode == SIGN_REQUEST_CODE_2) && resultCode == SIGN_SUCCESS) {
            //设置签批数据
            if (data != null && data.hasExtra(PDF_ATT_DATA)) {
                String pdfData = data.getStringExtra(PDF_ATT_DATA);
                // Calls caozuo4Fragment without a null check, so the fourth tab must have been
                // created first.
                caozuo4Fragment.setSignData(pdfData);//此data为pdf直接传递过来的签批数据
            }
            //弹出确认对话框
            confirm();
        }
        // 如果返回码为301，则判断是否允许批注，如果允许，则执行签批
        if (requestCode == SIGN_REQUEST_CODE && resultCode == OaFileViewActivity.VIEW_SUCCESS) {
            // Reads taskProperty.beRemark.value, and a value of 1 starts signing. An empty or
            // malformed taskProperty throws here, and nothing happens.
            try {
                JSONObject taskPropertyObject = new JSONObject(
                        this.taskProperty);
                JSONObject beRemark = taskPropertyObject
                        .getJSONObject("beRemark");
                int beOption = beRemark.getInt("value");
                if (beOption == 1) { // 允许批注
                    this.caozuo4Fragment.doSign();
                }
            } catch (Exception e) {
            }

        }
        // super still runs for every result, so FragmentActivity can route results of requests
        // started by its fragments.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a non-cancelable dialog. "是" submits through caozuo4Fragment; "否" only closes it,
     * leaving the signature stored in the fragment.
     */
    private void confirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
        builder.setMessage("公文签批已经保存，是否马上提交？"); // 设置内容
        builder.setTitle(getString(R.string.dialog_title)); // 设置标题

        // 设置确定按钮
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); // 关闭dialog
                caozuo4Fragment.doApprove();

            }
        });

        // 设置取消按钮
        builder.setNeutralButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 参数都设置完成了，创建并显示出来
        Dialog dialog = builder.create();
        // The back key can't dismiss the dialog, so one of the two buttons must be chosen.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oaapprove);
        ButterKnife.bind(this);
        // The extras must be present; a null bundle throws a NullPointerException on the next
        // line.
        Bundle bundle = this.getIntent().getExtras();
        String listName = bundle.getString("oa_proc_def_name");
        procDefKey = bundle.getString("oa_proc_def_key");
        taskId = bundle.getString("oa_task_id");
        // formName is used both as the key of the form object in the response and as the bundle
        // key for the form data.
        formName = AppUtil.initOAFormName(procDefKey);
        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar, listName);
        radio_home.setText(listName);//更换名称
        AppUtil.initRadioButton(group);
        fragmentManager = getSupportFragmentManager();
        // After recreation the FragmentManager restores fragments. Finding them by the tags
        // changeFragment adds them under keeps them from being added twice.
        bidInfoFragment = (BidInfoFragment) fragmentManager.findFragmentByTag("bidInfoFragment");
        caozuo2Fragment = (Caozuo2Fragment) fragmentManager.findFragmentByTag("caozuo2Fragment");
        caozuo3Fragment = (Caozuo3Fragment) fragmentManager.findFragmentByTag("caozuo3Fragment");
        caozuo4Fragment = (Caozuo4Fragment) fragmentManager.findFragmentByTag("caozuo4Fragment");
        // Checked before the listener is attached, so no fragment is shown yet. Tab 0 appears once
        // the data has loaded.
        radio_home.setChecked(true);
        group.setOnCheckedChangeListener(this);
        mQueue = Volley.newRequestQueue(this);
        //根据传递的任务Key和taskid获取相关任务数据
        initApproveData();
    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        // Maps the four radio ids to fragment indexes 0 to 3; any other id changes nothing.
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
            case R.id.caozuo4:
                changeFragment(3);
                break;
            default:
                break;
        }
    }

    public void changeFragment(int index) {
        // Each switch hides every existing fragment, then shows or adds one, all in a single
        // commit. Fragments are kept rather than replaced, so each tab keeps its state.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index) {
            case 0:
                fragmentindex = 0;
                if (bidInfoFragment == null) {
                    bidInfoFragment = new BidInfoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_proc_def_key", procDefKey);
                    bundle.putString("oa_form_name", formName);
                    // The form JSON is stored under a key equal to formName, not under a fixed
                    // name.
                    bundle.putString(formName, formData);
                    bundle.putString("oa_sys_att_list", attData);
                    bidInfoFragment.setArguments(bundle);
                    transaction.add(R.id.main_content, bidInfoFragment, "bidInfoFragment");
                } else {
                    transaction.show(bidInfoFragment);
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
                    bundle.putString("oa_proc_inst_id",procInstId);
                    caozuo3Fragment.setArguments(bundle);
                    transaction.add(R.id.main_content, caozuo3Fragment, "caozuo3Fragment");
                } else {
                    transaction.show(caozuo3Fragment);
                }
                break;
            case 3:
                fragmentindex = 3;
                if (caozuo4Fragment == null) {
                    caozuo4Fragment = new Caozuo4Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_proc_inst_id",procInstId);
                    bundle.putString("oa_form_name",formName);
                    bundle.putString("oa_taskProperty", taskProperty);
                    bundle.putString("oa_approval_entity", approvalEntity);
                    bundle.putString("oa_proc_def_key",procDefKey);
                    bundle.putString(formName, formData);
                    caozuo4Fragment.setArguments(bundle);
                    transaction.add(R.id.main_content, caozuo4Fragment, "caozuo4Fragment");
                } else {
                    transaction.show(caozuo4Fragment);
                }
                break;
            default:
                break;
        }
        transaction.commit();
    }

    // 将所有的Fragment都置为隐藏状态。
    private void hideFragments(FragmentTransaction transaction) {
        if (bidInfoFragment != null) {
            transaction.hide(bidInfoFragment);
        }
        if (caozuo2Fragment != null) {
            transaction.hide(caozuo2Fragment);
        }
        if (caozuo3Fragment != null) {
            transaction.hide(caozuo3Fragment);
        }
        if (caozuo4Fragment != null) {
            transaction.hide(caozuo4Fragment);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Stops the request queue's dispatchers when the activity is destroyed.
        mQueue.stop();
    }


    private void initApproveData() {
        // An empty URL from AppUtil means no request and no dialog, and no tab is ever shown.
        String url = AppUtil.initOaApproveApi(this, procDefKey, taskId);
        if(!StringUtils.isEmpty(url)){
            dialog = new ProgressDialog(this);
            dialog.setCancelable(false);
            dialog.setMessage("正在加载数据，请稍等...");
            dialog.show();
            // A null request body makes JsonObjectRequest send a GET.
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.dismiss();
                            try {
                                JSONObject jsonObject = AppUtil.res2json(response);
                                if (jsonObject == null) {
                                    ToastUtils.showLong("请检查网络设置！");
                                } else {
                                    initJsonData(jsonObject);
                                    // Runs whenever the response is non-null, even when
                                    // initJsonData returned early after a failure toast.
                                    changeFragment(0);
                                }
                            } catch (Exception e) {


                            }
                        }
                    }, new VolleyErrorListener(dialog));
            // Uses the app's VolleyRetryPolicy instead of Volley's default timeout and retries.
            jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy());
            mQueue.add(jsonObjectRequest);
        }

    }


    private void initJsonData(JSONObject jsonObject) {

        try {
            // If message.success is "false" (case-insensitive), shows message.msg or a default
            // text and stops, leaving all fields as they were.
            if (jsonObject.has("message")) {
                JSONObject oaResponseMessage = jsonObject
                        .getJSONObject("message");
                if ( oaResponseMessage.has("success")
                        && "false".equalsIgnoreCase(oaResponseMessage
                        .getString("success"))) {
                    // 加载数据失败
                    ToastUtils.showShort(oaResponseMessage
                            .has("msg") ? oaResponseMessage
                            .getString("msg") : "系统出错，流程可能已经被办理或者结束。");
                    return;
                }
            }
            if (jsonObject.has("approvalEntity")) { // 流程启动需要的办理后提交的信息：流程id等
                JSONObject approvalEntity = jsonObject.getJSONObject("approvalEntity");
                // procInstId comes from approvalEntity.procInstId.value. The whole approvalEntity
                // is kept as a string for caozuo4Fragment.
                if (approvalEntity != null && approvalEntity.has("procInstId")) {
                    procInstId = approvalEntity.getJSONObject("procInstId")
                            .getString("value");
                    this.approvalEntity=approvalEntity.toString();
                }
            }
            if (jsonObject.has("taskProperty")) { // 任务属性信息
                JSONObject taskProperty = jsonObject.getJSONObject("taskProperty");
                if (taskProperty != null) {
                    this.taskProperty = taskProperty.toString();
                    // 读取beDes（1:允许备注 0：不允许备注）
                    taskProperty.getJSONObject("beDes").getInt("value");
                }
            }
            // The form object sits under a key equal to formName, which is derived from
            // procDefKey.
            if (jsonObject.has(this.formName)) { // 取得公文表单
                JSONObject formDataObject = jsonObject.getJSONObject(this.formName);
                if (formDataObject != null) {
                    this.formData = formDataObject.toString();
                }
            }
            if (jsonObject.has("sys_attachment")) { // 取得公文附件
                JSONArray attObject = jsonObject.getJSONArray("sys_attachment");
                if (attObject != null && attObject.length() >= 0) {
                    // Kept as a JSON array string and passed to BidInfoFragment as
                    // "oa_sys_att_list".
                    this.attData = attObject.toString();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
