/*
 * Robolectric tests of the OA list screens (to-do, done, finished, to-read, superior documents and
 * to-receive) and the detail screens their rows open. The server answers from the JSON in
 * server.data, which the tests edit in place; record looks up one entry by a key field. So a
 * property changed after a list has loaded makes that list stale, and the tests check how detail
 * screens, submits and reloads react. They also check paging through pull up and pull down, the
 * toasts for empty, exhausted and failed loads, and that a list reloads after a redo, a submit or
 * a return to it.
 */
package cn.pridavan.health.oa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.pridavan.health.R;
import cn.pridavan.health.module.bid.BidApproveActivity;
import cn.pridavan.health.module.bid.BidListedDetailActivity;
import cn.pridavan.health.module.oa.OAApproveActivity;
import cn.pridavan.health.module.oa.OAListedActivity;
import cn.pridavan.health.module.oa.OAListedDetailActivity;
import cn.pridavan.health.module.oa.OAListendActivity;
import cn.pridavan.health.module.oa.OAListendDetailActivity;
import cn.pridavan.health.module.oa.OAListingActivity;
import cn.pridavan.health.module.oa.OAListtoreadActivity;
import cn.pridavan.health.module.oa.OAListtoreadDetailActivity;
import cn.pridavan.health.module.oa.OAListtoreceiveActivity;
import cn.pridavan.health.module.oa.OAListtoreceiveDetailActivity;
import cn.pridavan.health.module.oa.OAListupreceiveActivity;
import cn.pridavan.health.module.oa.OAListupreceiveDetailActivity;
import cn.pridavan.health.module.oa.OAMainActivity;
import cn.pridavan.health.widget.PullToRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The OA lists: to-do, done and redo, finished, to-read, superior documents, to-receive. */
public class OaListsTest extends OaJobsTestBase {

    @Test
    public void todoListPagesOpensTheApprovalAndReloadsAfterASubmit() {
        OAMainActivity main = openOaMain("zhangsan", "123456");
        OAListingActivity list = open(main, R.id.item_gwdb);
        ListView lv = (ListView) list.findViewById(R.id.lv_oalisting);
        PullToRefreshLayout refresh = (PullToRefreshLayout) list.findViewById(R.id.refresh_view);
        // The first page holds ten rows.
        waitForRows(lv, 10);
        assertEquals("关于公务车辆更新的签报", rowText(lv, 0, R.id.tv_subject));
        assertEquals("签报", rowText(lv, 0, R.id.item_proc_defname));
        assertEquals("主要领导审批", rowText(lv, 0, R.id.item_task_name));
        assertEquals("2024-05-21 16:00:00", rowText(lv, 0, R.id.item_start_time));

        pullUp(refresh, lv);
        // A pull up appends the next page: ten plus three makes thirteen.
        waitForRows(lv, 13);
        // Clearing recorded toasts makes the wait below match only a toast shown by the next pull.
        ShadowToast.reset();
        pullUp(refresh, lv);
        waitForToast("数据已经加载完毕!");
        // With nothing left to load, the count stays thirteen.
        assertEquals(13, rows(lv));

        // The target screen is chosen by process key: BidOlapp opens the bid approval, not the OA
        // one.
        Intent bid = tapRow(lv, 2);
        assertEquals(BidApproveActivity.class.getName(), bid.getComponent().getClassName());
        assertEquals("BidOlapp", bid.getStringExtra("oa_proc_def_key"));
        Intent approve = tapRow(lv, 0);
        assertEquals(OAApproveActivity.class.getName(), approve.getComponent().getClassName());
        assertEquals("DocGroupSqbg2", approve.getStringExtra("oa_proc_def_key"));
        assertEquals("签报", approve.getStringExtra("oa_proc_def_name"));
        assertEquals("t-2021", approve.getStringExtra("oa_task_id"));

        // the default decision of this step needs nobody picked: submit it
        OAApproveActivity a = openForm(approve, "关于公务车辆更新的签报");
        click(a, R.id.caozuo4);
        waitFor("decision tab", () -> a.findViewById(R.id.btn_oa_submit) != null);
        click(a, R.id.btn_oa_submit);
        waitForToast("数据提交成功！");
        // After the submit the list reloads from the first page: ten rows again, and t-2021 has
        // left the top.
        waitForRows(lv, 10);
        waitFor("reloaded", () -> "关于印发《档案管理办法》的通知".equals(rowText(lv, 0, R.id.tv_subject)));

        // a new task: pulling down shows it
        JsonObject t = record("oa", "tasks", "taskId", "t-2001").deepCopy();
        t.addProperty("taskId", "t-9001");
        t.addProperty("createTime", "2024-06-01 09:00:00");
        server.data.getAsJsonObject("oa").getAsJsonArray("tasks").add(t);
        pullDown(refresh, lv);
        waitFor("pulled", () -> "关于开展2024年度安全生产检查的通知".equals(rowText(lv, 0, R.id.tv_subject)));
        // A pull down loads only the first page again, so the count returns to ten instead of
        // eleven.
        assertEquals(10, rows(lv));
    }

    @Test
    public void emptyTodoList() {
        // wangwu has no open task
        openOaMain("wangwu", "111111");
        // The list is built directly; it still needs the login done by openOaMain.
        Robolectric.buildActivity(OAListingActivity.class).setup();
        waitForToast("您暂无待办公文。");
    }

    @Test
    public void aTaskHandledAfterTheListLoadedIsNotOpened() {
        openOaMain("zhangsan", "123456");
        OAListingActivity list = Robolectric.buildActivity(OAListingActivity.class).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.lv_oalisting);
        waitForRows(lv, 10);
        // The task shown in row 0 is ended only after the list has loaded, so the row is stale
        // when tapped.
        record("oa", "tasks", "taskId", "t-2021").addProperty("endTime", "2024-06-01 09:00:00");
        OAApproveActivity a = launch(tapRow(lv, 0));
        waitForToast("该任务已经办理，流程可能已经转出或者结束。");
        // The refused form leaves the subject empty instead of showing the handled task.
        assertEquals("", shown(a, R.id.subject));
    }

    @Test
    public void aFailedReloadKeepsThePageNumber() {
        // twelve handled tasks: two pages
        JsonArray tasks = server.data.getAsJsonObject("oa").getAsJsonArray("tasks");
        // Seven copies of t-2026 with ids t-900 to t-906 and end times ten seconds apart join the
        // five done tasks, making twelve.
        for (int i = 0; i < 7; i++) {
            JsonObject t = record("oa", "tasks", "taskId", "t-2026").deepCopy();
            t.addProperty("taskId", "t-90" + i);
            t.addProperty("endTime", "2024-04-10 09:3" + i + ":00");
            tasks.add(t);
        }
        OAMainActivity main = openOaMain("zhangsan", "123456");
        OAListedActivity list = open(main, R.id.item_gwyb);
        ListView lv = (ListView) list.findViewById(R.id.lv_oalisted);
        PullToRefreshLayout refresh = (PullToRefreshLayout) list.findViewById(R.id.refresh_view);
        waitForRows(lv, 10);

        // Without the tasks array the request fails and the network error toast is shown.
        server.data.getAsJsonObject("oa").remove("tasks");
        pullDown(refresh, lv);
        waitForToast("您的网络连接错误，请确认网络环境。");
        // The same array object is put back, so the next request finds all twelve tasks.
        server.data.getAsJsonObject("oa").add("tasks", tasks);

        pullUp(refresh, lv);
        waitFor("next page", () -> rows(lv) != 10);
        // Ten plus the second page's two make twelve. Any other count means the failed pull down
        // changed the page the pull up asks for.
        assertEquals(12, rows(lv));
    }

    @Test
    public void doneDetailShowsThreeTabsAndRedoSendsTheTaskBackToTheTodoList() {
        OAMainActivity main = openOaMain("zhangsan", "123456");
        OAListedActivity list = open(main, R.id.item_gwyb);
        ListView lv = (ListView) list.findViewById(R.id.lv_oalisted);
        // Five done tasks fill less than one page.
        waitForRows(lv, 5);
        assertEquals("智慧园区综合管理平台项目投标审批", rowText(lv, 0, R.id.tv_subject));
        // The done detail screen is also chosen by process: row 0 is a bid and opens the bid
        // detail.
        assertEquals(BidListedDetailActivity.class.getName(), tapRow(lv, 0).getComponent().getClassName());
        Intent detail = tapRow(lv, 1);
        assertEquals("t-2022", detail.getStringExtra("oa_task_id"));
        // The done detail needs the process instance id as well as the task id.
        assertEquals("pi-1014", detail.getStringExtra("oa_proc_inst_id"));

        OAListedDetailActivity d = openForm(detail, "关于公布2023年度先进集体的通知");
        click(d, R.id.caozuo2);
        waitFor("workflow", () -> "部门审核".equals(shown(d, R.id.et_task_name)));
        click(d, R.id.caozuo3);
        // This task's history has a single entry.
        waitFor("history", () -> d.findViewById(R.id.lv_oaapphis) != null && rows((ListView) d.findViewById(R.id.lv_oaapphis)) == 1);

        // 重新办理 is an action on the title bar, and it only opens a confirmation dialog; the redo
        // runs after the positive button.
        titleAction(d, "重新办理");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("任务回退成功。");
        assertTrue(d.isFinishing());
        // A redo closes both the detail and the done list, and empties the task's endTime.
        assertTrue(list.isFinishing());
        assertEquals("", record("oa", "tasks", "taskId", "t-2022").get("endTime").getAsString());
        // The redo starts the to-do list, which shows the redone task first.
        OAListingActivity todo = launch(nextStarted(OAListingActivity.class));
        ListView todoRows = (ListView) todo.findViewById(R.id.lv_oalisting);
        waitForRows(todoRows, 10);
        assertEquals("关于公布2023年度先进集体的通知", rowText(todoRows, 0, R.id.tv_subject));
    }

    @Test
    public void redoIsRefusedOnceTheNextStepIsHandledAndNotOfferedForAnEndedProcess() {
        OAMainActivity main = openOaMain("zhangsan", "123456");
        OAListedActivity list = open(main, R.id.item_gwyb);
        ListView lv = (ListView) list.findViewById(R.id.lv_oalisted);
        waitForRows(lv, 5);
        OAListedDetailActivity d = launch(tapRow(lv, 1));
        waitFor("form", () -> !shown(d, R.id.subject).isEmpty());
        // Ending t-2023, the step after the opened task, makes the server refuse the redo, and the
        // detail stays open.
        record("oa", "tasks", "taskId", "t-2023").addProperty("endTime", "2024-06-01 09:00:00");
        titleAction(d, "重新办理");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("任务回退失败，可能已经被办理或者收回。");
        assertFalse(d.isFinishing());

        OAListedDetailActivity ended = openForm(tapRow(lv, 2), "关于办公楼维修的签报");
        // For an ended process the title bar has no redo action at all.
        assertNull(findText(ended.findViewById(R.id.main_title_bar), "重新办理"));
    }

    @Test
    public void finishedDetailShowsWhoHasRead() {
        OAMainActivity main = openOaMain("zhangsan", "123456");
        OAListendActivity list = open(main, R.id.item_gwbj);
        ListView lv = (ListView) list.findViewById(R.id.lv_oalistend);
        waitForRows(lv, 3);
        assertEquals("关于成立信息化领导小组的通知", rowText(lv, 1, R.id.tv_subject));
        assertEquals("2024-03-02 16:00:00", rowText(lv, 1, R.id.item_end_time));
        OAListendDetailActivity d = openForm(tapRow(lv, 1), "关于成立信息化领导小组的通知");
        // The read information is a separate view that appears after the form; the test waits
        // until it exists and is visible.
        waitFor("read information", () -> d.findViewById(R.id.read_info_list) != null
                && d.findViewById(R.id.read_info_list).isShown());
        assertTrue(readLine(d, "王五") && readLine(d, "张三"));
    }

    @Test
    public void readingAnUnreadDocumentMarksItRead() {
        OAMainActivity main = openOaMain("zhangsan", "123456");
        OAListtoreadActivity list = open(main, R.id.item_gwyd);
        ListView lv = (ListView) list.findViewById(R.id.lv_oalisttoread);
        waitForRows(lv, 3);
        assertEquals("关于规范公文格式的通知", rowText(lv, 0, R.id.tv_subject));
        assertEquals("未阅", rowText(lv, 0, R.id.item_status));
        assertEquals("已阅", rowText(lv, 1, R.id.item_status));
        // The to-read list shows only the date part of the start time.
        assertEquals("2024-03-11", rowText(lv, 0, R.id.item_start_time));

        OAListtoreadDetailActivity d = openForm(tapRow(lv, 0), "关于规范公文格式的通知");
        // Opening row 0's document sets its record's status to 2.
        assertEquals(2, record("oa", "docs", "id", "ud-4002").get("status").getAsInt());

        // a document withdrawn after the list was loaded
        server.data.getAsJsonObject("oa").getAsJsonArray("docs").remove(record("oa", "docs", "id", "ud-4001"));
        launch(tapRow(lv, 2));
        waitForToast("没有找到该公文，可能已经被撤回。");

        // every document gone on the server: a pull empties the list
        server.data.getAsJsonObject("oa").add("docs", new JsonArray());
        pullDown(list.findViewById(R.id.refresh_view), lv);
        waitFor("list emptied", () -> lv.getCount() == 0);
    }

    @Test
    public void openingAnUnreadSuperiorDocumentMarksItRead() {
        OAMainActivity main = openOaMain("zhangsan", "123456");
        OAListupreceiveActivity list = open(main, R.id.item_sjlw);
        ListView lv = (ListView) list.findViewById(R.id.lv_oalistupreceive);
        waitForRows(lv, 2);
        assertEquals("集团关于做好2024年度预算编制工作的通知", rowText(lv, 1, R.id.tv_subject));
        assertEquals("未阅", rowText(lv, 1, R.id.item_status));
        OAListupreceiveDetailActivity d = openForm(tapRow(lv, 1), "集团关于做好2024年度预算编制工作的通知");
        assertEquals("集财〔2024〕6号", shown(d, R.id.docNo));
        // Opening sets the superior document's status to 2, as on the to-read list.
        assertEquals(2, record("oa", "docs", "id", "ud-4007").get("status").getAsInt());
    }

    @Test
    public void receivingStartsTheTaskWithFourTabsAndSubmits() {
        OAMainActivity main = openOaMain("zhangsan", "123456");
        // start returns the controller, so the test can pause and resume the list itself.
        ActivityController<OAListtoreceiveActivity> list = start(tap(main, R.id.item_dsfw));
        ListView lv = (ListView) list.get().findViewById(R.id.lv_oalisttoreceive);
        waitForRows(lv, 3);
        assertEquals("省公司关于开展安全生产月活动的通知", rowText(lv, 1, R.id.tv_subject));
        assertEquals("未阅", rowText(lv, 1, R.id.item_status));
        assertEquals("已收", rowText(lv, 2, R.id.item_status));

        Intent open = tapRow(lv, 1);
        assertEquals("ud-4011", open.getStringExtra("oa_un_doc_id"));
        // Pausing the list here lets resume below reload it, as a return from the detail would.
        list.pause();
        OAListtoreceiveDetailActivity d = openForm(open, "省公司关于开展安全生产月活动的通知");
        assertEquals("部门收文", shown(d, R.id.caozuo1));
        // Opening the to-receive document sets its status to 3 and starts its receiving process.
        assertEquals(3, record("oa", "docs", "id", "ud-4011").get("status").getAsInt());
        click(d, R.id.caozuo2);
        waitFor("workflow", () -> "收文登记".equals(shown(d, R.id.et_task_name)));
        click(d, R.id.caozuo3);
        waitFor("history", () -> d.findViewById(R.id.lv_oaapphis) != null);
        click(d, R.id.caozuo4);
        waitFor("decision tab", () -> d.findViewById(R.id.btn_oa_submit) != null);
        click(d, 1); // the decision "直接办结" (radio ids are the decisions' indexes)
        click(d, R.id.btn_oa_submit);
        waitForToast("数据提交成功！");
        assertTrue(d.isFinishing());
        String pi = record("oa", "docs", "id", "ud-4011").get("receiveProcInstId").getAsString();
        // Deciding to finish directly ends the receiving process instance named in the document's
        // receiveProcInstId.
        assertFalse(record("oa", "instances", "procInstId", pi).get("endTime").getAsString().isEmpty());

        list.resume();
        // After resume, row 1 reloads and shows 已收.
        waitFor("reloaded", () -> "已收".equals(rowText(lv, 1, R.id.item_status)));
    }

    @Test
    public void aReceivedDocumentWhoseTaskIsHandledCannotBeReceivedAgain() {
        OAMainActivity main = openOaMain("zhangsan", "123456");
        OAListtoreceiveActivity list = open(main, R.id.item_dsfw);
        ListView lv = (ListView) list.findViewById(R.id.lv_oalisttoreceive);
        waitForRows(lv, 3);
        // its receiving task is still open: handed out again
        OAListtoreceiveDetailActivity again = openForm(tapRow(lv, 2), "省公司关于加强信息安全管理的通知");
        assertEquals("紧急", shown(again, R.id.urgency));

        record("oa", "tasks", "taskId", "t-2005").addProperty("endTime", "2024-06-01 09:00:00");
        launch(tapRow(lv, 2));
        // Once that task has an endTime, opening the row is refused with a toast.
        waitForToast("该公文已经接收办理，流程已经转出或者结束。");
    }

    /** Whether a line of the read information starts with the text. */
    private static boolean readLine(Activity a, String prefix) {
        // The list must exist, or this throws; callers wait for it first.
        ViewGroup list = (ViewGroup) a.findViewById(R.id.read_info_list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is taken to be a TextView; a child of any other type makes the cast
            // throw.
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith(prefix)) {
                return true;
            }
        }
        // No child starting with the prefix, including an empty list, gives false.
        return false;
    }
}
