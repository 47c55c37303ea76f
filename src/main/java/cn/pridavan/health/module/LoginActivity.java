/*
 * Login screen. onCreate binds views, prefills the saved name and password, and enables the login
 * button only while the name has at least two characters. A login click sends a GET with the
 * credentials in the query string. On status "1" it may save the credentials, stores the portal
 * token and user and department info, resumes push if stopped, queues a tag registration through
 * mHandler, then opens MainActivity. mHandler and the two callbacks form a retry loop: a 6002
 * result reposts the same message after 60 seconds while the device is connected. Pressing back
 * twice within two seconds goes to the home screen.
 */
package cn.pridavan.health.module;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.pridavan.health.MainActivity;
import cn.pridavan.health.R;
import cn.pridavan.health.network.AppUtil;
import cn.pridavan.health.ui.base.ToolbarActivity;
import cn.pridavan.health.util.JpushUtil;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.util.VolleyRetryPolicy;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends ToolbarActivity {
	/**
	 * Package-private so the generated binder can assign these fields directly.
	 */
	@Bind(R.id.user_login_name) EditText userLoginName;
	@Bind(R.id.password_login) EditText edtPassword;
	@Bind(R.id.btn_login) Button btnLogin;
	@Bind(R.id.login_save_pwd) CheckBox loginSavePwd;

	private String TAG = "portal_login";
	RequestQueue mQueue;
	private ProgressDialog dialog;
	InputMethodManager manager;
	/**
	 * Starts at 0, so the first back press is always more than 2000 ms later and shows the hint.
	 */
	private long mExitTime;
	/**
	 * What codes for mHandler: alias registration, and tag registration below.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	@Override protected int provideContentViewId() {
		return R.layout.activity_login;
	}

	@Override public boolean canBack() {
		return false;
	}

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Must run before the bound fields are used to prefill the form below.
		ButterKnife.bind(this);
		mQueue = Volley.newRequestQueue(this);
		findViewById(R.id.forget_password).setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, activity_forgatPassword.class));
			}
		});

		dialog = new ProgressDialog(this);
		dialog.setCancelable(true);
		dialog.setMessage("正在登录...");

		userLoginName.setText(getApp().gethealthLoginId());
		edtPassword.setText(getApp().gethealthLoginPWD());
		// Checked by default, so a successful login saves the credentials unless the user unticks
		// it.
		loginSavePwd.setChecked(true);

		// Added after the prefill, so the setText calls above do not fire it; until the first edit
		// the button keeps its layout state.
		userLoginName.addTextChangedListener(new TextWatcher() {
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Two characters enables: "ab" turns the button on, deleting back to "a" turns it
				// off.
				if (userLoginName.getText().toString().length() >= 2) {
					btnLogin.setEnabled(true);
				} else {
					btnLogin.setEnabled(false);
				}
			}

			@Override public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the bound fields through the generated binder's unbind.
		ButterKnife.unbind(this);
	}

	@OnClick(R.id.btn_login) void onClickLoginButton() {
		String loginName = userLoginName.getText().toString();
		String password = edtPassword.getText().toString();

		request("https://intranet.example/portal/admin/PortalLoginAction_login4phone.xhtml", loginName, password);
	}

	private void request(final String url, final String loginName, final String pwd) {
		dialog.show();
		// Makes each request URL differ, e.g. "...&r=0.4172...", even when the same credentials
		// are sent again.
		double r = Math.random();
		String requestUrl = url + "?username=" + Uri.encode(loginName) + "&password=" + Uri.encode(pwd) + "&r=" + r;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(requestUrl, null,
				new Response.Listener<JSONObject>() {

					@Override public void onResponse(JSONObject response) {
						dialog.dismiss();
						try {
							// A null result is shown the same way as an unexpected status: the
							// network-settings toast.
							JSONObject json = AppUtil.res2json(response);
							if (json != null) {
								String code = json.get("status").toString();
								// "1" is success, "2" shows the wrong-name-or-password toast, and
								// any other status shows the network-settings toast.
								if ("1".equals(code)) {
									// Credentials are kept only when the box is ticked; the token
									// below is stored either way.
									if (loginSavePwd.isChecked()) {
										getApp().sethealthLoginId(loginName);
										getApp().sethealthLoginPWD(pwd);
									}
									String token = json.get("portal_app_token").toString();
									RemanberUser user = new RemanberUser(LoginActivity.this);
									// Activity_updatePassword reads the token back under this key.
									user.setUser("portal_app_token", token);
									user.setUser("userInfo", json.get("userInfo").toString());
									user.setUser("deptInfo", json.get("deptInfo").toString());
									user.setUser("c3sso_username", json.get("c3sso_username").toString());

									if (JPushInterface.isPushStopped(getApplicationContext())) {
										JPushInterface.resumePush(getApplicationContext());
									}
									// The login name becomes the only push tag; LinkedHashSet
									// keeps insertion order.
									Set<String> tagSet = new LinkedHashSet<>();
									tagSet.add(loginName);
									mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));

									Intent intent = new Intent();
									intent.setClass(LoginActivity.this, MainActivity.class);
									startActivity(intent);
									// Finishing removes the login screen, so back from
									// MainActivity does not return here.
									finish();
								} else if ("2".equals(code)) {
									ToastUtils.showLong("用户名或密码错误");
								} else {
									ToastUtils.showLong("请检查网络设置！");
								}
							} else {
								ToastUtils.showLong("请检查网络设置！");
							}
						} catch (Exception e) {
							dialog.dismiss();
						}
					}
				}, new VolleyErrorListener(dialog, true));
		jsonObjectRequest.setRetryPolicy(new VolleyRetryPolicy(10000));
		mQueue.add(jsonObjectRequest);

	}

	/**
	 * Created on the thread that builds the activity, the main thread, so push calls and delayed
	 * retries run there.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				// Alias is null here, so only the tag set is sent.
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;

			default:
			}
		}
	};

	/**
	 * Retries alias registration only on 6002. Nothing in this class sends MSG_SET_ALIAS except
	 * this callback's own retry.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				break;

			case 6002:
				// push registration timed out: retry in 60 seconds when online
				if (JpushUtil.isConnected(getApplicationContext())) {
					// 1000 * 60 = 60000 ms; when offline no retry is scheduled.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				}
				break;

			default:
				logs = "消息推送注册alias失败，errorCode = " + code;
			}
		}

	};

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				break;

			case 6002:
				logs = "消息推送服务开启超时，60秒后将重试。";
				Log.i("Jpush", logs);
				if (JpushUtil.isConnected(getApplicationContext())) {
					// Resends the tags handed back in the result, so a retry registers the same
					// set.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				}
				break;

			default:
				logs = "消息推送服务开启失败，errorCode = " + code;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Presses at 0 ms and 1500 ms go home; a second press at 2500 ms shows the hint again
			// and restarts the window.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// Sends the user to the home screen without finishing this activity.
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_HOME);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
			// Returns true so the system does not also handle back and close the activity.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
