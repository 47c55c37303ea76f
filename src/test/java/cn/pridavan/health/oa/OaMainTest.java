/*
 * Drives the OA main screen and its settings screen under Robolectric, signing in through
 * openOaMain from the base class and then reading views, stored preferences and the intents the
 * screens start. Tiles and their count badges are checked against the account's rights and the
 * server records. The tests change those records through record(...) and then poll with waitFor,
 * because the screens fetch their data asynchronously. One test advances the main looper's clock
 * to reach the periodic refresh and takes a list activity through pause, stop and destroy to reach
 * the refresh on return, while the settings test ends by logging out.
 */
package cn.pridavan.health.oa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.pridavan.health.R;
import cn.pridavan.health.module.Activity_updatePassword;
import cn.pridavan.health.module.LoginActivity;
import cn.pridavan.health.module.activity_aboutUs;
import cn.pridavan.health.module.oa.MySettingActivity;
import cn.pridavan.health.module.oa.OAListingActivity;
import cn.pridavan.health.module.oa.OAListtoreadActivity;
import cn.pridavan.health.module.oa.OAMainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The OA main screen and the OA settings. */
public class OaMainTest extends OaJobsTestBase {

    @Test
    public void mainSignsOnShowsPermittedTilesCountsAndUpdate() {
        // The account used here holds rights to exactly three tiles, and sign-on stores their
        // codes comma-separated, in this order, under the oamp preference.
        OAMainActivity main = openOaMain("lisi", "654321");
        assertEquals("gwdb,gwyb,gwyd", pref("oamp"));
        assertTrue(signOnDialogShown());
        // Each permitted tile is inflated and visible.
        for (int id : new int[]{R.id.item_gwdb, R.id.item_gwyb, R.id.item_gwyd}) {
            assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
        }
        // With partial rights, tiles the account lacks are not in the view tree at all, so
        // findViewById returns null, unlike the no-rights case below where all six exist but are
        // GONE.
        for (int id : new int[]{R.id.item_gwbj, R.id.item_sjlw, R.id.item_dsfw}) {
            assertNull(main.findViewById(id));
        }
        // lisi: three open tasks, one unread document; the counts come with the sign-on
        waitFor("badges", () -> "3".equals(badge(main, R.id.iv_gwdb)) && "1".equals(badge(main, R.id.iv_gwyd)));
        // Neither sign-on nor the badge loading starts another activity.
        assertNull(nextStarted());
        // The version check finishes after sign-on, and its dialog title carries the version
        // number, whereas the settings screen's own check later shows the title without it.
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请升级APP至最新版本9.1", title(ShadowAlertDialog.getLatestAlertDialog()));

        // Tapping the to-do tile starts the to-do listing.
        click(main, R.id.item_gwdb);
        assertEquals(OAListingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void noOaRightsShowsNoTiles() {
        // This account signs in but holds no OA rights, so a toast says so.
        OAMainActivity main = openOaMain("wangwu", "111111");
        waitForToast("暂无手机OA权限");
        // All six tiles stay in the layout and every one is hidden with GONE.
        for (int id : new int[]{R.id.item_gwdb, R.id.item_gwyb, R.id.item_gwbj, R.id.item_gwyd,
                R.id.item_sjlw, R.id.item_dsfw}) {
            assertEquals(View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void countsFollowTheServerEveryMinuteAndWhenAListCloses() {
        OAMainActivity main = openOaMain("lisi", "654321");
        waitFor("badges", () -> "3".equals(badge(main, R.id.iv_gwdb)) && "1".equals(badge(main, R.id.iv_gwyd)));

        // An end time closes one of the three open tasks on the server, so the next fetch should
        // count 3 − 1 = 2.
        record("oa", "tasks", "taskId", "t-2036").addProperty("endTime", "2024-06-01 09:00:00");
        // Advances the main looper's clock by a full minute and runs every task posted with a
        // delay up to then, which is what lets the periodic recount happen without waiting in real
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor("to-do badge 2", () -> "2".equals(badge(main, R.id.iv_gwdb)));

        // start returns a controller rather than a started activity, so the test can drive the
        // list's lifecycle itself.
        ActivityController<OAListtoreadActivity> list = start(tap(main, R.id.item_gwyd));
        // Status 2 on the only unread document makes the to-read count drop from 1 to 0 while the
        // list is still open.
        record("oa", "docs", "id", "ud-4004").addProperty("status", 2);
        // Destroying the list brings the main screen back, which triggers the recount; a zero
        // count hides the badge instead of showing 0, so badge() returns null.
        list.pause().stop().destroy();
        waitFor("to-read badge hidden", () -> badge(main, R.id.iv_gwyd) == null);
    }

    @Test
    public void settingsShowTheUserCheckTheVersionAndLogOut() {
        // Settings is reached through the main screen's title-bar action, so the main screen's own
        // update dialog is still pending at this point.
        OAMainActivity main = openOaMain("zhangsan", "123456");
        titleAction(main, "设置");
        MySettingActivity s = launch(nextStarted());
        // The profile fields shown are those of the signed-in account.
        assertEquals("张三", shown(s, R.id.user_name));
        assertEquals("办公室", shown(s, R.id.dept_name));
        assertEquals("13800138001", shown(s, R.id.mobile_phone));
        assertEquals("zhangsan@pridavan.example", shown(s, R.id.email));
        // The password and about entries each start their own screen.
        click(s, R.id.update_password);
        assertEquals(Activity_updatePassword.class.getName(), nextStarted().getComponent().getClassName());
        click(s, R.id.about_us);
        assertEquals(activity_aboutUs.class.getName(), nextStarted().getComponent().getClassName());

        // The main screen's dialog must appear first and then be cleared with reset, or the wait
        // below could be satisfied by that older dialog rather than the one the version button
        // opens.
        waitFor("main's update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.reset();
        click(s, R.id.version_update);
        waitFor("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("请升级APP至最新版本", title(ShadowAlertDialog.getLatestAlertDialog()));

        // Logout empties the stored tokens and user name, so each reads back as an empty string,
        // stops push and returns to the login screen.
        click(s, R.id.btn_logout);
        assertEquals("", pref("portal_app_token"));
        assertEquals("", pref("xkoa_app_token"));
        assertEquals("", pref("c3sso_username"));
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The badge's number on the tile's icon, or null when none shows. */
    private static String badge(OAMainActivity main, int iconId) {
        // The badge is found among the icon's siblings: the first visible TextView in the icon's
        // parent that is not the icon itself, so a hidden badge, as after a count drops to zero,
        // yields null.
        ViewGroup frame = (ViewGroup) main.findViewById(iconId).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View v = frame.getChildAt(i);
            if (v.getId() != iconId && v instanceof TextView && v.getVisibility() == View.VISIBLE) {
                return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    private static boolean signOnDialogShown() {
        // Every dialog shown so far is scanned, not only the latest, because the update dialog can
        // be created after the sign-on progress dialog; the match is a ProgressDialog carrying
        // this message text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog
                    && "正在登录OA系统...".equals(String.valueOf(shadowOf((ProgressDialog) d).getMessage()))) {
                return true;
            }
        }
        return false;
    }

    private static String title(AlertDialog d) {
        // String.valueOf turns a missing title into the text "null", so a comparison fails with a
        // message rather than throwing.
        return String.valueOf(shadowOf(d).getTitle());
    }
}
