/*
 * Robolectric tests that log in through openOaMain, open an OA list from the OA main screen and
 * check what the approval screens built from its rows show. They cover the fields and attachments
 * of three kinds of form, the workflow and history tabs, the user picker's ticks when row views
 * are reused, and the screen a push notification tap starts. Rows, fields and tabs fill in only
 * after a screen starts, so each check is preceded by waitForRows or waitFor. Screens a tap would
 * start are caught as intents with tapRow or nextStarted and opened with openForm or launch.
 */
package cn.pridavan.health.oa;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;
import cn.pridavan.health.R;
import cn.pridavan.health.adapter.Efficient.OaSelectUserAdapter;
import cn.pridavan.health.module.inbank.FmisApproveActivity;
import cn.pridavan.health.module.oa.OAApproveActivity;
import cn.pridavan.health.module.oa.OAListingActivity;
import cn.pridavan.health.module.oa.OAListtoreadActivity;
import cn.pridavan.health.module.oa.OAListtoreadDetailActivity;
import cn.pridavan.health.module.oa.OAMainActivity;
import cn.pridavan.health.module.oa.OaUserSelectActivity;
import cn.pridavan.health.module.pdfsign.OaFileViewActivity;
import cn.pridavan.health.network.AppApiConst;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The form tab, the workflow and history tabs, and notification taps. */
public class OaDocumentTest extends OaJobsTestBase {

    @Test
    public void formTabShowsEachFormWithItsMainDocumentAndAttachments() {
        OAMainActivity main = openOaMain("zhangsan", "123456");
        OAListingActivity list = open(main, R.id.item_gwdb);
        ListView lv = (ListView) list.findViewById(R.id.lv_oalisting);
        // The first page holds ten rows, so row 9 below is the last row of that page.
        waitForRows(lv, 10);

        // Row 0 is a 签报 form with no attachments, so its attachment section is GONE rather than
        // merely empty.
        OAApproveActivity sq = openForm(tapRow(lv, 0), "关于公务车辆更新的签报");
        assertEquals("人力资源部", shown(sq, R.id.orgName));
        assertEquals("王五", shown(sq, R.id.appUser));
        assertEquals("2024-05-21 09:30:00", shown(sq, R.id.sendDate));
        assertTrue(shown(sq, R.id.content).startsWith("现有公务车辆使用年限已满"));
        assertEquals(View.GONE, sq.findViewById(R.id.fujian).getVisibility());

        // Row 9 is a received document, so docNo, receiveDate, urgency and remark are filled
        // instead of the sender and send date.
        OAApproveActivity recv = openForm(tapRow(lv, 9), "省公司关于加强信息安全管理的通知");
        assertEquals("省公司", shown(recv, R.id.orgName));
        assertEquals("省信〔2024〕21号", shown(recv, R.id.docNo));
        assertEquals("2024-05-09 14:30:00", shown(recv, R.id.receiveDate));
        assertEquals("紧急", shown(recv, R.id.urgency));
        assertEquals("按省公司要求于5月底前完成自查。", shown(recv, R.id.remark));

        // Row 1 is an outgoing document: it has a number, main and copy recipients, and exactly
        // one attachment.
        OAApproveActivity send = openForm(tapRow(lv, 1), "关于印发《档案管理办法》的通知");
        assertEquals("财发〔2024〕9号", shown(send, R.id.docNo));
        assertEquals("李四", shown(send, R.id.appUser));
        assertEquals("一般", shown(send, R.id.urgency));
        assertEquals("各部门", shown(send, R.id.mainSend));
        assertEquals("档案室", shown(send, R.id.copySend));
        ListView att = (ListView) send.findViewById(R.id.lv_fujian);
        assertTrue(att.isShown());
        assertEquals(1, rows(att));
        assertEquals("档案管理办法.pdf", rowText(att, 0, R.id.download_name));

        // the main document: the decision tab is readied and the viewer offers signing
        send.findViewById(R.id.subject).performClick();
        // The viewer's file name is the subject plus ".pdf". The download URL carries the stored
        // file path rather than an attachment id.
        Intent doc = nextStarted(OaFileViewActivity.class);
        assertEquals("关于印发《档案管理办法》的通知.pdf", doc.getStringExtra(OaFileViewActivity.P_FILE_NAME));
        // NO_WRAP keeps the encoding on one line; the default flags would add a trailing line
        // break and the expected URL would no longer match.
        String path = Base64.encodeToString("upload/doc/202405/form-1012.pdf".getBytes(), Base64.NO_WRAP);
        assertEquals(AppApiConst.oaattachdownload + "?filePath=" + path, doc.getStringExtra(OaFileViewActivity.P_FILE_URL));
        // P_TOAPP is false from the to-do form; the to-read detail at the end of this test sends
        // true.
        assertFalse(doc.getBooleanExtra(OaFileViewActivity.P_TOAPP, true));
        // The submit button appears without opening the decision tab, so opening the main document
        // is what builds that tab.
        waitFor("decision tab", () -> send.findViewById(R.id.btn_oa_submit) != null);

        // An attachment row links by its id, not by its path, unlike the main document above.
        Intent file = tapRow(att, 0);
        assertEquals("档案管理办法.pdf", file.getStringExtra(OaFileViewActivity.P_FILE_NAME));
        assertEquals(AppApiConst.oaattachdownload + "?id=att-012", file.getStringExtra(OaFileViewActivity.P_FILE_URL));

        // elsewhere the viewer only shows the file
        OAListtoreadActivity toread = open(main, R.id.item_gwyd);
        ListView readRows = (ListView) toread.findViewById(R.id.lv_oalisttoread);
        waitForRows(readRows, 3);
        OAListtoreadDetailActivity d = openForm(tapRow(readRows, 1), "关于成立信息化领导小组的通知");
        d.findViewById(R.id.subject).performClick();
        // The default false makes this assertion fail if the extra is missing.
        assertTrue(nextStarted(OaFileViewActivity.class).getBooleanExtra(OaFileViewActivity.P_TOAPP, false));
    }

    @Test
    public void workflowAndHistoryTabsShowTheProcessAndSignatures() {
        OAMainActivity main = openOaMain("zhangsan", "123456");
        OAListingActivity list = open(main, R.id.item_gwdb);
        ListView lv = (ListView) list.findViewById(R.id.lv_oalisting);
        waitForRows(lv, 10);
        OAApproveActivity a = openForm(tapRow(lv, 0), "关于公务车辆更新的签报");

        click(a, R.id.caozuo2);
        // The tab fills its fields later, so the wait is on the task name and the remaining fields
        // are read once it has appeared.
        waitFor("workflow", () -> "主要领导审批".equals(shown(a, R.id.et_task_name)));
        assertEquals("签报", shown(a, R.id.et_proc_name));
        assertEquals("王五", shown(a, R.id.et_start_name));
        assertEquals("2024-05-21 09:30:00", shown(a, R.id.et_start_date));
        // The assignee is the logged-in user zhangsan, shown by display name.
        assertEquals("张三", shown(a, R.id.et_assignee));

        click(a, R.id.caozuo3);
        // The history list view exists only once the tab is built, so it is null-checked before
        // its rows are counted.
        waitFor("history", () -> a.findViewById(R.id.lv_oaapphis) != null
                && rows((ListView) a.findViewById(R.id.lv_oaapphis)) == 2);
        ListView his = (ListView) a.findViewById(R.id.lv_oaapphis);
        // Asking the adapter for a fresh row view (null convertView) checks one entry's binding
        // without depending on the ListView's layout of its children.
        View first = his.getAdapter().getView(0, null, his);
        assertText("部门审核", first, R.id.item_task_name);
        assertText("王五", first, R.id.item_app_username);
        assertText("请审批。", first, R.id.item_app_content);
        // An entry with no signature hides the image as INVISIBLE, keeping its space in the row
        // rather than collapsing it.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.item_app_url).getVisibility());
        View second = his.getAdapter().getView(1, null, his);
        assertText("李四", second, R.id.item_app_username);
        assertText("同意，请主要领导审批。", second, R.id.item_app_content);
        ImageView sign = (ImageView) second.findViewById(R.id.item_app_url);
        // Glide loads the signature later, so the test waits until the drawable has been replaced
        // by a loaded bitmap.
        waitFor("signature image", () -> sign.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void pickerRowsShowTheirOwnTicksWhenReused() {
        OAMainActivity main = openOaMain("zhangsan", "123456");
        OAListingActivity list = open(main, R.id.item_gwdb);
        ListView lv = (ListView) list.findViewById(R.id.lv_oalisting);
        waitForRows(lv, 10);
        OAApproveActivity a = openForm(tapRow(lv, 0), "关于公务车辆更新的签报");
        click(a, R.id.caozuo4);
        waitFor("decision tab", () -> a.findViewById(R.id.btn_user_select) != null);
        // View id 1 is the radio of the decision at index 1, since radio ids are the decisions'
        // indexes.
        click(a, 1); // "同意并传阅": several people are picked
        OaUserSelectActivity picker = open(a, R.id.btn_user_select);
        ListView users = (ListView) picker.findViewById(R.id.lv_oa_user_list);
        waitForRows(users, 2);
        // A fresh view for user 0, ticked directly as a user tap would.
        View row = users.getAdapter().getView(0, null, users);
        ((CheckBox) row.findViewById(R.id.chk_oa_user)).setChecked(true);
        // the ticked row's view shows the next user when the list scrolls
        View reused = users.getAdapter().getView(1, row, users);
        assertFalse(((CheckBox) reused.findViewById(R.id.chk_oa_user)).isChecked());
        // Rebinding position 0 onto the same view must bring the tick back, so the adapter keeps
        // each position's state itself instead of in the CheckBox.
        assertTrue(((CheckBox) users.getAdapter().getView(0, reused, users).findViewById(R.id.chk_oa_user)).isChecked());
        // Rebinding twice neither adds nor drops a selection: one tick gives exactly one selected
        // user.
        assertEquals(1, ((OaSelectUserAdapter) users.getAdapter()).getSelectUsers().size());
    }

    @Test
    public void notificationTapOpensTheOaOrTheFmisApproval() {
        // Logging in first gives the notification's task request a user.
        openOaMain("zhangsan", "123456");
        tapNotification("{\"module\":\"oa\",\"processDefKey\":\"DocSend\",\"processTaskId\":\"t-2018\"}");
        Intent oa = nextStarted(OAApproveActivity.class);
        assertEquals("DocSend", oa.getStringExtra("oa_proc_def_key"));
        // The notification carries only the key; the display name 发文 is derived from it by the
        // receiving code.
        assertEquals("发文", oa.getStringExtra("oa_proc_def_name"));
        assertEquals("t-2018", oa.getStringExtra("oa_task_id"));
        // The activity is started from a broadcast receiver, not from an activity, so Android
        // requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((oa.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        openForm(oa, "关于印发《档案管理办法》的通知");

        // module selects the target: "fmis" starts the FMIS approval, whose extras use the fmis_
        // prefix instead of oa_.
        tapNotification("{\"module\":\"fmis\",\"processDefKey\":\"CenterTotalApply\",\"processTaskId\":\"ft1002\"}");
        Intent fmis = nextStarted(FmisApproveActivity.class);
        assertEquals("CenterTotalApply", fmis.getStringExtra("fmis_proc_def_key"));
        assertEquals("中心汇总申请", fmis.getStringExtra("fmis_proc_def_name"));
        assertEquals("ft1002", fmis.getStringExtra("fmis_task_id"));
    }

    /** A push notification tap as the JPush SDK broadcasts it. */
    private static void tapNotification(String extras) {
        Intent tap = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // Setting the package delivers the broadcast only to this application's receivers.
        tap.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        tap.putExtra(JPushInterface.EXTRA_EXTRA, extras);
        RuntimeEnvironment.getApplication().sendBroadcast(tap);
        // Running the main looper until idle makes the receiver handle the tap before the caller
        // looks for the started intent.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
