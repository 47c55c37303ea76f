/*
 * The OA server's part of the stand-in (paths /oa/admin/..., and the signature images under /oa/signImg/):
 * counts, the six lists, the detail replies per process kind, workflow information and approval history,
 * reading, receiving, redo, the approver picker, approving, downloads and the signed-file upload.
 *
 * Everything comes from the data file's "oa" object and is changed there in memory:
 *   processes  key -> {name, form, firstStep, steps: {taskDefKey -> {taskName, beDes, beRemark, des: [decision]}}};
 *              a decision has the OaDesPro fields plus "next" (a step key, or "end") and "circulate"
 *              (the picked users get the document to read when the process ends)
 *   instances  {procInstId, procDefKey, startUser, startTime, endTime, form: {id, subject, ...}, attachments}
 *   tasks      {taskId, procInstId, taskDefKey, assignee, createTime, endTime (empty while open), prevTaskId, decision}
 *   history    {id, procInstId, taskId, taskName, approverId, approvalDate, approvalResult, approvalContent}
 *   docs       {id, type (toread | upreceive | toreceive), user, procInstIdSend, status (1 unread, 2 read,
 *              3 received), sendDate, readTime, rType, receiveProcInstId}
 *   seq        the last number handed out for a new id
 * Users are the login names of the top-level "users" records; one with "oaAccount": false has no OA account.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

final class OaRoutes {

    private static final String ADMIN = "/oa/admin/";
    private static final String DETAIL = ADMIN + "(\\w+)Action_";

    private final StubServer s;
    /** Files uploaded by the signing screens, by the path handed back to the app. */
    private final Map<String, byte[]> uploads = new HashMap<>();

    private OaRoutes(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        final OaRoutes r = new OaRoutes(s);
        s.route(ADMIN + "MobileActivitiAction_countList\\.xhtml", r::counts);
        s.route(ADMIN + "MobileActivitiAction_listing4phone\\.xhtml", r::listing);
        s.route(ADMIN + "MobileActivitiAction_listed4phone\\.xhtml", r::listed);
        s.route(ADMIN + "MobileActivitiAction_listend4phone\\.xhtml", r::listend);
        s.route(ADMIN + "DocUnReadReceiveAction_listToReadSearch_mobile\\.xhtml", q -> r.docList(q, "toread"));
        s.route(ADMIN + "DocUnReadReceiveAction_listUpSearch_mobile\\.xhtml", q -> r.docList(q, "upreceive"));
        s.route(ADMIN + "DocUnReadReceiveAction_listToReceiveSearch_mobile\\.xhtml", q -> r.docList(q, "toreceive"));
        s.route(ADMIN + "DocUnReadReceiveAction_readDoc_mobile\\.xhtml", r::readDoc);
        s.route(ADMIN + "DocUnReadReceiveAction_initReadInfo_mobile\\.xhtml", r::readInfo);
        s.route(ADMIN + "DocDeptReceiveAction_doStart_mobile\\.xhtml", r::doStart);
        s.route(ADMIN + "ActivitiAction_backOnlyOneTask\\.xhtml", r::redo);
        s.route(ADMIN + "MobileCommAction_workflowInfo_mobile\\.xhtml", r::workflowInfo);
        s.route(ADMIN + "OaApprovalHistoryAction_toHistory_mobile\\.xhtml", r::history);
        s.route(ADMIN + "MobileCommAction_select_mobile\\.xhtml", r::select);
        s.route(ADMIN + "MobileCommAction_download\\.xhtml", r::download);
        s.route(ADMIN + "AjaxFileUploadAction_upload\\.xhtml", r::upload);
        s.route(ADMIN + "DocGroupSqbg2Action_showSign\\.xhtml", q -> StubServer.bytes(signature(q.p("path")), "image/png"));
        s.route("/oa/signImg/(.+)", q -> StubServer.bytes(signature(q.match.group(1)), "image/png"));
        s.route(DETAIL + "toApprove_mobile\\.xhtml", r::toApprove);
        s.route(DETAIL + "listedDetail_mobile\\.xhtml", r::listedDetail);
        s.route(DETAIL + "listendDetail_mobile\\.xhtml", r::readOnlyDetail);
        s.route(DETAIL + "toreadDetail_mobile\\.xhtml", r::readOnlyDetail);
        s.route(DETAIL + "upreceiveDetail_mobile\\.xhtml", r::readOnlyDetail);
        s.route(DETAIL + "doApprove_mobile\\.xhtml", r::doApprove);
    }

    // ---- counts and lists

    private StubServer.Reply counts(StubServer.Req q) {
        String user = s.user(q, StubServer.OA);
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.addProperty("gwdb_num", openTasks(user).size());
        o.addProperty("gwyb_num", doneTasks(user).size());
        o.addProperty("gwbj_num", finished(user).size());
        o.addProperty("gwyd_num", unread(user, "toread"));
        o.addProperty("sjlw_num", unread(user, "upreceive"));
        o.addProperty("dsfw_num", unread(user, "toreceive"));
        return StubServer.json(o);
    }

    /** To-do: the user's open tasks, newest first. */
    private StubServer.Reply listing(StubServer.Req q) {
        String user = s.user(q, StubServer.OA);
        List<JsonObject> recs = new ArrayList<>();
        for (JsonObject t : openTasks(user)) {
            JsonObject i = instance(StubServer.str(t, "procInstId"));
            JsonObject r = taskRow(t, i);
            r.addProperty("startTime", StubServer.str(t, "createTime"));
            recs.add(r);
        }
        recs.sort(desc("startTime"));
        return StubServer.json(StubServer.page(q, recs, "tasks"));
    }

    /** Done: the user's handled tasks, the latest handled first. */
    private StubServer.Reply listed(StubServer.Req q) {
        String user = s.user(q, StubServer.OA);
        List<JsonObject> recs = new ArrayList<>();
        for (JsonObject t : doneTasks(user)) {
            JsonObject i = instance(StubServer.str(t, "procInstId"));
            JsonObject r = taskRow(t, i);
            r.addProperty("createTime", StubServer.str(t, "createTime"));
            r.addProperty("endTime", StubServer.str(t, "endTime"));
            r.addProperty("assignee", userName(StubServer.str(t, "assignee")));
            recs.add(r);
        }
        recs.sort(desc("endTime"));
        return StubServer.json(StubServer.page(q, recs, "tasks"));
    }

    /** Finished: ended processes the user took part in, the latest ended first. */
    private StubServer.Reply listend(StubServer.Req q) {
        String user = s.user(q, StubServer.OA);
        List<JsonObject> recs = new ArrayList<>();
        for (JsonObject i : finished(user)) {
            String pi = StubServer.str(i, "procInstId");
            String taskId = "";
            for (JsonObject t : tasksOf(pi)) {
                if (user.equals(StubServer.str(t, "assignee"))) {
                    taskId = StubServer.str(t, "taskId");
                }
            }
            JsonObject r = new JsonObject();
            r.addProperty("taskId", taskId);
            r.addProperty("subject", subject(i));
            r.addProperty("procDefinitionName", procName(i));
            r.addProperty("processDefinitionKey", StubServer.str(i, "procDefKey"));
            r.addProperty("processInstanceId", pi);
            r.addProperty("startTime", StubServer.str(i, "startTime"));
            r.addProperty("endTime", StubServer.str(i, "endTime"));
            recs.add(r);
        }
        recs.sort(desc("endTime"));
        return StubServer.json(StubServer.page(q, recs, "tasks"));
    }

    /** To-read, superior and to-receive documents of the user, the latest sent first. */
    private StubServer.Reply docList(StubServer.Req q, String type) {
        String user = s.user(q, StubServer.OA);
        List<JsonObject> recs = new ArrayList<>();
        for (JsonObject d : docs(user, type)) {
            JsonObject i = instance(StubServer.str(d, "procInstIdSend"));
            JsonObject r = new JsonObject();
            r.addProperty("id", StubServer.str(d, "id"));
            r.add("status", d.get("status"));
            r.addProperty("subject", subject(i));
            r.addProperty("sendDate", StubServer.str(d, "sendDate"));
            r.addProperty("procDefKeySend", StubServer.str(i, "procDefKey"));
            r.addProperty("procInstIdSend", StubServer.str(d, "procInstIdSend"));
            r.addProperty("orgName", StubServer.str(i.getAsJsonObject("form"), "orgName"));
            r.addProperty("readTime", StubServer.str(d, "readTime"));
            if (d.has("rType")) {
                r.add("rType", d.get("rType"));
            }
            recs.add(r);
        }
        recs.sort(desc("sendDate"));
        return StubServer.json(StubServer.page(q, recs, "list"));
    }

    // ---- details

    private StubServer.Reply toApprove(StubServer.Req q) {
        String user = s.user(q, StubServer.OA);
        String key = q.match.group(1);
        if (process(key) == null) {
            return StubServer.notFound();
        }
        JsonObject t = task(q.p("taskId"));
        String refused = refuseTask(t, key, user);
        if (refused != null) {
            return StubServer.json(message(false, refused));
        }
        return StubServer.json(approvalReply(t, "打开待办成功。"));
    }

    private StubServer.Reply listedDetail(StubServer.Req q) {
        String user = s.user(q, StubServer.OA);
        String key = q.match.group(1);
        if (process(key) == null) {
            return StubServer.notFound();
        }
        JsonObject t = task(q.p("taskId"));
        if (t == null || !key.equals(StubServer.str(instance(StubServer.str(t, "procInstId")), "procDefKey"))
                || !user.equals(StubServer.str(t, "assignee"))) {
            return StubServer.json(message(false, "没有找到该已办任务，可能已经被收回。"));
        }
        JsonObject o = message(true, "");
        addDocument(o, instance(StubServer.str(t, "procInstId")));
        o.addProperty("canredo", canRedo(t));
        return StubServer.json(o);
    }

    /** Finished, to-read and superior documents: the form and attachments of the process instance. */
    private StubServer.Reply readOnlyDetail(StubServer.Req q) {
        String user = s.user(q, StubServer.OA);
        String key = q.match.group(1);
        if (process(key) == null) {
            return StubServer.notFound();
        }
        JsonObject i = instance(q.p("procInstId"));
        if (i == null || !key.equals(StubServer.str(i, "procDefKey")) || !canSee(user, i)) {
            return StubServer.json(message(false, "没有找到该公文，可能已经被撤回。"));
        }
        JsonObject o = message(true, "");
        addDocument(o, i);
        return StubServer.json(o);
    }

    /** Starts the receiving of a document sent to the user: a DocDeptReceive process with its first task. */
    private StubServer.Reply doStart(StubServer.Req q) {
        String user = s.user(q, StubServer.OA);
        JsonObject d = doc(q.p("id"));
        if (d == null || !"toreceive".equals(StubServer.str(d, "type")) || !user.equals(StubServer.str(d, "user"))) {
            return StubServer.json(message(false, "没有找到待收公文，可能已经被撤回。"));
        }
        if (d.get("status").getAsInt() == 3) {
            // Already received: the receiving task is handed out again while it is still open.
            for (JsonObject t : tasksOf(StubServer.str(d, "receiveProcInstId"))) {
                if (isOpen(t) && user.equals(StubServer.str(t, "assignee"))) {
                    return StubServer.json(approvalReply(t, "该公文已经接收，请继续办理。"));
                }
            }
            return StubServer.json(message(false, "该公文已经接收办理，流程已经转出或者结束。"));
        }
        JsonObject sent = instance(StubServer.str(d, "procInstIdSend"));
        JsonObject sentForm = sent.getAsJsonObject("form");
        String now = StubServer.now();
        String key = "DocDeptReceive";
        JsonObject form = new JsonObject();
        form.addProperty("id", nextId("form-"));
        for (String f : new String[]{"subject", "docNo", "orgName"}) {
            form.addProperty(f, StubServer.str(sentForm, f));
        }
        form.addProperty("appUser", userName(user));
        form.addProperty("sendDate", StubServer.str(d, "sendDate"));
        form.addProperty("receiveDate", now);
        form.addProperty("urgency", StubServer.str(sentForm, "urgency"));
        form.addProperty("remark", "");
        form.addProperty("docFile", StubServer.str(sentForm, "docFile"));
        form.addProperty("docFilePath", StubServer.str(sentForm, "docFilePath"));
        JsonObject i = new JsonObject();
        i.addProperty("procInstId", nextId("pi-"));
        i.addProperty("procDefKey", key);
        i.addProperty("startUser", user);
        i.addProperty("startTime", now);
        i.addProperty("endTime", "");
        i.add("form", form);
        i.add("attachments", sent.getAsJsonArray("attachments").deepCopy());
        oa().getAsJsonArray("instances").add(i);
        JsonObject t = newTask(i, StubServer.str(process(key), "firstStep"), user, "");
        d.addProperty("status", 3);
        d.addProperty("receiveProcInstId", StubServer.str(i, "procInstId"));
        return StubServer.json(approvalReply(t, "收文已启动。"));
    }

    // ---- reading

    private StubServer.Reply readDoc(StubServer.Req q) {
        String user = s.user(q, StubServer.OA);
        JsonObject d = doc(q.p("id"));
        if (d == null || "toreceive".equals(StubServer.str(d, "type")) || !user.equals(StubServer.str(d, "user"))) {
            return StubServer.json(message(false, "没有找到该公文，可能已经被撤回。"));
        }
        if (d.get("status").getAsInt() == 1) {
            d.addProperty("status", 2);
            d.addProperty("readTime", StubServer.now());
        }
        return StubServer.json(message(true, "已阅。"));
    }

    /** Who has read the document whose form id is given. */
    private StubServer.Reply readInfo(StubServer.Req q) {
        s.user(q, StubServer.OA);
        String pi = "";
        for (JsonObject i : list("instances")) {
            if (q.p("id").equals(StubServer.str(i.getAsJsonObject("form"), "id"))) {
                pi = StubServer.str(i, "procInstId");
            }
        }
        List<JsonObject> recs = new ArrayList<>();
        for (JsonObject d : list("docs")) {
            if (pi.equals(StubServer.str(d, "procInstIdSend")) && !"toreceive".equals(StubServer.str(d, "type"))
                    && d.get("status").getAsInt() >= 2) {
                JsonObject r = new JsonObject();
                r.addProperty("userId", StubServer.str(d, "user"));
                r.addProperty("userName", userName(StubServer.str(d, "user")));
                r.addProperty("readTime", StubServer.str(d, "readTime"));
                recs.add(r);
            }
        }
        recs.sort(desc("readTime").reversed());
        return StubServer.json(StubServer.page(q, recs, "list"));
    }

    // ---- workflow information and history

    private StubServer.Reply workflowInfo(StubServer.Req q) {
        s.user(q, StubServer.OA);
        JsonObject t = task(q.p("taskId"));
        JsonObject i = instance(t != null ? StubServer.str(t, "procInstId") : q.p("processInstanceId"));
        if (i == null) {
            return StubServer.json(message(false, "没有找到该流程。"));
        }
        if (t == null) {
            // The first open task, else the last one.
            for (JsonObject o : tasksOf(StubServer.str(i, "procInstId"))) {
                if (t == null || !isOpen(t)) {
                    t = o;
                }
            }
        }
        String startUser = StubServer.str(i, "startUser");
        JsonObject info = new JsonObject();
        info.addProperty("procDefinitionName", procName(i));
        info.addProperty("startUserId", startUser.isEmpty()
                ? StubServer.str(i.getAsJsonObject("form"), "orgName") : userName(startUser));
        info.addProperty("startTime", StubServer.str(i, "startTime"));
        info.addProperty("endTime", StubServer.str(i, "endTime"));
        info.addProperty("taskId", t == null ? "" : StubServer.str(t, "taskId"));
        info.addProperty("taskName", t == null ? "已办结" : taskName(i, t));
        info.addProperty("assignee", t == null ? "" : userName(StubServer.str(t, "assignee")));
        info.addProperty("processInstanceId", StubServer.str(i, "procInstId"));
        JsonObject o = new JsonObject();
        o.add("taskInfo", StubServer.values(info));
        return StubServer.json(o);
    }

    private StubServer.Reply history(StubServer.Req q) {
        s.user(q, StubServer.OA);
        String pi = q.p("processInstanceId");
        List<JsonObject> recs = new ArrayList<>();
        for (JsonObject h : list("history")) {
            if (pi.equals(StubServer.str(h, "procInstId"))) {
                JsonObject r = h.deepCopy();
                r.addProperty("approverName", userName(StubServer.str(h, "approverId")));
                recs.add(r);
            }
        }
        recs.sort(desc("approvalDate").reversed());
        return StubServer.json(StubServer.page(q, recs, "history"));
    }

    // ---- redo, picker, approve

    /** Sends a handled task back to its handler's to-do list while the next tasks are still untouched. */
    private StubServer.Reply redo(StubServer.Req q) {
        String user = s.user(q, StubServer.OA);
        JsonObject t = task(q.p("taskId"));
        JsonObject o = new JsonObject();
        if (t == null || !user.equals(StubServer.str(t, "assignee")) || !canRedo(t)) {
            o.addProperty("success", false);
            o.addProperty("msg", "任务回退失败，可能已经被办理或者收回。");
            return StubServer.json(o);
        }
        String taskId = StubServer.str(t, "taskId");
        removeIf("tasks", "prevTaskId", taskId);
        removeIf("history", "taskId", taskId);
        t.addProperty("endTime", "");
        t.addProperty("decision", "");
        // Handed out again now, so it arrives at the top of the to-do list like any new task.
        t.addProperty("createTime", StubServer.now());
        o.addProperty("success", true);
        o.addProperty("msg", "任务回退成功。");
        return StubServer.json(o);
    }

    /** The people a decision can pick: every user with an OA account but the caller. */
    private StubServer.Reply select(StubServer.Req q) {
        String user = s.user(q, StubServer.OA);
        JsonArray single = new JsonArray();
        List<JsonObject> recs = new ArrayList<>();
        if (decision(q.p("id")) != null) {
            for (JsonObject u : s.records("users")) {
                String login = StubServer.str(u, "loginName");
                if (login.equals(user) || !StubServer.hasOaAccount(u)) {
                    continue;
                }
                JsonObject one = new JsonObject();
                one.addProperty("code", login);
                one.addProperty("topic", StubServer.str(u, "userName"));
                single.add(one);
                JsonObject r = new JsonObject();
                r.addProperty("id", login);
                r.addProperty("userName", StubServer.str(u, "userName"));
                JsonObject dept = s.find("depts", "id", StubServer.str(u, "deptId"));
                r.addProperty("deptName", dept == null ? "" : StubServer.str(dept, "orgName"));
                recs.add(r);
            }
        }
        JsonObject o = StubServer.page(q, recs, "dxList");
        o.add("single", single);
        return StubServer.json(o);
    }

    /**
     * The decision tab's submit: postData {"data":[{"name":..., "value":{...}}, ...]} with approvalEntity,
     * activitiApprovalHistory, taskProperty, the form, and optionally signData and appData.
     */
    private StubServer.Reply doApprove(StubServer.Req q) {
        String user = s.user(q, StubServer.OA);
        String key = q.match.group(1);
        if (process(key) == null) {
            return StubServer.notFound();
        }
        Map<String, JsonObject> posted = new HashMap<>();
        if (!q.p("postData").isEmpty()) {
            JsonObject pd = JsonParser.parseString(q.p("postData")).getAsJsonObject();
            if (pd.has("data")) {
                for (JsonElement e : pd.getAsJsonArray("data")) {
                    JsonObject f = e.getAsJsonObject();
                    if (f.has("name") && f.has("value") && f.get("value").isJsonObject()) {
                        posted.put(f.get("name").getAsString(), f.getAsJsonObject("value"));
                    }
                }
            }
        }
        JsonObject t = task(val(posted.get("approvalEntity"), "taskId"));
        String refused = refuseTask(t, key, user);
        if (refused != null) {
            return StubServer.json(message(false, refused));
        }
        JsonObject i = instance(StubServer.str(t, "procInstId"));
        JsonObject step = step(i, StubServer.str(t, "taskDefKey"));
        JsonObject his = posted.get("activitiApprovalHistory");
        JsonObject des = null;
        JsonObject def = null;
        for (JsonElement e : step.getAsJsonArray("des")) {
            JsonObject one = e.getAsJsonObject();
            if (StubServer.str(one, "id").equals(val(his, "desId"))) {
                des = one;
            }
            if (def == null || one.get("beDef").getAsInt() == 1 && def.get("beDef").getAsInt() != 1) {
                def = one;
            }
        }
        if (des == null) {
            des = def;
        }
        List<String> picked = new ArrayList<>();
        String ids = "multi".equals(StubServer.str(des, "selectType")) ? val(his, "selectMulti") : val(his, "selectSingle");
        if (des.get("beSelect").getAsInt() == 1) {
            for (String id : ids.split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                if (s.find("users", "loginName", id.trim()) == null) {
                    return StubServer.json(message(false, "审批人员不存在：" + id.trim()));
                }
                picked.add(id.trim());
            }
            if (picked.isEmpty()) {
                return StubServer.json(message(false, "请选择" + StubServer.str(des, "selectLabel") + "。"));
            }
            if ("single".equals(StubServer.str(des, "selectType")) && picked.size() > 1) {
                return StubServer.json(message(false, "只能选择一个人员。"));
            }
        }

        // The form: posted values of the form's own fields; a signed main document replaces the old one.
        JsonObject form = i.getAsJsonObject("form");
        JsonObject postedForm = posted.get(StubServer.str(process(key), "form"));
        if (postedForm != null) {
            for (Map.Entry<String, JsonElement> e : postedForm.entrySet()) {
                if (form.has(e.getKey()) && !"id".equals(e.getKey()) && e.getValue().isJsonObject()
                        && e.getValue().getAsJsonObject().has("value")) {
                    form.add(e.getKey(), e.getValue().getAsJsonObject().get("value"));
                }
            }
        }
        if (!val(posted.get("signData"), "signPath").isEmpty()) {
            form.addProperty("docFilePath", val(posted.get("signData"), "signPath"));
            if (!val(posted.get("signData"), "signFile").isEmpty()) {
                form.addProperty("docFile", val(posted.get("signData"), "signFile"));
            }
        }
        String content = val(his, "approvalContent");
        if (!val(posted.get("appData"), "appPath").isEmpty()) {
            content = content + "###" + val(posted.get("appData"), "appPath");
        }

        String now = StubServer.now();
        t.addProperty("endTime", now);
        t.addProperty("decision", StubServer.str(des, "desName"));
        JsonObject h = new JsonObject();
        h.addProperty("id", nextId("h-"));
        h.addProperty("procInstId", StubServer.str(i, "procInstId"));
        h.addProperty("taskId", StubServer.str(t, "taskId"));
        h.addProperty("taskName", StubServer.str(step, "taskName"));
        h.addProperty("approverId", user);
        h.addProperty("approvalDate", now);
        h.addProperty("approvalResult", StubServer.str(des, "desName"));
        h.addProperty("approvalContent", content);
        oa().getAsJsonArray("history").add(h);

        String next = StubServer.str(des, "next");
        if ("end".equals(next)) {
            if (des.has("circulate") && des.get("circulate").getAsBoolean()) {
                for (String u : picked) {
                    JsonObject d = new JsonObject();
                    d.addProperty("id", nextId("ud-"));
                    d.addProperty("type", "toread");
                    d.addProperty("user", u);
                    d.addProperty("procInstIdSend", StubServer.str(i, "procInstId"));
                    d.addProperty("status", 1);
                    d.addProperty("sendDate", now);
                    d.addProperty("readTime", "");
                    oa().getAsJsonArray("docs").add(d);
                }
            }
            boolean others = false;
            for (JsonObject o : tasksOf(StubServer.str(i, "procInstId"))) {
                others |= isOpen(o);
            }
            if (!others) {
                i.addProperty("endTime", now);
            }
        } else {
            for (String u : picked) {
                newTask(i, next, u, StubServer.str(t, "taskId"));
            }
        }
        return StubServer.json(message(true, "提交成功。"));
    }

    // ---- files

    /** An attachment by id, or a main document by its Base64-encoded server path (filePath). */
    private StubServer.Reply download(StubServer.Req q) throws IOException {
        if (!q.p("id").isEmpty()) {
            for (JsonObject i : list("instances")) {
                for (JsonElement e : i.getAsJsonArray("attachments")) {
                    JsonObject a = e.getAsJsonObject();
                    if (q.p("id").equals(StubServer.str(a, "id"))) {
                        return file(StubServer.str(a, "fileName"), "attachment " + q.p("id"));
                    }
                }
            }
            return StubServer.notFound();
        }
        String path;
        try {
            // The app puts the Base64 text into the URL unencoded, so a '+' arrives as a space.
            path = new String(Base64.getMimeDecoder().decode(q.p("filePath").replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return StubServer.notFound();
        }
        if (uploads.containsKey(path)) {
            return StubServer.bytes(uploads.get(path), type(path));
        }
        for (JsonObject i : list("instances")) {
            if (!path.isEmpty() && path.equals(StubServer.str(i.getAsJsonObject("form"), "docFilePath"))) {
                return file(path, path);
            }
        }
        return StubServer.notFound();
    }

    /** Keeps an uploaded file (part pdffile, text field folder) and answers with its server path. */
    private StubServer.Reply upload(StubServer.Req q) {
        JsonObject o = new JsonObject();
        JsonArray data = new JsonArray();
        byte[] b = q.files.get("pdffile");
        if (b == null) {
            o.addProperty("success", false);
            o.addProperty("msg", "没有收到上传的文件。");
        } else {
            // The multipart headers are read as ISO-8859-1; the app writes the file name in UTF-8.
            String name = new String(q.p("pdffile.filename").getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : ".pdf";
            String folder = q.p("folder").isEmpty() ? "upload" : q.p("folder");
            String path = folder + "/" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_"
                    + nextId("") + ext;
            uploads.put(path, b);
            JsonObject one = new JsonObject();
            one.addProperty("name", name);
            one.addProperty("value", path);
            one.addProperty("size", b.length);
            data.add(one);
            o.addProperty("success", true);
            o.addProperty("msg", "上传成功。");
        }
        o.add("data", data);
        return StubServer.json(o);
    }

    private static StubServer.Reply file(String name, String label) throws IOException {
        String n = name.toLowerCase();
        if (n.endsWith(".pdf")) {
            return StubServer.bytes(pdf(label), "application/pdf");
        }
        if (n.endsWith(".png") || n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".gif")) {
            return StubServer.bytes(picture(label), "image/png");
        }
        return StubServer.bytes(("文件：" + name + "\n这是 OA 附件的内容。\n").getBytes(StandardCharsets.UTF_8),
                "text/plain;charset=UTF-8");
    }

    private static String type(String path) {
        String n = path.toLowerCase();
        return n.endsWith(".pdf") ? "application/pdf" : n.endsWith(".png") ? "image/png" : "application/octet-stream";
    }

    /** A one-page PDF with a few lines of text (ASCII only: the standard Helvetica font). */
    static byte[] pdf(String label) {
        String text = label.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 18 Tf 72 760 Td (OA document) Tj 0 -28 Td /F1 11 Tf (" + text + ") Tj ET\n"
                + "0.2 0.2 0.6 RG 2 w 72 700 m 520 700 l S\n";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R"
                        + " /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int k = 0; k < objs.length; k++) {
            offsets[k] = b.length();
            b.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int xref = b.length();
        b.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            b.append(String.format("%010d 00000 n \n", off));
        }
        b.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return b.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A picture attachment: a plain drawing on a light background. */
    private static byte[] picture(String seed) throws IOException {
        BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEE, 0xF2, 0xF7));
        g.fillRect(0, 0, 320, 200);
        Random r = new Random(seed.hashCode());
        for (int k = 0; k < 4; k++) {
            g.setColor(new Color(60 + r.nextInt(120), 90 + r.nextInt(100), 140 + r.nextInt(100)));
            g.fillRect(20 + k * 72, 60 + r.nextInt(60), 56, 120);
        }
        g.dispose();
        return png(img);
    }

    /** A handwritten-looking signature stroke, a different one for each file name. */
    static byte[] signature(String path) throws IOException {
        String name = path.replaceAll(".*(/|\\\\|%2F|%2f|%5C|%5c)", "");
        BufferedImage img = new BufferedImage(240, 90, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(20, 30, 120));
        g.setStroke(new BasicStroke(4f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        Random r = new Random(name.hashCode());
        Path2D.Double p = new Path2D.Double();
        double x = 16;
        p.moveTo(x, 50);
        for (int k = 0; k < 5; k++) {
            double nx = x + 36 + r.nextInt(8);
            p.curveTo(x + 12, 8 + r.nextInt(20), nx - 12, 62 + r.nextInt(18), nx, 28 + r.nextInt(30));
            x = nx;
        }
        g.draw(p);
        g.setStroke(new BasicStroke(2.5f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
        g.drawLine(24, 80, 200 + r.nextInt(20), 74);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- replies

    private static JsonObject message(boolean ok, String msg) {
        JsonObject m = new JsonObject();
        m.addProperty("success", ok);
        m.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.add("message", m);
        return o;
    }

    /** Why a task cannot be handled by the user now, or null when it can. */
    private String refuseTask(JsonObject t, String key, String user) {
        if (t == null || !key.equals(StubServer.str(instance(StubServer.str(t, "procInstId")), "procDefKey"))) {
            return "没有找到该任务，流程可能已经被收回或者结束。";
        }
        if (!isOpen(t)) {
            return "该任务已经办理，流程可能已经转出或者结束。";
        }
        if (!user.equals(StubServer.str(t, "assignee"))) {
            return "该任务不是您的待办，可能已经被其他人办理。";
        }
        return null;
    }

    /** The reply that opens a task for approval: entity, task properties, form and attachments. */
    private JsonObject approvalReply(JsonObject t, String msg) {
        JsonObject i = instance(StubServer.str(t, "procInstId"));
        String key = StubServer.str(i, "procDefKey");
        String taskDefKey = StubServer.str(t, "taskDefKey");
        JsonObject o = message(true, msg);
        JsonObject ae = new JsonObject();
        ae.addProperty("procDefId", key + ":1:" + key.toLowerCase());
        ae.addProperty("taskDefKey", taskDefKey);
        ae.addProperty("bizKey", StubServer.str(i.getAsJsonObject("form"), "id"));
        ae.addProperty("procInstId", StubServer.str(i, "procInstId"));
        ae.addProperty("taskId", StubServer.str(t, "taskId"));
        ae.addProperty("procDefKey", key);
        o.add("approvalEntity", StubServer.values(ae));

        JsonObject step = step(i, taskDefKey);
        JsonArray des = new JsonArray();
        int n = 0;
        for (JsonElement e : step.getAsJsonArray("des")) {
            JsonObject d = e.getAsJsonObject().deepCopy();
            d.remove("next");
            d.remove("circulate");
            d.addProperty("taskProId", key + "." + taskDefKey);
            d.addProperty("sortNum", ++n);
            d.addProperty("status", 1);
            des.add(d);
        }
        JsonObject tp = new JsonObject();
        tp.add("id", StubServer.v(new JsonPrimitive(key + "." + taskDefKey)));
        tp.add("taskDefKey", StubServer.v(new JsonPrimitive(taskDefKey)));
        tp.add("taskName", StubServer.v(new JsonPrimitive(StubServer.str(step, "taskName"))));
        tp.add("beDes", StubServer.v(step.get("beDes")));
        tp.add("beRemark", StubServer.v(step.get("beRemark")));
        tp.add("des", StubServer.v(des));
        o.add("taskProperty", tp);
        addDocument(o, i);
        return o;
    }

    /** The form under its form name, and the attachments as sys_attachment rows. */
    private void addDocument(JsonObject o, JsonObject i) {
        JsonObject form = i.getAsJsonObject("form");
        o.add(StubServer.str(process(StubServer.str(i, "procDefKey")), "form"), StubServer.values(form));
        JsonArray att = new JsonArray();
        for (JsonElement e : i.getAsJsonArray("attachments")) {
            JsonObject a = e.getAsJsonObject().deepCopy();
            a.addProperty("formId", StubServer.str(form, "id"));
            att.add(StubServer.row(a));
        }
        o.add("sys_attachment", att);
    }

    private JsonObject taskRow(JsonObject t, JsonObject i) {
        JsonObject r = new JsonObject();
        r.addProperty("taskId", StubServer.str(t, "taskId"));
        r.addProperty("subject", subject(i));
        r.addProperty("procDefinitionName", procName(i));
        r.addProperty("processDefinitionKey", StubServer.str(i, "procDefKey"));
        r.addProperty("processInstanceId", StubServer.str(i, "procInstId"));
        r.addProperty("taskName", taskName(i, t));
        return r;
    }

    // ---- the data

    private JsonObject oa() {
        return s.data.getAsJsonObject("oa");
    }

    private List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : oa().getAsJsonArray(name)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    private JsonObject byField(String name, String field, String value) {
        for (JsonObject r : list(name)) {
            if (StubServer.str(r, field).equals(value)) {
                return r;
            }
        }
        return null;
    }

    private void removeIf(String name, String field, String value) {
        Iterator<JsonElement> it = oa().getAsJsonArray(name).iterator();
        while (it.hasNext()) {
            if (StubServer.str(it.next().getAsJsonObject(), field).equals(value)) {
                it.remove();
            }
        }
    }

    private JsonObject instance(String procInstId) {
        return byField("instances", "procInstId", procInstId);
    }

    private JsonObject task(String taskId) {
        return taskId.isEmpty() ? null : byField("tasks", "taskId", taskId);
    }

    private JsonObject doc(String id) {
        return id.isEmpty() ? null : byField("docs", "id", id);
    }

    private JsonObject process(String key) {
        JsonObject p = oa().getAsJsonObject("processes");
        return p.has(key) ? p.getAsJsonObject(key) : null;
    }

    private JsonObject step(JsonObject i, String taskDefKey) {
        return process(StubServer.str(i, "procDefKey")).getAsJsonObject("steps").getAsJsonObject(taskDefKey);
    }

    /** A decision of any process by its id. */
    private JsonObject decision(String id) {
        for (Map.Entry<String, JsonElement> p : oa().getAsJsonObject("processes").entrySet()) {
            for (Map.Entry<String, JsonElement> st : p.getValue().getAsJsonObject().getAsJsonObject("steps").entrySet()) {
                for (JsonElement d : st.getValue().getAsJsonObject().getAsJsonArray("des")) {
                    if (StubServer.str(d.getAsJsonObject(), "id").equals(id)) {
                        return d.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    private String procName(JsonObject i) {
        return StubServer.str(process(StubServer.str(i, "procDefKey")), "name");
    }

    private String taskName(JsonObject i, JsonObject t) {
        return StubServer.str(step(i, StubServer.str(t, "taskDefKey")), "taskName");
    }

    private static String subject(JsonObject i) {
        return StubServer.str(i.getAsJsonObject("form"), "subject");
    }

    private String userName(String login) {
        JsonObject u = s.find("users", "loginName", login);
        return u == null ? login : StubServer.str(u, "userName");
    }

    private static boolean isOpen(JsonObject t) {
        return StubServer.str(t, "endTime").isEmpty();
    }

    private List<JsonObject> tasksOf(String procInstId) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : list("tasks")) {
            if (procInstId.equals(StubServer.str(t, "procInstId"))) {
                l.add(t);
            }
        }
        return l;
    }

    private List<JsonObject> openTasks(String user) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : list("tasks")) {
            if (isOpen(t) && user.equals(StubServer.str(t, "assignee"))) {
                l.add(t);
            }
        }
        return l;
    }

    private List<JsonObject> doneTasks(String user) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : list("tasks")) {
            if (!isOpen(t) && user.equals(StubServer.str(t, "assignee"))) {
                l.add(t);
            }
        }
        return l;
    }

    private boolean tookPart(String user, JsonObject i) {
        if (user.equals(StubServer.str(i, "startUser"))) {
            return true;
        }
        for (JsonObject t : tasksOf(StubServer.str(i, "procInstId"))) {
            if (user.equals(StubServer.str(t, "assignee"))) {
                return true;
            }
        }
        return false;
    }

    private boolean canSee(String user, JsonObject i) {
        if (tookPart(user, i)) {
            return true;
        }
        for (JsonObject d : list("docs")) {
            if (user.equals(StubServer.str(d, "user")) && StubServer.str(i, "procInstId").equals(StubServer.str(d, "procInstIdSend"))) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> finished(String user) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject i : list("instances")) {
            if (!StubServer.str(i, "endTime").isEmpty() && tookPart(user, i)) {
                l.add(i);
            }
        }
        return l;
    }

    private List<JsonObject> docs(String user, String type) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject d : list("docs")) {
            if (type.equals(StubServer.str(d, "type")) && user.equals(StubServer.str(d, "user"))) {
                l.add(d);
            }
        }
        return l;
    }

    private int unread(String user, String type) {
        int n = 0;
        for (JsonObject d : docs(user, type)) {
            if (d.get("status").getAsInt() == 1) {
                n++;
            }
        }
        return n;
    }

    /** A handled task can be redone while its process runs and the tasks it created are all untouched. */
    private boolean canRedo(JsonObject t) {
        JsonObject i = instance(StubServer.str(t, "procInstId"));
        if (isOpen(t) || !StubServer.str(i, "endTime").isEmpty()) {
            return false;
        }
        boolean any = false;
        for (JsonObject n : list("tasks")) {
            if (StubServer.str(t, "taskId").equals(StubServer.str(n, "prevTaskId"))) {
                if (!isOpen(n)) {
                    return false;
                }
                any = true;
            }
        }
        return any;
    }

    private JsonObject newTask(JsonObject i, String taskDefKey, String user, String prevTaskId) {
        JsonObject t = new JsonObject();
        t.addProperty("taskId", nextId("t-"));
        t.addProperty("procInstId", StubServer.str(i, "procInstId"));
        t.addProperty("taskDefKey", taskDefKey);
        t.addProperty("assignee", user);
        t.addProperty("createTime", StubServer.now());
        t.addProperty("endTime", "");
        t.addProperty("prevTaskId", prevTaskId);
        t.addProperty("decision", "");
        oa().getAsJsonArray("tasks").add(t);
        return t;
    }

    private String nextId(String prefix) {
        int n = oa().get("seq").getAsInt() + 1;
        oa().addProperty("seq", n);
        return prefix + n;
    }

    /** {"value": ...} field text of a posted form, "" when absent. */
    private static String val(JsonObject form, String field) {
        if (form == null || !form.has(field) || !form.get(field).isJsonObject()) {
            return "";
        }
        JsonObject f = form.getAsJsonObject(field);
        return f.has("value") && !f.get("value").isJsonNull() ? f.get("value").getAsString() : "";
    }

    private static Comparator<JsonObject> desc(final String field) {
        return new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return StubServer.str(b, field).compareTo(StubServer.str(a, field));
            }
        };
    }
}
