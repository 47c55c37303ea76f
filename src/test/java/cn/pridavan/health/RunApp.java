package cn.pridavan.health;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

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
        System.out.println("== " + shown.getClass().getSimpleName() + " ==\n"
                + screenText(shown.getWindow().getDecorView()));
    }
}
