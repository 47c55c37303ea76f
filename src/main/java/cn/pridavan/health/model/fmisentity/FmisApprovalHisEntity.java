/*
 * Parses one approval-history record whose five keys each hold a {"value": text} wrapper, for
 * example {"approverName":{"value":"x"}}. The outer objectFromData fills the whole record in one
 * Gson call, and each nested factory parses a lone wrapper. All values are Strings, so dates and
 * results stay unparsed text. A key missing from the payload leaves its wrapper null.
 */
package cn.pridavan.health.model.fmisentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class FmisApprovalHisEntity {
    @SerializedName("approvalResult")
    public ApprovalResultBean approvalResult;
    @SerializedName("approverName")
    public ApproverNameBean approverName;
    @SerializedName("taskName")
    public TaskNameBean taskName;
    @SerializedName("approvalDate")
    public ApprovalDateBean approvalDate;
    @SerializedName("approvalContent")
    public ApprovalContentBean approvalContent;

    public static FmisApprovalHisEntity objectFromData(String str) {

        return new Gson().fromJson(str, FmisApprovalHisEntity.class);
    }

    public static class ApprovalResultBean {
        @SerializedName("value")
        public String value;

        public static ApprovalResultBean objectFromData(String str) {

            return new Gson().fromJson(str, ApprovalResultBean.class);
        }
    }

    public static class ApproverNameBean {
        @SerializedName("value")
        public String value;

        public static ApproverNameBean objectFromData(String str) {

            return new Gson().fromJson(str, ApproverNameBean.class);
        }
    }

    /**
     * This TaskNameBean is its own type, distinct from the same-named nested classes in the other
     * entity classes. An instance cannot be assigned across them even though the JSON shape is
     * identical.
     */
    public static class TaskNameBean {
        @SerializedName("value")
        public String value;

        public static TaskNameBean objectFromData(String str) {

            return new Gson().fromJson(str, TaskNameBean.class);
        }
    }

    public static class ApprovalDateBean {
        @SerializedName("value")
        public String value;

        public static ApprovalDateBean objectFromData(String str) {

            return new Gson().fromJson(str, ApprovalDateBean.class);
        }
    }

    public static class ApprovalContentBean {
        @SerializedName("value")
        public String value;

        public static ApprovalContentBean objectFromData(String str) {

            return new Gson().fromJson(str, ApprovalContentBean.class);
        }
    }
}
