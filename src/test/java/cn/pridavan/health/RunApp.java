package cn.pridavan.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: the app under Robolectric (its host here) with the stand-in
 * server. Launches the manifest's launcher activity, goes past the splash and prints what the
 * screen shows. Not part of the test run (run with -Dtest=RunApp).
 */
public class RunApp extends StubTestBase {

    @Test
    public void run() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity shown = null;
        while (intent != null) {
            shown = launch(intent);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            intent = nextStarted();
        }
        StringBuilder out = new StringBuilder("== " + shown.getClass().getSimpleName() + " ==\n");
        print(shown.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void print(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            out.append("[").append(e.getText().length() > 0 ? e.getText() : e.getHint()).append("]\n");
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(v.isClickable() ? "  (button)" : "").append("\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
