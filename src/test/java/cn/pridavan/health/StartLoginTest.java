/*
 * Robolectric tests of start-up and login against the server StubTestBase starts: splash to main
 * to login, the home and "my" tabs, a refused and an accepted password with what each stores, and
 * the login button's length rule.
 */
package cn.pridavan.health;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import cn.pridavan.health.module.LoginActivity;
import cn.pridavan.health.module.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartLoginTest extends StubTestBase {

    @Test
    public void launcherShowsSplashThenMainWhichAsksNewUserToLogIn() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("cn.pridavan.health");
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        launch(launch);
        // Lets the main looper run 900 ms of posted work; by then the splash must have started
        // MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        launch(main);
        // A fresh install has no stored session, so launching main starts LoginActivity at once.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void mainHostsHomeAndMyTabs() {
        login("zhaoliu", "222222");
        // nextStarted(Class) passes over other started intents until it finds MainActivity.
        MainActivity a = launch(nextStarted(MainActivity.class));
        assertTrue(a.findViewById(R.id.lv_main_news).isShown());
        ((RadioButton) a.findViewById(R.id.tab_my)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.btn_logout).isShown());
        assertFalse(a.findViewById(R.id.lv_main_news).isShown());
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingStored() {
        LoginActivity a = login("zhangsan", "wrong");
        waitForToast("用户名或密码错误");
        // The token preference staying empty shows that the refused login stored nothing.
        assertEquals("", pref("portal_app_token"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void rightPasswordStoresSessionAndOpensMain() {
        LoginActivity a = login("zhangsan", "123456");
        // A successful login finishes the login screen, so waiting for that means the reply has
        // been handled.
        waitFor("main", a::isFinishing);
        assertFalse(pref("portal_app_token").isEmpty());
        assertEquals("zhangsan", pref("c3sso_username"));
        assertTrue(pref("userInfo").contains("张三"));
        assertTrue(pref("deptInfo").contains("办公室"));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginButtonNeedsTwoCharacters() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.user_login_name, "z");
        assertFalse(a.findViewById(R.id.btn_login).isEnabled());
        type(a, R.id.user_login_name, "zh");
        assertTrue(a.findViewById(R.id.btn_login).isEnabled());
        // Clears any toast this screen showed, so later toast checks see only their own.
        ShadowToast.reset();
    }
}
