/*
 * CountDownTimer that runs 60 seconds in one-second ticks. While it runs, the button is disabled
 * and shows the seconds left in the timing colour. At the end it is enabled again, with the normal
 * colour and the text it had when the timer was built.
 */
package cn.pridavan.health.func;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 重发验证码倒计时: 计时中按钮不可用, 显示剩余秒数; 结束后恢复.
 */
public class MyCountTimer extends CountDownTimer {

    private static final long MILLIS_IN_FUTURE = 60 * 1000;
    private static final long COUNT_DOWN_INTERVAL = 1000;

    private final Button btn;
    private final int normalColor;
    private final int timingColor;
    private final CharSequence normalText;

    public MyCountTimer(Button btn, int normalColor, int timingColor) {
        super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
        this.btn = btn;
        this.normalColor = normalColor;
        this.timingColor = timingColor;
        this.normalText = btn.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        btn.setEnabled(false);
        btn.setTextColor(timingColor);
        // Rounds up, so 59,400 ms left shows 60s and 400 ms left shows 1s, not 0s.
        btn.setText((millisUntilFinished + 999) / 1000 + "s后重发");
    }

    @Override
    public void onFinish() {
        btn.setEnabled(true);
        btn.setTextColor(normalColor);
        btn.setText(normalText);
    }
}
