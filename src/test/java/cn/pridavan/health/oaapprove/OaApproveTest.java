/*
 * Tests deciding a to-do task on the general approval screen: choosing a decision, picking
 * approvers in single or multiple mode, the checks made on submit, and a task handled elsewhere.
 * decide opens a task from the to-do list and clicks caozuo4, and every test goes through it after
 * signing in. Decisions are chosen by clicking their text. Decisions that need approvers reveal
 * ll_user_select and its label, and the picker's choice comes back through deliverResult. Outcomes
 * are checked on screen, by toasts and in the server records through field and record.
 */
package cn.pridavan.health.oaapprove;

import android.content.Intent;
import android.widget.ListView;

import cn.pridavan.health.R;
import cn.pridavan.health.model.oaentity.OaApprovalHisEntity;
import cn.pridavan.health.module.oa.OAApproveActivity;
import cn.pridavan.health.module.oa.OAListedActivity;
import cn.pridavan.health.module.oa.OAListedDetailActivity;
import cn.pridavan.health.module.oa.OAListingActivity;
import cn.pridavan.health.module.oa.OaUserSelectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Deciding a to-do task, picking approvers, the checks before submitting. */
public class OaApproveTest extends OaApproveTestBase {

    /** Opens the task from the to-do list and shows its decision tab. */
    private OAApproveActivity decide(ListView todo, String taskId) {
        // The row is awaited before tapping because the list loads asynchronously, and waitForForm
        // then holds until the form data is filled in.
        waitFor("to-do row " + taskId, () -> todoRow(todo, taskId) >= 0);
        OAApproveActivity approve = launch(tapRow(todo, todoRow(todo, taskId)));
        waitForForm(approve);
        // Clicking caozuo4 and idling lets the decision options render before callers click them
        // by their text.
        click(approve, R.id.caozuo4);
        idle();
        return approve;
    }

    @Test
    public void approvalLeavesToDoListAndShowsInDoneListAndHistory() {
        openOaMain("zhangsan", "123456");
        OAListingActivity list = launch(intent(OAListingActivity.class));
        ListView todo = list.findViewById(R.id.lv_oalisting);
        OAApproveActivity approve = decide(todo, "t-2013");
        // The decision preselected for this task needs no approver, so the picker row is hidden
        // until a decision that needs one is chosen.
        assertShown(false, approve.findViewById(R.id.ll_user_select));
        clickText(approve, "送主要领导");
        assertShown(true, approve.findViewById(R.id.ll_user_select));
        assertEquals("主要领导", text(approve, R.id.label_user_select));

        // The picker is opened from the button, one person is ticked, and the result is fed back
        // to the approval screen.
        Intent pick = tap(approve, R.id.btn_user_select);
        OaUserSelectActivity picker = picker(pick, "李四");
        clickText(picker, "完成");
        deliverResult(approve, pick, picker);
        // The display name and the account id come back in two separate fields.
        assertEquals("李四", text(approve, R.id.selected_username));
        assertEquals("lisi", text(approve, R.id.selected_userid));

        type(approve, R.id.app_content, "同意，请主要领导审批。");
        click(approve, R.id.btn_oa_submit);
        waitForToast("数据提交成功！");
        assertTrue(approve.isFinishing());
        waitFor("task leaves the to-do list", () -> todoRow(todo, "t-2013") < 0 && rows(todo) > 0);

        // A non-empty endTime means the task is closed, and the next task, found through
        // prevTaskId, is assigned to the picked account at step zyld.
        assertFalse(field("tasks", "taskId", "t-2013", "endTime").isEmpty());
        assertEquals("送主要领导", field("tasks", "taskId", "t-2013", "decision"));
        assertEquals("lisi", field("tasks", "prevTaskId", "t-2013", "assignee"));
        assertEquals("zyld", field("tasks", "prevTaskId", "t-2013", "taskDefKey"));
        assertEquals("同意，请主要领导审批。", field("history", "taskId", "t-2013", "approvalContent"));
        // History stores both the typed opinion and the chosen decision label.
        assertEquals("送主要领导", field("history", "taskId", "t-2013", "approvalResult"));

        // The done list leads to the detail, whose caozuo3 history shows the opinion together with
        // the approver's display name.
        OAListedActivity doneList = launch(intent(OAListedActivity.class));
        ListView done = doneList.findViewById(R.id.lv_oalisted);
        waitFor("done row", () -> doneRow(done, "t-2013") >= 0);
        OAListedDetailActivity detail = launch(tapRow(done, doneRow(done, "t-2013")));
        waitForForm(detail);
        click(detail, R.id.caozuo3);
        idle();
        ListView history = detail.findViewById(R.id.lv_oaapphis);
        waitFor("history shows the opinion", () -> row(history,
                (OaApprovalHisEntity h) -> "同意，请主要领导审批。".equals(h.getItemAppContentText())
                        && "张三".equals(h.getItemAppUsername())) >= 0);
    }

    @Test
    public void pickerSingleAndMultipleModesAndTheirMessages() {
        openOaMain("zhangsan", "123456");
        ListView todo = launch(intent(OAListingActivity.class)).findViewById(R.id.lv_oalisting);
        OAApproveActivity approve = decide(todo, "t-2007");

        // single (the default decision): one person only; nobody ticked keeps the picker open
        assertEquals("承办人员", text(approve, R.id.label_user_select));
        // The selectType extra tells the picker its mode, single for this default decision.
        Intent pick = tap(approve, R.id.btn_user_select);
        assertEquals("single", pick.getStringExtra("selectType"));
        // No names are given, so nobody is ticked.
        OaUserSelectActivity single = picker(pick);
        assertNotNull(findText(single.findViewById(R.id.main_title_bar), "承办人员"));
        // Finishing with nobody ticked is refused with a toast, and the picker stays open.
        clickText(single, "完成");
        waitForToast("请选择人员后点击完成。");
        assertFalse(single.isFinishing());
        // Two ticks in single mode are refused the same way.
        clickText(single, "李四");
        clickText(single, "王五");
        clickText(single, "完成");
        waitForToast("您只能选择一个人员。");
        assertFalse(single.isFinishing());

        // multiple: another decision clears the choice and picks several people
        clickText(approve, "传阅");
        assertEquals("传阅人员", text(approve, R.id.label_user_select));
        // The selected-names field also opens the picker, here in multi mode for the new decision.
        pick = tap(approve, R.id.selected_username);
        assertEquals("multi", pick.getStringExtra("selectType"));
        OaUserSelectActivity multi = picker(pick, "李四", "王五");
        clickText(multi, "完成");
        deliverResult(approve, pick, multi);
        // Several picks come back joined by commas with no spaces, ids and names in the same
        // order.
        assertEquals("lisi,wangwu", text(approve, R.id.selected_userid));
        assertEquals("李四,王五", text(approve, R.id.selected_username));

        // a picker opened without a decision has nobody to offer
        ShadowToast.reset();
        // The intent is the last picker intent with desId blanked, so the picker has no decision
        // to load people for.
        Intent none = new Intent(pick).putExtra("desId", "");
        launch(none);
        waitForToast("没有可选人员。");
    }

    @Test
    public void missingApproverIsRefusedAndMissingOpinionIsAccepted() {
        openOaMain("zhangsan", "123456");
        ListView todo = launch(intent(OAListingActivity.class)).findViewById(R.id.lv_oalisting);
        OAApproveActivity approve = decide(todo, "t-2013");

        // A decision that needs an approver is submitted with nobody picked, which is refused
        // while the task stays open on the server.
        clickText(approve, "送主要领导");
        type(approve, R.id.app_content, "请审批。");
        click(approve, R.id.btn_oa_submit);
        waitForToast("请选择审批人员。");
        assertFalse(approve.isFinishing());
        assertTrue(field("tasks", "taskId", "t-2013", "endTime").isEmpty());

        // the app asks for no opinion: a decision without approvers goes through with an empty one
        clickText(approve, "同意");
        // This decision hides the picker row, so submitting needs no approver.
        assertShown(false, approve.findViewById(R.id.ll_user_select));
        type(approve, R.id.app_content, "");
        click(approve, R.id.btn_oa_submit);
        waitForToast("数据提交成功！");
        assertEquals("同意", field("history", "taskId", "t-2013", "approvalResult"));
        assertEquals("", field("history", "taskId", "t-2013", "approvalContent"));
        // Closing this task also ends its process instance pi-1008 on the server.
        assertFalse(field("instances", "procInstId", "pi-1008", "endTime").isEmpty());
    }

    @Test
    public void taskHandledElsewhereClosesTheScreenAndLeavesTheList() {
        openOaMain("zhangsan", "123456");
        ListView todo = launch(intent(OAListingActivity.class)).findViewById(R.id.lv_oalisting);
        OAApproveActivity approve = decide(todo, "t-2013");
        // The task is closed on the server while its screen is open.
        record("oa", "tasks", "taskId", "t-2013").addProperty("endTime", "2024-05-14 12:00:00");
        ShadowToast.reset();
        click(approve, R.id.btn_oa_submit);
        // The screen closes without the success toast and leaves no history record for the task.
        waitFor("screen closes", approve::isFinishing);
        assertFalse("数据提交成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(record("oa", "history", "taskId", "t-2013"));
        waitFor("task leaves the to-do list", () -> todoRow(todo, "t-2013") < 0 && rows(todo) > 0);

        // Opening the same task directly, with the extras the list would pass, is refused with a
        // toast saying it was already handled.
        launch(intent(OAApproveActivity.class).putExtra("oa_proc_def_key", "DocGroupSqbg2")
                .putExtra("oa_proc_def_name", "签报").putExtra("oa_task_id", "t-2013"));
        waitForToast("该任务已经办理，流程可能已经转出或者结束。");
    }
}
