/*
 * Shows one workflow approval task as four tabbed fragment pages. onCreate reads the process key,
 * task id and display name from the intent extras, then requests the task's approval data with
 * Volley. The response fills the string fields, and changeFragment passes them as arguments to
 * each page when that page is first created. After loading, the first page is shown. Results that
 * return from signing or file viewing make the fourth page sign or approve; approval after a
 * signature happens only once the user confirms.
 */
package cn.pridavan.health.module.oa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.pridavan.health.R;
import cn.pridavan.health.module.oa.fragment.Caozuo1Fragment;
import cn.pridavan.health.module.oa.fragment.Caozuo2Fragment;
import cn.pridavan.health.module.oa.fragment.Caozuo3Fragment;
import cn.pridavan.health.module.oa.fragment.Caozuo4Fragment;
import cn.pridavan.health.module.pdfsign.OaFileViewActivity;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.util.VolleyRetryPolicy;
import cn.pridavan.health.widget.FlowRadioGroup;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONObject;

public class OAApproveActivity extends FragmentActivity implements
		FlowRadioGroup.OnCheckedChangeListener {

	private ProgressDialog dialog;
	private RequestQueue mQueue;

	/**
	 * Intent extra key under which a signing result returns attachment data, which is passed to
	 * the fourth page's setSignData.
	 */
	public static final String PDF_ATT_DATA = "PDF_ATT_DATA";
	public static final int SIGN_REQUEST_CODE = 1;
	public static final int SIGN_REQUEST_CODE_2 = 2;

	public static final int SIGN_REQUEST_CODE_3 = 3;
	/**
	 * Result code that onActivityResult treats as a finished signature for request codes 1 and 2.
	 */
	public static final int SIGN_SUCCESS = 201;
	public static final int SIGN_FAIL = -1;

	private String TAG_APPROVE = "oa_approve";
	/**
	 * procDefKey and taskId come from the intent in onCreate, and the rest come from the server
	 * response in initJsonData. Each stays empty until then, so a page created before the response
	 * gets empty arguments.
	 */
	private String procDefKey = "";
	private String taskId = "";
	private String procInstId = "";
	private String taskProperty = "";
	private String formName = "";
	private String formData = "";
	private String attData = "";
	private String approvalEntity = "";
	private String infoApi = "";

	@Bind(R.id.main_bottom_tabs)
	FlowRadioGroup group;

	@Bind(R.id.caozuo1)
	RadioButton radio_home;

	@Bind(R.id.main_title_bar)
	TitleBar titleBar;

	/**
	 * Each page stays null until changeFragment creates it, or until onCreate finds it by tag
	 * after the activity is recreated.
	 */
	Caozuo1Fragment caozuo1Fragment;
	Caozuo2Fragment caozuo2Fragment;
	Caozuo3Fragment caozuo3Fragment;
	Caozuo4Fragment caozuo4Fragment;
	private FragmentManager fragmentManager;

	/**
	 * Index (0-3) of the page last chosen in changeFragment.
	 */
	int fragmentindex = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 1 or 2 returning SIGN_SUCCESS, any returned attachment data is stored
		// on the fourth page first, so the prompt's approve acts on the new signature.
		if ((requestCode == SIGN_REQUEST_CODE || requestCode == SIGN_REQUEST_CODE_2) && resultCode == SIGN_SUCCESS) {

			if (data != null && data.hasExtra(PDF_ATT_DATA)) {
				String s = data.getStringExtra(PDF_ATT_DATA);
				caozuo4Fragment.setSignData(s);
			}

			confirm();
		}
		// For request code 1 returning VIEW_SUCCESS, signing starts only when taskProperty holds
		// beRemark.value equal to 1. A missing key or unparsable JSON throws inside the try, and
		// nothing happens.
		if (requestCode == SIGN_REQUEST_CODE && resultCode == OaFileViewActivity.VIEW_SUCCESS) {
			try {
				JSONObject objs = new JSONObject(taskProperty);
				int beOption = objs.getJSONObject("beRemark").getInt("value");
				if (beOption == 1) {
					caozuo4Fragment.doSign();
				}
			} catch (Exception e) {
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The prompt says the signed document was saved and asks whether to submit it now. "Yes"
	 * submits through the fourth page's doApprove; "no" only closes the prompt and leaves the
	 * saved signature unsubmitted.
	 */
	private void confirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("公文签批已经保存，是否马上提交？");
		builder.setTitle(getString(R.string.dialog_title));
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				caozuo4Fragment.doApprove();
			}
		});
		builder.setNeutralButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog alertDialog = builder.create();
		// Not cancelable, so the user must pick one of the two buttons.
		alertDialog.setCancelable(false);
		alertDialog.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oaapprove);
		ButterKnife.bind(this);
		// The intent must carry extras with oa_proc_def_name, oa_proc_def_key and oa_task_id.
		Bundle extra = getIntent().getExtras();
		String procDefName = extra.getString("oa_proc_def_name");
		procDefKey = extra.getString("oa_proc_def_key");
		taskId = extra.getString("oa_task_id");

		// formName is also the JSON key of the form data in the response and the bundle key under
		// which pages receive that data.
		formName = AppUtil.initOAFormName(procDefKey);

		TitleBarSet tbs = new TitleBarSet(this);
		tbs.setBaseTitleBar(titleBar, procDefName);

		radio_home.setText(procDefName);
		AppUtil.initRadioButton(group);
		fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager restores the pages itself. They are looked up by
		// the same tags changeFragment adds them with, so a second instance is not added on top.
		caozuo1Fragment = (Caozuo1Fragment) fragmentManager.findFragmentByTag("caozuo1Fragment");
		caozuo2Fragment = (Caozuo2Fragment) fragmentManager.findFragmentByTag("caozuo2Fragment");
		caozuo3Fragment = (Caozuo3Fragment) fragmentManager.findFragmentByTag("caozuo3Fragment");
		caozuo4Fragment = (Caozuo4Fragment) fragmentManager.findFragmentByTag("caozuo4Fragment");

		// 默认显示首页tab
		radio_home.setChecked(true);
		// The listener is attached after the first tab is checked, so that check does not call
		// changeFragment. The first page is added only once the approval data has loaded.
		group.setOnCheckedChangeListener(this);

		mQueue = Volley.newRequestQueue(this);
		initApproveData();
	}

	@Override
	public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
		// Maps the four tab ids to page indexes 0-3; any other id changes nothing.
		switch (checkedId) {
		case R.id.caozuo1:
			changeFragment(0);
			break;
		case R.id.caozuo2:
			changeFragment(1);
			break;
		case R.id.caozuo3:
			changeFragment(2);
			break;
		case R.id.caozuo4:
			changeFragment(3);
			break;
		default:

			break;
		}
	}

	/**
	 * All existing pages are hidden in one transaction, then the chosen page is shown or, on first
	 * use, created with arguments from the current field values and added under its tag. Example:
	 * index 1 after index 0 hides page 0 and adds page 1 with taskId and procInstId. Arguments are
	 * set only at creation, so later field changes do not reach a page that already exists. An
	 * index outside 0-3 only hides the pages.
	 */
	public void changeFragment(int index) {
		FragmentTransaction beginTransaction = fragmentManager
				.beginTransaction();

		hideFragments(beginTransaction);

		switch (index) {
		case 0:
			fragmentindex = 0;
			if (caozuo1Fragment == null) {
				caozuo1Fragment = new Caozuo1Fragment();

				Bundle mbBundle = new Bundle();
				mbBundle.putString("oa_proc_def_key", procDefKey);
				mbBundle.putString("oa_form_name", formName);
				// The form JSON is stored under the key named by formName's value.
				mbBundle.putString(formName, formData);
				mbBundle.putString("oa_sys_att_list", attData);

				caozuo1Fragment.setArguments(mbBundle);
				beginTransaction.add(R.id.main_content, caozuo1Fragment, "caozuo1Fragment");
			} else {
				beginTransaction.show(caozuo1Fragment);
			}
			break;
		case 1:
			fragmentindex = 1;
			if (caozuo2Fragment == null) {
				caozuo2Fragment = new Caozuo2Fragment();

				Bundle mbBundle = new Bundle();
				mbBundle.putString("oa_task_id", taskId);
				mbBundle.putString("oa_proc_inst_id", procInstId);

				caozuo2Fragment.setArguments(mbBundle);

				beginTransaction.add(R.id.main_content, caozuo2Fragment, "caozuo2Fragment");
			} else {
				beginTransaction.show(caozuo2Fragment);
			}
			break;
		case 2:
			fragmentindex = 2;
			if (caozuo3Fragment == null) {
				caozuo3Fragment = new Caozuo3Fragment();

				Bundle mbBundle = new Bundle();
				mbBundle.putString("oa_proc_inst_id", procInstId);
				caozuo3Fragment.setArguments(mbBundle);

				beginTransaction.add(R.id.main_content, caozuo3Fragment, "caozuo3Fragment");
			} else {
				beginTransaction.show(caozuo3Fragment);
			}
			break;
		case 3:
			fragmentindex = 3;
			if (caozuo4Fragment == null) {
				caozuo4Fragment = new Caozuo4Fragment();

				Bundle mbBundle = new Bundle();
				mbBundle.putString("oa_proc_inst_id", procInstId);
				mbBundle.putString("oa_form_name", formName);
				mbBundle.putString("oa_taskProperty", taskProperty);
				mbBundle.putString("oa_approval_entity", approvalEntity);
				mbBundle.putString("oa_proc_def_key", procDefKey);
				mbBundle.putString(formName, formData);
				caozuo4Fragment.setArguments(mbBundle);

				beginTransaction.add(R.id.main_content, caozuo4Fragment, "caozuo4Fragment");
			} else {
				beginTransaction.show(caozuo4Fragment);
			}
			break;
		}
		beginTransaction.commit();
	}

	/**
	 * Hides only the pages that exist, so it is safe to call before any page is created.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (caozuo1Fragment != null) {
			transaction.hide(caozuo1Fragment);
		}
		if (caozuo2Fragment != null) {
			transaction.hide(caozuo2Fragment);
		}
		if (caozuo3Fragment != null) {
			transaction.hide(caozuo3Fragment);
		}
		if (caozuo4Fragment != null) {
			transaction.hide(caozuo4Fragment);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
		// Stops the queue so it dispatches no more requests for this activity.
		mQueue.stop();
	}

	private Handler handler1 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			caozuo4Fragment.doApprove();
		}
	};

	/**
	 * Does nothing when AppUtil returns an empty URL. Otherwise it shows a non-cancelable progress
	 * dialog, which the success path dismisses and which the error listener also receives.
	 */
	private void initApproveData() {

		String url = AppUtil.initOaApproveApi(this, procDefKey, taskId);
		if (!StringUtils.isEmpty(url)) {

			dialog = new ProgressDialog(OAApproveActivity.this);
			dialog.setCancelable(false);
			dialog.setMessage("正在加载数据，请稍等...");
			dialog.show();
			JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url,
					null, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							dialog.dismiss();
							try {

								JSONObject json = AppUtil.res2json(response);

								// A null from res2json is reported as a network problem. Otherwise
								// the fields are filled before the first page is created, so that
								// page gets the loaded values.
								if (json == null) {
									ToastUtils.showLong("请检查网络设置！");
								} else {
									initJsonData(json);
									changeFragment(0);
								}

							} catch (Exception d) {

							}
						}
					}, new VolleyErrorListener(dialog));
			jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy());
			mQueue.add(jsonObjectRequest);
		}
	}

	/**
	 * Copies sections of the response into the string fields as JSON text. If a message object has
	 * success equal to "false" in any letter case, its msg or a default notice is shown, and the
	 * method returns before any field is set. Example: {"message":{"success":"FALSE"}} shows the
	 * default notice and leaves procInstId empty.
	 */
	private void initJsonData(JSONObject jsonObject) {
		try {
			if (jsonObject.has("message")) {
				JSONObject message = jsonObject.getJSONObject("message");
				if (message.has("success")
						&& "false".equalsIgnoreCase(message
								.getString("success"))) {
					ToastUtils.showShort(message.has("msg") ? message
							.getString("msg") : "系统出错，流程可能已经被办理或者结束。");
					return;
				}
			}

			if (jsonObject.has("approvalEntity")) {
				JSONObject appEntity = jsonObject
						.getJSONObject("approvalEntity");
				if (appEntity != null && appEntity.has("procInstId")) {
					// procInstId is read from the nested value of approvalEntity.procInstId. The
					// whole entity is kept as text for the fourth page.
					procInstId = appEntity.getJSONObject("procInstId")
							.getString("value");
					approvalEntity = appEntity.toString();
				}
			}
			if (jsonObject.has("taskProperty")) {
				JSONObject tpObj = jsonObject.getJSONObject("taskProperty");
				if (tpObj != null) {
					taskProperty = tpObj.toString();
					tpObj.getJSONObject("beDes").getInt("value");
				}
			}
			if (jsonObject.has(formName)) {
				JSONObject fdObj = jsonObject.getJSONObject(formName);
				if (fdObj != null) {
					formData = fdObj.toString();
				}
			}
			if (jsonObject.has("sys_attachment")) {
				JSONArray attObj = jsonObject.getJSONArray("sys_attachment");
				if (attObj != null && attObj.length() >= 0) {
					attData = attObj.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
