/*
 * Maps a JSON record of process and task identifiers through Gson, with each identifier wrapped as
 * an object holding one value string. No constructor pre-fills the wrappers, so any key missing
 * from the input leaves its field null. Callers must check the wrapper before reading value.
 */
package cn.pridavan.health.model.oaentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

//oa审核信息

public class OaApprovalEntity {

    @SerializedName("procDefId")
    public ProcDefIdBean procDefId;
    @SerializedName("taskDefKey")
    public TaskDefKeyBean taskDefKey;
    @SerializedName("bizKey")
    public BizKeyBean bizKey;
    @SerializedName("procInstId")
    public ProcInstIdBean procInstId;
    @SerializedName("taskId")
    public TaskIdBean taskId;
    @SerializedName("procDefKey")
    public ProcDefKeyBean procDefKey;

    /**
     * Returns null for null input and throws JsonSyntaxException for malformed text; a new Gson is
     * built on each call.
     */
    public static OaApprovalEntity objectFromData(String str) {
        return new Gson().fromJson(str, OaApprovalEntity.class);
    }

    /**
     * Each nested wrapper's objectFromData parses a lone {"value": ...} object, not the outer
     * record.
     */
    public static class ProcDefIdBean {

        @SerializedName("value")
        public String value;

        public static ProcDefIdBean objectFromData(String str) {
            return new Gson().fromJson(str, ProcDefIdBean.class);
        }
    }

    public static class TaskDefKeyBean {

        @SerializedName("value")
        public String value;

        public static TaskDefKeyBean objectFromData(String str) {
            return new Gson().fromJson(str, TaskDefKeyBean.class);
        }
    }

    public static class BizKeyBean {

        @SerializedName("value")
        public String value;

        public static BizKeyBean objectFromData(String str) {
            return new Gson().fromJson(str, BizKeyBean.class);
        }
    }

    /**
     * This type is distinct from the ProcInstIdBean and TaskIdBean types in the other entity
     * classes, even though the names and shape are the same.
     */
    public static class ProcInstIdBean {

        @SerializedName("value")
        public String value;

        public static ProcInstIdBean objectFromData(String str) {
            return new Gson().fromJson(str, ProcInstIdBean.class);
        }
    }

    public static class TaskIdBean {

        @SerializedName("value")
        public String value;

        public static TaskIdBean objectFromData(String str) {
            return new Gson().fromJson(str, TaskIdBean.class);
        }
    }

    public static class ProcDefKeyBean {

        @SerializedName("value")
        public String value;

        public static ProcDefKeyBean objectFromData(String str) {
            return new Gson().fromJson(str, ProcDefKeyBean.class);
        }
    }
}
