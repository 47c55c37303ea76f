/*
 * Robolectric tests of the FMIS screens, reached the way a user reaches them: the main tile screen
 * with its to-do badge, the to-do list with paging, the done list and its read-only detail, and
 * the approval screen's form, task-info, history and decision tabs. Tests often edit the stub
 * server's fmis JSON, for example by ending tasks or removing the task array, to act out work done
 * elsewhere or a failing server. They then check how the screens react on reload or submit. The
 * helpers at the bottom chain together. openFmisMain logs in and waits for the sign-on, open
 * reaches the list, and openApproval pulls up until the wanted row exists. openTasks, task and
 * instanceOf read the stub's task and instance records directly.
 */
package cn.pridavan.health.fmis;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.StubTestBase;
import cn.pridavan.health.model.fmisentity.FmisListedEntity;
import cn.pridavan.health.model.fmisentity.FmisListingEntity;
import cn.pridavan.health.module.inbank.FmisApproveActivity;
import cn.pridavan.health.module.inbank.FmisListedActivity;
import cn.pridavan.health.module.inbank.FmisListedDetailActivity;
import cn.pridavan.health.module.inbank.FmisListingActivity;
import cn.pridavan.health.module.inbank.FmisMainActivity;
import cn.pridavan.health.widget.BadgeView;
import cn.pridavan.health.widget.PullToRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The FMIS screens, opened as the user opens them: Home's FMIS tile, the tiles, the list rows. */
public class FmisTest extends StubTestBase {

    // ---- FMIS main

    @Test
    public void fmisMainSignsOnAndBadgesTheToDoCount() {
        ActivityController<FmisMainActivity> c = openFmisMain("zhangsan", "123456");
        // The stored FMIS token must map back to the user on the stub server.
        assertEquals("zhangsan", server.tokenUser(StubServer.FMIS, pref("inbank_app_token")));
        waitFor("badge", () -> badges(c.get()).size() == 1 && badges(c.get()).get(0).isShown());
        // The badge shows the number of open tasks assigned to the user, as counted straight from
        // the stub data.
        assertEquals(String.valueOf(openTasks("zhangsan").size()), badges(c.get()).get(0).getText().toString());

        // the to-do list is cleared on the PC: back on this screen the badge goes, and only one was made
        for (JsonObject t : openTasks("zhangsan")) {
            // A task counts as open only while its endTime is empty, so setting one closes it.
            t.addProperty("endTime", "2024-06-01 10:00:00");
        }
        // Pausing and resuming makes the screen count its to-do items again.
        c.pause().resume();
        waitFor("badge hidden", () -> !badges(c.get()).get(0).isShown());
        // A second count must reuse the one badge, not add another.
        assertEquals(1, badges(c.get()).size());
    }

    @Test
    public void userWithoutFmisRightsGetsNoToken() {
        ActivityController<FmisMainActivity> c = openFmisMain("wangwu", "111111");
        waitForToast("请检查网络设置！");
        // A refused sign-on leaves the token as an empty string, and no badge is created.
        assertEquals("", pref("inbank_app_token"));
        assertTrue(badges(c.get()).isEmpty());
    }

    // ---- to-do list

    @Test
    public void toDoListPagesAndARowOpensItsApproval() {
        FmisListingActivity a = open(openFmisMain("zhangsan", "123456").get(), R.id.item_fmisdb);
        ListView lv = a.findViewById(R.id.lv_fmislisting);
        // Ten rows make a full first page.
        waitForRows(lv, 10);
        assertEquals("2024年6月派遣人员工资", rowText(lv, 0, R.id.tv_subject));
        assertEquals("派遣人员月度工资申请", rowText(lv, 0, R.id.item_proc_defname));
        assertEquals("部门负责人审核", rowText(lv, 0, R.id.item_task_name));
        PullToRefreshLayout refresh = a.findViewById(R.id.refresh_view);
        pullUp(refresh, lv);
        // The second page brings the last five tasks, 10 + 5 = 15. A further pull-up adds nothing.
        waitForRows(lv, 15);
        pullUp(refresh, lv);
        assertEquals(15, rows(lv));
        pullDown(refresh, lv);
        // Pulling down reloads only the first page, back to ten rows.
        waitForRows(lv, 10);

        Intent approve = tapRow(lv, 0);
        assertEquals(FmisApproveActivity.class.getName(), approve.getComponent().getClassName());
        // Row 0 is task ft1026, a SalaryMonthPq process. The approval intent carries its process
        // key, process name and task id as extras.
        assertEquals("SalaryMonthPq", approve.getStringExtra("fmis_proc_def_key"));
        assertEquals("派遣人员月度工资申请", approve.getStringExtra("fmis_proc_def_name"));
        assertEquals("ft1026", approve.getStringExtra("fmis_task_id"));
    }

    @Test
    public void failedReloadThenMoreAddsNoDuplicatesAndAnEmptyReloadClearsTheList() {
        FmisListingActivity a = open(openFmisMain("zhangsan", "123456").get(), R.id.item_fmisdb);
        ListView lv = a.findViewById(R.id.lv_fmislisting);
        PullToRefreshLayout refresh = a.findViewById(R.id.refresh_view);
        waitForRows(lv, 10);

        // the server fails the reload of page 1; the next pull-up still brings page 2
        JsonObject fmis = server.data.getAsJsonObject("fmis");
        // Removing the task array makes the stub fail the list request, which shows as the network
        // error.
        JsonArray tasks = fmis.remove("tasks").getAsJsonArray();
        pullDown(refresh, lv);
        waitForToast("您的网络连接错误，请确认网络环境。");
        // The array is restored before the pull-up, so page two loads normally.
        fmis.add("tasks", tasks);
        pullUp(refresh, lv);
        waitFor("page 2", () -> rows(lv) > 10);
        assertEquals(15, rows(lv));
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < rows(lv); i++) {
            ids.add(((FmisListingEntity) lv.getAdapter().getItem(i)).taskId.value);
        }
        // Fifteen distinct task ids across fifteen rows shows that the failed reload left page one
        // in place and page two was appended without repeats.
        assertEquals(15, ids.size());

        // everything is done elsewhere: the reload empties the list and says so
        for (JsonObject t : openTasks("zhangsan")) {
            t.addProperty("endTime", "2024-06-01 10:00:00");
        }
        pullDown(refresh, lv);
        // When every task is ended, the reload shows the no-pending-approvals toast.
        waitForToast("您暂无待办资金审批。");
        idle();
        assertEquals(0, rows(lv));
        // Both the adapter and the visible list must be empty, so stale row views do not linger.
        assertEquals(0, lv.getChildCount());
    }

    // ---- done list and done detail

    @Test
    public void doneListOpensTheReadOnlyDetail() {
        FmisListedActivity a = open(openFmisMain("lisi", "654321").get(), R.id.item_fmisyb);
        ListView lv = a.findViewById(R.id.lv_fmislisted);
        // lisi has four done tasks, fewer than a page.
        waitForRows(lv, 4);
        assertEquals("办公室绿植租摆费", rowText(lv, 0, R.id.tv_subject));
        assertEquals("财务部审核", rowText(lv, 0, R.id.item_task_name));
        pullUp(a.findViewById(R.id.refresh_view), lv);
        // The list holds fewer than a page, so a pull-up only reports that all data is loaded.
        waitForToast("数据已经加载完毕!");
        assertEquals(4, rows(lv));

        Intent next = tapRow(lv, 0);
        assertEquals(FmisListedDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ft1029", next.getStringExtra("fmis_task_id"));
        FmisListedDetailActivity d = launch(next);
        waitForForm(d);
        assertEquals("小额付款审批", ((TextView) d.findViewById(R.id.fmis1)).getText().toString());
        assertEquals("杭州绿源园艺有限公司", text(d, R.id.supplierName));
        assertEquals("上半年绿植租摆费。", text(d, R.id.brief));
        ViewGroup tabs = d.findViewById(R.id.main_bottom_tabs);
        // The read-only detail shows three visible tabs.
        assertEquals(3, radioButtons(tabs));
        tab(d, R.id.fmis2);
        assertEquals("2024-05-16 10:05:00", text(d, R.id.et_end_date));
        assertEquals("李四", text(d, R.id.et_assignee));
    }

    // ---- form tab

    @Test
    public void everyFormKindShowsItsFieldsAndAttachments() {
        FmisListingActivity a = open(openFmisMain("zhangsan", "123456").get(), R.id.item_fmisdb);
        ListView lv = a.findViewById(R.id.lv_fmislisting);
        waitForRows(lv, 10);
        pullUp(a.findViewById(R.id.refresh_view), lv);
        waitForRows(lv, 15);
        Set<String> kinds = new HashSet<>();
        // Opens each of the 15 to-do tasks and checks its form against the instance record on the
        // stub.
        for (int i = 0; i < 15; i++) {
            FmisApproveActivity d = launch(tapRow(lv, i));
            waitForForm(d);
            JsonObject inst = instanceOf(d.getIntent().getStringExtra("fmis_task_id"));
            String kind = StubServer.str(inst, "processKey");
            kinds.add(kind);
            // Every form entry in the stub names the view id that should show it, so the field and
            // the view are paired by name.
            for (Map.Entry<String, JsonElement> f : inst.getAsJsonObject("form").entrySet()) {
                String want = f.getValue().getAsString();
                String id = f.getKey();
                // Fields starting with "be" hold a 1-based choice index. The view that shows its
                // label has the same id plus "M". For example, value 2 on an ordinary yes/no field
                // gives labels[1], "否". beGdzcTzGczc has three choices instead of two.
                if (id.startsWith("be")) {
                    String[] labels = id.equals("beGdzcTzGczc")
                            ? new String[]{"投资性付款", "预算外付款", "否"} : new String[]{"是", "否"};
                    want = labels[f.getValue().getAsInt() - 1];
                    id = id + "M";
                }
                // The id is resolved by resource name at runtime because it comes from JSON data.
                int res = d.getResources().getIdentifier(id, "id", d.getPackageName());
                assertEquals(kind + "." + id, want, text(d, res));
            }
            int atts = inst.getAsJsonArray("attachments").size();
            ListView lvAtt = d.findViewById(R.id.lv_fujianlist);
            // The attachment section is shown exactly when the instance has attachments, and the
            // list has one row for each attachment.
            assertEquals(kind, atts > 0, d.findViewById(R.id.fujian).isShown());
            assertEquals(kind, atts, rows(lvAtt));
            if (atts > 0) {
                assertEquals(StubServer.str(inst.getAsJsonArray("attachments").get(0).getAsJsonObject(), "fileName"),
                        rowText(lvAtt, 0, R.id.download_name));
            }
        }
        // The kinds met across the 15 tasks must cover every process defined on the stub, so each
        // form layout is exercised.
        assertEquals(server.data.getAsJsonObject("fmis").getAsJsonObject("processes").keySet(), kinds);
    }

    @Test
    public void centreTotalTablesEndWithTheirSubtotals() {
        FmisApproveActivity d = openApproval("zhangsan", "123456", "ft1002");
        waitForForm(d);
        ListView shebao = d.findViewById(R.id.lv_shebao);
        assertTrue(shebao.isShown());
        // Four detail rows followed by one subtotal row, whose number column is "-".
        assertEquals(5, rows(shebao));
        assertEquals("1", rowText(shebao, 0, R.id.fmis_detail_num));
        assertEquals("养老保险", rowText(shebao, 0, R.id.fmis_detail_name));
        assertEquals("单位缴纳部分", rowText(shebao, 0, R.id.fmis_detail_brief));
        assertEquals("-", rowText(shebao, 4, R.id.fmis_detail_num));
        assertEquals("小计", rowText(shebao, 4, R.id.fmis_detail_name));
        assertEquals("29400.50", rowText(shebao, 4, R.id.fmis_detail_amount));
        ListView shuifei = d.findViewById(R.id.lv_shuifei);
        assertEquals(4, rows(shuifei));
        assertEquals("16800", rowText(shuifei, 3, R.id.fmis_detail_amount));
        ListView qita = d.findViewById(R.id.lv_qita);
        assertEquals(3, rows(qita));
        assertEquals("7050", rowText(qita, 2, R.id.fmis_detail_amount));
        // The grand total is the sum of the three subtotals: 29400.50 + 16800 + 7050 = 53250.50.
        assertEquals("53250.50", text(d, R.id.total));
    }

    @Test
    public void anAttachmentDownloadsFromItsOwnScreenAndOpens() throws Exception {
        FmisApproveActivity first = openApproval("zhangsan", "123456", "ft1002");
        waitForForm(first);
        // a second approval screen opens over it (e.g. from a push), then the user is back on the first
        FmisApproveActivity second = launch(new Intent(first.getIntent())
                .putExtra("fmis_proc_def_key", "LoanInfo").putExtra("fmis_proc_def_name", "借款申请")
                .putExtra("fmis_task_id", "ft1010"));
        waitForForm(second);
        ListView lv = first.findViewById(R.id.lv_fujianlist);
        // Tapping row 1 on the first screen must download that screen's attachment, not one from
        // the screen opened over it.
        tapRow(lv, 1);
        // A one-element array lets the lambda store the intent it finds, because a captured local
        // must be effectively final.
        Intent[] view = new Intent[1];
        waitFor("file opened", () -> (view[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("text/plain", view[0].getType());
        assertTrue(view[0].getData().getPath().endsWith("支付说明.txt"));
        String text = new String(Files.readAllBytes(new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "Download/支付说明.txt").toPath()), StandardCharsets.UTF_8);
        // The downloaded text names the first screen's matter, which confirms that the file came
        // from the right task.
        assertTrue(text, text.contains("所属事项：2024年5月办公室资金集中支付汇总"));
    }

    // ---- task-info and history tabs

    @Test
    public void taskInfoAndHistoryTabs() {
        FmisApproveActivity d = openApproval("zhangsan", "123456", "ft1043");
        waitForForm(d);
        tab(d, R.id.fmis2);
        assertEquals("借款申请", text(d, R.id.et_proc_name));
        assertEquals("李四", text(d, R.id.et_start_name));
        // The task-info tab shows the applicant and start time of ft1043's instance.
        assertEquals("2024-05-06 09:00:00", text(d, R.id.et_start_date));
        assertEquals("分管领导审批", text(d, R.id.et_task_name));
        assertEquals("张三", text(d, R.id.et_assignee));
        tab(d, R.id.fmis3);
        ListView his = d.findViewById(R.id.lv_fmisapphis);
        assertTrue(his.isShown());
        assertEquals(3, rows(his));
        assertEquals("申请人提交", rowText(his, 0, R.id.item_task_name));
        assertEquals("李四", rowText(his, 2, R.id.item_app_username));
        assertEquals("财务部审核", rowText(his, 2, R.id.item_task_name));
        assertEquals("财务审核通过。", rowText(his, 2, R.id.item_app_content));
        // History rows are in step order; row 2 is the finance review.
        assertEquals("2024-05-07 09:30:00", rowText(his, 2, R.id.item_app_time));

        // turned on the history tab, the screen still has one page for each tab opened
        ActivityController<FmisApproveActivity> turned = start(new Intent(d.getIntent()));
        waitForForm(turned.get());
        tab(turned.get(), R.id.fmis3);
        turned.recreate();
        waitForForm(turned.get());
        // Only the form tab (open on start) and the history tab were opened, so two fragments must
        // exist after recreation, none duplicated.
        assertEquals(2, turned.get().getSupportFragmentManager().getFragments().size());
    }

    // ---- approve

    @Test
    public void anApprovalMovesTheTaskFromToDoToDone() {
        ActivityController<FmisMainActivity> main = openFmisMain("zhangsan", "123456");
        // The list is kept as a controller so it can be paused and resumed after the approval.
        ActivityController<FmisListingActivity> list = start(tap(main.get(), R.id.item_fmisdb));
        ListView lv = list.get().findViewById(R.id.lv_fmislisting);
        waitForRows(lv, 10);
        FmisApproveActivity d = launch(tapRow(lv, rowOf(lv, "ft1014")));
        waitForForm(d);
        tab(d, R.id.fmis4);
        RadioGroup decisions = d.findViewById(R.id.fmis_rg_decision);
        assertEquals(3, decisions.getChildCount());
        // Three decisions are offered, and 同意 is checked by default.
        assertEquals("同意", ((RadioButton) d.findViewById(decisions.getCheckedRadioButtonId())).getText().toString());
        assertTrue(d.findViewById(R.id.app_content).isShown());
        type(d, R.id.app_content, "同意支付。");
        click(d, R.id.btn_fmis_submit);
        waitForToast("数据提交成功！");
        assertTrue(d.isFinishing());

        JsonObject done = task("ft1014");
        // On the stub the task is ended and stores the chosen decision and opinion.
        assertFalse(StubServer.str(done, "endTime").isEmpty());
        assertEquals("同意", StubServer.str(done, "decision"));
        assertEquals("同意支付。", StubServer.str(done, "opinion"));
        List<JsonObject> next = new ArrayList<>();
        for (JsonObject t : openTasks("lisi")) {
            if (StubServer.str(t, "procInstId").equals("fi1007")) {
                next.add(t);
            }
        }
        assertEquals(1, next.size());
        // The approval creates exactly one open task for lisi on the same instance, fi1007, at
        // step 2.
        assertEquals(2, next.get(0).get("step").getAsInt());

        list.pause().resume();
        // After resuming, the list reloads. ft1014 is gone and the first page is still full,
        // because the next task moves up into it.
        waitFor("reloaded", () -> rowOf(lv, "ft1014") < 0 && rows(lv) == 10);
        pullUp(list.get().findViewById(R.id.refresh_view), lv);
        // The remaining open tasks now number 15 - 1 = 14.
        waitForRows(lv, 14);
        assertTrue(rowOf(lv, "ft1014") < 0);

        FmisListedActivity doneList = open(main.get(), R.id.item_fmisyb);
        ListView dl = doneList.findViewById(R.id.lv_fmislisted);
        waitFor("done rows", () -> rows(dl) > 0);
        // The task just approved heads the done list.
        assertEquals("ft1014", ((FmisListedEntity) dl.getAdapter().getItem(0)).taskId.value);
        assertEquals("信息系统运维服务费（二期）", rowText(dl, 0, R.id.tv_subject));
    }

    @Test
    public void stepsThatCannotBeApprovedOnThePhone() {
        ActivityController<FmisMainActivity> main = openFmisMain("zhangsan", "123456");
        FmisListingActivity list = open(main.get(), R.id.item_fmisdb);
        ListView lv = list.findViewById(R.id.lv_fmislisting);
        waitForRows(lv, 10);
        pullUp(list.findViewById(R.id.refresh_view), lv);
        waitForRows(lv, 15);

        // the applicant's own step (sent back to him)
        FmisApproveActivity d = launch(tapRow(lv, rowOf(lv, "ft1030")));
        waitForForm(d);
        tab(d, R.id.fmis4);
        // For the applicant's own step, opening the decision tab shows the PC-only toast. Submit
        // is disabled and the decision area is hidden.
        waitForToast("此环节无法在手机上进行审批,请转PC端进行操作。");
        assertFalse(d.findViewById(R.id.btn_fmis_submit).isEnabled());
        assertFalse(d.findViewById(R.id.ll_desion).isShown());

        // handled elsewhere while the screen is open: the refusal is shown and the screen stays
        d = launch(tapRow(lv, rowOf(lv, "ft1043")));
        waitForForm(d);
        tab(d, R.id.fmis4);
        // The task is ended after the screen has loaded. Resetting the toasts lets the wait see
        // only the new refusal.
        task("ft1043").addProperty("endTime", "2024-06-01 10:00:00");
        ShadowToast.reset();
        click(d, R.id.btn_fmis_submit);
        waitForToast("当前工作不可办理，可能已经被其他人办理或结束。");
        // The refusal leaves the screen open.
        assertFalse(d.isFinishing());

        // handled elsewhere before the row is tapped: nothing can be submitted
        task("ft1026").addProperty("endTime", "2024-06-01 10:00:00");
        ShadowToast.reset();
        d = launch(tapRow(lv, rowOf(lv, "ft1026")));
        // Here the task is already ended when its screen opens, so the refusal comes on load, and
        // the decision tab offers nothing to submit.
        waitForToast("当前工作不可办理，可能已经被其他人办理或结束。");
        tab(d, R.id.fmis4);
        assertFalse(d.findViewById(R.id.btn_fmis_submit).isEnabled());
        assertFalse(d.findViewById(R.id.ll_desion).isShown());
    }

    @Test
    public void aDecisionThatNeedsAnApproverIsLeftToThePc() {
        FmisApproveActivity d = openApproval("lisi", "654321", "ft1036");
        waitForForm(d);
        tab(d, R.id.fmis4);
        RadioGroup decisions = d.findViewById(R.id.fmis_rg_decision);
        // The approver picker is hidden until a decision that needs an approver is chosen.
        assertFalse(d.findViewById(R.id.ll_user_select).isShown());
        RadioButton other = radio(decisions, "转交他人");
        other.performClick();
        assertTrue(d.findViewById(R.id.ll_user_select).isShown());
        click(d, R.id.btn_user_select);
        waitForToast("手机端无法选择审批人员，请在电脑端操作。");
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idle();
        click(d, R.id.btn_fmis_submit);
        waitForToast("手机端无法选择审批人员，请在电脑端操作。");
        // Running the looper on for 500 ms gives any delayed submit time to reach the server. The
        // task must still be open afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(StubServer.str(task("ft1036"), "endTime").isEmpty());
        assertFalse(d.isFinishing());

        radio(decisions, "不同意").performClick();
        assertFalse(d.findViewById(R.id.ll_user_select).isShown());
        shadowOf(Looper.getMainLooper()).idle();
        click(d, R.id.btn_fmis_submit);
        waitForToast("数据提交成功！");
        // Rejecting needs no approver, so it goes through and marks the whole instance rejected on
        // the stub.
        assertEquals("rejected", StubServer.str(instanceOf("ft1036"), "status"));
    }

    // ---- helpers

    /** Logs in and starts FMIS main, as Home's FMIS tile does (CoreJobsTest taps it), which signs on to FMIS. */
    private static ActivityController<FmisMainActivity> openFmisMain(String name, String password) {
        login(name, password);
        // The FMIS screen is started only once login has stored a portal token.
        waitFor("portal token", () -> !pref("portal_app_token").isEmpty());
        ActivityController<FmisMainActivity> c = start(intent(FmisMainActivity.class));
        // The wait ends on either a token or any toast, so a user who is refused sign-on does not
        // stall the helper.
        waitFor("FMIS sign-on", () -> !pref("inbank_app_token").isEmpty() || ShadowToast.getTextOfLatestToast() != null);
        return c;
    }

    /** Opens the approval of one of the user's to-do tasks from the to-do list. */
    private static FmisApproveActivity openApproval(String name, String password, String taskId) {
        FmisListingActivity list = open(openFmisMain(name, password).get(), R.id.item_fmisdb);
        ListView lv = list.findViewById(R.id.lv_fmislisting);
        waitFor("rows", () -> rows(lv) > 0);
        // Pulls up page by page until the task's row exists. Each pass must add rows before the
        // next one starts.
        while (rowOf(lv, taskId) < 0) {
            int n = rows(lv);
            pullUp(list.findViewById(R.id.refresh_view), lv);
            waitFor("more rows", () -> rows(lv) > n);
        }
        return launch(tapRow(lv, rowOf(lv, taskId)));
    }

    private static void tab(Activity d, int id) {
        ((RadioButton) d.findViewById(id)).performClick();
        // Idling the main looper lets the tab switch and its fragment finish before the caller
        // reads views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int rowOf(ListView lv, String taskId) {
        // The result is negative when no row holds the task id.
        return row(lv, (FmisListingEntity e) -> e.taskId.value.equals(taskId));
    }

    private static int radioButtons(ViewGroup g) {
        int n = 0;
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            // Counts only visible radio buttons and descends into nested groups. Hidden or gone
            // buttons count as zero, and so do other views.
            n += v instanceof RadioButton ? (v.getVisibility() == View.VISIBLE ? 1 : 0)
                    : v instanceof ViewGroup ? radioButtons((ViewGroup) v) : 0;
        }
        return n;
    }

    private static RadioButton radio(RadioGroup g, String text) {
        for (int i = 0; i < g.getChildCount(); i++) {
            RadioButton r = (RadioButton) g.getChildAt(i);
            if (r.getText().toString().equals(text)) {
                return r;
            }
        }
        // Fails the test if no decision carries the given label.
        throw new AssertionError("no decision " + text);
    }

    private static List<BadgeView> badges(FmisMainActivity a) {
        List<BadgeView> l = new ArrayList<>();
        // Only BadgeViews inside the to-do tile are collected; the search covers the tile's whole
        // subtree.
        collect(a.findViewById(R.id.item_fmisdb), l);
        return l;
    }

    private static void collect(View v, List<BadgeView> into) {
        if (v instanceof BadgeView) {
            into.add((BadgeView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    private List<JsonObject> openTasks(String user) {
        List<JsonObject> l = new ArrayList<>();
        // The returned objects are the stub's own task records, so edits made through them change
        // what the server sends next.
        for (JsonElement e : server.data.getAsJsonObject("fmis").getAsJsonArray("tasks")) {
            JsonObject t = e.getAsJsonObject();
            // A task is open for a user when the user is its assignee and its endTime is empty.
            if (user.equals(StubServer.str(t, "assignee")) && StubServer.str(t, "endTime").isEmpty()) {
                l.add(t);
            }
        }
        return l;
    }

    private JsonObject task(String taskId) {
        return record("fmis", "tasks", "taskId", taskId);
    }

    private JsonObject instanceOf(String taskId) {
        // An instance is found through the procInstId of its task.
        return record("fmis", "instances", "procInstId", StubServer.str(task(taskId), "procInstId"));
    }
}
