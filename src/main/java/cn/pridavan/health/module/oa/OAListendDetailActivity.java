/*
 * Shows one finished process instance in three switchable tabs, each hosted by a fragment.
 * onCreate reads the definition key, definition name and instance id passed from the list screen,
 * then initListendData fetches the record. initJsonData stores the form JSON and the attachment
 * list in formData and attData, and only after that does changeFragment(0) create the first
 * fragment with that data as its arguments. Choosing a tab in the radio group calls
 * changeFragment, which hides every existing fragment and shows or creates the chosen one in a
 * single transaction.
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

public class OAListendDetailActivity extends FragmentActivity implements FlowRadioGroup.OnCheckedChangeListener {
    private String TAG = "oa_listend_detail";
    @Bind(R.id.main_bottom_tabs)
    FlowRadioGroup group;
    /** 第一个Fragment的实例对象 **/
    Caozuo1Fragment caozuo1Fragment;
    /** 第二个Fragment的实例对象 **/
    Caozuo2Fragment caozuo2Fragment;
    /** 第三个Fragment的实例对象 **/
    Caozuo3Fragment caozuo3Fragment;
    @Bind(R.id.main_title_bar)
    TitleBar titleBar;
    @Bind(R.id.caozuo1)
    RadioButton radio_home;
    private FragmentManager fragmentManager;
    private ProgressDialog dialog;
    private RequestQueue mQueue;
    private String procDefKey = "";
    private String procInstId = "";
    /**
     * formName is derived from procDefKey and serves both as the response key holding the form and
     * as the argument key for that form's data.
     */
    private String formName = "";
    /**
     * formData and attData stay empty strings until a successful response fills them.
     */
    private String formData = "";
    private String attData = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oalistend_detail);
        ButterKnife.bind(this);
        Bundle bundle = this.getIntent().getExtras();
        String procDefName = bundle.getString("oa_proc_def_name");
        procDefKey = bundle.getString("oa_proc_def_key");
        procInstId = bundle.getString("oa_proc_inst_id");
        formName = AppUtil.initOAFormName(procDefKey);
        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar, procDefName);
        radio_home.setText(procDefName);
        AppUtil.initRadioButton(group);
        fragmentManager = getSupportFragmentManager();
        // Looking the fragments up by the same tags that changeFragment adds them with lets a
        // recreated activity reuse existing fragments instead of adding duplicates.
        caozuo1Fragment = (Caozuo1Fragment) fragmentManager.findFragmentByTag("caozuo1Fragment");
        caozuo2Fragment = (Caozuo2Fragment) fragmentManager.findFragmentByTag("caozuo2Fragment");
        caozuo3Fragment = (Caozuo3Fragment) fragmentManager.findFragmentByTag("caozuo3Fragment");
        // The first button is checked before the listener is registered, so no fragment is shown
        // yet; the first one appears only after the data request answers.
        radio_home.setChecked(true);
        group.setOnCheckedChangeListener(this);
        mQueue = Volley.newRequestQueue(this);
        initListendData();
    }
    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        // Maps the three radio ids to fragment indices 0, 1 and 2; any other id changes nothing.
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
    int fragmentindex = 0;
    /***
     * 更改Fragment
     * @param: index 所在的group里的位置
     */
    public void changeFragment(int index) {
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();
        // Hiding every created fragment first leaves only the chosen one visible when the
        // transaction commits.
        hideFragments(beginTransaction);
        switch (index) {
            case 0:
                fragmentindex = 0;
                // Arguments are set only when the fragment is first created, so formData and
                // attData must already be loaded; an existing fragment is simply shown again and
                // receives no newer data.
                if (caozuo1Fragment == null) {
                    caozuo1Fragment = new Caozuo1Fragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_proc_def_key",procDefKey);
                    bundle.putString("oa_form_name",formName);
                    // The form data is stored under the form name itself, which is why
                    // oa_form_name is passed alongside it.
                    bundle.putString(formName,formData);
                    bundle.putString("oa_sys_att_list",attData);
                    bundle.putBoolean("oa_show_read_info",true);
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
                    // The second and third tabs receive only the process instance id.
                    bundle.putString("oa_proc_inst_id",procInstId);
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
                    bundle.putString("oa_proc_inst_id",procInstId);
                    caozuo3Fragment.setArguments(bundle);
                    beginTransaction.add(R.id.main_content, caozuo3Fragment, "caozuo3Fragment");
                } else {
                    beginTransaction.show(caozuo3Fragment);
                }
                break;
        }
        beginTransaction.commit();
    }
    /**
     * 隐藏所有已创建的Fragment
     *
     * @param transaction 用于隐藏的事务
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
        // Stopping the queue on destroy keeps queued requests from being dispatched after the
        // activity is gone.
        mQueue.stop();
    }
    private void initListendData(){
        // An empty URL skips the request, which leaves the screen with no fragment shown.
        String url = AppUtil.initOaListendDetailApi(OAListendDetailActivity.this,procDefKey,procInstId);
        if(!StringUtils.isEmpty(url)){
            dialog = new ProgressDialog(this);
            dialog.setCancelable(true);
            dialog.setMessage("正在加载数据，请稍等...");
            dialog.show();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
                    null,     new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    dialog.dismiss();
                    try{
                        JSONObject json=     AppUtil.res2json(response);
                        if(json==null){
                            ToastUtils.showLong("请检查网络设置！");
                        }else{
                            // The data is stored before changeFragment(0) so that the first
                            // fragment's arguments carry it.
                            initJsonData(json);
                            changeFragment(0);
                        }
                    }catch (Exception e){

                    }
                }
            },new VolleyErrorListener(dialog,true));
            jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy());
            mQueue.add(jsonObjectRequest);
        }
    }
    /**
     * A message object whose success is "false" in any letter case shows its msg, or a default
     * notice, and returns before any data is stored; changeFragment(0) still runs afterwards with
     * empty data.
     */
    private void initJsonData(JSONObject jsonObject){
        try {
            if(jsonObject.has("message")){
                JSONObject message = jsonObject.getJSONObject("message");
                if(message.has("success")&&"false".equalsIgnoreCase(message.getString("success"))){
                    ToastUtils.showLong(message.has("msg")?message.getString("msg"):"系统出错，流程可能已经被办理或者结束。");
                    return;
                }
            }
            // The form object is looked up under formName and kept as JSON text for the first
            // fragment.
            if(jsonObject.has(formName)){
                JSONObject fdObj = jsonObject.getJSONObject(formName);
                if(fdObj!=null){
                    formData = fdObj.toString();
                }
            }
            if(jsonObject.has("sys_attachment")){
                JSONArray attObj = jsonObject.getJSONArray("sys_attachment");
                // The attachment array is kept as JSON text even when it is empty.
                if(attObj!=null&&attObj.length()>=0){
                    attData = attObj.toString();
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
