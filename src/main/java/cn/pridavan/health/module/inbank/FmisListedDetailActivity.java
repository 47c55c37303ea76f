/*
 * Shows the detail of one FMIS task as three switchable fragments under a radio-group tab bar.
 * onCreate reads the process key, name and task id from the intent extras, binds views and sends
 * one Volley request for the task detail. initJsonData splits the response into string fields:
 * form data, attachments, task property, history and three list payloads. changeFragment then
 * creates each fragment lazily from those strings, so a fragment only sees the data present when
 * it was first created. onCheckedChanged maps each tab radio id to an index for changeFragment.
 */
package cn.pridavan.health.module.inbank;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pridavan.health.R;
import cn.pridavan.health.module.inbank.fragment.Fmis1Fragment;
import cn.pridavan.health.module.inbank.fragment.Fmis2Fragment;
import cn.pridavan.health.module.inbank.fragment.Fmis3Fragment;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.widget.FlowRadioGroup;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

public class FmisListedDetailActivity extends FragmentActivity implements
		FlowRadioGroup.OnCheckedChangeListener {

	@Bind(R.id.main_title_bar)
	TitleBar titleBar;
	@Bind(R.id.main_bottom_tabs)
	FlowRadioGroup group;

	@Bind(R.id.fmis1)
	RadioButton radio_home;

	private RequestQueue mQueue;

	private FragmentManager fragmentManager;
	private ProgressDialog dialog;

	private String TAG = "fmis_listed_detail";
	private String procDefKey = "";
	private String taskId = "";
	private String procInstId = "";
	private String taskProperty = "";
	private String formName = "";
	private String formData = "";
	private String attData = "";
	private String shebaoListData = "";
	private String shuifeiListData = "";
	private String qitaListData = "";
	private String history;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fmislisted_detail);
		ButterKnife.bind(this);

		// The launching intent must carry extras, because the key and task id feed both formName
		// and the detail request URL.
		Bundle bundle = this.getIntent().getExtras();
		String procDefName = bundle.getString("fmis_proc_def_name");
		procDefKey = bundle.getString("fmis_proc_def_key");
		taskId = bundle.getString("fmis_task_id");
		// formName is derived from the process key. It names both the JSON key read in
		// initJsonData and the bundle key handed to the first fragment.
		formName = AppUtil.initFmisFormName(procDefKey);

		TitleBarSet tbs = new TitleBarSet(this);
		tbs.setBaseTitleBar(titleBar, procDefName);
		radio_home.setText(procDefName);
		AppUtil.initRadioButton(group);

		fragmentManager = getSupportFragmentManager();
		// Fragments are looked up by the same tags changeFragment uses, so instances restored by
		// the fragment manager are reused rather than added again.
		fmis1Fragment = (Fmis1Fragment) fragmentManager.findFragmentByTag("fmis1Fragment");
		fmis2Fragment = (Fmis2Fragment) fragmentManager.findFragmentByTag("fmis2Fragment");
		fmis3Fragment = (Fmis3Fragment) fragmentManager.findFragmentByTag("fmis3Fragment");
		// The first tab is checked before the listener is registered, so no fragment appears yet.
		// The first fragment is shown only when the detail response arrives and calls
		// changeFragment(0).
		radio_home.setChecked(true);
		group.setOnCheckedChangeListener(this);
		mQueue = Volley.newRequestQueue(this);

		initListedData();

	}

	@Override
	public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
		// Ids other than the three tabs are ignored.
		switch (checkedId) {
		case R.id.fmis1:
			changeFragment(0);
			break;
		case R.id.fmis2:
			changeFragment(1);
			break;
		case R.id.fmis3:
			changeFragment(2);
			break;

		default:
			break;
		}

	}

	/**
	 * Hides every existing fragment, then either adds the chosen one on first use or shows it, all
	 * in one transaction so only the chosen fragment is visible after commit. Arguments are set
	 * only at creation, so later changes to the data fields never reach a fragment that already
	 * exists.
	 */
	public void changeFragment(int index) {
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			fragmentindex = 0;
			if (fmis1Fragment == null) {
				fmis1Fragment = new Fmis1Fragment();
				Bundle bundle = new Bundle();
				bundle.putString("fmis_proc_def_key", procDefKey);
				bundle.putString("fmis_form_name", formName);
				// The form data is stored under the variable formName key. The fragment therefore
				// has to read fmis_form_name first to know where to find it.
				bundle.putString(formName, formData);
				bundle.putString("fmis_sys_att_list", attData);
				bundle.putString("fmis_shebao_list", shebaoListData);
				bundle.putString("fmis_shuifei_list", shuifeiListData);
				bundle.putString("fmis_qita_list", qitaListData);
				fmis1Fragment.setArguments(bundle);

				transaction.add(R.id.main_content, fmis1Fragment, "fmis1Fragment");
			} else {
				transaction.show(fmis1Fragment);
			}
			break;
		case 1:
			fragmentindex = 1;
			if (fmis2Fragment == null) {
				fmis2Fragment = new Fmis2Fragment();
				Bundle bundle = new Bundle();
				bundle.putString("fmis_taskProperty", taskProperty);
				fmis2Fragment.setArguments(bundle);

				transaction.add(R.id.main_content, fmis2Fragment, "fmis2Fragment");
			} else {
				transaction.show(fmis2Fragment);
			}
			break;

		case 2:
			fragmentindex = 2;
			if (fmis3Fragment == null) {
				fmis3Fragment = new Fmis3Fragment();
				Bundle bundle = new Bundle();
				bundle.putString("fmis_app_history", history);
				fmis3Fragment.setArguments(bundle);

				transaction.add(R.id.main_content, fmis3Fragment, "fmis3Fragment");
			} else {
				transaction.show(fmis3Fragment);
			}
			break;
		}

		transaction.commit();
	}

	private void hideFragments(FragmentTransaction transaction) {
		if (fmis1Fragment != null)
			transaction.hide(fmis1Fragment);
		if (fmis2Fragment != null)
			transaction.hide(fmis2Fragment);
		if (fmis3Fragment != null)
			transaction.hide(fmis3Fragment);
	}

	/**
	 * Each stays null until its tab is first shown, unless it was restored by tag in onCreate.
	 * hideFragments skips the null ones.
	 */
	Fmis1Fragment fmis1Fragment;
	Fmis2Fragment fmis2Fragment;
	Fmis3Fragment fmis3Fragment;
	int fragmentindex = 0;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	/**
	 * When AppUtil returns an empty URL, no request is made and no dialog is shown, so the screen
	 * keeps its empty tabs.
	 */
	private void initListedData() {
		String url = AppUtil.initFmisListedDetailApi(this, procDefKey, taskId);
		if (!StringUtils.isEmpty(url)) {
			dialog = new ProgressDialog(this);
			// The non-cancelable dialog blocks the screen until onResponse or the
			// VolleyErrorListener given the same dialog dismisses it.
			dialog.setCancelable(false);
			dialog.setMessage("正在加载数据，请稍等...");
			dialog.show();
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
					null, new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							dialog.dismiss();
							try {
								// A null result from res2json is reported as a network problem.
								// Otherwise the fields are filled before fragment 0 is created, so
								// that fragment receives them.
								JSONObject json = AppUtil.res2json(response);
								if (json == null) {
									ToastUtils.showLong("请检查网络设置！");
								} else {
									initJsonData(json);
									changeFragment(0);
								}
							} catch (Exception e) {
							}
						}
					}, new VolleyErrorListener(dialog));
			mQueue.add(jsonObjectRequest);
		}
	}

	/**
	 * If a message object has success equal to "false" (any case), parsing stops after a toast
	 * with the server msg or a default text. All data fields then keep their previous values, and
	 * changeFragment(0) still runs with them. Otherwise each known key is copied as a JSON string,
	 * and absent keys keep their defaults: empty strings, except history, which stays null.
	 */
	private void initJsonData(JSONObject jsonObject) {
		try {
			if (jsonObject.has("message")) {
				JSONObject message = jsonObject.getJSONObject("message");
				if (message.has("success")) {
					if ("false".equalsIgnoreCase((message.getString("success")))) {
						String msg = "";
						if (message.has("msg")) {
							msg = message.getString("msg");
						} else {
							msg = "系统出错，流程可能已经被办理或者结束。";
						}
						ToastUtils.showLong(msg);
						return;
					}
				}
			}

			if (jsonObject.has("task")) {
				JSONObject tpObj = jsonObject.getJSONObject("task");
				if (tpObj != null) {
					taskProperty = tpObj.toString();
					if (tpObj.has("processInstanceId")) {
						// processInstanceId is an object whose value field holds the id. For
						// example, {"processInstanceId":{"value":"42"}} yields "42".
						procInstId = tpObj.getJSONObject("processInstanceId")
								.getString("value");
					}
				}
			}
			
			if (jsonObject.has("attachList")) {
				JSONArray attObj = jsonObject.getJSONArray("attachList");
				if (attObj != null && attObj.length() >= 0) {
					attData = attObj.toString();
				}
			}

			// The form section's key depends on the process type, which is why it is looked up by
			// formName rather than by a fixed name.
			if (jsonObject.has(formName)) {
				JSONObject fdObj = jsonObject.getJSONObject(formName);
				if (fdObj != null) {
					formData = fdObj.toString();
				}
			}

			if (jsonObject.has("history")) {
				JSONArray hisObj = jsonObject.getJSONArray("history");
				if (hisObj != null && hisObj.length() >= 0) {
					history = hisObj.toString();
				}
			}

			if (jsonObject.has("shebaoList")) {
				JSONArray shebaoObj = jsonObject.getJSONArray("shebaoList");
				if (shebaoObj != null && shebaoObj.length() >= 0) {
					shebaoListData = shebaoObj.toString();
				}
			}
			
			if (jsonObject.has("shuifeiList")) {
				JSONArray shuifeiObj = jsonObject.getJSONArray("shuifeiList");
				if (shuifeiObj != null && shuifeiObj.length() >= 0) {
					shuifeiListData = shuifeiObj.toString();
				}
			}
			
			if (jsonObject.has("qitaList")) {
				JSONArray qitaObj = jsonObject.getJSONArray("qitaList");
				if (qitaObj != null && qitaObj.length() >= 0) {
					qitaListData = qitaObj.toString();
				}
			}

		} catch (Exception e) {
			// A parse error ends processing at that key, while fields already set keep their new
			// values.
			e.printStackTrace();
		}

	}

}
