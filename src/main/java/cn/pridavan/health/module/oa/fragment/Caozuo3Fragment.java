/*
 * Lists the approval history of one process instance. onCreate takes the instance id from the
 * arguments and creates the request queue. onCreateView inflates the layout once, binds the list
 * and calls initData, which sends the history request. initLvData turns each history row into an
 * OaApprovalHisEntity, using getTextByContent and getUrlByContent to split the approval content at
 * the ### marker, and then shows the rows through the adapter.
 */
package cn.pridavan.health.module.oa.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pridavan.health.R;
import cn.pridavan.health.adapter.Efficient.oa.OaApproveHisAdapter;
import cn.pridavan.health.model.oaentity.OaApprovalHisEntity;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.util.VolleyRetryPolicy;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 审批历史
 */
public class Caozuo3Fragment extends Fragment {
    @Bind(R.id.lv_oaapphis)
    ListView lvOaapphis;

    private RequestQueue mQueue;
    private ProgressDialog dialog;//等待框
    private View rootView;
    /**
     * Created once, then cleared and refilled in place for each response. The adapter is built
     * from this same list object.
     */
    private ArrayList<OaApprovalHisEntity> itemEntities;
    private OaApproveHisAdapter adapter;

    private String procInstId = "";
    private String TAG_APP_HIS = "oa_apphis";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself. Later calls reuse the cached view and do not reload.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.caozuo_3, container, false);
            ButterKnife.bind(this, rootView);
            initData();
        }
        // A cached view can still hold its old parent, and a view cannot have two parents, so it
        // is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must be present and carry oa_proc_inst_id for the history query.
        procInstId = getArguments().getString("oa_proc_inst_id");
        mQueue = Volley.newRequestQueue(getContext());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);

    }

    private void initData() {
        String url = "https://oa.company.example/oa/admin/OaApprovalHistoryAction_toHistory_mobile.xhtml?";
        // The fixed prefix already ends in ?, so this appends the single processInstanceId
        // parameter.
        url = url.concat("processInstanceId=" + procInstId);
        url = AppUtil.addToken(getContext(), AppUtil.TOKEN_TYPE.OA, url);
        // If addToken returns an empty url, loading stops here before the dialog appears.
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
                                ToastUtils.showShort("请检查网络设置！");
                            } else {
                                initLvData(json);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new VolleyErrorListener(dialog));
        // The retry policy uses its no-argument constructor here, while the other two screens pass
        // 10000.
        jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy());
        mQueue.add(jsonObjectRequest);
    }

    private void initLvData(JSONObject json) {
        if (json != null) {
            try {
                // Clearing in place keeps the list that the adapter was built with.
                if (itemEntities == null) {
                    itemEntities = new ArrayList<>();
                } else {
                    itemEntities.clear();
                }
                // Each history element keeps its fields in a tds object, and each field is an
                // object with its text under value. A missing key throws, and the catch below
                // skips the rest of the load after printing the stack trace.
                JSONArray trs = json.getJSONArray("history");
                int size = trs.length();
                for (int i = 0; i < size; i++) {
                    JSONObject row = trs.getJSONObject(i).getJSONObject("tds");
                    OaApprovalHisEntity his = new OaApprovalHisEntity();
                    String content = row.getJSONObject("approvalContent").getString("value");
                    his.setItemAppContent(content);
                    // The raw content is kept, along with its text part and its part after the ###
                    // marker.
                    his.setItemAppContentText(getTextByContent(content));
                    his.setItemAppContentUrl(getUrlByContent(content));
                    his.setItemAppUsername(row.getJSONObject("approverName").getString("value"));
                    his.setItemAppTime(row.getJSONObject("approvalDate").getString("value"));
                    his.setItemTaskName(row.getJSONObject("taskName").getString("value"));
                    his.setItemAppResult(row.getJSONObject("approvalResult").getString("value"));
                    itemEntities.add(his);
                }
                //加载
                if (adapter == null) {
                    // Built on the first successful load. Later loads only notify it of changes.
                    adapter = new OaApproveHisAdapter(getContext(), itemEntities);
                }
                if (lvOaapphis.getAdapter() == null) {
                    lvOaapphis.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the part before the first ### marker, or the content unchanged (including null or
     * empty) when there is no marker. For ok###p1 it returns ok, and for ###x it returns an empty
     * string.
     */
    public String getTextByContent(String content) {
        String result = content;
        if (content != null && content.length() != 0) {
            if (StringUtils.contains(content, "###")) {
                // The -1 limit keeps trailing empty parts, so arr has at least two elements here.
                // Only arr[0] is read.
                String[] arr = content.split("###", -1);
                result = arr[0];
            }
        }
        return result;
    }

    /**
     * Returns the part between the first and second ### markers, or an empty string for null,
     * empty or marker-free content. ok###p1 gives p1, and a###b###c gives b.
     */
    public String getUrlByContent(String content) {
        String result = "";
        if (content != null && content.length() != 0) {
            if (StringUtils.contains(content, "###")) {
                String[] arr = content.split("###");
                // split drops a trailing empty part, so "text###" yields one element
                result = arr.length > 1 ? arr[1] : "";
            }
        }
        return result;
    }
}
