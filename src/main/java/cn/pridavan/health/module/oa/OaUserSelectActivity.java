/*
 * Loads a list of selectable users from the server and returns the chosen ones to the caller.
 * onCreate reads the selection mode and target id from the intent extras, starts the request
 * through initData and adds a done action to the title bar. The response goes to initLvData, which
 * fills the shared itemEntities list through initSingle or initMulti, depending on the mode, and
 * gives it to the list adapter. Tapping done reads the adapter's selection, joins the codes and
 * the names with commas, and passes them back with setResult before finishing.
 */
package cn.pridavan.health.module.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pridavan.health.R;
import cn.pridavan.health.adapter.Efficient.OaSelectUserAdapter;
import cn.pridavan.health.model.oaentity.OaSelectData;
import cn.pridavan.health.model.oaentity.OaSelectUser;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.ui.base.BaseActivity;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.util.VolleyRetryPolicy;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OaUserSelectActivity extends BaseActivity {
    @Bind(R.id.main_title_bar)
    TitleBar titleBar;

    @Bind(R.id.lv_oa_user_list)
    ListView lvOaUserList;

    /**
     * Passed to setResult together with the joined ids and names.
     */
    final int RESULT_CODE = 101;
    /**
     * Compared ignoring case against single and multi; any other value loads no rows. It is also
     * sent to the server as the selectName parameter.
     */
    private String selectType = "";
    /**
     * Sent as the id parameter; if it is empty, initData stops before any request.
     */
    private String desId = "";


    private RequestQueue mQueue;
    private ProgressDialog dialog;//等待框
    /**
     * Created once, then cleared and refilled in place on each load, so it stays the same list
     * object that the adapter was built with.
     */
    private ArrayList<OaSelectData> itemEntities;
    private OaSelectUserAdapter adapter;


    private String TAG = "oa_userselect";
    /**
     * Both strings are reset at each done tap, so an earlier rejected tap leaves nothing behind.
     */
    String userIds = "";
    String userNames = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_user_select);
        ButterKnife.bind(this);
        String title = "选择审批人员";
        // getExtras must be non-null. The caller supplies selectType and desId, and an optional
        // userSelectTitle replaces the default title.
        Bundle bundle = getIntent().getExtras();
        selectType = bundle.getString("selectType");
        desId = bundle.getString("desId");
        if (bundle.containsKey("userSelectTitle")) {
            title = bundle.getString("userSelectTitle");
        }
        // Created before initData, which queues its request here.
        mQueue = Volley.newRequestQueue(this);
        initData();
        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar, title);
        ((TextView) titleBar.addAction(new TitleBar.TextAction("完成") {
            @Override
            public void performAction(View view) {
                // With no adapter set (nothing loaded yet), done just finishes without setting a
                // result.
                if (lvOaUserList.getAdapter() != null) {
                    OaSelectUserAdapter adap = (OaSelectUserAdapter) lvOaUserList.getAdapter();
                    List<OaSelectData> datas = adap.getSelectUsers();
                    userIds = "";
                    userNames = "";
                    if (datas != null && datas.size() > 0) {
                        // Single mode rejects more than one selected row and keeps the screen
                        // open.
                        if (StringUtils.equalsIgnoreCase("single", selectType) && datas.size() > 1) {
                            ToastUtils.showShort("您只能选择一个人员。");
                            return;
                        }
                        // The first row starts both strings and later rows are appended after a
                        // comma. Selecting codes a1 and b2 with names Li and Wang gives a1,b2 and
                        // Li,Wang.
                        for (OaSelectData data : datas) {
                            if (StringUtils.isEmpty(userIds)) {
                                userIds = data.code;
                                userNames = data.topic;
                            } else {
                                userIds = userIds + "," + data.code;
                                userNames = userNames + "," + data.topic;
                            }
                        }
                        Intent intent = new Intent();
                        intent.putExtra("user_ids", userIds);
                        intent.putExtra("user_names", userNames);
                        setResult(RESULT_CODE, intent);
                    } else {
                        // An empty selection keeps the screen open instead of returning nothing.
                        ToastUtils.showShort("请选择人员后点击完成。");
                        return;
                    }
                }
                finish();
            }
        })).setTextColor(Color.WHITE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void initData() {
        // Both the mode and the target id are needed to build the query.
        if (StringUtils.isEmpty(selectType) || StringUtils.isEmpty(desId)) {
            ToastUtils.showLong("没有可选人员。");
            return;
        }
        String url = "https://oa.company.example/oa/admin/MobileCommAction_select_mobile.xhtml?id=" + desId
                + "&selectName=" + selectType;
        // If addToken returns an empty url, no dialog is shown and no request is sent.
        url = AppUtil.addToken(this, AppUtil.TOKEN_TYPE.OA, url);
        if (StringUtils.isEmpty(url)) {
            return;
        }

        // Shown only after the url check passes. onResponse dismisses it first, and the error
        // listener is given the same dialog.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage("正在加载数据，请稍等...");
        dialog.show();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (url, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            // A null result from res2json is reported with a toast asking the user
                            // to check the network.
                            JSONObject json = AppUtil.res2json(response);
                            if (json == null) {
                                ToastUtils.showLong("请检查网络设置！");
                            } else {
                                initLvData(json);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new VolleyErrorListener(dialog));

        // The retry policy is built with 10000. The request is sent once it is added to the queue.
        jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy(10000));
        mQueue.add(jsonObjectRequest);
    }


    private void initLvData(JSONObject json) throws Exception {
        if (json != null) {
            // Reused across loads so that the adapter created below keeps the same list.
            if (itemEntities == null) {
                itemEntities = new ArrayList<>();
            } else {
                itemEntities.clear();
            }
            //single
            if (StringUtils.equalsIgnoreCase("single", selectType)) {
                // The mode decides the JSON layout. Single reads a flat array, and multi reads
                // rows with nested tds objects. Both end up as OaSelectData with code and topic
                // set.
                initSingle(json);
            } else if (StringUtils.equalsIgnoreCase("multi", selectType)) {
                initMulti(json);
            }
            //加载
            if (adapter == null) {
                // Created on the first load only. Later loads reuse it and just notify it of
                // changes.
                adapter = new OaSelectUserAdapter(this, itemEntities);
            }
            if (lvOaUserList.getAdapter() == null) {
                lvOaUserList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void initSingle(JSONObject json) throws Exception {
        // Each element of the single array is parsed into an OaSelectData directly from its JSON
        // text.
        JSONArray arr = json.getJSONArray("single");
        if (arr != null) {
            int size = arr.length();
            for (int i = 0; i < size; i++) {
                JSONObject row = arr.getJSONObject(i);
                OaSelectData data= OaSelectData.objectFromData(row.toString());
                itemEntities.add(data);
            }
        }
    }

    private void initMulti(JSONObject json)throws Exception{
        JSONArray trs = json.getJSONArray("dxList");
        int size = trs.length();
        for (int i = 0; i < size; i++) {
            // Multi rows wrap their fields in a tds object, and each field holds its text under
            // value.
            JSONObject row = trs.getJSONObject(i).getJSONObject("tds");
            OaSelectUser user= OaSelectUser.objectFromData(row.toString());
            //转换
            OaSelectData data=new OaSelectData();
            // Mapped to the same code and topic fields that the done action joins into user_ids
            // and user_names.
            data.code = user.id.value;
            data.topic = user.userName.value;
            itemEntities.add(data);
        }
    }
}
