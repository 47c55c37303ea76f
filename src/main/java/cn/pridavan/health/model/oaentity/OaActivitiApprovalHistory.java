/*
 * Maps one approval-history record from JSON in which every key holds an object of the form
 * {"value": ...} rather than a bare string. Each key binds to its own one-field wrapper class. The
 * constructor fills all eighteen fields with empty wrappers, so a parsed record never holds a null
 * wrapper for an absent key. Parsing goes through objectFromData, which builds a fresh Gson on
 * each call, while each nested parser reads one wrapper object on its own.
 */
package cn.pridavan.health.model.oaentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class OaActivitiApprovalHistory {

    /**
     * Every value is read as a String, including ids, dates and flags; Gson turns a JSON number or
     * boolean under value into its text.
     */
    @SerializedName("taskId")
    public TaskIdBean taskId;
    @SerializedName("resetUser")
    public ResetUserBean resetUser;
    @SerializedName("approverId")
    public ApproverIdBean approverId;
    @SerializedName("searchQuery")
    public SearchQueryBean searchQuery;
    @SerializedName("beDefaultShow")
    public BeDefaultShowBean beDefaultShow;
    @SerializedName("selectSingle")
    public SelectSingleBean selectSingle;
    @SerializedName("taskName")
    public TaskNameBean taskName;
    @SerializedName("approvalResult")
    public ApprovalResultBean approvalResult;
    @SerializedName("selectMulti")
    public SelectMultiBean selectMulti;
    @SerializedName("id")
    public IdBean id;
    @SerializedName("approvalContent")
    public ApprovalContentBean approvalContent;
    @SerializedName("hisId")
    public HisIdBean hisId;
    @SerializedName("desId")
    public DesIdBean desId;
    @SerializedName("formId")
    public FormIdBean formId;
    @SerializedName("approvalDate")
    public ApprovalDateBean approvalDate;
    @SerializedName("procInstId")
    public ProcInstIdBean procInstId;
    @SerializedName("selectRange")
    public SelectRangeBean selectRange;
    @SerializedName("approverName")
    public ApproverNameBean approverName;

    /**
     * Gson calls this no-argument constructor before binding, so a key absent from the JSON keeps
     * its empty wrapper with a null value, while a key present with JSON null replaces the wrapper
     * with null. A record built by hand also starts with every wrapper ready to take a value.
     */
    public OaActivitiApprovalHistory() {
        taskId = new TaskIdBean();
        resetUser = new ResetUserBean();
        approverId = new ApproverIdBean();
        searchQuery = new SearchQueryBean();
        beDefaultShow = new BeDefaultShowBean();
        selectSingle = new SelectSingleBean();
        taskName = new TaskNameBean();
        approvalResult = new ApprovalResultBean();
        selectMulti = new SelectMultiBean();
        id = new IdBean();
        approvalContent = new ApprovalContentBean();
        hisId = new HisIdBean();
        desId = new DesIdBean();
        formId = new FormIdBean();
        approvalDate = new ApprovalDateBean();
        procInstId = new ProcInstIdBean();
        selectRange = new SelectRangeBean();
        approverName = new ApproverNameBean();
    }

    /**
     * A null argument returns null, malformed JSON throws JsonSyntaxException and keys the class
     * does not declare are skipped. For example, {"taskName":{"value":"Review"}} gives
     * taskName.value "Review" and leaves the other seventeen wrappers empty.
     */
    public static OaActivitiApprovalHistory objectFromData(String str) {
        return new Gson().fromJson(str, OaActivitiApprovalHistory.class);
    }

    /**
     * The nested wrappers share one shape, a single string under the key value. They are still
     * separate types, so this TaskIdBean cannot be assigned to the TaskIdBean of another entity
     * class.
     */
    public static class TaskIdBean {

        @SerializedName("value")
        public String value;

        /**
         * Parses a bare object such as {"value":"t1"}, not the outer record; each nested
         * objectFromData below works the same way.
         */
        public static TaskIdBean objectFromData(String str) {
            return new Gson().fromJson(str, TaskIdBean.class);
        }
    }

    public static class ResetUserBean {

        @SerializedName("value")
        public String value;

        public static ResetUserBean objectFromData(String str) {
            return new Gson().fromJson(str, ResetUserBean.class);
        }
    }

    public static class ApproverIdBean {

        @SerializedName("value")
        public String value;

        public static ApproverIdBean objectFromData(String str) {
            return new Gson().fromJson(str, ApproverIdBean.class);
        }
    }

    public static class SearchQueryBean {

        @SerializedName("value")
        public String value;

        public static SearchQueryBean objectFromData(String str) {
            return new Gson().fromJson(str, SearchQueryBean.class);
        }
    }

    /**
     * The flag is held as text, so callers compare strings rather than booleans or numbers.
     */
    public static class BeDefaultShowBean {

        @SerializedName("value")
        public String value;

        public static BeDefaultShowBean objectFromData(String str) {
            return new Gson().fromJson(str, BeDefaultShowBean.class);
        }
    }

    public static class SelectSingleBean {

        @SerializedName("value")
        public String value;

        public static SelectSingleBean objectFromData(String str) {
            return new Gson().fromJson(str, SelectSingleBean.class);
        }
    }

    public static class TaskNameBean {

        @SerializedName("value")
        public String value;

        public static TaskNameBean objectFromData(String str) {
            return new Gson().fromJson(str, TaskNameBean.class);
        }
    }

    public static class ApprovalResultBean {

        @SerializedName("value")
        public String value;

        public static ApprovalResultBean objectFromData(String str) {
            return new Gson().fromJson(str, ApprovalResultBean.class);
        }
    }

    public static class SelectMultiBean {

        @SerializedName("value")
        public String value;

        public static SelectMultiBean objectFromData(String str) {
            return new Gson().fromJson(str, SelectMultiBean.class);
        }
    }

    public static class IdBean {

        @SerializedName("value")
        public String value;

        public static IdBean objectFromData(String str) {
            return new Gson().fromJson(str, IdBean.class);
        }
    }

    public static class ApprovalContentBean {

        @SerializedName("value")
        public String value;

        public static ApprovalContentBean objectFromData(String str) {
            return new Gson().fromJson(str, ApprovalContentBean.class);
        }
    }

    public static class HisIdBean {

        @SerializedName("value")
        public String value;

        public static HisIdBean objectFromData(String str) {
            return new Gson().fromJson(str, HisIdBean.class);
        }
    }

    public static class DesIdBean {

        @SerializedName("value")
        public String value;

        public static DesIdBean objectFromData(String str) {
            return new Gson().fromJson(str, DesIdBean.class);
        }
    }

    public static class FormIdBean {

        @SerializedName("value")
        public String value;

        public static FormIdBean objectFromData(String str) {
            return new Gson().fromJson(str, FormIdBean.class);
        }
    }

    /**
     * The date stays an unparsed string; no format is checked or converted here.
     */
    public static class ApprovalDateBean {

        @SerializedName("value")
        public String value;

        public static ApprovalDateBean objectFromData(String str) {
            return new Gson().fromJson(str, ApprovalDateBean.class);
        }
    }

    public static class ProcInstIdBean {

        @SerializedName("value")
        public String value;

        public static ProcInstIdBean objectFromData(String str) {
            return new Gson().fromJson(str, ProcInstIdBean.class);
        }
    }

    public static class SelectRangeBean {

        @SerializedName("value")
        public String value;

        public static SelectRangeBean objectFromData(String str) {
            return new Gson().fromJson(str, SelectRangeBean.class);
        }
    }

    /**
     * Last wrapper. Adding a key to the record needs a wrapper like this, a matching annotated
     * field above and an allocation in the constructor, so that an absent key still leaves a
     * wrapper and not null.
     */
    public static class ApproverNameBean {

        @SerializedName("value")
        public String value;

        public static ApproverNameBean objectFromData(String str) {
            return new Gson().fromJson(str, ApproverNameBean.class);
        }
    }
}
