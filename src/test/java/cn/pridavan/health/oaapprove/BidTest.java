/*
 * Tests the bid approval form reached from the to-do list and a finished bid's detail screen,
 * using the row, picker and record helpers of OaApproveTestBase. Each test signs in through
 * openOaMain, launches a list activity, waits for a task id in its adapter and launches the intent
 * that tapping that row produces. On the forms, clicking caozuo1, caozuo2, caozuo3 or caozuo4
 * brings up the attachments, the workflow, the history or the decision part respectively, each
 * loaded asynchronously and awaited with idle and waitFor. Outcomes are checked on screen, by
 * toasts and in the server records; the redo test toggles a following task's end time to get a
 * refusal and then an acceptance.
 */
package cn.pridavan.health.oaapprove;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.pridavan.health.R;
import cn.pridavan.health.model.oaentity.OaApprovalHisEntity;
import cn.pridavan.health.module.bid.BidApproveActivity;
import cn.pridavan.health.module.bid.BidListedDetailActivity;
import cn.pridavan.health.module.oa.OAListedActivity;
import cn.pridavan.health.module.oa.OAListingActivity;
import cn.pridavan.health.module.oa.OaUserSelectActivity;
import cn.pridavan.health.module.pdfsign.OaFileViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Bid approval, and a done bid's detail with its redo. */
public class BidTest extends OaApproveTestBase {

    /**
     * The index is looked up again after the wait because rows load asynchronously, and a filled
     * subject is the sign that the form data has arrived.
     */
    private BidApproveActivity bidFromToDoList(ListView todo) {
        waitFor("bid task in the to-do list", () -> todoRow(todo, "t-2015") >= 0);
        BidApproveActivity bid = launch(tapRow(todo, todoRow(todo, "t-2015")));
        waitFor("bid form", () -> shown(bid, R.id.subject).length() > 0);
        return bid;
    }

    @Test
    public void bidTaskApprovedThroughItsScreensMovesOn() {
        openOaMain("zhangsan", "123456");
        // The to-do list is launched directly by intent, not through the main screen's tile.
        ListView todo = launch(intent(OAListingActivity.class)).findViewById(R.id.lv_oalisting);
        BidApproveActivity bid = bidFromToDoList(todo);
        assertEquals("杭州市数据中心建设项目投标审批", text(bid, R.id.subject));
        assertEquals("经营部", text(bid, R.id.orgName));
        assertEquals("公开招标", text(bid, R.id.appType));
        ListView atts = bid.findViewById(R.id.lv_fujian);
        assertShown(true, atts);
        // The bid has two attachments.
        assertEquals(2, rows(atts));
        // Tapping an attachment starts a viewer and does not move the radio selection, so caozuo4
        // stays checked.
        tapRow(atts, 0);
        assertTrue(((RadioButton) bid.findViewById(R.id.caozuo4)).isChecked());
        // Clicking caozuo1 leaves the attachment list shown.
        click(bid, R.id.caozuo1);
        assertShown(true, atts);

        // The workflow loads after the click, so idle lets the request go out and waitFor holds
        // until the task name is filled.
        click(bid, R.id.caozuo2);
        idle();
        waitFor("workflow", () -> "经营部审核".equals(shown(bid, R.id.et_task_name)));
        assertEquals("张三", text(bid, R.id.et_assignee));

        // The decision part carries the approver picker with its own label.
        click(bid, R.id.caozuo4);
        idle();
        assertEquals("审批领导", text(bid, R.id.label_user_select));
        // tap returns the intent the button starts, picker ticks one person, and deliverResult
        // hands the picker's result back to the bid screen as the system would.
        Intent pick = tap(bid, R.id.btn_user_select);
        OaUserSelectActivity picker = picker(pick, "李四");
        clickText(picker, "完成");
        deliverResult(bid, pick, picker);
        type(bid, R.id.app_content, "建议投标。");
        click(bid, R.id.btn_oa_submit);
        waitForToast("数据提交成功！");
        assertTrue(bid.isFinishing());
        waitFor("task leaves the to-do list", () -> todoRow(todo, "t-2015") < 0 && rows(todo) > 0);
        // The server now holds the decision on the task, a next task found through prevTaskId and
        // assigned to the picked account at step ldsp, and the opinion in history.
        assertEquals("送领导审批", field("tasks", "taskId", "t-2015", "decision"));
        assertEquals("lisi", field("tasks", "prevTaskId", "t-2015", "assignee"));
        assertEquals("ldsp", field("tasks", "prevTaskId", "t-2015", "taskDefKey"));
        assertEquals("建议投标。", field("history", "taskId", "t-2015", "approvalContent"));
    }

    @Test
    public void bidFormSectionsCollapseAndExpand() {
        openOaMain("zhangsan", "123456");
        BidApproveActivity bid = bidFromToDoList(launch(intent(OAListingActivity.class)).findViewById(R.id.lv_oalisting));
        // suo hides dpt_detail and hides itself, and kai reverses this, so each pair swaps
        // visibility.
        click(bid, R.id.suo);
        idle();
        assertShown(false, bid.findViewById(R.id.dpt_detail));
        assertShown(false, bid.findViewById(R.id.suo));
        click(bid, R.id.kai);
        idle();
        assertShown(true, bid.findViewById(R.id.dpt_detail));
        assertShown(false, bid.findViewById(R.id.kai));

        // The second pair does the same for dpt_fujian, and after reopening, suo2 is visible
        // again.
        click(bid, R.id.suo2);
        idle();
        assertShown(false, bid.findViewById(R.id.dpt_fujian));
        click(bid, R.id.kai2);
        idle();
        assertShown(true, bid.findViewById(R.id.dpt_fujian));
        assertShown(true, bid.findViewById(R.id.suo2));
    }

    @Test
    public void doneBidDetailShowsThreeTabsAndRedoReturnsTheTaskToTheToDoList() {
        openOaMain("zhangsan", "123456");
        // The done list is kept because a successful redo must also finish it.
        OAListedActivity doneList = launch(intent(OAListedActivity.class));
        ListView done = doneList.findViewById(R.id.lv_oalisted);
        waitFor("done bid task", () -> doneRow(done, "t-2024") >= 0);
        BidListedDetailActivity detail = launch(tapRow(done, doneRow(done, "t-2024")));
        // The redo action appears in the title bar only once the detail has loaded, so its
        // presence serves as the load signal.
        waitFor("redo offered", () -> findText(detail.findViewById(R.id.main_title_bar), "重新办理") != null);
        assertEquals("智慧园区综合管理平台项目投标审批", text(detail, R.id.subject));

        // the form's files open read-only here
        ListView atts = detail.findViewById(R.id.lv_fujian);
        // Here the viewer gets toApp true, whereas the approval screen sends false, and with true
        // the viewer keeps ll_button hidden.
        Intent file = tapFile(atts, "招标公告.pdf");
        assertTrue(file.getBooleanExtra("toApp", false));
        OaFileViewActivity v = launch(file);
        waitFor("pdf", () -> v.findViewById(R.id.pdfView).isShown());
        assertShown(false, v.findViewById(R.id.ll_button));

        // caozuo2 loads the workflow and caozuo3 the history, which is matched by its opinion
        // text.
        click(detail, R.id.caozuo2);
        idle();
        waitFor("workflow", () -> "经营部审核".equals(shown(detail, R.id.et_task_name)));
        click(detail, R.id.caozuo3);
        idle();
        ListView history = detail.findViewById(R.id.lv_oaapphis);
        waitFor("history", () -> row(history,
                (OaApprovalHisEntity h) -> "经营部同意投标。".equals(h.getItemAppContentText())) >= 0);

        // lisi handles the next task meanwhile: the redo is refused
        record("oa", "tasks", "taskId", "t-2025").addProperty("endTime", "2024-04-24 10:00:00");
        // The confirmed redo is refused because the following task already has an end time, and
        // the detail stays open.
        redo(detail);
        waitForToast("任务回退失败，可能已经被办理或者收回。");
        assertFalse(detail.isFinishing());

        // With the end time cleared the redo goes through: the done task's end time is emptied,
        // the following task is removed and both screens finish.
        record("oa", "tasks", "taskId", "t-2025").addProperty("endTime", "");
        redo(detail);
        waitForToast("任务回退成功。");
        assertTrue(detail.isFinishing());
        assertTrue(doneList.isFinishing());
        assertEquals("", field("tasks", "taskId", "t-2024", "endTime"));
        assertNull(record("oa", "tasks", "taskId", "t-2025"));
        ListView todo = launch(intent(OAListingActivity.class)).findViewById(R.id.lv_oalisting);
        waitFor("task back in the to-do list", () -> todoRow(todo, "t-2024") >= 0);
    }

    private static void redo(BidListedDetailActivity detail) {
        // The title action opens a confirmation dialog whose positive button sends the request;
        // idle after each step lets the dialog appear and the reply be handled before the caller
        // checks the toast.
        titleAction(detail, "重新办理");
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
