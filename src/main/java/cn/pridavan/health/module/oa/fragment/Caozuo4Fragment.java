/*
 * Runs the mobile decision step of an approval task. It shows the decisions from the task-property
 * JSON as radio buttons, shows or hides the user-selection and opinion sections, and posts the
 * result to the server. onCreate reads the arguments, and onCreateView binds the views, builds the
 * Volley queue and calls initData, which fills desList and picks the default decision. Radio
 * changes, user-selection results and signing results write shared fields (defDes,
 * activitiApprovalHistory, signData, appData), and initPostData packs these into one JSON array.
 * doApprove validates with checkData before posting, and a successful app signature calls
 * doApprove directly.
 */
package cn.pridavan.health.module.oa.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pridavan.health.App;
import cn.pridavan.health.R;
import cn.pridavan.health.model.oaentity.OaActivitiApprovalHistory;
import cn.pridavan.health.model.oaentity.OaApprovalEntity;
import cn.pridavan.health.model.oaentity.OaDesPro;
import cn.pridavan.health.module.LoginActivity;
import cn.pridavan.health.module.oa.OAApproveActivity;
import cn.pridavan.health.module.oa.OaUserSelectActivity;
import cn.pridavan.health.module.pdfsign.FileUploadResult;
import cn.pridavan.health.module.pdfsign.JgPdfAppActivity;
import cn.pridavan.health.module.pdfsign.JgPdfAppEbenActivity;
import cn.pridavan.health.module.pdfsign.SignResultData;
import cn.pridavan.health.module.pdfsign.constant.EbenUtil;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.FileUtils;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.UserUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.util.VolleyRetryPolicy;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 操作4.决议页面(移动端审批)
 */
public class Caozuo4Fragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    private String TAG = "oa_appentity";

    @Bind(R.id.ll_desion_list)
    LinearLayout llDesionList;//决议列表
    @Bind(R.id.ll_desion)
    LinearLayout llDesion;//移动端决议
    @Bind(R.id.label_user_select)
    TextView labelUserSelect;
    @Bind(R.id.btn_user_select)
    Button btnUserSelect;
    @Bind(R.id.selected_userid)
    EditText selectedUserid;
    @Bind(R.id.selected_username)
    EditText selectedUsername;
    @Bind(R.id.ll_user_select)
    LinearLayout llUserSelect;//人员选择
    @Bind(R.id.app_content)
    EditText appContent;
    @Bind(R.id.ll_opion)
    LinearLayout llOpion;//审批意见
    @Bind(R.id.oa_rg_decision)
    RadioGroup oaRgDecision;//决议单选组
    @Bind(R.id.btn_oa_submit)
    Button btnOaSubmit;//提交
    @Bind(R.id.btn_app_sign)
    Button btnAppSign;//电子签名

    /**
     * Chosen by initData as the last entry with beDef 1, or else the first entry, and replaced by
     * onCheckedChanged. checkData, doApprove and userSelect read it.
     */
    private OaDesPro defDes = null;//默认选中的决议
    /**
     * Read from beRemark.value in taskProperty, where 1 shows the opinion section.
     */
    private int beOption = 1;//是否有审批意见
    /**
     * Copied from defDes.beSelect by changeDecision, where 1 shows the selection section and makes
     * checkData require a selected id.
     */
    private int beUserSelect = 0;//是否有人员选择
    private int beUserSelectRequire = 0;//人员选择是否必填
    private String selectUserLabel = "";//决议条件人员选择标签名称
    private List<OaDesPro> desList;//决议列表
    private OaActivitiApprovalHistory activitiApprovalHistory;
    private String approvalEntity;//审批实体json

    private OaApprovalEntity oaApprovalEntity;
    /**
     * Request code for the user-selection screen, and USER_SELECT_SUCC is the result code that
     * onActivityResult accepts from it.
     */
    final int REQUEST_CODE = 1;
    final int USER_SELECT_SUCC = 101;
    final int USER_SELECT_CANCLE = -1;
    private String procInstId;
    private String formName;//表单名称
    private String formData;//表单自定义数据
    private String taskProperty;//任务属性
    /**
     * Set from beUserSelectRequire whenever the selection section is shown, and false when it is
     * hidden.
     */
    private boolean userRequire = false;//用户选择是否必填

    /**
     * Switched to "Y" by setSignData and sent as the beSign value inside signData.
     */
    private String beSign = "N";//是否签名
    /**
     * Built by setSignData and added to the posted data array only when it is non-null.
     */
    private JSONObject signData = null;//签名的文件数据
    /**
     * Becomes true once doSign has a file, so later doSign calls reopen localFile instead of
     * copying the asset again.
     */
    private boolean beApp = false;//是否返回应用签名数据
    private JSONObject appData = null;//应用签名数据
    private String signName = "appsign.pdf";//签名assets文件名称
    private String signLocal = "签批.pdf";//拷贝文件的存放位置
    /**
     * Set by openSignFileView to the path passed to the signing screen.
     */
    private String localFile = null;//最近一次修改的签名文件位置

    private ProgressDialog dialog;
    RequestQueue mQueue;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.caozuo_4, container, false);
        ButterKnife.bind(this, view);
        mQueue = Volley.newRequestQueue(getContext());
        // onCheckedChanged indexes desList by the checked button id, so it depends on initData
        // having filled desList and numbered the buttons.
        oaRgDecision.setOnCheckedChangeListener(this);
        // changeDecision and doApprove write into the value holders of this object, so it must
        // exist before initData runs.
        if (activitiApprovalHistory == null) {
            activitiApprovalHistory = new OaActivitiApprovalHistory();
        }

        // oaApprovalEntity stays null when no entity argument was passed, but checkData and
        // doApprove read its taskDefKey and procDefKey.
        if (!StringUtils.isEmpty(approvalEntity)) {
            oaApprovalEntity = OaApprovalEntity.objectFromData(approvalEntity);
        }
        // Runs after binding because initData changes visibility and adds radio buttons to the
        // bound views.
        initData();
        return view;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // getArguments must be non-null here.
        procInstId = bundle.getString("oa_proc_inst_id");
        formName = bundle.getString("oa_form_name");
        // The custom form data is stored under a key equal to the form name itself, so the
        // arguments need an entry keyed by the value of oa_form_name.
        formData = bundle.getString(formName);
        taskProperty = bundle.getString("oa_taskProperty");
        approvalEntity = bundle.getString("oa_approval_entity");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * 选择人员按钮点击
     */
    @OnClick({R.id.btn_user_select, R.id.selected_username})
    public void userSelect() {
        // Only the single and multi selection types open the selector, and any other type shows a
        // toast asking the user to work on the desktop. The bundle carries the type, the decision
        // id and the label, and the chosen users come back through onActivityResult under
        // REQUEST_CODE.
        if (StringUtils.equalsIgnoreCase("single", defDes.selectType) || StringUtils.equalsIgnoreCase("multi", defDes.selectType)) {
            Intent intent = new Intent(this.getContext(), OaUserSelectActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("selectType", defDes.selectType);
            bundle.putString("desId", defDes.id);//决议ID
            bundle.putString("userSelectTitle", selectUserLabel);//选人组件标题
            intent.putExtras(bundle);//发送bundle到intent
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            ToastUtils.showLong("手机端不允许按照组织选人，请在电脑端处理...");
        }
    }

    /**
     * 提交按钮点击
     */
    @OnClick(R.id.btn_oa_submit)
    public void doApprove() {
        // checkData shows its own toast when it rejects, so nothing is sent in that case.
        if (checkData()) {
            if (defDes != null) {
                // The selected ids go into selectSingle or selectMulti according to the decision's
                // select type, and the decision name becomes the approval result.
                if (StringUtils.equalsIgnoreCase("single", defDes.selectType)) {
                    activitiApprovalHistory.selectSingle.value = selectedUserid.getText().toString();
                } else if (StringUtils.equalsIgnoreCase("multi", defDes.selectType)) {
                    activitiApprovalHistory.selectMulti.value = selectedUserid.getText().toString();
                }
                activitiApprovalHistory.approvalResult.value = defDes.desName;
            }
            //提交到服务器
            activitiApprovalHistory.approvalContent.value = appContent.getText().toString();
            String procDefKey = oaApprovalEntity.procDefKey.value;
            // The URL is the process definition key's action plus a fixed suffix. The random query
            // value makes each request URL different, so no earlier reply can be reused.
            String url = AppUtil.initAction(procDefKey) + "_doApprove_mobile.xhtml?r=" + Math.random();
            // The non-cancelable dialog and the disabled button block a second submit while the
            // request runs, and both response paths undo them.
            dialog = new ProgressDialog(getContext());
            dialog.setCancelable(false);
            dialog.setMessage("正在提交数据...");
            dialog.show();
            btnOaSubmit.setEnabled(false);//提交过程中按钮不可点击
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    dialog.dismiss();
                    btnOaSubmit.setEnabled(true);
                    try {
                        JSONObject res = AppUtil.res2json(response);
                        // The reply must hold message.success. On true, the code shows a toast,
                        // posts "listingRefresh" on EventBus and finishes the activity. On false,
                        // it reads msg, and text containing "登录超时" also launches LoginActivity,
                        // then it posts "listingRefresh" and finishes. A reply without message or
                        // success leaves the screen open with the button enabled again.
                        if (res != null && res.has("message")) {
                            JSONObject message = res.getJSONObject("message");
                            if (message != null) {
                                if (message.has("success")) {
                                    boolean success = message.getBoolean("success");
                                    if (success) {
                                        ToastUtils.showLong("数据提交成功！");
                                        EventBus.getDefault().post("listingRefresh");
                                        getActivity().finish();
                                    } else {
                                        String s = message.getString("msg");
                                        if (StringUtils.contains(s, "结束")) {
                                            getActivity().finish();
                                        }else if(StringUtils.contains(s,"登录超时")){
                                            ToastUtils.showShort(s);
                                            Intent intent = new Intent(App.getAppContext(),LoginActivity.class);
                                            // An application context has no task of its own, so
                                            // Android requires FLAG_ACTIVITY_NEW_TASK to start an
                                            // activity from it.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            App.getAppContext().startActivity(intent);
                                        }
                                        EventBus.getDefault().post("listingRefresh");
                                        getActivity().finish();
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse failures are shown as a toast and logged, and the screen stays
                        // open.
                        ToastUtils.showLong(e.getMessage());
                        Log.e(TAG, "e-" + e.getMessage(), e);
                    }
                }
            }, new VolleyErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();
                    btnOaSubmit.setEnabled(true);
                    showErrMsg(error);
                    Log.e(TAG, "error:" + error.getMessage(), error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley calls getParams when it builds the request body, so postData reflects
                    // the fragment's state at send time. The login token is read from RemanberUser
                    // under the same key it is posted with.
                    String oaToken = new RemanberUser(getContext()).getUser("xkoa_app_token");
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("xkoa_app_token", oaToken);
                    map.put("postData", initPostData().toString());
                    return map;
                }
            };
            stringRequest.setRetryPolicy(new VolleyRetryPolicy());
            mQueue.add(stringRequest);
        }
    }

    /**
     * 组织post提交数据
     *
     * @return
     */
    private JSONObject initPostData() {
        // Builds {action:"", page:"", postType:"ajax", data:[...]}. data holds the approval
        // entity, the Gson-serialized history, the task property and the custom form in that
        // order, followed by signData and appData when each is set. An exception partway through
        // shows a toast and returns the object as far as it was built.
        JSONObject postData = new JSONObject();
        try {
            postData.put("action", "");
            postData.put("page", "");
            postData.put("postType", "ajax");
            JSONObject approvalEntityPost = AppUtil.initPostForm("approvalEntity", approvalEntity);
            JSONObject activitiApprovalHistoryPost = AppUtil.initPostForm("activitiApprovalHistory", new Gson().toJson(activitiApprovalHistory));
            JSONObject taskPropertyPost = AppUtil.initPostForm("taskProperty", taskProperty);
            JSONObject formPost = AppUtil.initPostForm(formName, formData);//自定义表单数据在这里
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(approvalEntityPost);
            jsonArray.put(activitiApprovalHistoryPost);
            jsonArray.put(taskPropertyPost);
            jsonArray.put(formPost);
            if (signData != null) {
                jsonArray.put(signData);
            }
            if (appData != null) {
                jsonArray.put(appData);
            }
            postData.put("data", jsonArray);
        } catch (Exception e) {
            ToastUtils.showLong(e.getMessage());
        }
        return postData;
    }

    /**
     * 数据校验
     *
     * @return
     */
    private boolean checkData() {
        // Returns true only when no rule blocks the submit. When beUserSelect is 1, an empty id
        // field blocks it. The task/decision pairs cw or jyycl with "传阅并结束", dzbzlxf with "结束该工作"
        // and dzbjyklz with "相关部门批阅" are refused, with case ignored. For example, taskDefKey "CW"
        // with decision "传阅并结束" shows a toast and returns false.
        boolean b = false;
        if (beUserSelect == 1 && StringUtils.isEmpty(selectedUserid.getText().toString())) {
            ToastUtils.showLong("请选择审批人员。");
        } else {
            String taskDefKey = oaApprovalEntity.taskDefKey.value;
            // A null defDes gives an empty decision name, which matches none of the blocked pairs.
            String decision = defDes == null ? "" : defDes.desName;
            if (StringUtils.equalsIgnoreCase(taskDefKey, "cw") && StringUtils.equalsIgnoreCase(decision, "传阅并结束")) {
                ToastUtils.showLong("手机端不能转换pdf,无法执行该环节！");
            } else if (StringUtils.equalsIgnoreCase(taskDefKey, "jyycl") && StringUtils.equalsIgnoreCase(decision, "传阅并结束")) {
                ToastUtils.showLong("手机端不能转换pdf,无法执行该环节！");
            } else if (StringUtils.equalsIgnoreCase(taskDefKey, "dzbzlxf") && StringUtils.equalsIgnoreCase(decision, "结束该工作")) {
                ToastUtils.showLong("手机端不能选择传阅人员,无法执行该环节！");
            } else if (StringUtils.equalsIgnoreCase(taskDefKey, "dzbjyklz") && StringUtils.equalsIgnoreCase(decision, "相关部门批阅")) {
                ToastUtils.showLong("手机端不能选择相关部门,无法执行该环节！");
            } else {
                b = true;
            }
        }
        return b;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult:requestCode" + requestCode + "\n resultCode=" + resultCode);
        // Selection results with code 101 copy the ids and names into the two fields, and any
        // other result code leaves them unchanged. A signing result with SIGN_SUCCESS and a
        // PDF_UPLOAD_RESULT extra stores appData and then submits, and doApprove still runs
        // checkData.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == USER_SELECT_SUCC) {
                String userIds = data.getStringExtra("user_ids");
                String userNames = data.getStringExtra("user_names");
                selectedUserid.setText(userIds);
                selectedUsername.setText(userNames);
            }
        } else if (requestCode == OAApproveActivity.SIGN_REQUEST_CODE_3) {//app签名
            if (resultCode == OAApproveActivity.SIGN_SUCCESS) {
                if (data != null && data.hasExtra("PDF_UPLOAD_RESULT")) {
                    String result = data.getStringExtra("PDF_UPLOAD_RESULT");
                    initAppResultData(result);
                    doApprove();//直接提交到服务器
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 保存应用签名结果值到参数
     *
     * @param uploadResult 上传结果json串
     */
    private void initAppResultData(String uploadResult) {
        // Takes the value of the first data entry as the uploaded path and stores
        // {beSign:{value:"Y"}, appPath:{value:path}} as the appData form. Empty input or an empty
        // data list leaves appData unchanged, and parse errors are only logged.
        if (StringUtils.isNotEmpty(uploadResult)) {
            try {
                FileUploadResult result = FileUploadResult.objectFromData(uploadResult);
                if (result != null && result.getData().size() > 0) {
                    String path = result.getData().get(0).getValue();
                    JSONObject json = new JSONObject();
                    JSONObject json1 = new JSONObject();
                    json1.put("value", "Y");
                    JSONObject json2 = new JSONObject();
                    json2.put("value", path);
                    json.put("beSign", json1);
                    json.put("appPath", json2);
                    appData = AppUtil.initPostForm("appData", json.toString());
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
            }
        }
    }

    /**
     * 决议Select监听事件
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // initData sets each button's id to its list position, so the checked id indexes desList
        // directly. For example, the third button has id 2 and selects desList.get(2), and ids at
        // or beyond the list size are ignored.
        int rid = oaRgDecision.getCheckedRadioButtonId();
        if (rid < desList.size()) {
            defDes = desList.get(rid);
            changeDecision();
        }
    }

    private void changeDecision() {
        if (defDes != null) {
            beUserSelect = defDes.beSelect;
            // A null selectRequire counts as 0, and any other value is parsed as an integer.
            beUserSelectRequire = defDes.selectRequire == null ? 0 : Integer.parseInt(defDes.selectRequire);
            // An empty label falls back to "审批人员", which is also passed to the selection screen as
            // its title.
            selectUserLabel = StringUtils.isEmpty(defDes.selectLabel) ? "审批人员" : defDes.selectLabel;
            activitiApprovalHistory.desId.value = defDes.id;
            if (beUserSelect == 1) {
                llUserSelect.setVisibility(View.VISIBLE);
                userRequire = beUserSelectRequire == 1;
                labelUserSelect.setText(selectUserLabel);
            } else {
                llUserSelect.setVisibility(View.GONE);
                userRequire = false;
            }
            // Clearing both fields discards any users chosen for the previous decision, so a
            // selection never carries over to a new decision.
            selectedUserid.setText("");
            selectedUsername.setText("");
        }
    }

    /**
     * 组织页面数据
     */
    private void initData() {
        // An empty taskProperty means the task cannot be handled, so the code hides both sections
        // and disables submit.
        if (StringUtils.isEmpty(taskProperty)) {
            ToastUtils.showLong("当前工作不可办理，可能已经被其他人办理或结束。");
            llUserSelect.setVisibility(View.GONE);
            llDesion.setVisibility(View.GONE);
            btnOaSubmit.setEnabled(false);
        } else {
            try {
                JSONObject tpObj = new JSONObject(taskProperty);//taskProperty json串转换
                // beDes and beRemark must both be present. A missing one throws, and the catch
                // shows a toast and skips the rest of the setup.
                int beDecision = tpObj.getJSONObject("beDes").getInt("value");//是否有决议
                beOption = tpObj.getJSONObject("beRemark").getInt("value");//是否有审批意见
                // The list is reused and cleared rather than recreated, so repeated calls do not
                // pile up old decisions.
                if (desList == null) {
                    desList = new ArrayList<>();
                } else {
                    desList.clear();
                }
                if (tpObj.has("des")) {
                    JSONObject desObj = tpObj.getJSONObject("des");
                    if (desObj != null && !StringUtils.isEmpty(desObj.toString()) && desObj.has("value")) {
                        if (StringUtils.isNotEmpty(desObj.getString("value"))) {
                            JSONArray desArr = desObj.getJSONArray("value");
                            if (desArr != null && desArr.length() > 0) {
                                int len = desArr.length();
                                // When several entries have beDef 1, the last one wins. When none
                                // does, the first entry is marked default so initDecision checks
                                // its button.
                                for (int i = 0; i < len; i++) {
                                    OaDesPro des = OaDesPro.objectFromData(desArr.get(i).toString());
                                    desList.add(des);
                                    if (des.beDef == 1) {
                                        defDes = des;
                                    }
                                }
                                if (defDes == null) {
                                    defDes = desList.get(0);
                                    defDes.beDef = 1;
                                }
                                changeDecision();
                            }
                        }
                    }
                }
                if (beDecision == 1) {
                    llDesion.setVisibility(View.VISIBLE);
                    if (desList != null && desList.size() > 0) {
                        int i = 0;
                        for (OaDesPro desOne : desList) {
                            RadioButton radio = initDecision(desOne);
                            // Ids 0 to n-1 match list positions, which is the mapping
                            // onCheckedChanged relies on.
                            radio.setId(i);
                            i++;
                            oaRgDecision.addView(radio, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        }
                    }
                } else {
                    llDesion.setVisibility(View.GONE);
                }
                //选人
                if (beUserSelect == 1) {
                    llUserSelect.setVisibility(View.VISIBLE);
                    userRequire = beUserSelectRequire == 1;
                    labelUserSelect.setText(selectUserLabel);
                } else {
                    llUserSelect.setVisibility(View.GONE);
                    userRequire = false;
                }
                //意见
                if (beOption == 1) {
                    llOpion.setVisibility(View.VISIBLE);
                } else {
                    llOpion.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ToastUtils.showLong(e.getMessage());
            }

        }
    }

    /**
     * 生成决议单选按钮
     *
     * @param des
     * @return
     */
    private RadioButton initDecision(OaDesPro des) {
        // The template is inflated with no parent, so its layout size comes from the addView call
        // in initData. The button starts checked only for the default decision.
        RadioButton radio = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.oa_radiobutton_temp, null);
        if (des != null) {
            radio.setChecked(des.beDef == 1 ? true : false);//默认决议选中
            radio.setText(des.desName);
        }
        return radio;
    }

    /**
     * 设置签名数据
     *
     * @param respnseData json数据
     */
    public void setSignData(String respnseData) {
        // beSign becomes "Y" even when the data is empty or fails to parse. In those cases
        // signData keeps its previous value.
        beSign = "Y";
        try {
            if (StringUtils.isNotEmpty(respnseData)) {
                SignResultData data = SignResultData.objectFromData(respnseData);
                if (data != null) {
                    // Wraps the main and signed file names and paths as value holders and stores
                    // them as the signData form for the next initPostData.
                    JSONObject json = new JSONObject();

                    JSONObject json1 = new JSONObject();
                    json1.put("value", beSign);

                    JSONObject json2 = new JSONObject();
                    json2.put("value", data.getMainFile());

                    JSONObject json3 = new JSONObject();
                    json3.put("value", data.getMainPath());

                    JSONObject json4 = new JSONObject();
                    json4.put("value", data.getSignFile());

                    JSONObject json5 = new JSONObject();
                    json5.put("value", data.getSignPath());

                    json.put("beSign", json1);
                    json.put("mainFile", json2);
                    json.put("mainPath", json3);
                    json.put("signFile", json4);
                    json.put("signPath", json5);
                    signData = AppUtil.initPostForm("signData", json.toString());
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 点击电子签名，调起签名文件，并将json数据存留在组件中
     */
    @OnClick(R.id.btn_app_sign)
    public void doSign() {
        File aFile;
        // The first call copies the signing asset to a local file. Later calls reopen the file
        // recorded by openSignFileView, so repeated signing edits the same file.
        if (beApp && localFile != null) {
            aFile = new File(localFile);
        } else {
            File file = FileUtils.initLocalFile(getActivity(), signLocal);
            aFile = FileUtils.copyAssetsFileToSDCard(getContext(), signName, file.getAbsolutePath());
        }
        // Nothing happens if the copy fails or the file is missing.
        if (aFile != null && aFile.exists()) {
            beApp = true;
            requestPermission(aFile, OAApproveActivity.SIGN_REQUEST_CODE_3);
        }
    }

    /**
     * 权限请求
     *
     * @param aFile
     */
    private void requestPermission(final File aFile, final int code) {
        // The signing screen opens only once READ_PHONE_STATE is granted, and a denial ends
        // silently with no message.
        boolean has = PermissionsUtil.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);//检查是否获取该权限
        if (has) {
            openSignFileView(aFile, code);//打开签章页面
        } else {
            PermissionsUtil.requestPermission(getActivity(), new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    openSignFileView(aFile, code);//打开签章页面
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {

                }
            }, Manifest.permission.READ_PHONE_STATE);
        }
    }

    /**
     * 打开签名页面
     *
     * @param file 需要的文件
     * @param code 请求码
     */
    private void openSignFileView(File file, int code) {
        // Records the path so a later doSign reuses it.
        localFile = file.getAbsolutePath();
        Uri uri = Uri.fromFile(file);
        // An ACTION_VIEW intent with a file Uri whose explicit class keeps it inside the app.
        // isEben chooses the Eben activity and its three extra options, and otherwise the standard
        // signing activity is used.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        //E本设备签章
        if (EbenUtil.isEben()) {
            intent.setClass(getContext(), JgPdfAppEbenActivity.class);
            intent.putExtra("oa_T7Mode", true);
            intent.putExtra("oa_vectorsign", true);
            intent.putExtra("oa_savevectortopdf", true);
        } else {
            intent.setClass(getContext(), JgPdfAppActivity.class);//签名留痕
        }
        intent.putExtra("demo_name", UserUtils.getCurUserName(getContext()));
        intent.putExtra("demo_file_path", localFile);
        intent.putExtra("demo_lic", "YOUR_PDF_SIGN_LICENSE");
        Log.e(TAG, "OAApproveActivity.SIGN_REQUEST_CODE:" + code);
        // The result returns to onActivityResult under the given code, where SIGN_REQUEST_CODE_3
        // leads to initAppResultData and a submit.
        startActivityForResult(intent, code);
    }
}
