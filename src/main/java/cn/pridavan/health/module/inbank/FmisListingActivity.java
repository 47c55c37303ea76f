/*
 * Lists pending FMIS approval tasks page by page, with pull-to-refresh and load-more. onResume
 * resets paging and, if a stored token exists, requests page 1; load-more asks for the next page
 * until the received row count reaches the server's total. Responses are parsed into the static
 * itemEntities list that the adapter wraps. Tapping a row opens FmisApproveActivity with that
 * task's process key, name and id.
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
import cn.pridavan.health.adapter.Efficient.fmis.FmisListingAdapter;
import cn.pridavan.health.model.fmisentity.FmisListingEntity;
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

public class FmisListingActivity extends BaseActivity {

	@Bind(R.id.lv_fmislisting)
	ListView lvFmislisting;
	@Bind(R.id.main_title_bar)
	TitleBar titleBar;
	@Bind(R.id.refresh_view)
	PullToRefreshLayout refreshView;

	static RequestQueue mQueue;
	private ProgressDialog dialog;
	FmisListingAdapter ladapter;

	private String TAG_LISTING = "fmis_listing";
	private String fmis_token;
	/**
	 * Request mode codes: Pull reloads from page 1 and clears the list, while Push fetches the
	 * next page and appends to it.
	 */
	private int Pull = 1;
	private int Push = 2;
	/**
	 * Once hasReceivedRows reaches totalRows, isAllFinish blocks further load-more requests until
	 * checkToken resets all three.
	 */
	private int totalRows = 0;
	private int hasReceivedRows = 0;
	private boolean isAllFinish = false;

	private static ArrayList<FmisListingEntity> itemEntities;
	/**
	 * Page size sent with each request. With 25 total rows, pages 1 to 3 bring 10, 10 and 5 rows,
	 * and isAllFinish becomes true after the third.
	 */
	private int rows = 10;
	private String queryType = "page";
	private String postType = "ajax";
	private int curPageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fmis_listing);
		ButterKnife.bind(this);

		TitleBarSet tbs = new TitleBarSet(this);
		tbs.setBaseTitleBar(titleBar, "资金待办");
		mQueue = Volley.newRequestQueue(this);
		refreshView.setOnRefreshListener(new MyPullPushListener());

		lvFmislisting.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores a click position past the end of the current list.
				if (itemEntities != null && itemEntities.size() > position) {
					FmisListingEntity fmislisting = itemEntities.get(position);
					Intent intent = new Intent(FmisListingActivity.this,
							FmisApproveActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("fmis_proc_def_key",
							fmislisting.processDefinitionKey.value);
					bundle.putString("fmis_proc_def_name",
							fmislisting.procDefinitionName.value);
					bundle.putString("fmis_task_id",
							fmislisting.taskId.value);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume rebuilds the list each time the screen returns to the
		// foreground, including after the approval screen closes.
		checkToken();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	private void checkToken() {

		totalRows = 0;
		hasReceivedRows = 0;
		isAllFinish = false;
		curPageNum = 1;
		// Without a stored token no request is made and the list stays as it was.
		fmis_token = new RemanberUser(this).getUser("inbank_app_token");
		if (!StringUtils.isEmpty(fmis_token)) {
			getFmisListing(fmis_token, Pull);
		}
	}

	/**
	 * The paging parameters are serialized to JSON and sent as the URL-encoded postData query
	 * value.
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
	 * Creates the shared list on first use and clears it only for Pull. It then appends one entity
	 * built from each tasks[i].tds object and returns the length of tasks, or 0 when json is null
	 * or has no tasks array.
	 */
	private int initLvData(JSONObject json, int doWhat) {
		int count = 0;
		if (json != null) {
			try {
				if (itemEntities == null)
					itemEntities = new ArrayList<FmisListingEntity>();
				else if (doWhat == Pull)
					itemEntities.clear();
				JSONArray trs = json.getJSONArray("tasks");
				int size = trs.length();
				count = size;
				for (int i = 0; i < size; i++) {
					JSONObject row = trs.getJSONObject(i).getJSONObject("tds");
					FmisListingEntity fmis = FmisListingEntity
							.objectFromData(row.toString());
					itemEntities.add(fmis);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	private void getFmisListing(String token, final int doWhat) {
		dialog = new ProgressDialog(this);
		dialog.setCancelable(false);
		dialog.setMessage("正在加载数据，请稍等...");
		// For Push, the page advances unless everything is loaded, in which case the method
		// returns before any request. Only Pull shows the blocking dialog.
		if (doWhat == Push && !isAllFinish)
			curPageNum++;
		else if (doWhat == Push)
			return;
		else
			dialog.show();

		JSONObject page = initPage();
		// Both the token and the page JSON are URL-encoded because they travel in the query
		// string.
		String url = "https://oa.example/fmis/admin/MobileActivitiAction_listing4phone.xhtml"
				+ "?inbank_app_token=" + Uri.encode(token) + "&postData=" + Uri.encode(page.toString());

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
								int curRows = initLvData(json, doWhat);
								if (json.has("totalRows")) {
									totalRows = json.getInt("totalRows");
								} else {
									totalRows = 0;
								}

								// Rows are counted only when the list is non-empty, so an empty
								// Pull result leaves hasReceivedRows at 0 and only notifies an
								// existing adapter.
								if (itemEntities != null
										&& itemEntities.size() > 0) {
									hasReceivedRows += curRows;
									// The adapter wraps the same list instance, so later appends
									// or clears only need notifyDataSetChanged.
									if (ladapter == null)
										ladapter = new FmisListingAdapter(
												FmisListingActivity.this,
												itemEntities, mQueue);
									if (lvFmislisting.getAdapter() == null)
										lvFmislisting.setAdapter(ladapter);
									else
										ladapter.notifyDataSetChanged();
								} else if (ladapter != null)
									ladapter.notifyDataSetChanged();
								// With totalRows 0 this is true at once, so load-more stays off
								// for an empty list.
								if (hasReceivedRows >= totalRows)
									isAllFinish = true;
								dialog.dismiss();

								if (totalRows == 0) {
									ToastUtils.showLong("您暂无待办资金审批。");
								}
							}

						} catch (Exception e) {

						}
					}
				}, new VolleyErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						// Undoes the page increment so a failed load-more asks for the same page
						// next time.
						if (doWhat == Push)
							curPageNum--;
						showErrMsg(error);
					}
				});

		mQueue.add(jsonObjectRequest);
	}

	public class MyPullPushListener implements
			PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			// Waits 1000 ms before reloading, then ends the refresh animation. The isFinishing
			// check avoids a request once the activity is closing.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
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
					// Load-more only requests when a token was loaded by an earlier checkToken,
					// and always ends the load-more animation.
					if (!StringUtils.isEmpty(fmis_token) && !isFinishing()) {
						getFmisListing(fmis_token, Push);
					}
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 1000);
		}

	}

}
