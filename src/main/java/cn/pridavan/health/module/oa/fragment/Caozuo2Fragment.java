/*
 * Shows information about one workflow task. onCreate reads the task and process instance ids from
 * the arguments and creates the request queue. onCreateView inflates the layout once, binds the
 * five text fields and calls initData. initData requests the workflow info for those ids and, when
 * the response arrives, copies five values from its taskInfo object into the fields.
 */
package cn.pridavan.health.module.oa.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pridavan.health.R;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.util.VolleyRetryPolicy;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

/**
 * 流程信息
 */
public class Caozuo2Fragment extends Fragment {
    @Bind(R.id.et_proc_name)
    EditText etProcName;
    @Bind(R.id.et_start_name)
    EditText etStartName;
    @Bind(R.id.et_start_date)
    EditText etStartDate;
    @Bind(R.id.et_task_name)
    EditText etTaskName;
    @Bind(R.id.et_assignee)
    EditText etAssignee;


    private View rootView;
    private RequestQueue mQueue;
    private ProgressDialog dialog;//等待框


    /**
     * Optional argument. It stays empty when oa_task_id is absent and is still sent as an empty
     * taskId parameter.
     */
    private String taskId = "";
    private String procInstId = "";
    /**
     * Sent as the css parameter of the request.
     */
    private String css = "detail";

    private String TAG_WF_INFO = "oa_wf_info";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated, bound and loaded only once. Later calls reuse the cached view and
        // do not request the data again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.caozuo_2, null);
            ButterKnife.bind(this, rootView);
            initData();
        }
        // The cached view may still be attached to a container from an earlier call, and a view
        // cannot be added to a second parent, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // getArguments must be non-null, because oa_proc_inst_id is read from it below without a
        // check.
        if (bundle.containsKey("oa_task_id")) {
            taskId = bundle.getString("oa_task_id");
        }
        procInstId = bundle.getString("oa_proc_inst_id");
        mQueue = Volley.newRequestQueue(getContext());
    }

    private void initData() {
        // Relies on onCreate having already set the ids and mQueue, which holds because
        // onCreateView runs after onCreate.
        String url = "https://oa.company.example/oa/admin/MobileCommAction_workflowInfo_mobile.xhtml?taskId=" + taskId
                + "&processInstanceId=" + procInstId + "&css=" + css;
        url = AppUtil.addToken(getContext(), AppUtil.TOKEN_TYPE.OA, url);
        if (StringUtils.isEmpty(url)) {
            return;
        }

        dialog = new ProgressDialog(getContext());
        dialog.setCancelable(true);
        dialog.setMessage("正在加载数据，请稍等...");
        dialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            JSONObject json = AppUtil.res2json(response);
                            if (json == null) {
                                ToastUtils.showLong("请检查网络设置！");
                            } else {
                                // Each value sits under taskInfo as an object whose text is in
                                // value. A missing key throws, which ends the handler, so the
                                // fields after it stay unset.
                                etProcName.setText(json.getJSONObject("taskInfo").getJSONObject("procDefinitionName").getString("value"));
                                etStartName.setText(json.getJSONObject("taskInfo").getJSONObject("startUserId").getString("value"));
                                etStartDate.setText(json.getJSONObject("taskInfo").getJSONObject("startTime").getString("value"));
                                etTaskName.setText(json.getJSONObject("taskInfo").getJSONObject("taskName").getString("value"));
                                etAssignee.setText(json.getJSONObject("taskInfo").getJSONObject("assignee").getString("value"));
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new VolleyErrorListener(dialog));

        jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy(10000));
        mQueue.add(jsonObjectRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
