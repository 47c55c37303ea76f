/*
 * The FMIS part (资金系统, package inbank) of the stand-in: single sign-on, to-do and done counts
 * and lists, the task detail replies, approving, attachment download.
 *
 * Data: the "fmis" key of data.json.
 *   processes: process key -> {name, flow, version}; the form name is the key with its first
 *              letter lower-cased (AppUtil.initFmisFormName).
 *   flows:     flow name -> steps [{taskDefKey, taskName, assignee ("" = the starter), first,
 *              beOpinion, decisionDefault, decisions {decision -> next | end | back | user}}].
 *   instances: [{procInstId, processKey, subject, starter, startTime, endTime, status, form,
 *              shebaoList/shuifeiList/qitaList [{itemName, amount, brief}], attachments
 *              [{id, fileName, uploadDate, uploadUser}]}]
 *   tasks:     [{taskId, procInstId, step, assignee, createTime, endTime ("" = open), decision,
 *              opinion}]; the closed tasks of an instance are its approval history.
 * Approving closes the task and opens the next one (next step, to the chosen people or the step's
 * assignee; back to the starter; again to the chosen people), or ends the instance.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class FmisRoutes {
    private static final String ADMIN = "/fmis/admin/";
    private static final String NOT_DOABLE = "当前工作不可办理，可能已经被其他人办理或结束。";

    private final StubServer s;

    private FmisRoutes(StubServer s) {
        this.s = s;
    }

    static void register(StubServer s) {
        FmisRoutes f = new FmisRoutes(s);
        s.route(ADMIN + "SSOLoginAction_login4phone\\.xhtml", f::login);
        s.route(ADMIN + "MobileActivitiAction_listingCountNum\\.xhtml", q -> f.count(q, true));
        s.route(ADMIN + "MobileActivitiAction_listedCountNum\\.xhtml", q -> f.count(q, false));
        s.route(ADMIN + "MobileActivitiAction_listing4phone\\.xhtml", f::listing);
        s.route(ADMIN + "MobileActivitiAction_listed4phone\\.xhtml", f::listed);
        s.route(ADMIN + "MobileCommAction_download\\.xhtml", q -> {
            StubServer.Reply r = f.download(q);
            r.chunked = true;
            return r;
        });
        s.route(ADMIN + "(\\w+)Action_toApprove_mobile\\.xhtml", f::toApprove);
        s.route(ADMIN + "(\\w+)Action_listedDetail_mobile\\.xhtml", f::listedDetail);
        s.route(ADMIN + "(\\w+)Action_doApproveMobile_android\\.xhtml", f::doApprove);
    }

    // ---- routes

    /** c3sso_username = a user's loginName; users without FMIS rights (fmismp) get status 0. */
    private StubServer.Reply login(StubServer.Req q) {
        JsonObject user = s.find("users", "loginName", q.p("c3sso_username"));
        JsonObject o = new JsonObject();
        if (user == null || StubServer.str(user, "fmismp").isEmpty()) {
            o.addProperty("status", "0");
            o.addProperty("msg", "用户不存在或没有资金系统权限");
        } else {
            o.addProperty("status", "1");
            o.addProperty("inbank_app_token", s.issue(StubServer.FMIS, StubServer.str(user, "loginName")));
            o.addProperty("userName", StubServer.str(user, "userName"));
        }
        return StubServer.json(o);
    }

    private StubServer.Reply count(StubServer.Req q, boolean open) {
        String user = s.user(q, StubServer.FMIS);
        JsonObject o = new JsonObject();
        o.addProperty("count", tasksOf(user, open).size());
        return StubServer.json(o);
    }

    /** The user's open tasks, newest first, paged by postData: {"tasks": [{"tds": …}], "totalRows"}. */
    private StubServer.Reply listing(StubServer.Req q) {
        String user = s.user(q, StubServer.FMIS);
        List<JsonObject> recs = new ArrayList<>();
        for (JsonObject t : tasksOf(user, true)) {
            recs.add(listRecord(t, false));
        }
        return StubServer.json(StubServer.page(q, recs, "tasks"));
    }

    /** The tasks the user has done, most recently done first. */
    private StubServer.Reply listed(StubServer.Req q) {
        String user = s.user(q, StubServer.FMIS);
        List<JsonObject> recs = new ArrayList<>();
        for (JsonObject t : tasksOf(user, false)) {
            recs.add(listRecord(t, true));
        }
        return StubServer.json(StubServer.page(q, recs, "tasks"));
    }

    /** An open task of the user, with everything the four tabs of FmisApproveActivity read. */
    private StubServer.Reply toApprove(StubServer.Req q) {
        String user = s.user(q, StubServer.FMIS);
        JsonObject task = task(q.p("taskId"));
        if (task == null || !isOpen(task) || !user.equals(StubServer.str(task, "assignee"))) {
            return fail(NOT_DOABLE);
        }
        JsonObject inst = instance(StubServer.str(task, "procInstId"));
        if (!q.match.group(1).equals(StubServer.str(inst, "processKey"))) {
            return fail("流程类型与待办事项不符。");
        }
        JsonObject o = detail(inst, task);
        JsonObject step = step(inst, task);
        o.add("formEntity", formEntity(inst, step));
        o.addProperty("first", String.valueOf(bool(step, "first")));
        return StubServer.json(o);
    }

    /** A task the user has done, read-only (FmisListedDetailActivity). */
    private StubServer.Reply listedDetail(StubServer.Req q) {
        String user = s.user(q, StubServer.FMIS);
        JsonObject task = task(q.p("taskId"));
        if (task == null || isOpen(task) || !user.equals(StubServer.str(task, "assignee"))) {
            return fail("未找到该已办事项。");
        }
        JsonObject inst = instance(StubServer.str(task, "procInstId"));
        if (!q.match.group(1).equals(StubServer.str(inst, "processKey"))) {
            return fail("流程类型与已办事项不符。");
        }
        return StubServer.json(detail(inst, task));
    }

    /**
     * Fmis4Fragment's submit: form fields inbank_app_token and postData
     * {"data":[{"name":"formEntity","value":{"desion","people","option"}},{"name":"task","value":…},
     * {"name":formName,"value":…}]}. Reply {"message":{"success":true|false,"msg":…}}.
     */
    private StubServer.Reply doApprove(StubServer.Req q) {
        String user = s.user(q, StubServer.FMIS);
        JsonObject entity = null;
        JsonObject taskForm = null;
        if (!q.p("postData").isEmpty()) {
            JsonObject postData = JsonParser.parseString(q.p("postData")).getAsJsonObject();
            if (postData.has("data")) {
                for (JsonElement e : postData.getAsJsonArray("data")) {
                    JsonObject form = e.getAsJsonObject();
                    JsonElement value = form.get("value");
                    if (value != null && value.isJsonPrimitive()) {
                        value = JsonParser.parseString(value.getAsString());
                    }
                    if (value == null || !value.isJsonObject()) {
                        continue;
                    }
                    if ("formEntity".equals(StubServer.str(form, "name"))) {
                        entity = value.getAsJsonObject();
                    } else if ("task".equals(StubServer.str(form, "name"))) {
                        taskForm = value.getAsJsonObject();
                    }
                }
            }
        }
        if (entity == null || taskForm == null) {
            return fail("提交的数据不完整。");
        }
        JsonObject task = task(wrapped(taskForm, "taskId"));
        if (task == null || !isOpen(task) || !user.equals(StubServer.str(task, "assignee"))) {
            return fail(NOT_DOABLE);
        }
        JsonObject inst = instance(StubServer.str(task, "procInstId"));
        if (!q.match.group(1).equals(StubServer.str(inst, "processKey"))) {
            return fail("流程类型与待办事项不符。");
        }
        JsonObject step = step(inst, task);
        if (bool(step, "first")) {
            return fail("此环节无法在手机上进行审批,请转PC端进行操作。");
        }
        String decision = wrapped(entity, "desion");
        String opinion = wrapped(entity, "option");
        List<String> people = new ArrayList<>();
        for (String p : wrapped(entity, "people").split(",")) {
            if (!p.trim().isEmpty()) {
                if (s.find("users", "loginName", p.trim()) == null) {
                    return fail("审批人员不存在：" + p.trim());
                }
                people.add(p.trim());
            }
        }
        String route = "next";
        JsonObject decisions = step.has("decisions") ? step.getAsJsonObject("decisions") : new JsonObject();
        if (decisions.size() > 0) {
            if (!decisions.has(decision)) {
                return fail("请选择审批结果。");
            }
            route = decisions.get(decision).getAsString();
        }
        if ("user".equals(route) && people.isEmpty()) {
            return fail("请选择审批人员。");
        }

        String now = StubServer.now();
        task.addProperty("endTime", now);
        task.addProperty("decision", decision);
        task.addProperty("opinion", opinion);
        int index = task.get("step").getAsInt();
        JsonArray steps = steps(inst);
        if ("next".equals(route) && index + 1 < steps.size()) {
            if (people.isEmpty()) {
                people.add(assignee(inst, steps.get(index + 1).getAsJsonObject()));
            }
            for (String p : people) {
                newTask(inst, index + 1, p, now);
            }
        } else if ("back".equals(route)) {
            newTask(inst, 0, StubServer.str(inst, "starter"), now);
        } else if ("user".equals(route)) {
            for (String p : people) {
                newTask(inst, index, p, now);
            }
        } else {
            // the last step agreed, or a refusal: the process ends
            inst.addProperty("endTime", now);
            inst.addProperty("status", "end".equals(route) ? "rejected" : "finished");
        }
        JsonObject message = new JsonObject();
        message.addProperty("success", true);
        message.addProperty("msg", "办理成功");
        JsonObject o = new JsonObject();
        o.add("message", message);
        return StubServer.json(o);
    }

    /** Fmis1Fragment's attachment download (no token, streamed): a one-page PDF for .pdf, text otherwise. */
    private StubServer.Reply download(StubServer.Req q) {
        for (JsonObject inst : list("instances")) {
            for (JsonElement e : inst.getAsJsonArray("attachments")) {
                JsonObject att = e.getAsJsonObject();
                if (StubServer.str(att, "id").equals(q.p("id"))) {
                    String name = StubServer.str(att, "fileName");
                    if (name.toLowerCase().endsWith(".pdf")) {
                        return StubServer.bytes(OaRoutes.pdf("FMIS attachment " + StubServer.str(att, "id")
                                + ", process instance " + StubServer.str(inst, "procInstId")
                                + ", uploaded " + StubServer.str(att, "uploadDate")), "application/pdf");
                    }
                    String text = name + "\r\n所属事项：" + StubServer.str(inst, "subject")
                            + "\r\n上传人：" + userName(StubServer.str(att, "uploadUser"))
                            + "\r\n上传时间：" + StubServer.str(att, "uploadDate") + "\r\n";
                    return StubServer.bytes(text.getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8");
                }
            }
        }
        return StubServer.notFound();
    }

    // ---- replies

    private static StubServer.Reply fail(String msg) {
        JsonObject message = new JsonObject();
        message.addProperty("success", false);
        message.addProperty("msg", msg);
        JsonObject o = new JsonObject();
        o.add("message", message);
        return StubServer.json(o);
    }

    /** One row of the to-do list (done=false) or the done list. */
    private JsonObject listRecord(JsonObject task, boolean done) {
        JsonObject inst = instance(StubServer.str(task, "procInstId"));
        JsonObject step = step(inst, task);
        String key = StubServer.str(inst, "processKey");
        JsonObject r = new JsonObject();
        r.addProperty("taskId", StubServer.str(task, "taskId"));
        r.addProperty("text", StubServer.str(inst, "subject"));
        r.addProperty("procDefinitionName", StubServer.str(process(key), "name"));
        r.addProperty("processDefinitionKey", key);
        r.addProperty("processInstanceId", StubServer.str(inst, "procInstId"));
        r.addProperty("taskDefKey", StubServer.str(step, "taskDefKey"));
        r.addProperty("taskName", StubServer.str(step, "taskName"));
        r.addProperty("startUserId", userName(StubServer.str(inst, "starter")));
        r.addProperty("createTime", StubServer.str(task, "createTime"));
        if (done) {
            r.addProperty("assignee", userName(StubServer.str(task, "assignee")));
            r.addProperty("processDefinitionId", procDefId(key));
            r.addProperty("startTime", StubServer.str(inst, "startTime"));
            r.addProperty("endTime", StubServer.str(task, "endTime"));
            r.addProperty("businessKey", StubServer.str(inst, "procInstId"));
        }
        return r;
    }

    /** task, the form under its form name, the three tables, attachList and history. */
    private JsonObject detail(JsonObject inst, JsonObject task) {
        String key = StubServer.str(inst, "processKey");
        JsonObject step = step(inst, task);
        JsonObject info = new JsonObject();
        info.addProperty("taskId", StubServer.str(task, "taskId"));
        info.addProperty("taskName", StubServer.str(step, "taskName"));
        info.addProperty("taskDefKey", StubServer.str(step, "taskDefKey"));
        info.addProperty("assignee", userName(StubServer.str(task, "assignee")));
        info.addProperty("startUserId", userName(StubServer.str(inst, "starter")));
        info.addProperty("startTime", StubServer.str(inst, "startTime"));
        info.addProperty("endTime", StubServer.str(task, "endTime"));
        info.addProperty("createTime", StubServer.str(task, "createTime"));
        info.addProperty("procDefinitionName", StubServer.str(process(key), "name"));
        info.addProperty("processDefinitionKey", key);
        info.addProperty("processInstanceId", StubServer.str(inst, "procInstId"));

        JsonObject o = new JsonObject();
        JsonObject message = new JsonObject();
        message.addProperty("success", true);
        o.add("message", message);
        o.add("task", StubServer.values(info));
        o.add(formName(key), StubServer.values(inst.getAsJsonObject("form")));
        for (String table : new String[]{"shebaoList", "shuifeiList", "qitaList"}) {
            JsonArray rows = new JsonArray();
            if (inst.has(table)) {
                for (JsonElement e : inst.getAsJsonArray(table)) {
                    rows.add(StubServer.row(e.getAsJsonObject()));
                }
            }
            o.add(table, rows);
        }
        JsonArray atts = new JsonArray();
        int n = 0;
        for (JsonElement e : inst.getAsJsonArray("attachments")) {
            JsonObject a = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.addProperty("id", StubServer.str(a, "id"));
            r.addProperty("fileName", StubServer.str(a, "fileName"));
            r.addProperty("fileType", "1");
            r.addProperty("moudle", "PROCESS");
            r.addProperty("formId", StubServer.str(inst, "procInstId"));
            r.addProperty("sortNum", ++n);
            r.addProperty("uploadDate", StubServer.str(a, "uploadDate"));
            r.addProperty("uploadUser", userName(StubServer.str(a, "uploadUser")));
            atts.add(StubServer.row(r));
        }
        o.add("attachList", atts);
        List<JsonObject> closed = new ArrayList<>();
        for (JsonObject t : list("tasks")) {
            if (StubServer.str(t, "procInstId").equals(StubServer.str(inst, "procInstId")) && !isOpen(t)) {
                closed.add(t);
            }
        }
        closed.sort((a, b) -> StubServer.str(a, "endTime").compareTo(StubServer.str(b, "endTime")));
        JsonArray history = new JsonArray();
        for (JsonObject t : closed) {
            JsonObject h = new JsonObject();
            h.addProperty("taskName", StubServer.str(step(inst, t), "taskName"));
            h.addProperty("approverName", userName(StubServer.str(t, "assignee")));
            h.addProperty("approvalResult", StubServer.str(t, "decision"));
            h.addProperty("approvalContent", StubServer.str(t, "opinion"));
            h.addProperty("approvalDate", StubServer.str(t, "endTime"));
            history.add(StubServer.row(h));
        }
        o.add("history", history);
        return o;
    }

    /** The step's settings as FmisApprovalEntity reads them (every field {"value": …}). */
    private JsonObject formEntity(JsonObject inst, JsonObject step) {
        String key = StubServer.str(inst, "processKey");
        JsonObject decisions = step.has("decisions") ? step.getAsJsonObject("decisions") : new JsonObject();
        StringBuilder list = new StringBuilder();
        String selectUser = "";
        for (Map.Entry<String, JsonElement> d : decisions.entrySet()) {
            if (list.length() > 0) {
                list.append("\r\n");
            }
            list.append(d.getKey());
            if ("user".equals(d.getValue().getAsString())) {
                selectUser = d.getKey();
            }
        }
        JsonObject e = new JsonObject();
        e.addProperty("id", key + "_" + StubServer.str(step, "taskDefKey"));
        e.addProperty("procDefId", procDefId(key));
        e.addProperty("procName", StubServer.str(process(key), "name"));
        e.addProperty("taskDefKey", StubServer.str(step, "taskDefKey"));
        e.addProperty("taskName", StubServer.str(step, "taskName"));
        e.addProperty("beDecision", decisions.size() > 0 ? 1 : 0);
        e.addProperty("decisionList", list.toString());
        e.addProperty("decisionDefault", StubServer.str(step, "decisionDefault"));
        e.addProperty("decisionSelectUser", selectUser);
        e.addProperty("beOpinion", step.has("beOpinion") ? step.get("beOpinion").getAsInt() : 1);
        e.addProperty("beUserSelect", 0);
        e.addProperty("userSelectType", "user");
        e.addProperty("userSelectLabel", "审批人员");
        e.addProperty("userSelectRange", "");
        e.addProperty("userSelectRequire", selectUser.isEmpty() ? "0" : "1");
        e.addProperty("status", 1);
        e.addProperty("version", process(key).get("version").getAsInt());
        e.addProperty("beShare", 0);
        e.addProperty("beUpdateForm", 0);
        e.addProperty("createUserId", "admin");
        e.addProperty("createDate", StubServer.str(inst, "startTime"));
        e.addProperty("unviewFormFields", "");
        e.addProperty("updateFormFields", "");
        e.addProperty("variableFromFields", "");
        return StubServer.values(e);
    }

    // ---- data

    private List<JsonObject> list(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonObject("fmis").getAsJsonArray(name)) {
            l.add(e.getAsJsonObject());
        }
        return l;
    }

    private JsonObject process(String key) {
        return s.data.getAsJsonObject("fmis").getAsJsonObject("processes").getAsJsonObject(key);
    }

    private JsonArray steps(JsonObject inst) {
        String flow = StubServer.str(process(StubServer.str(inst, "processKey")), "flow");
        return s.data.getAsJsonObject("fmis").getAsJsonObject("flows").getAsJsonArray(flow);
    }

    private JsonObject step(JsonObject inst, JsonObject task) {
        return steps(inst).get(task.get("step").getAsInt()).getAsJsonObject();
    }

    private JsonObject instance(String id) {
        for (JsonObject i : list("instances")) {
            if (StubServer.str(i, "procInstId").equals(id)) {
                return i;
            }
        }
        return null;
    }

    private JsonObject task(String id) {
        for (JsonObject t : list("tasks")) {
            if (StubServer.str(t, "taskId").equals(id)) {
                return t;
            }
        }
        return null;
    }

    private static boolean isOpen(JsonObject task) {
        return StubServer.str(task, "endTime").isEmpty();
    }

    /** Open tasks of the user by creation (newest first), or done tasks by completion. */
    private List<JsonObject> tasksOf(String user, boolean open) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : list("tasks")) {
            if (user.equals(StubServer.str(t, "assignee")) && isOpen(t) == open) {
                l.add(t);
            }
        }
        final String field = open ? "createTime" : "endTime";
        l.sort((a, b) -> StubServer.str(b, field).compareTo(StubServer.str(a, field)));
        return l;
    }

    private void newTask(JsonObject inst, int step, String assignee, String now) {
        int max = 0;
        for (JsonObject t : list("tasks")) {
            String id = StubServer.str(t, "taskId").replaceAll("\\D", "");
            if (!id.isEmpty()) {
                max = Math.max(max, Integer.parseInt(id));
            }
        }
        JsonObject t = new JsonObject();
        t.addProperty("taskId", "ft" + (max + 1));
        t.addProperty("procInstId", StubServer.str(inst, "procInstId"));
        t.addProperty("step", step);
        t.addProperty("assignee", assignee);
        t.addProperty("createTime", now);
        t.addProperty("endTime", "");
        t.addProperty("decision", "");
        t.addProperty("opinion", "");
        s.data.getAsJsonObject("fmis").getAsJsonArray("tasks").add(t);
    }

    private static String assignee(JsonObject inst, JsonObject step) {
        String a = StubServer.str(step, "assignee");
        return a.isEmpty() ? StubServer.str(inst, "starter") : a;
    }

    private String userName(String loginName) {
        JsonObject u = s.find("users", "loginName", loginName);
        return u == null ? loginName : StubServer.str(u, "userName");
    }

    private String procDefId(String key) {
        return key + ":" + process(key).get("version").getAsInt() + ":1";
    }

    private static String formName(String key) {
        return Character.toLowerCase(key.charAt(0)) + key.substring(1);
    }

    private static boolean bool(JsonObject o, String field) {
        return o.has(field) && o.get(field).getAsBoolean();
    }

    /** The value of a {"field": {"value": …}} pair, "" when absent. */
    private static String wrapped(JsonObject o, String field) {
        if (!o.has(field) || !o.get(field).isJsonObject()) {
            return "";
        }
        return StubServer.str(o.getAsJsonObject(field), "value");
    }
}
