/*
 * Robolectric tests that drive the app's core screens against the stub server from StubTestBase:
 * Home in its two login states, the My tab, the address book, password reset and change, About Us
 * and the handling of bad or missing server replies. Each test logs in through a base-class
 * helper, then builds or launches activities and polls for the asynchronous results with the
 * waitFor helpers. It then checks views, toasts, stored preferences and the stub's JSON data. Some
 * tests edit server.data or stop the server part way through to force the failure they check. The
 * two private helpers give every Home test a screen in a known OA state.
 */
package cn.pridavan.health.core;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SearchView;

import cn.pridavan.health.MainActivity;
import cn.pridavan.health.R;
import cn.pridavan.health.StubTestBase;
import cn.pridavan.health.module.Activity_updatePassword;
import cn.pridavan.health.module.LoginActivity;
import cn.pridavan.health.module.NewsContent;
import cn.pridavan.health.module.TxlActivity;
import cn.pridavan.health.module.TxlActivityF;
import cn.pridavan.health.module.activity_aboutUs;
import cn.pridavan.health.module.activity_forgatPassword;
import cn.pridavan.health.module.inbank.FmisMainActivity;
import cn.pridavan.health.module.oa.OAMainActivity;

import com.github.dfqin.grantor.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoreJobsTest extends StubTestBase {

    /** Logs in and lets Home sign into OA (which moves on to the OA main screen). */
    private static MainActivity home() {
        login("zhangsan", "123456");
        MainActivity m = launch(nextStarted(MainActivity.class));
        // Home finishes itself once the OA sign-on goes through. Waiting for that means the OA
        // token check in the calling test runs after the sign-on has completed.
        waitFor("OA sign-on", m::isFinishing);
        nextStarted(OAMainActivity.class);
        // The first Home is finishing, so a new one is built and set up to give the test a live
        // screen to read and click.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Logs in the user without an OA account: the OA sign-on refuses him and Home stays up. */
    private static MainActivity homeWithoutOa() {
        login("zhaoliu", "222222");
        MainActivity m = launch(nextStarted(MainActivity.class));
        // For this user the network-settings toast is the only sign that the OA sign-on was
        // refused. The following check confirms Home did not finish and hand over.
        waitForToast("请检查网络设置！");
        assertFalse(m.isFinishing());
        return m;
    }

    @Test
    public void homeSignsIntoOaAndItsNewsRowOpensTheArticle() {
        MainActivity m = home();
        assertFalse(pref("xkoa_app_token").isEmpty());
        ListView news = m.findViewById(R.id.lv_main_news);
        // The news list fills asynchronously, so the adapter can still be null at first. The stub
        // supplies five rows.
        waitFor("news", () -> news.getAdapter() != null && news.getAdapter().getCount() == 5);
        // Position 1 is the second row; its article is the one whose title the test waits for
        // below.
        shadowOf(news).performItemClick(1);
        NewsContent a = launch(nextStarted(NewsContent.class));
        waitFor("article", () -> shown(a, R.id.news_content_title).equals("集团召开年度工作会议"));
        assertEquals("集团总部", text(a, R.id.content_source));
        assertTrue(text(a, R.id.news_content_time).startsWith("2026-12-11"));
        // Either WebView load path counts: loadDataWithBaseURL, or plain loadData whose body holds
        // the article text.
        assertTrue(shadowOf((WebView) a.findViewById(R.id.web_news)).getLastLoadDataWithBaseURL() != null
                || shadowOf((WebView) a.findViewById(R.id.web_news)).getLastLoadData().data.contains("请各部门认真落实"));
    }

    @Test
    public void homeTilesOpenContactsAndFmisAndRefuseContract() {
        // The user without OA is used so that Home stays open and can take the tile clicks.
        MainActivity m = homeWithoutOa();
        click(m, R.id.tv_contact);
        // The contacts tile opens the address book on the user's own department, which for this
        // user is 财务部.
        assertEquals("财务部", text(launch(nextStarted(TxlActivity.class)), R.id.org_name));
        click(m, R.id.icon_fmis);
        launch(nextStarted(FmisMainActivity.class));
        // The FMIS screen signs on by itself; the stored inbank token becoming non-empty marks the
        // end of that exchange.
        waitFor("FMIS sign-on", () -> !pref("inbank_app_token").isEmpty());
        click(m, R.id.contract);
        assertEquals("此功能暂不可使用...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myTabShowsTheUserAndLogsOut() {
        MainActivity m = homeWithoutOa();
        ((RadioButton) m.findViewById(R.id.tab_my)).setChecked(true);
        // Checking the tab posts its work to the main looper. Idling runs that work so the profile
        // request starts before the wait.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor("my tab", () -> shown(m, R.id.user_name).equals("赵六"));
        assertEquals("财务部", text(m, R.id.dept_name));
        assertEquals("13800138004", text(m, R.id.mobile_phone));
        assertEquals("zhaoliu@pridavan.example", text(m, R.id.email));
        click(m, R.id.update_password);
        nextStarted(Activity_updatePassword.class);
        click(m, R.id.about_us);
        nextStarted(activity_aboutUs.class);

        // Logout sets the stored tokens and user name to empty strings rather than removing them,
        // and it stops push.
        click(m, R.id.btn_logout);
        nextStarted(LoginActivity.class);
        assertEquals("", pref("portal_app_token"));
        assertEquals("", pref("xkoa_app_token"));
        assertEquals("", pref("c3sso_username"));
        assertTrue(JPushInterface.isPushStopped(m));
    }

    @Test
    public void myTabVersionCheckOffersAndDownloadsTheUpdate() {
        // The storage permission and a mounted state are set before Home is built, so the download
        // is allowed to write its file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity m = homeWithoutOa();
        ((RadioButton) m.findViewById(R.id.tab_my)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(m, R.id.version_update);
        AlertDialog d = (AlertDialog) waitForDialog("请升级APP至最新版本");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After the update is accepted, the latest dialog is the progress dialog that tracks the
        // download.
        ProgressDialog p = (ProgressDialog) ShadowDialog.getLatestDialog();
        File apk = new File(m.getFilesDir(), "Download/health-9.1.apk");
        waitFor("download", () -> !p.isShowing());
        // The update body is the text "health 9.1 update package", which is 25 ASCII bytes. The
        // saved apk must be 25 bytes long and the progress bar must end at 25.
        assertEquals("health 9.1 update package".length(), apk.length());
        assertEquals(apk.length(), p.getProgress());
    }

    @Test
    public void addressBookShowsOwnDepartmentAndPagesSearchesAndOpensSubDepartments() {
        login("zhangsan", "123456");
        TxlActivity t = Robolectric.buildActivity(TxlActivity.class).setup().get();
        assertEquals("办公室", text(t, R.id.org_name));
        assertEquals("0571-88000100", text(t, R.id.phone));
        // The department detail panel starts hidden and is toggled by the kai and suo buttons.
        assertEquals(View.GONE, t.findViewById(R.id.dpt_detail).getVisibility());
        click(t, R.id.kai);
        assertEquals(View.VISIBLE, t.findViewById(R.id.dpt_detail).getVisibility());
        click(t, R.id.suo);
        assertEquals(View.GONE, t.findViewById(R.id.dpt_detail).getVisibility());

        ((RadioButton) t.findViewById(R.id.txl2)).setChecked(true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView lv = t.findViewById(R.id.lv_dpt);
        // The first page holds ten departments.
        waitFor("page 1", () -> lv.getAdapter() != null && lv.getAdapter().getCount() == 10);
        // Selecting the last row puts the list at its bottom, so the following upward drag counts
        // as a pull-up for more.
        lv.setSelection(9);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drag(t.findViewById(R.id.refresh_view), -600);
        // Page two adds only two rows, 10 + 2 = 12, which shows there is no further page.
        waitFor("page 2", () -> lv.getAdapter().getCount() == 12);
        lv.setSelection(11);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        drag(t.findViewById(R.id.refresh_view), -600);
        // A third pull with all 12 rows loaded only shows the end-of-data toast.
        assertEquals("数据已经加载完毕!", ShadowToast.getTextOfLatestToast());

        ((SearchView) t.findViewById(R.id.search_dpt)).setQuery("第1", true);
        waitFor("search", () -> lv.getAdapter().getCount() == 4);
        ((SearchView) t.findViewById(R.id.search_dpt)).setQuery("无此部门", true);
        waitFor("empty search", () -> lv.getAdapter().getCount() == 0);
        ((SearchView) t.findViewById(R.id.search_dpt)).setQuery("办公室", true);
        waitFor("all again", () -> lv.getAdapter().getCount() == 10);
        shadowOf(lv).performItemClick(2);
        Intent sub = nextStarted(TxlActivityF.class);
        // Row 2 is the third sub-department, so its id ends in 03 and its screen is titled 第3科.
        assertEquals("10103", sub.getStringExtra("dpt_id"));
        TxlActivityF f = launch(sub);
        assertEquals("办公室第3科", text(f, R.id.org_name));
    }

    @Test
    public void departmentWithoutPhoneCannotBeCalled() {
        login("wangwu", "111111");
        // This drains the screen that login started, so the final null check sees only what the
        // call button starts.
        nextStarted();
        TxlActivity t = Robolectric.buildActivity(TxlActivity.class).setup().get();
        click(t, R.id.call);
        assertEquals("很抱歉，该部门暂无电话！", ShadowToast.getTextOfLatestToast());
        // With no phone number, no dialer intent may be started.
        assertNull(nextStarted());
    }

    @Test
    public void addressBookTurnedShowsEachPageOnce() {
        login("zhangsan", "123456");
        ActivityController<TxlActivity> c = Robolectric.buildActivity(TxlActivity.class).setup();
        ((RadioButton) c.get().findViewById(R.id.txl2)).setChecked(true);
        idle();
        c.recreate();
        idle();
        // After recreation with the second tab checked, the fragment manager must hold exactly two
        // fragments, one per tab opened, with none added twice by the restore.
        assertEquals(2, c.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        // A device id is supplied for the reset flow to read once the phone-state permission is
        // granted.
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(l, R.id.forget_password);
        activity_forgatPassword a = launch(nextStarted(activity_forgatPassword.class));

        // A ten-digit number is refused before any request, so the stub records no SMS for it.
        type(a, R.id.phone_id, "1380013800");
        click(a, R.id.rebind_sms_btn);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(server.data.getAsJsonObject("sms").has("1380013800"));

        a = launch(new Intent(l, activity_forgatPassword.class));
        type(a, R.id.phone_id, "13800138002");
        // With a valid eleven-digit number the button first asks for the phone-state permission
        // through PermissionActivity instead of sending.
        Intent ask = tap(a, R.id.rebind_sms_btn);
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Running the permission activity after the grant lets the pending SMS request go ahead.
        launch(ask);
        waitForToast("短信已经成功发送。请注意查收");
        // The stub stores the code it "sent" under the phone number, so the test can type the real
        // code.
        String code = server.data.getAsJsonObject("sms").get("13800138002").getAsString();

        type(a, R.id.verify_mobile, code);
        type(a, R.id.new_password, "abc12");
        click(a, R.id.btnRegister);
        // A five-character password is refused locally, before the code is checked.
        assertEquals("密码不能小于6位", ShadowToast.getTextOfLatestToast());
        type(a, R.id.new_password, "abc123");
        // This picks a wrong code that can never equal the real one: if the real code is 000000 it
        // types 111111, otherwise 000000.
        type(a, R.id.verify_mobile, "000000".equals(code) ? "111111" : "000000");
        click(a, R.id.btnRegister);
        waitForToast("验证码错误！");
        type(a, R.id.verify_mobile, code);
        type(a, R.id.new_password, "abc#123");
        click(a, R.id.btnRegister);
        waitForToast("重置成功！");
        assertTrue(a.isFinishing());

        // lisi is the account bound to 13800138002, so logging in with the new password proves the
        // reset reached the server.
        login("lisi", "abc#123");
        assertFalse(pref("portal_app_token").isEmpty());
    }

    @Test
    public void passwordChangeChecksItsInputAndTheNewPasswordLogsIn() {
        login("zhangsan", "123456");
        Activity_updatePassword a = Robolectric.buildActivity(Activity_updatePassword.class).setup().get();
        type(a, R.id.et_oldpw, "000000");
        click(a, R.id.btn_newPassword);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_oldpw, "123456");
        type(a, R.id.et_newpw, "12345");
        click(a, R.id.btn_newPassword);
        // Five characters trigger the length message.
        assertEquals("密码要大于6位！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_newpw, "Moon#1357");
        type(a, R.id.et_surepw, "654321y");
        click(a, R.id.btn_newPassword);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_surepw, "Moon#1357");
        click(a, R.id.btn_newPassword);
        waitForToast("修改成功");
        // A successful change returns to Home.
        nextStarted(MainActivity.class);

        // Clearing the stored portal token makes the next login a fresh one against the new
        // password.
        new cn.pridavan.health.util.RemanberUser(a).setUser("portal_app_token", "");
        login("zhangsan", "Moon#1357");
        assertFalse(pref("portal_app_token").isEmpty());
    }

    @Test
    public void aboutUsShowsTheVersionAndChecksForUpdates() {
        login("zhangsan", "123456");
        activity_aboutUs a = Robolectric.buildActivity(activity_aboutUs.class).setup().get();
        assertTrue(text(a, R.id.vesion).endsWith(":9.0"));
        click(a, R.id.check_update);
        // External storage is mounted before the update dialog is accepted, so the download is
        // able to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AlertDialog d = (AlertDialog) waitForDialog("请升级APP至9.1");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        File apk = new File(a.getFilesDir(), "Download/health-9.1.apk");
        // Here the wait is on the file reaching its 25 bytes, not on a progress dialog.
        waitFor("download", () -> apk.length() == "health 9.1 update package".length());

        // Once the server's newest version equals the installed 9.0, the same check reports that
        // the app is up to date.
        server.data.getAsJsonObject("version").addProperty("newversion", "9.0");
        click(a, R.id.check_update);
        waitForToast("最新版本尽情享受吧");
    }

    @Test
    public void badReplySendsToLoginAndNetworkErrorsAreToldApart() {
        login("zhangsan", "123456");
        nextStarted();
        // Toasts are reset so the count below covers only this scenario.
        ShadowToast.reset();
        // An expired OA token makes the article request fail its authorisation.
        new cn.pridavan.health.util.RemanberUser(RuntimeEnvironment.getApplication()).setUser("xkoa_app_token", "expired");
        launch(intent(NewsContent.class).putExtra("news_id", "n1"));
        waitForToast("请重新登录");
        nextStarted(LoginActivity.class);
        // A bad reply must open exactly one login screen and show one toast, even if several
        // requests fail together.
        assertNull("one login screen", nextStarted());
        assertEquals(1, ShadowToast.shownToastCount());

        // With the server stopped, the failure is a connection error and shows a different message
        // from the re-login one.
        server.stop();
        launch(intent(NewsContent.class).putExtra("news_id", "n1"));
        waitForToast("您的网络连接错误，请确认网络环境。");
        LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(l, R.id.user_login_name, "zhangsan");
        click(l, R.id.btn_login);
        // Even with no server, the login progress dialog must close rather than hang.
        waitFor("login dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
