/*
 * Lets a signed-in user change their password. onCreate wires the three password fields, makes a
 * Volley queue and reads the stored portal token. onClick checks the typed old password against
 * the one the app object holds, then requires a new password of at least six characters that
 * matches the confirmation before calling updatePass. updatePass POSTs the new password in the URL
 * path with the token as a form field. On the success status it saves the returned token, updates
 * the held password, opens MainActivity and closes this screen.
 */
package cn.pridavan.health.module;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pridavan.health.MainActivity;
import cn.pridavan.health.R;
import cn.pridavan.health.network.AppNet;
import cn.pridavan.health.ui.base.BaseActivity;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.ToastUtils;
import cn.pridavan.health.util.VolleyErrorListener;
import cn.pridavan.health.widget.TitleBar;
import cn.pridavan.health.widget.TitleBarSet;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Activity_updatePassword extends BaseActivity implements View.OnClickListener {
	private Button btn_newPassword;
	private EditText et_newpw, et_surepw, et_oldpw;
	RequestQueue mQueue;
	/**
	 * Read once in onCreate and sent as the "token" form field of every password update.
	 */
	private String token;
	private RemanberUser user1;
	private TitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpassword);
		mQueue = Volley.newRequestQueue(this);

		btn_newPassword = (Button) findViewById(R.id.btn_newPassword);
		et_newpw = (EditText) findViewById(R.id.et_newpw);
		et_surepw = (EditText) findViewById(R.id.et_surepw);
		et_oldpw = (EditText) findViewById(R.id.et_oldpw);
		btn_newPassword.setOnClickListener(this);

		user1 = new RemanberUser(this);
		// Same key LoginActivity writes the portal token under after a successful login.
		token = user1.getUser("portal_app_token");
		titleBar = (TitleBar) findViewById(R.id.main_title_bar);
		TitleBarSet tbs = new TitleBarSet(this);
		tbs.setBaseTitleBar(titleBar,"修改密码");
	}

	@Override
	public void onClick(View v) {
		String oldpw = et_oldpw.getText().toString().trim();
		// LoginActivity stores this password on the app object only when its save-password box is
		// checked.
		if(!oldpw.equals(getApp().gethealthLoginPWD())){
			ToastUtils.showLong("原密码错误");
		}else{
			String newpw = et_newpw.getText().toString().trim();
			String surepw = et_surepw.getText().toString().trim();
			// Six characters is the minimum that passes: "abc123" goes on, "abc12" gets the length
			// toast.
			if (newpw.length() >= 6) {
				if (newpw.equals(surepw)) {
					updatePass(newpw);
				} else
					ToastUtils.showLong("两次密码不一致");
			} else {
				ToastUtils.showLong("密码要大于6位！");
			}
		}
	}

	private void updatePass(final String pwd) {
		// Uri.encode keeps the password one path segment, e.g. "a/b c" becomes "a%2Fb%20c".
		String url = "http://" + AppNet.Data.getIp() + "/api/UpdatePwd/" + Uri.encode(pwd) + "/";
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject user = new JSONObject(response);
					// getString throws if either key is missing; the catch below then drops the
					// response with no toast.
					String status_code = user.getString("status_code");
					String token = user.getString("token");
					// Only this exact status string counts as success; any other value shows the
					// failure toast.
					if (status_code.equals("00300")) {
						user1.setUser("token", token);
						ToastUtils.showLong("修改成功");
						// Later old-password checks on this screen compare against the new value.
						getApp().sethealthLoginPWD(pwd);
						Intent intent = new Intent();
						intent.setClass(Activity_updatePassword.this, MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						ToastUtils.showLong("更新失败！");
					}
				} catch (Exception e) {
				}
			}
		}, new VolleyErrorListener(true)) {
			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				// Volley sends this map as the POST form body.
				Map<String, String> map = new HashMap<>();
				map.put("token", token);
				return map;
			}
		};
		mQueue.add(stringRequest);
	}
}
