/*
 * Shows a paged list of documents sent down from a higher level and opens the detail screen for a
 * tapped row. checkToken resets the paging counters and loads page 1 as a Pull. A pull-to-refresh
 * repeats that, and a load-more asks for the next page as a Push. Both go through
 * getOaListupreceive, which sends the page description as JSON in the query string. Its response
 * is parsed by initLvData into the shared entity list behind the adapter. The running row count is
 * compared with the server's totalRows to decide when no more pages remain.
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
import cn.pridavan.health.adapter.Efficient.OaListupreceiveAdapter;
import cn.pridavan.health.model.oaentity.OaListupreceiveEntity;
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
 * oa listupreceive
 * 上级来文（待阅公文）
 */
public class OAListupreceiveActivity extends BaseActivity {
    private String TAG = "oa_listupreceive";
    /**
     * These are the two modes for getOaListupreceive and initLvData. Pull replaces the list from
     * page 1, and Push appends the next page.
     */
    private int Pull = 1;
    private int Push = 2;
    private int totalRows = 0;
    /**
     * This is the sum of rows parsed across the pages loaded since the last reset. Once it reaches
     * totalRows, isAllFinish blocks further Push requests.
     */
    private int hasReceivedRows = 0;
    private boolean isAllFinish = false;
    /**
     * This is the page size sent to the server, so each page brings at most this many rows.
     */
    private int rows = 10;
    private String queryType = "page";
    private String postType = "ajax";
    private int curPageNum = 1;
    @Bind(R.id.lv_oalistupreceive)
    ListView lvOalistupreceive;
    private ProgressDialog dialog;
    /**
     * The field is static, so the list lives as long as the class and outlasts a single activity
     * instance. A Pull clears it before refilling.
     */
    private static ArrayList<OaListupreceiveEntity> itemEntities;
    OaListupreceiveAdapter ladapter;
    private String oa_token;
    @Bind(R.id.main_title_bar)
    TitleBar titleBar;
    static RequestQueue mQueue;
    /**
     * 刷新
     */
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_listupreceive);
        ButterKnife.bind(this);
        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar, "上级来文");
        mQueue = Volley.newRequestQueue(this);
        /** 刷新 */
        refreshView.setOnRefreshListener(new MyPullPushListener());
        lvOalistupreceive.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position check keeps a stale tap from reading past the list. The intent
                // carries the row's document id, process key and name, process instance id and
                // read status.
                if (itemEntities != null && itemEntities.size() > position) {
                    OaListupreceiveEntity oalistupreceive = itemEntities.get(position);
                    Intent intent = new Intent(OAListupreceiveActivity.this, OAListupreceiveDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_un_doc_id", oalistupreceive.id.value);
                    bundle.putString("oa_proc_def_key", oalistupreceive.procDefKeySend.value);
                    bundle.putString("oa_proc_def_name", AppUtil.initOAProcName(oalistupreceive.procDefKeySend.value));
                    bundle.putString("oa_proc_inst_id", oalistupreceive.procInstIdSend.value);
                    bundle.putInt("oa_read_status", oalistupreceive.status.value);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        checkToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * checkToken 验证token
     */
    private void checkToken() {
        // Every counter is reset here so that a refresh starts paging again from page 1.
        totalRows = 0;
        hasReceivedRows = 0;
        isAllFinish = false;
        curPageNum = 1;
        // The OA token is read from the saved user data. When it is empty, no request is made and
        // the list stays as it was.
        oa_token = new RemanberUser(this).getUser("xkoa_app_token");
        if (!StringUtils.isEmpty(oa_token)) {
            getOaListupreceive(oa_token, Pull);
        }
    }

    /**
     * 分页处理
     *
     * @return
     */
    private JSONObject initPage() {
        // This builds the paging object for the query string, using the current curPageNum. It
        // must therefore run after any page increment.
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
     * initLvData 解析列表数据
     */
    private int initLvData(JSONObject json, int doWhat) {
        // Each element of "list" holds its fields under "tds", and that part is turned into an
        // entity. The return value is the length of "list", and it is added to hasReceivedRows.
        int count = 0;
        if (json != null) {
            try {
                if (itemEntities == null) {
                    itemEntities = new ArrayList<OaListupreceiveEntity>();
                } else {
                    // A Push keeps the existing rows and appends the new page to them.
                    if (doWhat == Pull) {
                        itemEntities.clear();
                    }
                }
                JSONArray trs = json.getJSONArray("list");
                count = trs.length();
                for (int i = 0; i < count; i++) {
                    JSONObject row = trs.getJSONObject(i).getJSONObject("tds");
                    OaListupreceiveEntity oa = OaListupreceiveEntity.objectFromData(row.toString());
                    itemEntities.add(oa);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * getOaListupreceive request
     *
     * @param token
     */
    private void getOaListupreceive(String token, final int doWhat) {
        // A Push with pages remaining moves to the next page. A Push after the last page returns
        // without a request. A Pull shows the progress dialog, while the dialog for a Push is
        // created but never shown.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage("正在加载数据，请稍等...");
        if (doWhat == Push && !isAllFinish) {
            curPageNum++;
        } else if (doWhat == Push) {
            return;
        } else {
            dialog.show();
        }
        JSONObject page = initPage();
        // The random "r" value makes every request URL different, even for the same page.
        String url = "https://office.example/oa/admin/DocUnReadReceiveAction_listUpSearch_mobile.xhtml?xkoa_app_token=" + Uri.encode(token) + "&postData=" + Uri.encode(page.toString()) + "&r=" + Math.random();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    JSONObject json = AppUtil.res2json(response);
                    if (json == null) {
                        ToastUtils.showLong("请检查网络设置！");
                    } else {
                        int curRows = initLvData(json, doWhat);
                        if (json.has("totalRows")) {
                            totalRows = json.getInt("totalRows");
                        } else {
                            totalRows = 0;
                        }
                        // The adapter is built on the shared list once and attached once. Later
                        // loads only notify it, because the parsed rows are written into that same
                        // list.
                        if (itemEntities != null && itemEntities.size() > 0) {
                            hasReceivedRows = hasReceivedRows + curRows;
                            if (ladapter == null) {
                                ladapter = new OaListupreceiveAdapter(OAListupreceiveActivity.this, itemEntities, mQueue);
                            }
                            if (lvOalistupreceive.getAdapter() == null) {
                                lvOalistupreceive.setAdapter(ladapter);
                            } else {
                                ladapter.notifyDataSetChanged();
                            }
                        } else if (ladapter != null) {
                            ladapter.notifyDataSetChanged();
                        }
                        // For example, with totalRows 23: page 1 brings 10 rows, page 2 brings 20
                        // in total, and page 3 reaches 23. Since 23 >= 23, later Push calls stop
                        // at the early return.
                        if (hasReceivedRows >= totalRows) {
                            isAllFinish = true;
                        }
                        dialog.dismiss();
                        if (totalRows == 0) {
                            ToastUtils.showLong("您暂无上级来文。");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // A failed Push moves the page number back, so the next load-more asks for the
                // same page again.
                if (doWhat == Push) curPageNum = curPageNum - 1;
                showErrMsg(error);
            }
        });
        jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy());
        mQueue.add(jsonObjectRequest);
    }

    /*
    *     刷新类
    * */
    public class MyPullPushListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

            // After a one-second delay, the list is reloaded from page 1, unless the activity is
            // finishing.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    /** 请求列表数据 */
                    if (!isFinishing()) checkToken();
                    // The refresh indicator closes right after the request is queued, not when its
                    // response arrives.
                    pullToRefreshLayout.refreshFinish(0); //刷新完成
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The next page is requested only while a token is known and the activity is
                    // still running. getOaListupreceive itself ignores the call once every row has
                    // been loaded.
                    if (!StringUtils.isEmpty(oa_token) && !isFinishing()) {
                        getOaListupreceive(oa_token, Push);
                    }
                    pullToRefreshLayout.loadmoreFinish(0); //加载完成
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
