/*
 * Shows the detail of one process item identified by intent extras, with three tabs of fragments
 * sharing one content area. On creation, a read status of 1 first sends a mark-read request, and
 * only a success reply goes on to load the detail; any other status loads the detail at once. The
 * detail reply is parsed into form and attachment strings, and only then is the first tab's
 * fragment built, because its arguments capture those strings once. Tab changes go through
 * changeFragment, which hides every created fragment and then adds or shows the chosen one.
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
 * 呈阅详情
 */
public class OAListupreceiveDetailActivity extends FragmentActivity implements FlowRadioGroup.OnCheckedChangeListener{
    private String TAG = "oa_listupreceive_detail";
    /**
     * Created in onCreate before either request method runs; both readDoc and
     * initListupreceiveData enqueue on it.
     */
    private RequestQueue mQueue;
    /**
     * Shared by both requests: readDoc always makes a new dialog, and initListupreceiveData reuses
     * an existing one, so after a successful mark-read the same dialog is shown again.
     */
    private ProgressDialog dialog;

    @Bind(R.id.main_bottom_tabs) FlowRadioGroup group;
    @Bind(R.id.caozuo1) RadioButton radio_home;
    @Bind(R.id.main_title_bar) TitleBar titleBar;

    private String id = ""; //未读id
    private String procDefKey = "";
    private String procInstId = "";
    /**
     * Only the value 1 sends readDoc first; 0, or any other value, goes straight to the detail
     * load.
     */
    private int readStatus = 0; //是否为未读，默认已读

    /**
     * Derived from procDefKey in onCreate; used both as the JSON key of the form object in the
     * reply and as a bundle key for the first fragment.
     */
    private String formName = "";
    /**
     * Both strings start empty and stay empty if the reply lacks the keys or reports failure.
     */
    private String formData = "";
    private String attData = "";

    private FragmentManager fragmentManager;
    Caozuo1Fragment caozuo1Fragment;
    Caozuo2Fragment caozuo2Fragment;
    Caozuo3Fragment caozuo3Fragment;

    /**
     * Records the index last passed to changeFragment.
     */
    int fragmentindex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oalistupreceive_detail);
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        String procDefName = bundle.getString("oa_proc_def_name");

        this.id = bundle.getString("oa_un_doc_id");
        this.procDefKey = bundle.getString("oa_proc_def_key");
        this.procInstId = bundle.getString("oa_proc_inst_id");
        // Guarded so the field keeps its default of 0 when the extra is absent.
        if (bundle.containsKey("oa_read_status")) {
            this.readStatus = bundle.getInt("oa_read_status");
        }

        this.formName = AppUtil.initOAFormName(procDefKey);

        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar,procDefName);
        radio_home.setText(procDefName);

        AppUtil.initRadioButton(group);

        fragmentManager = getSupportFragmentManager();
        // After the activity is recreated, the manager may already hold fragments under these
        // tags; reusing them keeps changeFragment from adding duplicates, since it uses the same
        // tags.
        caozuo1Fragment = (Caozuo1Fragment) fragmentManager.findFragmentByTag("caozuo1Fragment");
        caozuo2Fragment = (Caozuo2Fragment) fragmentManager.findFragmentByTag("caozuo2Fragment");
        caozuo3Fragment = (Caozuo3Fragment) fragmentManager.findFragmentByTag("caozuo3Fragment");
        // The listener is registered only afterwards, so this check does not reach
        // onCheckedChanged; the first tab appears only once the detail has loaded.
        radio_home.setChecked(true);

        group.setOnCheckedChangeListener(this);

        mQueue = Volley.newRequestQueue(this);

        if (this.readStatus == 1) {
            readDoc();
        } else {
            initListupreceiveData();
        }
    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        // Checked ids other than the three tab buttons are ignored.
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

    public void changeFragment(int index){
        // Hiding every created fragment and then adding or showing one in the same transaction
        // leaves exactly the chosen tab visible after the commit.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        Bundle bundle = null;
        switch (index){
            case 0:
                fragmentindex = 0;
                // Arguments are set only when the fragment is first created, so later changes to
                // formData or attData do not reach an existing instance.
                if(caozuo1Fragment == null){
                    caozuo1Fragment = new Caozuo1Fragment();

                    bundle = new Bundle();
                    bundle.putString("oa_proc_def_key",procDefKey);
                    bundle.putString("oa_form_name",formName);
                    // The form JSON is stored under a key equal to formName, and the same name is
                    // passed under oa_form_name. With formName "x", the bundle holds oa_form_name
                    // = "x" and x = the form JSON.
                    bundle.putString(formName,formData);
                    bundle.putString("oa_sys_att_list",attData);

                    caozuo1Fragment.setArguments(bundle);
                    transaction.add(R.id.main_content,caozuo1Fragment, "caozuo1Fragment");
                } else {
                    transaction.show(caozuo1Fragment);
                }
                break;
            case 1:
                fragmentindex = 1;
                if(caozuo2Fragment == null) {
                    // The second and third tabs receive only the process instance id.
                    caozuo2Fragment = new Caozuo2Fragment();

                    bundle = new Bundle();
                    bundle.putString("oa_proc_inst_id",procInstId);
                    caozuo2Fragment.setArguments(bundle);

                    transaction.add(R.id.main_content,caozuo2Fragment, "caozuo2Fragment");
                } else {
                    transaction.show(caozuo2Fragment);
                }
                break;
            case 2:
                fragmentindex = 2;
                if(caozuo3Fragment == null){
                    caozuo3Fragment = new Caozuo3Fragment();

                    bundle = new Bundle();
                    bundle.putString("oa_proc_inst_id", procInstId);
                    caozuo3Fragment.setArguments(bundle);

                    transaction.add(R.id.main_content,caozuo3Fragment, "caozuo3Fragment");
                } else {
                    transaction.show(caozuo3Fragment);
                }
                break;
        }

        transaction.commit();
    }

    /**
     * 预先隐藏fragment
     */
    private void hideFragments(FragmentTransaction transaction){
        // Null checks skip tabs that have not been opened yet; on the first call only the restored
        // fragments, if any, are hidden.
        if(caozuo1Fragment != null){
            transaction.hide(caozuo1Fragment);
        }
        if(caozuo2Fragment != null){
            transaction.hide(caozuo2Fragment);
        }
        if(caozuo3Fragment != null){
            transaction.hide(caozuo3Fragment);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs the generated binder's unbind, which nulls the three view fields.
        ButterKnife.unbind(this);
    }

    private void readDoc() {
        // The unread id is appended as a query parameter, and a token is then added; if the
        // resulting URL is empty, no dialog is shown and no request is sent.
        String url = "https://oa.example/oa/admin/DocUnReadReceiveAction_readDoc_mobile.xhtml?id=" + this.id;
        url = AppUtil.addToken(this, AppUtil.TOKEN_TYPE.OA, url);
        if (!StringUtils.isEmpty(url)) {
            dialog = new ProgressDialog(this);
            dialog.setCancelable(true);
            dialog.setMessage("正在加载数据，请稍等...");
            dialog.show();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed before parsing, so the dialog closes whatever the reply
                            // contains.
                            dialog.dismiss();
                            try {
                                // Only message.success true continues to the detail load; false
                                // shows message.msg. A missing message or success key, or an
                                // exception while parsing, ends here with nothing else shown.
                                JSONObject res = AppUtil.res2json(response);
                                if (res != null) {
                                    if (res.has("message")) {
                                        JSONObject message = res.getJSONObject("message");
                                        if (message != null) {
                                            if (message.has("success")) {
                                                boolean success = message.getBoolean("success");
                                                if (success) {
                                                    initListupreceiveData();
                                                } else {
                                                    ToastUtils.showLong(message.getString("msg"));
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, new VolleyErrorListener(dialog));
            mQueue.add(jsonObjectRequest);
        }
    }

    private void initListupreceiveData() {
        String url = AppUtil.initOaListupreceiveDetailApi(this, this.procDefKey, this.procInstId);
        if (!StringUtils.isEmpty(url)) {
            // Reuses the dialog that readDoc may have created, which is already dismissed by the
            // time this runs.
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
                                // A null result from res2json is reported as a network problem,
                                // and no fragment is created.
                                JSONObject json = AppUtil.res2json(response);
                                if (json == null) {
                                    ToastUtils.showLong("请检查网络设置！");
                                } else {
                                    // Must come before changeFragment(0), because the first
                                    // fragment copies formData and attData into its arguments when
                                    // it is created.
                                    initJsonData(json);
                                    changeFragment(0);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, new VolleyErrorListener(dialog));
            // Only the detail request gets this retry policy; the mark-read request keeps Volley's
            // default.
            jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy());
            mQueue.add(jsonObjectRequest);
        }
    }

    private void initJsonData(JSONObject jsonObject) {
        try {
            if (jsonObject.has("message")) {
                JSONObject message = jsonObject.getJSONObject("message");
                if (message.has("success")) {
                    // The flag is compared as a string, ignoring case. On false, the method
                    // returns with formData and attData unchanged, yet the caller still calls
                    // changeFragment(0), so on a first load the first tab is built with empty
                    // strings.
                    if ("false".equalsIgnoreCase(message.getString("success"))) {
                        ToastUtils.showLong(message.has("msg") ? message.getString("msg") : "系统出错，流程可能已经被办理或者结束。");
                        return;
                    }
                }
            }

            if (jsonObject.has(this.formName)) {
                // The form object is turned back into a string so that it can travel through the
                // fragment's Bundle.
                JSONObject fdObj = jsonObject.getJSONObject(this.formName);
                if (fdObj != null) {
                    formData = fdObj.toString();
                }
            }
            if (jsonObject.has("sys_attachment")) {
                JSONArray attObj = jsonObject.getJSONArray("sys_attachment");
                // The attachment array is serialized whole, even when it has no elements, giving
                // "[]".
                if (attObj != null && attObj.length() >= 0) {
                    attData = attObj.toString();
                }
            }
        } catch (Exception e) {
            // Values set before an exception are kept; for example, formData stays filled if
            // reading the attachment array fails.
            e.printStackTrace();
        }
    }
}
