/*
 * Shows the user's finished funds-approval tasks as a paged list. Each onResume resets the paging
 * state and loads page 1 as a Pull, which replaces the list. A pull-down refresh does the same
 * after one second, and a pull-up loads the next page as a Push, which appends, until the rows
 * received reach totalRows. Replies are parsed into the static itemEntities list that the adapter
 * shows. Tapping a row opens FmisListedDetailActivity with that row's ids.
 */
package cn.pridavan.health.module.inbank;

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
import cn.pridavan.health.adapter.Efficient.fmis.FmisListedAdapter;
import cn.pridavan.health.model.fmisentity.FmisListedEntity;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.ui.base.BaseActivity;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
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
 * 资金已办
 */
public class FmisListedActivity extends BaseActivity{

	FmisListedAdapter ladapter;
	@Bind(R.id.lv_fmislisted)
	ListView lvFmislisted;
	@Bind(R.id.main_title_bar)
	TitleBar titleBar;
	@Bind(R.id.refresh_view)
	PullToRefreshLayout refreshView;
	/**
	 * Static, so the list outlives a single activity instance; a Pull clears it and a Push appends
	 * to it.
	 */
	private static ArrayList<FmisListedEntity> itemEntities;
	static RequestQueue mQueue;
	private ProgressDialog dialog;
	private String TAG = "fmis_listed";
	private String fmis_token;
	/**
	 * Request kinds passed as doWhat: Pull reloads from page 1, and Push fetches the next page.
	 */
	private int Pull = 1;
	private int Push = 2;
	private int totalRows = 0;
	/**
	 * Running count of rows received since the last reset. Once it reaches totalRows, isAllFinish
	 * stops further Push loads.
	 */
	private int hasReceivedRows = 0;
	private boolean isAllFinish = false;
	/**
	 * Number of rows asked for per page.
	 */
	private int rows = 10;
	private String queryType = "page";
	private String postType = "ajax";
	private int curPageNum = 1;// 当前请求的页数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fmis_listed);
		ButterKnife.bind(this);
		TitleBarSet tbs = new TitleBarSet(this);
		tbs.setBaseTitleBar(titleBar, "资金已办");
		mQueue = Volley.newRequestQueue(this);
		refreshView.setOnRefreshListener(new MyPullPushListener());
		lvFmislisted.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			                        int position, long id) {
				// The bounds check keeps a tap from reading past the end of the list.
				if (itemEntities != null && itemEntities.size() > position) {
					FmisListedEntity fmislisted = itemEntities.get(position);

					Intent intent = new Intent(FmisListedActivity.this,
							FmisListedDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("fmis_proc_def_key", fmislisted.processDefinitionKey.value);
					bundle.putString("fmis_proc_def_name", fmislisted.procDefinitionName.value);
					bundle.putString("fmis_task_id", fmislisted.taskId.value);
					bundle.putString("fmis_proc_inst_id", fmislisted.processInstanceId.value);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		checkToken();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}
	
	

	/**
	 * 读取token，重置分页状态并重新加载第一页
	 */
	private void checkToken() {
		// Worked example with 23 total rows and pages of 10: page 1 brings the count to 10, and
		// two Push loads bring it to 20 and then 23. Since 23 >= 23, isAllFinish is set, and the
		// next Push only shows a toast.
		totalRows = 0;
		hasReceivedRows = 0;
		isAllFinish = false;
		curPageNum = 1;
		fmis_token = new RemanberUser(this).getUser("inbank_app_token");
		// Without a stored token, nothing is requested and the list keeps its content.
		if (!StringUtils.isEmpty(fmis_token)) {
			getFmisListed(fmis_token,Pull);
		}
	}
	
	/**
	 * Builds the paging object sent as postData; errors while filling it are ignored.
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
	 * 解析返回的任务数据并加入列表，返回本次解析的条数
	 * 
	 * @param json
	 */
	private int initLvData(JSONObject json, int doWhat) {
		int count = 0;
		if (json != null) {
			try {
				if (itemEntities == null) {
					itemEntities = new ArrayList<FmisListedEntity>();
				} else {
					// A Pull replaces the list and a Push appends to it; each task's tds object
					// becomes one entity.
					if (doWhat == Pull) {
						itemEntities.clear();
					}
				}
				JSONArray trs = json.getJSONArray("tasks");
				// The returned count is the length of the tasks array, which the caller adds to
				// hasReceivedRows.
				count = trs.length();
				for (int i = 0; i < count; i++) {
					JSONObject obj = trs.getJSONObject(i);
					JSONObject row = obj.getJSONObject("tds");
					FmisListedEntity fmis = FmisListedEntity.objectFromData(row
							.toString());
					itemEntities.add(fmis);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * 获取Fmis已办的数据
	 * 
	 * @param fmis_token
	 */
	private void getFmisListed(String fmis_token, final int doWhat) {

		dialog = new ProgressDialog(FmisListedActivity.this);
		dialog.setCancelable(false);
		dialog.setMessage("正在加载数据，请稍等...");
		// A Push moves curPageNum forward before the request. Once all rows are in, it shows a
		// toast and sends nothing. Only a Pull shows the progress dialog.
		if (doWhat == Push && !isAllFinish) {
			curPageNum++;
		} else if (doWhat == Push) {
			ToastUtils.showLong("数据已经加载完毕!");
			return;
		} else {
			dialog.show();
		}

		JSONObject page = initPage();
		// The token and the paging JSON are URL-encoded into the query string.
		String url = "https://oa.company.example/fmis/admin/MobileActivitiAction_listed4phone.xhtml?inbank_app_token="
				+ Uri.encode(fmis_token) + "&postData=" + Uri.encode(page.toString());

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				url,
				null,
				new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {
								dialog.dismiss();
								try {
									JSONObject json = AppUtil
											.res2json(response);
									if (json == null) {
										ToastUtils.showLong("请检查网络设置！");
									} else {
										/* 初始化ListView */
										int curRows = initLvData(json,doWhat);
										if (json.has("totalRows")) {
											totalRows = json
													.getInt("totalRows");
										} else {
											totalRows = 0;
										}
										if (itemEntities != null && itemEntities.size()>0) {
											hasReceivedRows = hasReceivedRows
													+ curRows;
											// The adapter is made once around the same
											// itemEntities list, so later clears and appends
											// appear after notifyDataSetChanged.
											if (ladapter==null) {
												ladapter = new FmisListedAdapter(
														FmisListedActivity.this,
														itemEntities, mQueue);
											}
											if (lvFmislisted.getAdapter()==null) {
												lvFmislisted.setAdapter(ladapter);
											}else {
												ladapter.notifyDataSetChanged();
											}
										} else if (ladapter != null) {
											ladapter.notifyDataSetChanged();
										}
										
										// A reply without totalRows counts as 0, so loading is
										// marked finished at once and the no-items toast appears.
										if (hasReceivedRows >= totalRows) {
											isAllFinish = true;
										}
										dialog.dismiss();
										if (totalRows == 0) {
											ToastUtils.showLong("您暂无已办资金审批。");
										}
									}
								} catch (Exception e) {
								}
							}
						}, new VolleyErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.dismiss();
								// A failed Push rolls curPageNum back, so the next load asks for
								// the same page again.
								if (doWhat == Push) {
									curPageNum = curPageNum - 1;
								}
								showErrMsg(error);
							}
						});
		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 下拉刷新、上拉加载
	 */
	public class MyPullPushListener implements PullToRefreshLayout.OnRefreshListener {
		/**
		 * The reload runs one second later through a Handler. The layout is then told the refresh
		 * is done, whether or not a request was sent.
		 */
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// 下拉刷新操作
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (!isFinishing()) checkToken();
				    // 千万别忘了告诉控件刷新完毕了哦！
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
					// More rows are loaded only when a token is stored and the activity is not
					// finishing.
					if (!StringUtils.isEmpty(fmis_token) && !isFinishing()) {
						getFmisListed(fmis_token,Push);
					}
				    // 千万别忘了告诉控件加载完毕了哦！
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}
}
