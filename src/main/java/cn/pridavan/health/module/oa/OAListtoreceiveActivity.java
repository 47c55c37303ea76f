/*
 * Shows a paged list of documents waiting to be received. Each onResume, and each pull-to-refresh,
 * resets the paging state and requests page 1 with the stored OA token. Load-more requests the
 * next page until the received row count reaches the server's total. Rows are parsed into a static
 * list that backs the adapter, and tapping a row opens the receive detail activity with that row's
 * id. The paging fields are shared between the request callbacks and the refresh listener, so
 * every request must start from checkToken or from the load-more path.
 */
package cn.pridavan.health.module.oa;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pridavan.health.R;
import cn.pridavan.health.adapter.Efficient.OaListtoreceiveAdapter;
import cn.pridavan.health.model.oaentity.OaListtoreceiveEntity;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.ui.base.BaseActivity;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.util.VolleyRetryPolicy;
import cn.pridavan.health.widget.PullToRefreshLayout;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待收发文首页
 */
public class OAListtoreceiveActivity extends BaseActivity {

    private String TAG = "oa_listtoreceive";

    @Bind(R.id.lv_oalisttoreceive)
    ListView lvOalisttoreceive;

    @Bind(R.id.main_title_bar)
    TitleBar titleBar;

    @Bind(R.id.refresh_view)
    PullToRefreshLayout refreshView;

    /**
     * Static, so the list outlives this activity instance; initLvData mutates it in place and the
     * adapter wraps this same list.
     */
    private static ArrayList<OaListtoreceiveEntity> itemEntities;

    private ProgressDialog dialog;
    OaListtoreceiveAdapter ladapter;
    /**
     * Pull and Push are the doWhat modes: Pull replaces the list from page 1, and Push appends the
     * next page.
     */
    private int Pull = 1; // 下拉刷新
    private int Push = 2; // 上拉加载
    static RequestQueue mQueue;
    private String oa_token;// 登录凭证
    /**
     * totalRows, hasReceivedRows and isAllFinish together decide when load-more stops requesting.
     */
    private int totalRows = 0; // 记录总数(接口返回)
    private int hasReceivedRows = 0;// 已经接收到的记录总数
    private boolean isAllFinish = false;// 是否已经接收所有记录
    private int rows = 10;// 每页记录
    private String queryType = "page";// 查询方式
    private String postType = "ajax";
    private int curPageNum = 1;// 当前页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_listtoreceive);
        ButterKnife.bind(this);
        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar, "待收发文");

        mQueue = Volley.newRequestQueue(this);
        refreshView.setOnRefreshListener(new MyPullPushListener());

        lvOalisttoreceive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the list size before indexing, so a tap outside
                // the loaded rows does nothing.
                if (itemEntities != null && itemEntities.size() > position) {
                    OaListtoreceiveEntity oalisttoreceive = itemEntities.get(position);
                    Intent intent = new Intent(OAListtoreceiveActivity.this, OAListtoreceiveDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_un_doc_id", oalisttoreceive.id.value);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume resets the list to page 1 whenever the user returns from a
        // detail screen.
        checkToken();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * 判断Token
     */
    private void checkToken() {
        // All paging counters go back to their initial values before page 1 is requested.
        totalRows = 0;
        hasReceivedRows = 0;
        isAllFinish = false;
        curPageNum = 1;
        // If no token is stored, no request is sent and the list keeps its current contents.
        oa_token = new RemanberUser(this).getUser("xkoa_app_token");
        if (!StringUtils.isEmpty(oa_token)) {
            getOaListtoreceive(oa_token, Pull);
        }
    }

    private JSONObject initPage() {
        // With the defaults this yields rows=10, queryType=page, postType=ajax and
        // pageNum=curPageNum; it is sent URL-encoded as postData.
        JSONObject page = new JSONObject();
        try {
            page.put("rows", rows);
            page.put("queryType", queryType);
            page.put("postType", postType);
            page.put("pageNum", curPageNum);
        } catch (Exception e) {

        }

        return page;
    }

    /**
     * 初始化列表数据
     *
     * @param json
     * @param doWhat
     * @return 本次解析的记录数
     */
    private int initLvData(JSONObject json, int doWhat) {
        int count = 0;
        if (json != null) {
            try {
                // The first call creates the list, a Pull clears it so page 1 replaces it, and a
                // Push appends to it.
                if (itemEntities == null)
                    itemEntities = new ArrayList<OaListtoreceiveEntity>();
                else if(doWhat==Pull)
                    itemEntities.clear();
                JSONArray trs = json.getJSONArray("list");
                int size = trs.length();
                // The returned count is the length of the "list" array, or 0 if json is null or
                // the array cannot be read.
                count = size;
                for (int i = 0; i < size; i++) {
                    JSONObject row = trs.getJSONObject(i).getJSONObject("tds");
                    OaListtoreceiveEntity oa = OaListtoreceiveEntity.objectFromData(row.toString());
                    itemEntities.add(oa);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * 请求列表数据
     *
     * @param token
     * @param doWhat
     */
    private void getOaListtoreceive(String token, final int doWhat) {
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage("正在加载数据，请稍等...");
        // A Push increments the page before building the request, and a Push after everything has
        // been received returns with no request. Only a Pull shows the dialog.
        if (doWhat == Push && !isAllFinish)
            curPageNum++;
        else if (doWhat == Push)
            return;
        else
            dialog.show();

        JSONObject page = initPage();

        // A random value is appended, so repeated queries for the same page never produce
        // identical URLs.
        String url = "https://oa.example/oa/admin/DocUnReadReceiveAction_listToReceiveSearch_mobile.xhtml?xkoa_app_token=" + Uri.encode(token) + "&postData=" + Uri.encode(page.toString()) + "&r=" + Math.random();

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
                                // The rows are parsed before totalRows is read; a missing
                                // totalRows counts as 0, which marks loading as finished.
                                int curRows = initLvData(json, doWhat);
                                if (json.has("totalRows")) {
                                    totalRows = json.getInt("totalRows");
                                } else {
                                    totalRows = 0;
                                }
                                // The adapter is built once and attached once; because it wraps
                                // the same list, later pages only need notifyDataSetChanged.
                                if (itemEntities != null && itemEntities.size() > 0) {
                                    hasReceivedRows += curRows;
                                    if (ladapter == null) {
                                        ladapter = new OaListtoreceiveAdapter(OAListtoreceiveActivity.this, itemEntities, mQueue);
                                    }
                                    if (lvOalisttoreceive.getAdapter() == null) {
                                        lvOalisttoreceive.setAdapter(ladapter);
                                    } else {
                                        ladapter.notifyDataSetChanged();
                                    }
                                } else if (ladapter != null) {
                                    ladapter.notifyDataSetChanged();
                                }
                                // Example with totalRows 23: pages bring 10, 20 and then 23
                                // received rows, so after the third page isAllFinish is set and
                                // further load-more calls return early.
                                if (hasReceivedRows >= totalRows) {
                                    isAllFinish = true;
                                }
                                dialog.dismiss();
                                if (totalRows == 0) {
                                    ToastUtils.showLong("您暂无待收发文。");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Stepping back after a failed Push means the next load-more requests the same
                // page again.
                if (doWhat == Push) curPageNum = curPageNum - 1;
                showErrMsg(error);
            }
        });
        jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy());
        mQueue.add(jsonObjectRequest);

    }


    /**
     * 下拉刷新与上拉加载实现类
     */
    public class MyPullPushListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Each action runs after a one-second delay through a Handler, and it is skipped if
            // the activity is finishing.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (!isFinishing()) checkToken();
                    // The refresh indicator is closed right after the request is queued, not when
                    // the response arrives.
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (!StringUtils.isEmpty(oa_token) && !isFinishing()) {
                        getOaListtoreceive(oa_token, Push);
                    }
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

    }
}
