/*
 * Shows a full-screen splash layout, then after 800 ms starts MainActivity and finishes itself, so
 * Back does not return to the splash.
 */
package cn.pridavan.health.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import cn.pridavan.health.MainActivity;
import cn.pridavan.health.R;

public class WelcomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        //全屏，隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //延时后进入主界面
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    // The Handler is created on the main thread, so this callback runs on the UI
                    // thread. Returning true marks the delayed message as handled.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                    return true;
                }
            }).sendEmptyMessageDelayed(0, 800);
    }
}
