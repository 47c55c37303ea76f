/*
 * Shows the detail of a document waiting to be read, under three tabs of fragments. onCreate reads
 * the process keys from the intent extras. When the read status is 1 it first sends a mark-as-read
 * request, and only on success does it load the detail. Otherwise it loads the detail straight
 * away. The detail response is parsed into formData and attData as JSON text, and then the first
 * tab is shown. Each tab's fragment is created lazily on its first selection, with arguments
 * copied from the fields at that moment, and is hidden or shown afterwards. So the detail data
 * must be parsed before the first fragment is created.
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
 * 待阅读文详情
 */
public class OAListtoreadDetailActivity extends FragmentActivity implements
        FlowRadioGroup.OnCheckedChangeListener {

    private String TAG = "oa_listtoread_detail";

    @Bind(R.id.main_bottom_tabs)
    FlowRadioGroup group;

    // 操作单选框
    @Bind(R.id.caozuo1)
    RadioButton radio_home;

    private FragmentManager fragmentManager;

    /**
     * Null means the tab's fragment has not been added yet; onCreate may also recover them by tag,
     * and hideFragments and changeFragment both rely on that null check.
     */
    Caozuo1Fragment caozuo1Fragment;
    Caozuo2Fragment caozuo2Fragment;
    Caozuo3Fragment caozuo3Fragment;

    @Bind(R.id.main_title_bar)
    TitleBar titleBar;

    private RequestQueue mQueue;

    private ProgressDialog dialog;

    /**
     * Document id, used only to build the mark-as-read request.
     */
    private String id = "";

    private String procDefKey = "";

    private String procInstId = "";

    /**
     * Stays 0 unless the extra is present; only the value 1 triggers readDoc before the detail is
     * loaded.
     */
    private int readStatus = 0;

    private String formName = "";

    /**
     * formData and attData start empty and keep that value if the response lacks them or reports
     * failure; the first fragment receives whatever they hold when it is created.
     */
    private String formData = "";

    private String attData = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oalisttoread_detail);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        String procDefName = bundle.getString("oa_proc_def_name");
        id = bundle.getString("oa_un_doc_id");
        procDefKey = bundle.getString("oa_proc_def_key");
        procInstId = bundle.getString("oa_proc_inst_id");
        if (bundle.containsKey("oa_read_status")) {
            readStatus = bundle.getInt("oa_read_status");
        }
        // The same formName is both the key looked up in the detail response and the argument key
        // under which the first fragment receives the form JSON.
        formName = AppUtil.initOAFormName(procDefKey);
        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar, procDefName);
        radio_home.setText(procDefName);
        AppUtil.initRadioButton(group);
        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the fragment manager restores fragments added under
        // these tags, so finding them here makes changeFragment show them instead of adding
        // duplicates.
        caozuo1Fragment = (Caozuo1Fragment) fragmentManager.findFragmentByTag("caozuo1Fragment");
        caozuo2Fragment = (Caozuo2Fragment) fragmentManager.findFragmentByTag("caozuo2Fragment");
        caozuo3Fragment = (Caozuo3Fragment) fragmentManager.findFragmentByTag("caozuo3Fragment");
        // This is checked before the listener is attached, so it does not call changeFragment; the
        // first fragment appears only once initListtoreadData has parsed the detail.
        radio_home.setChecked(true);
        group.setOnCheckedChangeListener(this);

        // 创建一个请求队列
        mQueue = Volley.newRequestQueue(this);

        if (readStatus == 1) {
            readDoc();
        } else
            initListtoreadData();
    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        // Maps the three tab ids to fragment indices 0 to 2; any other id is ignored and the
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
            default:
                break;
        }
    }
    /**
     * Records the last index passed to changeFragment; it is written here but not read anywhere in
     * this class.
     */
    int fragmentindex=0;
    /**
     * Hides every existing fragment, then adds the selected one to main_content under its tag if
     * it is new, or shows it if it exists. Everything happens in one transaction, so only the
     * selected fragment remains visible.
     */
    public void changeFragment(int index) {
        FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
        hideFragments(beginTransaction);
        switch (index) {
            case 0:
                fragmentindex=0;
                if (caozuo1Fragment == null) {
                    //fragment的创建，以及接收传过来的值
                    caozuo1Fragment = new Caozuo1Fragment();
                    // The arguments are a snapshot. For example, if formName is "f", the bundle
                    // holds oa_form_name = "f" and "f" = the form JSON, and later changes to
                    // formData do not reach this fragment.
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_proc_def_key", procDefKey);
                    bundle.putString("oa_form_name", formName);
                    bundle.putString("oa_sys_att_list", attData);
                    bundle.putString(formName, formData);
                    caozuo1Fragment.setArguments(bundle);

                    beginTransaction.add(R.id.main_content,
                            caozuo1Fragment, "caozuo1Fragment");
                } else {//点击切换到相应的fragment
                    beginTransaction.show(caozuo1Fragment);
                }
                break;
            case 1:
                fragmentindex=1;
                if (caozuo2Fragment == null) {
                    // The second and third fragments receive only the process instance id, so they
                    // do not depend on the detail response.
                    caozuo2Fragment = new Caozuo2Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_proc_inst_id", procInstId);
                    caozuo2Fragment.setArguments(bundle);
                    beginTransaction.add(R.id.main_content,
                            caozuo2Fragment, "caozuo2Fragment");
                } else {//点击切换到相应的fragment
                    beginTransaction.show(caozuo2Fragment);
                }
                break;
            case 2:
                fragmentindex=2;
                if (caozuo3Fragment == null) {
                    caozuo3Fragment = new Caozuo3Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_proc_inst_id", procInstId);
                    caozuo3Fragment.setArguments(bundle);
                    beginTransaction.add(R.id.main_content,
                            caozuo3Fragment, "caozuo3Fragment");
                } else {//点击切换到相应的fragment
                    beginTransaction.show(caozuo3Fragment);
                }
                break;
            default:
                break;

        }
        // Nothing is added, shown or hidden until this commit.
        beginTransaction.commit();

    }

    /**
     * 隐藏Fragment
     *
     * @param transaction
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Any fragment that has not yet been created is skipped, because adding it is left to
        // changeFragment.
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
        // Clears the three bound view fields after the activity is destroyed.
        ButterKnife.unbind(this);
    }


    /**
     * 标记已读
     */
    private void readDoc() {

        String url = "https://oa.example/oa/admin/DocUnReadReceiveAction_readDoc_mobile.xhtml?id=" + id;
        // The OA token is appended to the URL; if the result is empty, no dialog is shown and no
        // request is sent, so the detail never loads.
        url = AppUtil.addToken(this, AppUtil.TOKEN_TYPE.OA, url);
        if (!StringUtils.isEmpty(url)) {
            // This dialog is kept in the field, so initListtoreadData reuses it instead of
            // creating a second one.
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
                                JSONObject res = AppUtil.res2json(response);
                                // If message or success is missing, nothing further happens: no
                                // toast is shown and the detail is not loaded.
                                if (res != null && res.has("message")) {
                                    JSONObject message = res.getJSONObject("message");
                                    if (message != null && message.has("success")) {
                                        boolean success = message.getBoolean("success");
                                        if (success) {
                                            // Loading the detail only after a successful
                                            // mark-as-read keeps the two requests in order.
                                            initListtoreadData();
                                        } else {
                                            ToastUtils.showLong(message.getString("msg"));
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                ToastUtils.showLong(e.getMessage());
                            }

                        }
                    }, new VolleyErrorListener(dialog, true));
            // Unlike the detail request, this one keeps Volley's default retry policy.
            mQueue.add(jsonObjectRequest);
        }
    }

    /**
     * 初始化数据
     * 1、正文
     * 2、附件
     */
    private void initListtoreadData() {

        // The detail URL is built from the process key and instance id; if it is empty, nothing is
        // requested and no tab is shown.
        final String url = AppUtil.initOaListtoreadDetailApi(this, procDefKey, procInstId);
        if (!StringUtils.isEmpty(url)) {
            // The dialog is created only when readDoc has not already made one.
            if (dialog == null) {
                dialog = new ProgressDialog(this);
                dialog.setCancelable(true);
                dialog.setMessage("正在加载数据，请稍等...");
            }
            dialog.show();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.dismiss();
                            try {
                                JSONObject json = AppUtil.res2json(response);
                                if (json == null) {
                                    ToastUtils.showLong("请检查网络设置！");
                                } else {
                                    // Parsing comes first so that changeFragment(0) creates the
                                    // first fragment with the fresh formData and attData.
                                    initJsonData(json);
                                    changeFragment(0);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, new VolleyErrorListener(dialog, true));
            jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy());
            mQueue.add(jsonObjectRequest);
        }

    }


    /**
     * 解析返回数据
     * 1、表单数据
     * 2、附件列表
     */
    private void initJsonData(JSONObject jsonObject) {

        try {
            if (jsonObject.has("message")) {
                JSONObject message = jsonObject.getJSONObject("message");
                // The value is compared as text, so both a boolean false and the string "FALSE"
                // stop parsing here, leaving formData and attData unchanged.
                if (message.has("success") && "false".equalsIgnoreCase(message.getString("success"))) {
                    ToastUtils.showLong(message.has("msg") ? message.getString("msg") : "系统出错，流程可能已经被办理或者结束。");
                    return;
                }
            }
            if (jsonObject.has(formName)) {
                JSONObject fdObj = jsonObject.getJSONObject(formName);
                if (fdObj != null) {
                    // The form object is stored as JSON text so it can be passed in a Bundle
                    // string.
                    formData = fdObj.toString();
                }

            }
            if (jsonObject.has("sys_attachment")) {
                // getJSONArray throws if sys_attachment is not an array, and the catch below then
                // leaves attData as it was.
                JSONArray attObj = jsonObject.getJSONArray("sys_attachment");
                if (attObj != null && attObj.length() >= 0) {
                    attData = attObj.toString();
                }
            }
        } catch (Exception e) {
            // Any parse error only prints its stack trace, and values set before the failure are
            // kept.
            e.printStackTrace();
        }
    }

}
