/*
 * Shows a paged list of OA tasks fetched as JSON, ten rows per page. Pulling down reloads from
 * page one and pulling up loads the next page. checkToken resets the paging counters and starts a
 * Pull request; getOaListed builds the page query and sends it through Volley. On response,
 * initLvData parses the tasks into the shared static list that the adapter displays. The paging
 * state (curPageNum, hasReceivedRows, totalRows, isAllFinish) is shared across these calls and
 * decides whether another Push request is sent. Tapping a row opens a detail screen, and EventBus
 * strings link this screen to the detail and to-do screens.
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
import cn.pridavan.health.adapter.Efficient.OaListedAdapter;
import cn.pridavan.health.model.oaentity.OaListedEntity;
import cn.pridavan.health.module.bid.BidListedDetailActivity;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class OAListedActivity extends BaseActivity {
    /**
     * Static, so the list outlives a single activity instance; a Pull response clears it before
     * refilling, while a Push response appends to it.
     */
    private static ArrayList<OaListedEntity> itemEntities;
    @Bind(R.id.lv_oalisted)
    ListView lvOalisted;
    @Bind(R.id.main_title_bar)
    TitleBar titleBar;
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refreshView;
    private ProgressDialog dialog;
    private String TAG = "oa_listed";
    private String oa_token;
    static RequestQueue mQueue;
    /**
     * Request modes passed as doWhat: Pull (1) reloads page one and replaces the list, while Push
     * (2) fetches the next page and appends to it.
     */
    private int Pull = 1;
    private int Push = 2;

    OaListedAdapter ladapter;
    /**
     * hasReceivedRows counts rows taken in since the last reset; once it reaches totalRows,
     * isAllFinish stops further Push requests.
     */
    private int totalRows = 0;
    private int hasReceivedRows = 0;
    private boolean isAllFinish = false;
    /**
     * Page size and fixed query fields that initPage sends in the postData JSON; curPageNum is the
     * page the next request asks for.
     */
    private int rows = 10;
    private String queryType = "page";
    private String postType = "ajax";
    private int curPageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_listed);
        ButterKnife.bind(this);
        TitleBarSet tbs = new TitleBarSet(this);
        tbs.setBaseTitleBar(titleBar, "已办公文");


        // The adapter is later handed this same queue.
        mQueue = Volley.newRequestQueue(this);
        refreshView.setOnRefreshListener(new MyPullPushListener());

        lvOalisted.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position that the shared list no longer holds.
                if (null != itemEntities && itemEntities.size() > position) {
                    OaListedEntity oalisted = itemEntities.get(position);
                    Intent intent;
                    // Tasks whose process definition key contains "Bid" open the bid detail screen
                    // and all others open OAListedDetailActivity. Both receive the same four
                    // extras, which OAListedDetailActivity reads back by these key names in
                    // onCreate.
                    if (StringUtils.contains(oalisted.processDefinitionKey.value,"Bid"))
                        intent = new Intent(OAListedActivity.this, BidListedDetailActivity.class);
                    else
                        intent = new Intent(OAListedActivity.this, OAListedDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("oa_proc_def_key", oalisted.processDefinitionKey.value);
                    bundle.putString("oa_proc_def_name", oalisted.procDefinitionName.value);
                    bundle.putString("oa_task_id", oalisted.taskId.value);
                    bundle.putString("oa_proc_inst_id", oalisted.processInstanceId.value);
                    intent.putExtras(bundle); //将Bundle传递给Intent
                    startActivity(intent);
                }
            }
        });
        // Registering lets refresh receive strings posted from other screens; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);

        checkToken();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(String msg) {
        if ("listedRefresh".equalsIgnoreCase(msg)) {
            EventBus.getDefault().post("todolist");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post("todoCount");
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
    }

    /**
     * Resets all paging state to page one so a refresh starts from scratch. Nothing is requested
     * when no OA token is stored.
     */
    private void checkToken() {
        totalRows = 0;
        hasReceivedRows = 0;
        isAllFinish = false;
        curPageNum = 1;
        oa_token = new RemanberUser(this).getUser("xkoa_app_token");
        if (!StringUtils.isEmpty(oa_token)) {
            getOaListed(oa_token, Pull);
        }
    }

    /**
     * Builds the paging object, e.g. {rows:10, queryType:page, postType:ajax, pageNum:2} for the
     * second page. Failures from put are ignored and leave a partial object.
     */
    private JSONObject initPage() {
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
     * Parses the tasks array, turning each entry's tds object into one OaListedEntity, and returns
     * the array length. Pull clears the list first; Push appends. If parsing throws midway, the
     * rows added so far stay and the count still reports the full length. A missing tasks array
     * returns 0.
     */
    private int initLvData(JSONObject json, int doWhat) {
        int count = 0;
        if (json != null) {
            try {
                if (itemEntities == null) {
                    itemEntities = new ArrayList<>();
                } else {
                    if (doWhat == Pull) itemEntities.clear();
                }
                JSONObject row;
                JSONArray trs = json.getJSONArray("tasks");
                count = trs.length();
                for (int i = 0; i < count; i++) {
                    row = trs.getJSONObject(i).getJSONObject("tds");
                    OaListedEntity oa = OaListedEntity.objectFromData(row.toString());
                    itemEntities.add(oa);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;
    }

    /**
     * Sends one page request. Push advances curPageNum before the query is built, and the error
     * callback undoes that. A Push after everything is loaded returns without sending. Only Pull
     * shows the progress dialog.
     */
    private void getOaListed(String token, final int doWhat) {
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage("正在加载数据，请稍等...");
        if (doWhat == Push && !isAllFinish) {
            curPageNum++;
        } else if (doWhat == Push && isAllFinish) {
            return;
        } else {
            dialog.show();
        }
        JSONObject page = this.initPage();
        // The token and the paging JSON are URL-encoded into the query, and the random r parameter
        // gives each URL a distinct value.
        String url = "https://oa.example/oa/admin/MobileActivitiAction_listed4phone.xhtml?"
                            + "xkoa_app_token" + "=" + Uri.encode(token) + "&"
                            + "postData" + "=" + Uri.encode(page.toString()) + "&"
                            +"r=" + Math.random();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    JSONObject json = AppUtil.res2json(response);
                    if (json == null) {
                        ToastUtils.showLong("请检查网络设置！");
                    } else {
                        // Example with totalRows 25: pages return 10, 10 and 5 rows, so
                        // hasReceivedRows goes 10, 20, 25. After the third response isAllFinish is
                        // set, and the next pull-up sends nothing.
                        int curRows = initLvData(json, doWhat);
                        if (json.has("totalRows")) {
                            totalRows = json.getInt("totalRows");
                        } else {
                            totalRows = 0;
                        }
                        // The adapter is created once around the shared list and attached on the
                        // first non-empty response. Later responses only notify it, because they
                        // change that same list in place.
                        if (itemEntities != null && itemEntities.size() > 0) {
                            hasReceivedRows += curRows;
                            if (ladapter == null) {
                                ladapter = new OaListedAdapter(OAListedActivity.this, itemEntities, mQueue);
                            }
                            if (lvOalisted.getAdapter() == null) {
                                lvOalisted.setAdapter(ladapter);
                            } else {
                                ladapter.notifyDataSetChanged();
                            }

                        } else if (ladapter != null) {
                            ladapter.notifyDataSetChanged();
                        }
                        // A response without totalRows sets it to 0, which also marks the list
                        // finished and shows the empty-list toast.
                        if (hasReceivedRows >= totalRows) {
                            isAllFinish = true;
                        }
                        dialog.dismiss();
                        if (totalRows == 0) {
                            ToastUtils.showLong("您暂无已办公文。");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, new VolleyErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // Undoes the page advance made for this Push so that a retry asks for the same
                // page.
                if (doWhat == Push) curPageNum--;
                showErrMsg(error);
            }
        });
        jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy());
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Each callback waits 1000 ms on a Handler before acting. It always ends the refresh or
     * load-more animation whether or not a request was sent, and any request completes later.
     */
    public class MyPullPushListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Skipped while the activity is finishing, so a closing screen starts no
                    // request.
                    if (!isFinishing()) checkToken();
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
                        getOaListed(oa_token,Push);
                    }
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
