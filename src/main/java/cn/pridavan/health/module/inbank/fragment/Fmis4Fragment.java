/*
 * Shows one approval step of a workflow form and posts the user's decision and opinion to the
 * server. onCreate reads the process instance, form name and data, task property, approval-entity
 * JSON and a "first" flag from the arguments. onCreateView binds the views, creates a Volley queue
 * and parses the entity, then initData decides whether the task can be acted on and builds the
 * decision radio buttons. Picking a decision runs onCheckedChanged and then changeDecision, which
 * toggles the approver-selection area. doApprove posts the submit data with the task and form via
 * initPostData, but only when checkData passes. Submission is refused whenever approver selection
 * is active.
 */
package cn.pridavan.health.module.inbank.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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

import cn.pridavan.health.R;
import cn.pridavan.health.model.fmisentity.FmisApprovalEntity;
import cn.pridavan.health.model.fmisentity.FmisSubmitData;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fmis4Fragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    @Bind(R.id.ll_desion_list)
    LinearLayout llDesionList;
    @Bind(R.id.ll_desion)
    LinearLayout llDesion;
    @Bind(R.id.label_user_select)
    TextView labelUserSelect;
    @Bind(R.id.btn_user_select)
    Button btnUserSelect;
    @Bind(R.id.selected_userid)
    EditText selectedUserid;
    @Bind(R.id.selected_username)
    EditText selectedUsername;
    @Bind(R.id.ll_user_select)
    LinearLayout llUserSelect;
    @Bind(R.id.app_content)
    EditText appContent;
    @Bind(R.id.ll_opion)
    LinearLayout llOpion;
    @Bind(R.id.fmis_rg_decision)
    RadioGroup fmisRgDecision;
    @Bind(R.id.btn_fmis_submit)
    Button btnFmisSubmit;
    private String TAG = "fmis_appentity";
    /**
     * 流程节点
     */
    private String procInstId;
    /**
     * 节点参数集合
     */
    private String taskProperty;
    /**
     * 审批表单名称
     */
    private String formName;
    /**
     * 审批表单数据
     */
    private String formData;
    /**
     * 审批意见单元
     */
    private String formEntity;
    /**
     * 流程入口
     */
    private String first = "false";
    private ProgressDialog dialog;
    /**
     * A new queue is created in each onCreateView and stopped in onDestroyView.
     */
    RequestQueue mQueue;
    /**
     * 选择的选项值
     */
    private String defDes = null;
    /**
     * 选择审批人 的 审批项
     */
    private String userSelectDes = null;
    /**
     * 审批选项集合
     */
    private List<String> desList;
    /**
     * A value of 1 shows the opinion area. initData overwrites it from the entity's beOpinion.
     */
    private int beOption = 1;
    /**
     * 是否审核人员选择
     */
    private boolean beUserSelect = false;
    /**
     * 是否必须 审批人员选择
     */
    private boolean beUserSelectRequire = false;
    /**
     * 用户选择类型
     */
    private String selectType = "";
    /**
     * 默认文本
     */
    private String selectUserLabel = "审批人员";
    /**
     * 是否必须用户选择
     */
    private boolean userRequire = false;
    /**
     * This is parsed from formEntity in onCreateView and stays null when formEntity is empty.
     * initData treats that as a task that cannot be handled.
     */
    private FmisApprovalEntity fmisApprovalEntity;
    /**
     * Rebuilt on every doApprove. It is serialised with Gson only inside initPostData, which
     * getParams calls when Volley sends the request.
     */
    FmisSubmitData submitData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fmis_4, container, false);
        ButterKnife.bind(this, view);
        mQueue = Volley.newRequestQueue(getContext());
        fmisRgDecision.setOnCheckedChangeListener(this);
        // With no entity JSON the entity stays null, which sends initData into its not-actionable
        // branch.
        if (!StringUtils.isEmpty(formEntity)) {
            fmisApprovalEntity = FmisApprovalEntity.objectFromData(formEntity);
        }

        // initData reads both the bound views and the parsed entity, so it must run after the two
        // steps above.
        initData();
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        procInstId = bundle.getString("fmis_proc_inst_id");
        formName = bundle.getString("fmis_form_name");
        // The form data is stored in the bundle under a key equal to the form name itself, so
        // formName must be read first.
        formData = bundle.getString(formName);
        taskProperty = bundle.getString("fmis_taskProperty");
        formEntity = bundle.getString("fmis_form_entity");
        // Without this key, first keeps its default "false" and does not block approval in
        // initData.
        if (bundle.containsKey("fmis_first")) {
            first = bundle.getString("fmis_first");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Stopping the queue halts its dispatchers, so requests still queued are not sent after
        // the view is gone.
        mQueue.stop();
    }

    @OnClick({R.id.btn_user_select, R.id.selected_username})
    public void userSelect() {
        // When approver selection is off, a click does nothing at all.
        if (beUserSelect) {
            ToastUtils.showLong("手机端无法选择审批人员，请在电脑端操作。");
        }
    }

    @OnClick(R.id.btn_fmis_submit)
    public void doApprove() {
        if (checkData()) {
            submitData = new FmisSubmitData();
            // If no decision is chosen, the submit data keeps whatever default its desion value
            // was built with.
            if (!StringUtils.isEmpty(defDes)) {
                submitData.desion.value = defDes;
            }
            // The opinion text is sent even when the opinion area is hidden.
            submitData.option.value = appContent.getText().toString();

            // For example, a procDefId of "leave:3:42" gives the key "leave", which selects the
            // action URL.
            String procDefKey = initProcDefkeyById(fmisApprovalEntity.procDefId.value);

            String url = AppUtil.initFmisAction(procDefKey) + "_doApproveMobile_android.xhtml";

            // The dialog cannot be cancelled, so it blocks the screen until the response listener
            // or the error listener dismisses it.
            dialog = new ProgressDialog(getContext());
            dialog.setCancelable(false);
            dialog.setMessage("正在提交数据...");
            dialog.show();
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The dialog is dismissed before parsing, so it closes even if the
                            // response is malformed. Only "message.success == true" closes the
                            // screen. A refusal shows its message and leaves the screen open.
                            dialog.dismiss();

                            // Any exception while reading the response, such as a body that does
                            // not parse or a message field that is not an object, is swallowed.
                            // The dialog has already been dismissed and the screen stays open.
                            try {
                                JSONObject res = AppUtil.res2json(response);
                                if (res != null && res.has("message")) {
                                    JSONObject message = res.getJSONObject("message");
                                    if (message != null && message.has("success")) {
                                        boolean success = message.getBoolean("success");
                                        if (success) {
                                            ToastUtils.showLong("数据提交成功！");
                                            // Closing the hosting activity ends the approval
                                            // screen only after a confirmed success.
                                            getActivity().finish();
                                        } else if (message.has("msg")) {
                                            ToastUtils.showLong(message.getString("msg"));
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }, new VolleyErrorListener(dialog)) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // The token is read when Volley builds the request body, not when doApprove
                    // runs.
                    String fmisToken = new RemanberUser(getContext()).getUser("inbank_app_token");
                    Map<String, String> map = new HashMap<>();
                    map.put("inbank_app_token", fmisToken);
                    // The post data is built lazily here. This works because submitData was set
                    // before the request was queued.
                    map.put("postData", initPostData().toString());
                    return map;
                }
            };
            mQueue.add(stringRequest);
        }
    }

    /**
     * Returns the part of the id before the first colon, or the whole id if it has no colon. A
     * null or empty id gives "".
     */
    private String initProcDefkeyById(String id) {
        String result = "";
        if (!StringUtils.isEmpty(id)) {
            result = id.split(":")[0];
        }
        return result;
    }

    /**
     * Builds the request envelope: empty action and page, postType "ajax", and a data array
     * holding, in this order, the wrapped submit entity, the task property and the form data. If a
     * put throws, the exception is swallowed and the partly filled object is returned.
     */
    private JSONObject initPostData(){
        JSONObject postData = new JSONObject();
        try {
            postData.put("action", "");
            postData.put("page", "");
            postData.put("postType", "ajax");

            JSONObject formEntityPost = AppUtil.initPostForm("formEntity", new Gson().toJson(submitData));
            JSONObject taskPost = AppUtil.initPostForm("task", taskProperty);
            JSONObject formPost = AppUtil.initPostForm(formName , formData);

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(formEntityPost);
            jsonArray.put(taskPost);
            jsonArray.put(formPost);

            postData.put("data", jsonArray);
        } catch (Exception ex) {

        }

        return postData;
    }

    /**
     * Returns false and shows a hint while approver selection is active, since that step cannot be
     * done on the phone. In every other case it returns true.
     */
    private boolean checkData() {
        boolean result = true;

        if (beUserSelect) {
            result = false;
            ToastUtils.showLong("手机端无法选择审批人员，请在电脑端操作。");
        }
        return result;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The radio ids equal their index in desList (set in initData), so the checked id picks
        // the decision text. For example, id 1 picks the second entry. Ids at or beyond the list
        // size are ignored.
        int rid = fmisRgDecision.getCheckedRadioButtonId();
        if (rid < desList.size()) {
            defDes = desList.get(rid);
            changeDecision();
        }
    }

    /**
     * Approver selection turns on only when the chosen decision equals decisionSelectUser,
     * ignoring case. For example, if decisionSelectUser is "Transfer", choosing "transfer" shows
     * the area, and checkData then blocks submission. Any other choice hides the area.
     */
    private void changeDecision() {

        if (defDes != null) {
            beUserSelect = StringUtils.equalsIgnoreCase(userSelectDes, defDes);
            beUserSelectRequire = beUserSelect;
            selectType = fmisApprovalEntity.userSelectType.value;

            if (beUserSelect) {
                llUserSelect.setVisibility(View.VISIBLE);
                userRequire = beUserSelectRequire;
                labelUserSelect.setText(selectUserLabel);
            } else {
                llUserSelect.setVisibility(View.GONE);
                userRequire = false;
            }

            // Any earlier approver entry is cleared on each decision change.
            selectedUserid.setText("");
            selectedUsername.setText("");
        }
    }

    private void initData() {
        // An empty task property, or no approval entity to submit with, means the task cannot be
        // acted on: the decision and user areas are hidden and submit is disabled. The same
        // happens when first is "true" in any case.
        if (StringUtils.isEmpty(taskProperty) || fmisApprovalEntity == null) {
            ToastUtils.showLong("当前工作不可办理，可能已经被其他人办理或结束。");

            llUserSelect.setVisibility(View.GONE);
            llDesion.setVisibility(View.GONE);
            btnFmisSubmit.setEnabled(false);
        } else if (StringUtils.equalsIgnoreCase(first, "true")) {

            ToastUtils.showLong("此环节无法在手机上进行审批,请转PC端进行操作。");

            llUserSelect.setVisibility(View.GONE);
            llDesion.setVisibility(View.GONE);
            btnFmisSubmit.setEnabled(false);
        } else {
            try {

                if (fmisApprovalEntity != null) {

                    // A beUserSelect value of 1 turns approver selection on from the start.
                    // changeDecision below recomputes it from the default decision whenever the
                    // decision list yields at least one entry.
                    if (fmisApprovalEntity.beUserSelect != null && fmisApprovalEntity.beUserSelect.value == 1) {
                        beUserSelect = true;
                        beUserSelectRequire = true;
                        llUserSelect.setVisibility(View.VISIBLE);
                        labelUserSelect.setText(selectUserLabel);
                    } else {
                        beUserSelect = false;
                        llUserSelect.setVisibility(View.GONE);
                        userRequire = false;
                    }

                    // In the else branch, beUserSelectRequire keeps its previous value (false on
                    // first run), so userRequire ends up false there as well.
                    userRequire = beUserSelectRequire;
                    selectedUserid.setText("");
                    selectedUsername.setText("");

                    int beDecision = fmisApprovalEntity.beDecision.value;
                    beOption = fmisApprovalEntity.beOpinion.value;
                    // Clearing a reused list stops a repeated initData from duplicating decisions.
                    if (desList == null) {
                        desList = new ArrayList<>();
                    } else {
                        desList.clear();
                    }
                    if (fmisApprovalEntity.decisionList != null && !StringUtils.isEmpty(fmisApprovalEntity.decisionList.value)) {
                        defDes = fmisApprovalEntity.decisionDefault.value;
                        userSelectDes = fmisApprovalEntity.decisionSelectUser.value;

                        // CRLF is replaced before a lone LF so that one line break becomes exactly
                        // one separator. For example, "Agree\r\nReject" becomes "Agree－Reject" and
                        // then ["Agree", "Reject"]. Decision text that itself contains the
                        // separator is split as well.
                        String[] desArr = fmisApprovalEntity.decisionList.value.replaceAll("\r\n","－").replaceAll("\n","－").split("－");
                        if (desArr != null && desArr.length > 0) {
                            for (String des : desArr) {
                                desList.add(des);
                            }
                            // With no default configured, the first decision is preselected.
                            if (StringUtils.isEmpty(defDes)) {
                                defDes = desList.get(0);
                            }

                            // This runs once for the preselected decision, so the approver area
                            // matches it before the user touches the radio group.
                            changeDecision();
                        }
                    }

                    //审批项
                    if (beDecision == 1) {
                        // Radio buttons are created only when beDecision is 1. Even when they are
                        // not shown, the defDes chosen above is still sent by doApprove.
                        llDesion.setVisibility(View.VISIBLE);

                        if (desList != null && desList.size() > 0) {
                            int i = 0;
                            for (String desOne : desList) {
                                RadioButton radio = initDecision(desOne);
                                // doApprove's decision lookup in onCheckedChanged relies on each
                                // id being the entry's index in desList.
                                radio.setId(i);
                                i++;
                                fmisRgDecision.addView(radio, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                            }
                        }
                    } else {
                        llDesion.setVisibility(View.GONE);
                    }

                    // beOption only controls visibility. The opinion text is still read on submit.
                    if (beOption == 1) {
                        llOpion.setVisibility(View.VISIBLE);
                    } else {
                        llOpion.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ex) {
                // Any failure while reading the entity, such as a missing field, is shown as a
                // toast. The views keep whatever state they had reached.
                ToastUtils.showLong(ex.getMessage());
            }

        }

    }

    /**
     * Inflates the radio template without a parent and checks it only when its text matches
     * defDes, ignoring case, so the default decision appears preselected.
     */
    private RadioButton initDecision(String des) {
        RadioButton radio = (RadioButton) getActivity().getLayoutInflater().inflate(R.layout.fmis_radiobutton_temp, null);

        if (des != null) {
            radio.setChecked(StringUtils.equalsIgnoreCase(defDes, des));
            radio.setText(des);
        }

        return radio;
    }
}
