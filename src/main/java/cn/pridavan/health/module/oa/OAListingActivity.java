/*
 * Shows the user's pending OA documents as a paged list with pull-to-refresh and load-more. A full
 * reload can come from onCreate, a pull gesture or a 'listingRefresh' EventBus string. It resets
 * paging in checkToken and asks for page 1. Load-more asks for the next page until the received
 * row count reaches the server's totalRows. Both paths go through getOaListing, whose Volley
 * callback parses rows into the shared itemEntities list via initLvData and updates the one
 * adapter. Tapping a row opens an approval screen chosen by the row's process definition key.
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
import cn.pridavan.health.adapter.Efficient.OaListingAdapter;
import cn.pridavan.health.model.oaentity.OaListingEntity;
import cn.pridavan.health.module.bid.BidApproveActivity;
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

public class OAListingActivity extends BaseActivity {

    @Bind(R.id.lv_oalisting)
    ListView lvOalisting;
    @Bind(R.id.main_title_bar)
    TitleBar titleBar;// 标题
    @Bind(R.id.refresh_view)
    PullToRefreshLayout refreshView;
    /**
     * A new dialog is built for each request. The Volley callbacks dismiss whatever dialog this
     * field holds at the moment they run.
     */
    private ProgressDialog dialog;

    private String TAG_LISTING = "oa_listing";
    private String oa_token;
    /**
     * These are the doWhat codes. Pull (1) replaces the list starting from page 1, and Push (2)
     * appends the following page.
     */
    private int Pull = 1;//下拉刷新标志
    private int Push = 2;//上拉刷新标志
    /**
     * totalRows comes from the latest response, and hasReceivedRows counts rows added since the
     * last reset. Once the count reaches the total, isAllFinish makes load-more stop sending
     * requests.
     */
    private int totalRows = 0;
    private int hasReceivedRows = 0;
    OaListingAdapter ladapter;// 适配器
    private boolean isAllFinish = false;

    /**
     * Fixed paging parameters that initPage serializes; each page asks for 10 rows.
     */
    private int rows = 10;
    private String queryType = "page";
    private String postType = "ajax";

    private int curPageNum = 1;
    static RequestQueue mQueue;
    /**
     * The list is static, so it outlives a single activity instance. It is cleared on each Pull
     * rather than recreated. The adapter holds this same list, so changes made in place show up
     * after notifyDataSetChanged.
     */
    private static ArrayList<OaListingEntity> itemEntities;//存放item实体的数组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oa_listing);
        ButterKnife.bind(this);
        TitleBarSet tbs = new TitleBarSet(this);
        //设置标题
        tbs.setBaseTitleBar(titleBar, "待办公文");
        // 初始化网络请求队列
        mQueue = Volley.newRequestQueue(this);



        //下拉刷新监听器
        refreshView.setOnRefreshListener(new MyPullPushListener());

        lvOalisting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Ignores a tap on a position the current list no longer has, for example after a
                // Pull cleared it.
                if (itemEntities==null||itemEntities.size()<=position){
                    return;
                }

                //获取实体
                OaListingEntity oalisting = itemEntities.get(position);
                Intent intent;
                // Rows whose process definition key contains "Bid" open the bid approval screen;
                // all other rows open the OA approval screen. Both receive the same three extras.
                if (StringUtils.contains(oalisting.getProcessDefinitionKey(), "Bid")) {
                    intent = new Intent(OAListingActivity.this, BidApproveActivity.class);
                } else {
                    intent = new Intent(OAListingActivity.this, OAApproveActivity.class);
                }

                Bundle bundle = new Bundle();
                bundle.putString("oa_proc_def_key", oalisting.getProcessDefinitionKey());
                bundle.putString("oa_proc_def_name", oalisting.getProcDefinitionName());
                bundle.putString("oa_task_id", oalisting.getTaskId());
                intent.putExtras(bundle);
                startActivity(intent);

            }

        });
        // Loads page 1 at start, but only if a token is already stored.
        checkToken();

        //注册事件
        EventBus.getDefault().register(this);
    }

    /**
     * Another screen can post the string "listingRefresh" (case ignored) to reload from page 1.
     * Delivery on the main thread keeps the paging fields and the dialog on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //在主线程接收事件
    public void refresh(String msg) {
        if ("listingRefresh".equalsIgnoreCase(msg)) {
            checkToken();
        }
    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //取消ButterKnife注册
        ButterKnife.unbind(this);
        EventBus.getDefault().post("todoCount");
        //解绑事件通知
        EventBus.getDefault().unregister(this);
    }

    /**
     * Resets all paging state to page 1 before each full reload, so a Pull counts rows from zero
     * rather than adding to an old count. With no stored token, no request is sent and the list on
     * screen stays unchanged.
     */
    private void checkToken() {

        totalRows = 0;
        hasReceivedRows = 0;
        isAllFinish = false;
        curPageNum = 1;


        RemanberUser ru = new RemanberUser(this);

        oa_token = ru.getUser("xkoa_app_token");

        if (!StringUtils.isEmpty(oa_token)) {
            getOaListing(oa_token, Pull);
        }
    }

    /**
     * Builds the paging object sent as postData. For the second page it is {rows:10,
     * queryType:"page", postType:"ajax", pageNum:2}. If a put fails, the object is left partly
     * filled.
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
     * Turns the response's "tasks" array into entities, reading each field from tds.<name>.value,
     * and returns the array length. A Pull first clears the existing list, so the page replaces
     * it; a Push appends to it. A missing key throws and is caught, and the rows added before it
     * stay in the list.
     */
    private int initLvData(JSONObject json, int doWhat) {
        int count = 0;
        if (json != null) {

            try {
                if (itemEntities == null) {
                    itemEntities = new ArrayList<OaListingEntity>();
                } else if (doWhat == Pull) {
                    itemEntities.clear();
                }


                JSONArray trs = json.getJSONArray("tasks");


                count = trs.length();

                for (int i = 0; i < count; i++) {

                    JSONObject jobj = trs.getJSONObject(i);
                    JSONObject row = jobj.getJSONObject("tds");


                    OaListingEntity oa = new OaListingEntity();
                    oa.setSubject(row.getJSONObject("subject").getString("value"));
                    oa.setProcDefinitionName(row.getJSONObject("procDefinitionName").getString("value"));
                    oa.setProcessDefinitionKey(row.getJSONObject("processDefinitionKey").getString("value"));
                    oa.setStartTime(row.getJSONObject("startTime").getString("value"));
                    oa.setTaskId(row.getJSONObject("taskId").getString("value"));
                    oa.setTaskName(row.getJSONObject("taskName").getString("value"));

                    itemEntities.add(oa);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return count;

    }

    /**
     * 获取OA列表
     *
     * @param token
     * @param doWhat
     */
    private void getOaListing(String token, final int doWhat) {

        // The dialog is built before the finish check, but it is shown only when a request is
        // actually sent.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(true);
        dialog.setMessage("正在加载数据，请稍等...");
        dialog.setCancelable(true);

        // A Push moves to the next page before the request, for example from page 2 to 3. Once all
        // rows are loaded, a Push only shows a toast and sends nothing. A Pull keeps curPageNum,
        // which checkToken has already set to 1.
        if (doWhat == Push && !isAllFinish) {
            curPageNum = curPageNum + 1;
        } else if (doWhat == Push) {
            ToastUtils.showShort("数据已经加载完毕!");
            return;
        }

        dialog.show();
        //分页参数
        JSONObject page = initPage();

        //拼接URL
        String url = "https://oa.example/oa/admin/MobileActivitiAction_listing4phone.xhtml?xkoa_app_token=" + Uri.encode(token) + "&postData=" + Uri.encode(page.toString()) + "&r=" + Math.random();
        // The token and the URL-encoded page JSON go as query parameters. The random r value makes
        // every URL different, so Volley never answers from a cached response to an earlier URL.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        dialog.dismiss();
                        try {
                            // When res2json gives null, the code treats it as a network problem
                            // and leaves the list as it was.
                            JSONObject json = AppUtil.res2json(response);
                            if (json == null) {
                                ToastUtils.showLong("请检查网络设置！");
                            } else {
                                int curRows = 0;
                                //解析数据
                                curRows = initLvData(json, doWhat);


                                // A response without totalRows counts as zero, which marks the
                                // list as finished and shows the "no pending documents" toast.
                                if (json.has("totalRows")) {
                                    totalRows = json.getInt("totalRows");
                                } else {
                                    totalRows = 0;
                                }



                                // Rows are counted only while the list is non-empty. Example with
                                // 25 total rows: page 1 brings the count to 10, page 2 to 20 and
                                // page 3 to 25; since 25 >= 25, isAllFinish is set.
                                if (itemEntities != null && itemEntities.size() > 0) {
                                    hasReceivedRows = hasReceivedRows + curRows;
                                }


                                // The adapter is created once over itemEntities and attached when
                                // the first data arrives. Later responses only notify it, because
                                // the list it holds is changed in place.
                                if (ladapter == null){//判断是否有加载过适配器
                                    ladapter = new OaListingAdapter(OAListingActivity.this, itemEntities, mQueue);
                                }

                                if(lvOalisting.getAdapter()==null){
                                    lvOalisting.setAdapter(ladapter);
                                }else{
                                    ladapter.notifyDataSetChanged();//刷新
                                }

                                if (hasReceivedRows >= totalRows) {
                                    isAllFinish = true;
                                }

                                dialog.dismiss();
                                if (totalRows == 0) {
                                    ToastUtils.showLong("您暂无待办公文。");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }


                },
                new VolleyErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed Push steps curPageNum back, so the next load-more asks for the
                        // same page again. A failed Pull leaves it at 1.
                        dialog.dismiss();
                        //仅上拉加载时回退页码
                        if (doWhat == Push) {
                            curPageNum = curPageNum - 1;
                        }

                        showErrMsg(error);
                    }
                }

        );

        //网络请求超时重试
        jsonObjectRequest.setRetryPolicy(
                new VolleyRetryPolicy(10000));
        mQueue.add(jsonObjectRequest);
    }


    /**
     * 上拉和下拉刷新监听器
     *
     */
    public class MyPullPushListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Both gestures wait 1000 ms through a main-thread Handler before acting. The layout's
         * indicator closes right after the request is queued, not when the response arrives; the
         * progress dialog covers the wait that remains.
         */
        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // 下拉刷新操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The isFinishing check stops a delayed message from starting a request for an
                    // activity that is closing.
                    if (!isFinishing()) checkToken();
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            new Handler() {
                @Override
                public void handleMessage(Message msg) {

                    // Load-more uses the token read by the last checkToken. getOaListing then
                    // decides whether another page exists or shows the "all loaded" toast.
                    if (!StringUtils.isEmpty(oa_token) && !isFinishing()) {
                        getOaListing(oa_token, Push);
                    }

                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

    }



}
