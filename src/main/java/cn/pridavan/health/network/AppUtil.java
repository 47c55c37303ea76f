/*
 * Static helpers shared by the network code. A token is stored per system through RemanberUser and
 * is attached either to a URL query or to a POST parameter map. Two fixed tables map each process
 * key to its form name and display name. The same tables decide which detail URLs can be built at
 * all. The other helpers parse reply text, build one postData entry, style tab bars and map file
 * extensions to MIME types. The only state is the two tables, filled once when the class loads and
 * only read afterwards.
 */
package cn.pridavan.health.network;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import cn.pridavan.health.util.RemanberUser;
import cn.pridavan.health.util.StringUtils;
import cn.pridavan.health.widget.FlowRadioGroup;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口公共方法: token、返回数据、流程表单名称、各流程接口地址.
 */
public class AppUtil {

    /** 使用哪个系统的token */
    public enum TOKEN_TYPE {
        /**
         * Chooses which stored token name tokenName returns; PORTAL is also the fallback.
         */
        OA, PORTAL, FMIS
    }

    /** OA流程KEY -> {表单名称, 流程名称} */
    private static final Map<String, String[]> OA_PROCS = new HashMap<>();
    /** FMIS流程KEY -> {表单名称, 流程名称} */
    private static final Map<String, String[]> FMIS_PROCS = new HashMap<>();

    static {
        // Keys are case-sensitive, so "DocSend" is found but "docSend" is not; index 0 is the form
        // name and index 1 the display name, as read by proc.
        OA_PROCS.put("DocDeptReceive", new String[]{"docDeptReceive", "部门收文"});
        OA_PROCS.put("DocSend", new String[]{"docSend", "发文"});
        OA_PROCS.put("DocGroupSqbg2", new String[]{"docGroupSqbg2", "签报"});
        OA_PROCS.put("BidOlapp", new String[]{"bidOlapp", "投标审批"});

        // Only keys listed here get FMIS detail URLs; fmisApi returns "" for any other key.
        FMIS_PROCS.put("CenterTotalApply", new String[]{"centerTotalApply", "中心汇总申请"});
        FMIS_PROCS.put("PayOfPurchare", new String[]{"payOfPurchare", "采购付款申请"});
        FMIS_PROCS.put("Fpgz", new String[]{"fpgz", "返聘工资申请"});
        FMIS_PROCS.put("Hgjtgz", new String[]{"hgjtgz", "津贴工资申请"});
        FMIS_PROCS.put("LoanInfo", new String[]{"loanInfo", "借款申请"});
        FMIS_PROCS.put("Lsgz", new String[]{"lsgz", "临时工资申请"});
        FMIS_PROCS.put("PayApplyLargeSimple", new String[]{"payApplyLargeSimple", "大额付款申请(简易)"});
        FMIS_PROCS.put("PayApprovalLarge", new String[]{"payApprovalLarge", "大额付款审批"});
        FMIS_PROCS.put("PayApprovalSmall", new String[]{"payApprovalSmall", "小额付款审批"});
        FMIS_PROCS.put("SalaryAward", new String[]{"salaryAward", "奖金发放申请"});
        FMIS_PROCS.put("SalaryAwardSingle", new String[]{"salaryAwardSingle", "单项奖金申请"});
        FMIS_PROCS.put("SalaryMonth", new String[]{"salaryMonth", "月度工资申请"});
        FMIS_PROCS.put("SalaryMonthPq", new String[]{"salaryMonthPq", "派遣人员月度工资申请"});
    }

    /**
     * getMIMEType searches these in order. Each extension is lowercase with a leading dot, and
     * several share one type, e.g. .htm and .html.
     */
    private static final String[][] MIME_TYPES = {
            {".pdf", "application/pdf"},
            {".doc", "application/msword"},
            {".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {".xls", "application/vnd.ms-excel"},
            {".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {".ppt", "application/vnd.ms-powerpoint"},
            {".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {".wps", "application/vnd.ms-works"},
            {".txt", "text/plain"},
            {".htm", "text/html"},
            {".html", "text/html"},
            {".xml", "text/xml"},
            {".jpg", "image/jpeg"},
            {".jpeg", "image/jpeg"},
            {".png", "image/png"},
            {".gif", "image/gif"},
            {".bmp", "image/bmp"},
            {".webp", "image/webp"},
            {".mp3", "audio/x-mpeg"},
            {".wav", "audio/x-wav"},
            {".mp4", "video/mp4"},
            {".3gp", "video/3gpp"},
            {".zip", "application/zip"},
            {".rar", "application/x-rar-compressed"},
            {".apk", "application/vnd.android.package-archive"},
    };

    // ---------------- token ----------------

    private static String tokenName(TOKEN_TYPE type) {
        // The returned name is both the RemanberUser key the token is stored under and the
        // parameter name it is sent as.
        switch (type) {
            case OA:
                return AppApiConst.XKOA_APP_TOKEN;
            case FMIS:
                return AppApiConst.FMIS_APP_TOKEN;
            case PORTAL:
            default:
                return AppApiConst.PORTAL_APP_TOKEN;
        }
    }

    /**
     * 在url后加上保存的token参数; 没有token时返回"".
     */
    public static String addToken(Context context, TOKEN_TYPE type, String url) {
        String name = tokenName(type);
        String token = new RemanberUser(context).getUser(name);
        // Returning "" rather than the bare URL lets callers see a missing login with a single
        // StringUtils.isEmpty check before sending.
        if (StringUtils.isEmpty(token)) {
            return "";
        }
        // Uses & when the URL already has a query, e.g. "x.xhtml?taskId=5" becomes
        // "x.xhtml?taskId=5&" + name + "=" + token.
        return url + (url.contains("?") ? "&" : "?") + name + "=" + token;
    }

    /**
     * 在POST参数中加上保存的token(没有时不加).
     */
    public static Map<String, String> addToken(Context context, TOKEN_TYPE type, Map<String, String> params) {
        String name = tokenName(type);
        String token = new RemanberUser(context).getUser(name);
        // Unlike the URL form, a missing token leaves the map as it was and still returns it. The
        // caller's map is changed in place, so it must be mutable.
        if (StringUtils.isNotEmpty(token)) {
            params.put(name, token);
        }
        return params;
    }

    // ---------------- 返回数据 ----------------

    public static JSONObject res2json(JSONObject response) {
        // Returns its argument unchanged, so a null response gives null.
        return response;
    }

    /** 文本转JSONObject, 不是JSON时返回null */
    public static JSONObject res2json(String response) {
        if (response == null) {
            return null;
        }
        // Null and non-JSON text both give null, so the caller needs only one null check.
        try {
            return new JSONObject(response);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * postData中data数组的一项: {"name": name, "value": jsonText对应的对象}
     */
    public static JSONObject initPostForm(String name, String jsonText) throws JSONException {
        JSONObject form = new JSONObject();
        form.put("name", name);
        // jsonText must be a JSON object; an array or invalid text throws JSONException to the
        // caller. E.g. ("docSend", "{\"a\":1}") gives {"name":"docSend","value":{"a":1}}.
        form.put("value", new JSONObject(jsonText));
        return form;
    }

    // ---------------- 标签 ----------------

    /**
     * 标签栏统一样式: 去掉单选圆点, 文字居中, 各标签等宽.
     */
    public static void initRadioButton(FlowRadioGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Only children with FlowRadioGroup params are resized, each to width 0 and weight 1,
            // so the row is split by equal weights; other children keep their size.
            if (lp instanceof FlowRadioGroup.LayoutParams) {
                lp.width = 0;
                ((FlowRadioGroup.LayoutParams) lp).weight = 1;
                child.setLayoutParams(lp);
            }
            // Styling recurses, so RadioButtons nested inside container views are reached too.
            styleRadioButtons(child);
        }
    }

    private static void styleRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton rb = (RadioButton) view;
            rb.setButtonDrawable((Drawable) null);
            rb.setGravity(Gravity.CENTER);
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = 0; i < vg.getChildCount(); i++) {
                styleRadioButtons(vg.getChildAt(i));
            }
        }
    }

    // ---------------- 流程名称 ----------------

    /** 流程表中procDefKey的第i项(0表单名称, 1流程名称); 未知流程返回unknown */
    private static String proc(Map<String, String[]> procs, String procDefKey, int i, String unknown) {
        // Null and unknown keys both give the fallback. E.g. proc(OA_PROCS, "DocSend", 1, x) gives
        // "发文", while "Foo" gives x.
        String[] proc = procDefKey == null ? null : procs.get(procDefKey);
        return proc == null ? unknown : proc[i];
    }

    /** OA表单名称(详情数据中表单对象的KEY); 未知流程返回"" */
    public static String initOAFormName(String procDefKey) {
        return proc(OA_PROCS, procDefKey, 0, "");
    }

    /** OA流程显示名称; 未知流程返回KEY本身 */
    public static String initOAProcName(String procDefKey) {
        // An unknown key shows the key itself as its name, and a null key gives null.
        return proc(OA_PROCS, procDefKey, 1, procDefKey);
    }

    /**
     * Same lookup in the FMIS table: the form name, or "" for an unknown key.
     */
    public static String initFmisFormName(String procDefKey) {
        return proc(FMIS_PROCS, procDefKey, 0, "");
    }

    /**
     * FMIS display name, or the key itself when the key is unknown.
     */
    public static String initFmisProcName(String procDefKey) {
        return proc(FMIS_PROCS, procDefKey, 1, procDefKey);
    }

    // ---------------- 接口地址 ----------------

    /** OA审批提交地址前缀, 调用方补上"_doApprove_mobile.xhtml..." */
    public static String initAction(String procDefKey) {
        // Not checked against the table, e.g. "DocSend" gives DOMAIN_OA + "/admin/DocSendAction";
        // oaApi checks the key before calling this.
        return AppApiConst.DOMAIN_OA + "/admin/" + procDefKey + "Action";
    }

    /** FMIS审批提交地址前缀, 调用方补上"_doApproveMobile_android.xhtml" */
    public static String initFmisAction(String procDefKey) {
        return AppApiConst.DOMAIN_FMIS + "/admin/" + procDefKey + "Action";
    }

    private static String oaApi(Context context, String procDefKey, String action) {
        // An unknown key gives "" without looking up the token. That is the same empty result
        // addToken gives with no token, so one isEmpty check covers both cases.
        if (!OA_PROCS.containsKey(procDefKey)) {
            return "";
        }
        return addToken(context, TOKEN_TYPE.OA, initAction(procDefKey) + action);
    }

    private static String fmisApi(Context context, String procDefKey, String action) {
        if (!FMIS_PROCS.containsKey(procDefKey)) {
            return "";
        }
        return addToken(context, TOKEN_TYPE.FMIS, initFmisAction(procDefKey) + action);
    }

    /** 待办审批详情 */
    public static String initOaApproveApi(Context context, String procDefKey, String taskId) {
        // E.g. DocSend with taskId 7 gives DOMAIN_OA +
        // "/admin/DocSendAction_toApprove_mobile.xhtml?taskId=7", then "&", the OA token name and
        // the token.
        return oaApi(context, procDefKey, "_toApprove_mobile.xhtml?taskId=" + taskId);
    }

    /** 已办详情 */
    public static String initOaListedDetailApi(Context context, String procDefKey, String taskId) {
        return oaApi(context, procDefKey, "_listedDetail_mobile.xhtml?taskId=" + taskId);
    }

    /** 办结详情 */
    public static String initOaListendDetailApi(Context context, String procDefKey, String procInstId) {
        return oaApi(context, procDefKey, "_listendDetail_mobile.xhtml?procInstId=" + procInstId);
    }

    /** 待阅详情 */
    public static String initOaListtoreadDetailApi(Context context, String procDefKey, String procInstId) {
        return oaApi(context, procDefKey, "_toreadDetail_mobile.xhtml?procInstId=" + procInstId);
    }

    /** 上级来文详情 */
    public static String initOaListupreceiveDetailApi(Context context, String procDefKey, String procInstId) {
        return oaApi(context, procDefKey, "_upreceiveDetail_mobile.xhtml?procInstId=" + procInstId);
    }

    /** FMIS待办审批详情 */
    public static String initFmisApproveApi(Context context, String procDefKey, String taskId) {
        // Same action suffixes as the OA methods, but with the FMIS domain, table and token.
        return fmisApi(context, procDefKey, "_toApprove_mobile.xhtml?taskId=" + taskId);
    }

    /** FMIS已办详情 */
    public static String initFmisListedDetailApi(Context context, String procDefKey, String taskId) {
        return fmisApi(context, procDefKey, "_listedDetail_mobile.xhtml?taskId=" + taskId);
    }

    // ---------------- 文件类型 ----------------

    /** 扩展名(如".pdf")对应的MIME类型, 未知时为任意类型 */
    public static String getMIMEType(String ext) {
        if (ext == null) {
            return "*/*";
        }
        // Locale.US keeps lowercasing stable in locales such as Turkish, where "I" would not
        // become "i".
        String end = ext.toLowerCase(Locale.US);
        // A bare extension also works: "PDF" becomes ".pdf" and gives application/pdf. A full file
        // name such as "a.pdf" becomes ".a.pdf" and matches nothing.
        if (!end.startsWith(".")) {
            end = "." + end;
        }
        for (String[] pair : MIME_TYPES) {
            if (pair[0].equals(end)) {
                return pair[1];
            }
        }
        // Unknown, empty and null extensions all fall back to the wildcard type.
        return "*/*";
    }
}
