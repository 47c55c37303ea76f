/*
 * Resets a forgotten password using an SMS code. The code button checks the phone number format,
 * disables itself and, once READ_PHONE_STATE is held, sends the AES-encrypted number and device id
 * inside a Volley GET URL; every tap also starts a countdown timer. The submit button requires a
 * password of at least 6 characters and puts phone, password and code into a second URL. A
 * response status of "00400" saves the returned token and the new password and closes the screen;
 * any other status shows an error toast. Both requests share one queue and one progress dialog.
 */
package cn.pridavan.health.module;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pridavan.health.App;
import cn.pridavan.health.R;
import cn.pridavan.health.func.AESHelper;
import cn.pridavan.health.func.MyCountTimer;
import cn.pridavan.health.func.SmsContent;
import cn.pridavan.health.network.AppNet;
import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.ToastUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;

import org.json.JSONObject;

public class activity_forgatPassword extends AppCompatActivity implements View.OnClickListener {
      /**
       * One queue for both requests, created in iniDate.
       */
      RequestQueue mQueue;
      EditText phone_id,verify_mobile,new_password;
      Button rebind_sms_btn,btnRegister;
    /**
     * Shared by both requests. It cannot be cancelled, so it stays up until a callback dismisses
     * it, and its "sending" message is set once for both.
     */
    private ProgressDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgat_password);
        iniDate();
    }
    private void iniDate(){
        mQueue = Volley.newRequestQueue(this);
        dialog = new ProgressDialog(activity_forgatPassword.this);
        dialog.setCancelable(false);
        dialog.setMessage("正在发送...");
        rebind_sms_btn=(Button)findViewById(R.id.rebind_sms_btn) ;
        btnRegister=(Button)findViewById(R.id.btnRegister);
        phone_id=(EditText)findViewById(R.id.phone_id);
        verify_mobile=(EditText)findViewById(R.id.verify_mobile);
        new_password=(EditText)findViewById(R.id.new_password);
        rebind_sms_btn.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
           case  R.id.rebind_sms_btn :
               // A number that fails isMobileNO sends no request and leaves the button enabled,
               // but the timer below still starts on every tap.
               if (SmsContent.isMobileNO(phone_id.getText().toString())){
                   rebind_sms_btn.setEnabled(false);
                   requestPermission(phone_id.getText().toString());
               }
               //开始计时
            MyCountTimer   timeCount = new MyCountTimer(rebind_sms_btn,0xFFF30008,0xFF969696);
               timeCount.start();
               break;
           case  R.id.btnRegister  :
               String phoneNum=phone_id.getText().toString();
               String verify=verify_mobile.getText().toString();
               final  String password=new_password.getText().toString();
               // Counts characters: "12345" is rejected and "123456" passes. The phone and code
               // fields are not checked here.
               if(password.length()<6){
                   ToastUtils.showLong("密码不能小于6位");
                   return;
               }
               // Only the password goes through Uri.encode, so characters such as '/' stay inside
               // one path segment. For example, "a/b c" becomes "a%2Fb%20c". The phone and code
               // are inserted as typed.
               String url="http://"+AppNet.Data.getIp()+"/api/UpdatePwdByMsg/"+phoneNum+"/"+Uri.encode(password)+"/"+verify;
               setNewPassWord(url, password);
               // Stays disabled until one of setNewPassWord's callbacks re-enables it, which
               // blocks duplicate submits while a request is pending.
               btnRegister.setEnabled(false);
           break;
        }
    }

    // The device id needs READ_PHONE_STATE: the code is asked for once it is granted.
    private void requestPermission(final String plainText) {
        // If the permission is already held, the SMS request goes out at once. Otherwise the grant
        // prompt runs asynchronously and sendSms runs only on grant; on denial nothing is sent.
        if (PermissionsUtil.hasPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            sendSms(plainText);
        } else {
            PermissionsUtil.requestPermission(this, new PermissionListener() {
                @Override
                public void permissionGranted(@NonNull String[] permissions) {
                    sendSms(plainText);
                }

                @Override
                public void permissionDenied(@NonNull String[] permissions) {
                }
            }, Manifest.permission.READ_PHONE_STATE);
        }
    }

    private void sendSms(String plainText) {
        // getDeviceId needs the READ_PHONE_STATE permission that requestPermission makes sure of
        // before calling here.
        String Imei=((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        String url="";
        try {
            // Each encrypted value is passed through Uri.encode so it stays within its own path
            // segment. If encryption throws, the trace is printed and no request is queued.
            String aesphone= AESHelper.encrypt(plainText);
            String aesimei= AESHelper.encrypt(Imei);
            url="http://"+AppNet.Data.getIp()+"/api/smssend/"+ Uri.encode(aesphone)+"/"+Uri.encode(aesimei);
            setsms(url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取验证码
    public void setsms(String url){
        // Shown before queuing. Every callback path below dismisses it.
        dialog.show();
        final JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(url,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                dialog.dismiss();
                try {
                    // Only "msg" decides the toast: "ok" gives the success toast and any other
                    // value the failure toast. If the key is missing, get throws, the catch closes
                    // the dialog and no toast appears.
                    String result = response.get("msg").toString();
                    String code=response.get("status_code").toString();
                    if (result.equals("ok")) {
                        ToastUtils.showLong("短信已经成功发送。请注意查收");
                    }
                    else {
                        //发送失败
                        ToastUtils.showLong("获取短信失败");
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors only close the dialog, with no message to the user.
                dialog.dismiss();
            }
        });
        mQueue.add(jsonObjectRequest);
    }
    //提交新的密码
    public void setNewPassWord(String url, final String password){
        // The same dialog as setsms, so only one request should be pending at a time.
        dialog.show();
        final JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(url,null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                btnRegister.setEnabled(true);
                dialog.dismiss();
                try {
                    // "00411" gives the wrong-code toast and "00400" saves and finishes. Any other
                    // status gives the generic retry toast.
                    String code=response.get("status_code").toString();
                    if (code.equals("00411")){
                        ToastUtils.showLong("验证码错误！");
                    }
                   else if (code.equals("00400")){
                     //重置成功，保存token和新密码
                       String token=response.get("token").toString();
                       // The token is stored under the key "token", and the plain new password is
                       // kept on the App object.
                       RemanberUser user=new RemanberUser(activity_forgatPassword.this);
                       user.setUser("token",token);
                       App mBaseApp=(App)getApplication();
                       mBaseApp.sethealthLoginPWD(password);
                       ToastUtils.showLong("重置成功！");
                       // Closes the screen only on success; the other branches leave the user here
                       // to try again.
                       finish();
                    }
                    else {
                        ToastUtils.showLong("失败。请重新尝试！");
                    }
                } catch (Exception e) {
                    // Reached when "status_code" or "token" is missing. The button was already
                    // re-enabled above, so another submit is possible.
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                btnRegister.setEnabled(true);
                // Shows the VolleyError's toString text as the error message.
                ToastUtils.showLong(error.toString());
            }
        });
        mQueue.add(jsonObjectRequest);
    }
}
