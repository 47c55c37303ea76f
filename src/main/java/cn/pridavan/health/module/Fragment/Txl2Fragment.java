/*
 * Shows a paged, searchable list of sub-departments fetched by POST for the parent id and token
 * passed in the fragment's arguments. onCreate reads those arguments. Resuming, submitting a
 * search and pulling down all go through checkToken, which resets paging and loads page 1; pulling
 * up asks for the next page instead. Each response is parsed by initLvData into the shared
 * itemEntities list, which both the adapter and the row click handler read. The paging counters
 * decide when load-more stops asking the server.
 */
package cn.pridavan.health.module.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;

import cn.pridavan.health.R;
import cn.pridavan.health.adapter.Efficient.ListDptAdapter;
import cn.pridavan.health.model.Entity.TxlEntity;
import cn.pridavan.health.module.TxlActivityF;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.widget.PullToRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通信录的Fragment二级
 * 需要传递token和父ID
 */

public class Txl2Fragment extends Fragment {
    /**
     * Created in onCreateView and used both for list requests and by the adapter.
     */
    RequestQueue mQueue;
    ListView lv_dpt;
    SearchView dpt_search;
    ListDptAdapter Dadapter;
    private String TAG = "portal_tlx";
    /**
     * Sent as "id" with every list request.
     */
    private String Top_id = "";//门户顶级ID
    /**
     * Last submitted query. It is sent as "searchTxt" with every later request, including refresh
     * and load-more, until a new query replaces it.
     */
    private String searchTxt = "";
    private ProgressDialog dialog;
    private String dpt_token;
    /**
     * Static, so every instance of this fragment shares one list. It is created on the first
     * parse, then cleared (Pull/Search) or appended to (Push).
     */
    private static ArrayList<TxlEntity> itemEntities;
    PullToRefreshLayout refreshView;
    /**
     * Request modes: Pull reloads page 1 and replaces the list, Push fetches the next page and
     * appends, Search replaces the list like Pull.
     */
    private int Pull = 1;
    private int Push = 2;
    private int Search = 3;
    private int totalRows = 0;//返回的总行数，要和hasReceivedRows判断是否加载完成
    private int hasReceivedRows = 0;//已经加载的行数
    /**
     * Set once hasReceivedRows reaches totalRows. From then on Push requests are refused with a
     * toast until checkToken clears it.
     */
    private boolean isAllFinish=false;
    /**
     * rows, queryType, postType and curPageNum are packed by initPage into the "postData"
     * parameter.
     */
    private int rows = 10;
    private String queryType = "page";
    private String postType = "ajax";
    private int curPageNum = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View view = inflater.inflate(R.layout.txl_2, container, false);
        dpt_search = (SearchView) view.findViewById(R.id.search_dpt);
        lv_dpt = (ListView) view.findViewById(R.id.lv_dpt);
        refreshView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        dpt_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Stores the query, then reloads from page 1 with it. Returning true tells
                // SearchView the submit was handled.
                searchTxt = query;
                checkToken();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing alone sends no request; only a submit does.
                return false;
            }
        });

        lv_dpt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the end of the shared list, which can happen if the list
                // shrank after it was drawn.
                if (itemEntities != null && itemEntities.size() > position) {
                    TxlEntity newtxl = itemEntities.get(position);
                    Intent intent = new Intent(getContext(), TxlActivityF.class);
                    Bundle bundle = new Bundle();
                    // Passes the tapped entry's id with the same portal token, plus its display
                    // fields, to TxlActivityF.
                    bundle.putString("dpt_id", newtxl.getId());
                    bundle.putString("portal_app_token", dpt_token);
                    bundle.putString("dpt_name", newtxl.getOrg_name());
                    bundle.putString("top_dpt_name", newtxl.getRoute_name());
                    bundle.putString("phone", newtxl.getPhone());
                    bundle.putString("fax", newtxl.getFax());
                    bundle.putString("zip", newtxl.getZip());
                    bundle.putString("address", newtxl.getAddress());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        refreshView.setOnRefreshListener(new MyPullPushListener());
        // onResume runs after onCreateView, so the queue exists before the first checkToken sends
        // a request.
        mQueue = Volley.newRequestQueue(getContext());
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Needs non-null arguments. Without a bundle this line throws a NullPointerException.
        Top_id = bundle.getString("dpt_id");//门户顶级ID
        dpt_token = bundle.getString("portal_app_token");
    }

    @Override
    public void onResume() {
        super.onResume();
        checkToken();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 重置分页状态，token不为空时重新加载列表
     */
    public void checkToken() {
        totalRows = 0;
        hasReceivedRows = 0;
        isAllFinish = false;
        curPageNum = 1;
        // With an empty token no request is made, and the list keeps whatever it already shows.
        if (!StringUtils.isEmpty(dpt_token)) {

            getDptList(dpt_token, Pull);
        }
    }

    /**
     * 方法：初始化page对象
     *
     * @return
     */
    private JSONObject initPage() {
        // For page 2 this builds an object with rows=10, queryType="page", postType="ajax" and
        // pageNum=2.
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
     * 方法：初始化通讯录条目数据源
     *
     * @param json
     * @return
     */
    private int initLvData(JSONObject json, int doWhat) {
        // Returns how many rows this response's "list" held; the result is 0 if json is null or
        // "list" can't be read. The count is set before the loop, so a parse error midway still
        // returns the full array length while only the earlier rows were added.
        int count = 0;
        try {
            if (json != null) {
                // The first parse creates the list whatever the mode; after that Pull and Search
                // clear it and Push appends to it.
                if (itemEntities == null) {
                    itemEntities = new ArrayList<TxlEntity>();
                } else if (doWhat == Pull
                        || doWhat == Search) {
                    itemEntities.clear();
                }

                // Expected shape is {"list":[{"tds":{"orgName":{"value":...},...}}]}. Any missing
                // key throws, which ends parsing at that row.
                JSONArray trs = json
                        .getJSONArray("list");
                int ln = trs.length();
                count = ln;
                for (int i = 0; i < ln; i++) {
                    JSONObject tdss = trs.getJSONObject(i)
                            .getJSONObject("tds");
                    TxlEntity newItem = new TxlEntity();
                    newItem.setOrg_name(tdss.getJSONObject("orgName").getString(
                            "value"));// 部门名称
                    newItem.setRoute_name(tdss.getJSONObject("routeName")
                            .getString("value"));// 路由地址
                    newItem.setLeafType(tdss.getJSONObject("leaftype").getString(
                            "value"));// 是否叶子
                    newItem.setId(tdss
                            .getJSONObject("id").getString("value"));
                    newItem.setPhone(tdss
                            .getJSONObject("phone").getString("value"));
                    newItem.setZip(tdss
                            .getJSONObject("zip").getString("value"));
                    newItem.setFax(tdss
                            .getJSONObject("fax").getString("value"));
                    newItem.setAddress(tdss
                            .getJSONObject("address").getString("value"));
                    itemEntities.add(newItem);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 上滑加载更多数据，下接刷新
     */
    public class MyPullPushListener implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            // Waits 1000 ms, then reloads if the fragment is still attached. It ends the refresh
            // animation with code 0 whatever the request's outcome, since the request itself is
            // asynchronous.
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (isAdded()) checkToken();
                    pullToRefreshLayout.refreshFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Load-more follows the same 1000 ms delay. getDptList then either advances
                    // the page or refuses the request.
                    if (!StringUtils.isEmpty(dpt_token) && isAdded()) {
                        getDptList(dpt_token,Push);
                    }
                    pullToRefreshLayout.loadmoreFinish(0);
                }
            }.sendEmptyMessageDelayed(0, 1000);
        }
    }


    /**
     * 方法：加载当前部门的下级部门列表至View
     *
     * @param ptok 门户token
     */
    private void getDptList(final String ptok, final int doWhat) {

        // A new dialog is made on each call and kept in the field so the response handler can
        // dismiss it; VolleyErrorListener also receives it.
        dialog = new ProgressDialog(getContext());
        dialog.setCancelable(false);
        dialog.setMessage("正在加载数据，请稍等...");

        String url;
        // A Push with more rows left advances the page and shows no dialog. A Push after
        // everything has loaded toasts and returns with curPageNum unchanged. Pull and Search show
        // the blocking dialog and use the page set by checkToken.
        if (doWhat == Push && !isAllFinish) {
            curPageNum++;
        } else if (doWhat==Push){
            ToastUtils.showLong( "数据已经加载完毕!");
            return ;
        } else{
            dialog.show();
        }

        // The random "r" value makes every request URL different.
        url = "https://oa.example/portal/admin/MobileAction_subOrgList.xhtml?" + "r=" + Math.random();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.dismiss();
                try {
                    // A null result from AppUtil.res2json is reported as a network problem.
                    JSONObject json = AppUtil.res2json(response);
                    if (json == null) {
                        ToastUtils.showLong( "请检查网络设置！");
                    } else {
                        int curRows=initLvData(json, doWhat);
                        if(json.has("totalRows")){
                            // A response without totalRows sets it to 0, which marks loading
                            // finished at once.
                            totalRows=json.getInt("totalRows");
                        } else {
                            totalRows=0;
                        }
                        // hasReceivedRows grows only while the list is non-empty. With totalRows
                        // 25 and rows 10, pages 1, 2 and 3 give 10, 20 and 25, so isAllFinish
                        // becomes true and the next pull-up only toasts.
                        if (itemEntities != null && itemEntities.size() > 0) {
                            hasReceivedRows+=curRows;
                            // The adapter is created once over the shared list. Later responses
                            // change that list in place and only notify the adapter.
                            if(Dadapter==null){
                                Dadapter = new ListDptAdapter(getContext(), itemEntities, mQueue);
                            }
                            if (lv_dpt.getAdapter() == null ) {
                                lv_dpt.setAdapter(Dadapter);

                            } else{
                                Dadapter.notifyDataSetChanged();
                            }

                        } else if (Dadapter != null) {
                            Dadapter.notifyDataSetChanged();
                        }
                        if(hasReceivedRows>=totalRows){
                            isAllFinish=true;
                        }
                        dialog.dismiss();
                        }

                } catch (Exception e) {


                }
            }
        }, new VolleyErrorListener(dialog)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                // Volley calls getParams when it builds the body, so initPage reads curPageNum and
                // searchTxt as they stand at send time.
                map.put("postData", initPage().toString());
                map.put("searchTxt", searchTxt);
                map.put("id", Top_id);
                // The map goes through AppUtil.addToken with the PORTAL type, and whatever it
                // returns is posted.
                return AppUtil.addToken(getContext(), AppUtil.TOKEN_TYPE.PORTAL, map);
            }
        };
        mQueue.add(stringRequest);
    }


}
