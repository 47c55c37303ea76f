/*
 * Shows one received document as four switchable operation tabs, each hosted by its own fragment
 * in main_content. onCreate binds views and titles the screen from the fixed process key. It then
 * starts receiveDoc, whose response goes through initJsonData into the activity's string fields.
 * Only after that are the fragments built. Each fragment gets its Bundle from those fields when it
 * is first created. Later tab changes hide every fragment, then add the chosen one or show it
 * again, so each fragment is created once and keeps its state.
 */
package cn.pridavan.health.module.oa;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pridavan.health.R;
import cn.pridavan.health.module.oa.fragment.Caozuo1Fragment;
import cn.pridavan.health.module.oa.fragment.Caozuo2Fragment;
import cn.pridavan.health.module.oa.fragment.Caozuo3Fragment;
import cn.pridavan.health.module.oa.fragment.Caozuo4Fragment;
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

/**
 * 待收文件 列表详情
 * 操作类型
 */
public class OAListtoreceiveDetailActivity extends FragmentActivity implements FlowRadioGroup.OnCheckedChangeListener {
    private String TAG = "oa_receive_doc";
    @Bind(R.id.caozuo1)
    RadioButton radio_home;
    @Bind(R.id.main_bottom_tabs)
    FlowRadioGroup group;
    private ProgressDialog dialog;
    @Bind(R.id.main_title_bar)
    TitleBar titleBar;
    private RequestQueue mQueue;
    /**
     * id comes from the launching intent. The other empty strings stay empty until initJsonData
     * copies values out of the server reply.
     */
    private String id = "";
    private String taskId = "";
    /**
     * This fixed key picks both the form name and the screen title through AppUtil. It is also
     * handed to fragments 1 and 4.
     */
    private String procDefKey = "DocDeptReceive";
    private String procInstId = "";
    private String taskProperty = "";
    private String formName = "";
    private String formData = "";
    private String attData = "";
    private String approvalEntity = "";
    private FragmentManager fragmentManager;

    /**
     * Holds the index most recently passed to changeFragment.
     */
    int fragmentindex = 0;
    Caozuo1Fragment caozuo1Fragment;
    Caozuo2Fragment caozuo2Fragment;
    Caozuo3Fragment caozuo3Fragment;
    Caozuo4Fragment caozuo4Fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oalisttoreceive_detail);
        ButterKnife.bind(this);
        // getExtras() must not be null here, so the launcher has to put oa_un_doc_id into the
        // intent's extras.
        id = getIntent().getExtras().getString("oa_un_doc_id");
        formName = AppUtil.initOAFormName(procDefKey);
        String procDefName = AppUtil.initOAProcName(procDefKey);
        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar, procDefName);
        radio_home.setText(procDefName);
        AppUtil.initRadioButton(group);
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores fragments under these tags. Reusing them
        // here stops changeFragment from adding a second copy, because it only adds when the field
        // is null.
        caozuo1Fragment = (Caozuo1Fragment) fragmentManager.findFragmentByTag("caozuo1Fragment");
        caozuo2Fragment = (Caozuo2Fragment) fragmentManager.findFragmentByTag("caozuo2Fragment");
        caozuo3Fragment = (Caozuo3Fragment) fragmentManager.findFragmentByTag("caozuo3Fragment");
        caozuo4Fragment = (Caozuo4Fragment) fragmentManager.findFragmentByTag("caozuo4Fragment");
        // This is checked before the listener is attached, so it does not call changeFragment. The
        // first fragment is added only once receiveDoc's response arrives.
        radio_home.setChecked(true);
        group.setOnCheckedChangeListener(this);
        mQueue = Volley.newRequestQueue(OAListtoreceiveDetailActivity.this);
        receiveDoc();
    }

    /**
     * 选择切换
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        // Maps the four tab ids to fragment indexes 0 to 3. Any other id changes nothing, so the
        // current fragment stays visible.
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

    /**
     * One transaction hides every existing fragment, then adds or shows the chosen one. For
     * example, index 2 with caozuo3Fragment null creates it, gives it procInstId, and adds it
     * under tag "caozuo3Fragment". A second call with 2 only shows it again.
     */
    public void changeFragment(int index) {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        hideFragments(beginTransaction);
        switch (index) {
            case 0:
                fragmentindex = 0;
                // Arguments are captured only at creation. Later changes to the activity's fields
                // never reach a fragment that already exists.
                if (caozuo1Fragment == null) {
                    caozuo1Fragment = new Caozuo1Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_proc_def_key", procDefKey);
                    bundle.putString("oa_form_name", formName);
                    // The form data is stored under the form name's value itself, not under a
                    // fixed key, so the fragment must read it with the oa_form_name value.
                    bundle.putString(formName, formData);
                    bundle.putString("oa_sys_att_list", attData);
                    caozuo1Fragment.setArguments(bundle);
                    beginTransaction.add(R.id.main_content, caozuo1Fragment, "caozuo1Fragment");
                } else {
                    beginTransaction.show(caozuo1Fragment);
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
            case 3:
                fragmentindex = 3;
                if (caozuo4Fragment == null) {
                    caozuo4Fragment = new Caozuo4Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_proc_inst_id", procInstId);
                    bundle.putString("oa_form_name", formName);
                    bundle.putString("oa_taskProperty", taskProperty);
                    bundle.putString("oa_approval_entity", approvalEntity);
                    bundle.putString("oa_proc_def_key", procDefKey);
                    bundle.putString(formName, formData);
                    caozuo4Fragment.setArguments(bundle);
                    beginTransaction.add(R.id.main_content, caozuo4Fragment, "caozuo4Fragment");
                } else {
                    beginTransaction.show(caozuo4Fragment);
                }
                break;
            default:
                break;
        }
        beginTransaction.commit();
    }

    /**
     * Each fragment is null until its first creation, so only fragments that already exist are
     * hidden.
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
        if (caozuo4Fragment != null) {
            transaction.hide(caozuo4Fragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Stopping the queue halts its dispatchers, so queued requests for this screen are not
        // processed after it is gone.
        mQueue.stop();
    }

    /**
     * receiveDoc 请求收文数据
     */
    private void receiveDoc() {
        // The document id from the intent is appended to the query, and the OA token is added
        // through AppUtil. No request is made when that yields an empty URL.
        String url = "https://office.example/oa/admin/DocDeptReceiveAction_doStart_mobile.xhtml?id=" + id;
        url = AppUtil.addToken(this, AppUtil.TOKEN_TYPE.OA, url);
        if (!StringUtils.isEmpty(url)) {
            dialog = new ProgressDialog(OAListtoreceiveDetailActivity.this);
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
                            // This runs even when initJsonData returned early on a failure
                            // message. In that case the first fragment is built with the empty
                            // defaults.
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
     * 初始化 model 数据
     *
     * @param jsonObject
     */
    private void initJsonData(JSONObject jsonObject) {
        // Copies the parts of the reply that the fragments need into string fields. A message with
        // success "false" (any letter case) shows its msg, or a default text, and leaves every
        // field unchanged. Any key that is absent keeps its previous value. An exception partway
        // through keeps only the fields copied before it.
        try {
            if (jsonObject.has("message")) {
                JSONObject message = jsonObject.getJSONObject("message");
                if (message.has("success") && "false".equalsIgnoreCase(message.getString("success"))) {
                    ToastUtils.showLong(message.has("msg") ? message.getString("msg") : "系统出错，流程可能已经被办理或者结束。");
                    return;
                }
            }
            if (jsonObject.has("approvalEntity")) {
                JSONObject appEntity = jsonObject.getJSONObject("approvalEntity");
                if (appEntity != null && appEntity.has("procInstId")) {
                    // procInstId and taskId are objects whose "value" holds the id. The whole
                    // approvalEntity is stored as a string only when procInstId is present.
                    procInstId = appEntity.getJSONObject("procInstId").getString("value");
                    approvalEntity = appEntity.toString();
                }
                if (appEntity != null && appEntity.has("taskId")) {
                    taskId = appEntity.getJSONObject("taskId").getString("value");
                }
            }
            if (jsonObject.has("taskProperty")) {
                JSONObject tpObj = jsonObject.getJSONObject("taskProperty");
                if (tpObj != null) {
                    taskProperty = tpObj.toString();
                }
            }
            // The form data's key in the reply is the form name derived from procDefKey, so a
            // different key changes which object is read.
            if (jsonObject.has(formName)) {
                JSONObject fdObj = jsonObject.getJSONObject(formName);
                if (fdObj != null) {
                    formData = fdObj.toString();
                }
            }
            // The attachment array is kept as its JSON text and later given to the first fragment.
            if (jsonObject.has("sys_attachment")) {
                JSONArray attObj = jsonObject.getJSONArray("sys_attachment");
                if (attObj != null && attObj.length() >= 0) {
                    attData = attObj.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
