/*
 * Parses one task record with fourteen keys, each wrapped as {"value": text}. It carries task,
 * process-definition and process-instance identifiers plus start, create and end times.
 * objectFromData takes the JSON of a single record. Given an array such as "[{...}]", Gson expects
 * an object and throws JsonSyntaxException, so parsing a list needs a collection type rather than
 * this method. Every member is a String, so numeric ids arrive as text ("42" for 42). A missing
 * key leaves its wrapper null.
 */
package cn.pridavan.health.model.fmisentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class FmisListedEntity {
    /**
     * Only the outer keys come from these SerializedName strings; the inner key is always "value".
     * A payload like {"taskId":"42"} without the wrapper object fails to parse.
     */
    @SerializedName("procDefinitionName")
    public ProcDefinitionNameBean procDefinitionName;
    @SerializedName("assignee")
    public AssigneeBean assignee;
    @SerializedName("startUserId")
    public StartUserIdBean startUserId;
    @SerializedName("taskDefKey")
    public TaskDefKeyBean taskDefKey;
    @SerializedName("text")
    public TextBean text;
    @SerializedName("processDefinitionId")
    public ProcessDefinitionIdBean processDefinitionId;
    @SerializedName("startTime")
    public StartTimeBean startTime;
    @SerializedName("createTime")
    public CreateTimeBean createTime;
    @SerializedName("businessKey")
    public BusinessKeyBean businessKey;
    /**
     * endTime is a wrapper like the others. A payload that omits it, or sends null, leaves this
     * field null rather than holding an empty wrapper.
     */
    @SerializedName("endTime")
    public EndTimeBean endTime;
    @SerializedName("processDefinitionKey")
    public ProcessDefinitionKeyBean processDefinitionKey;
    @SerializedName("taskName")
    public TaskNameBean taskName;
    @SerializedName("processInstanceId")
    public ProcessInstanceIdBean processInstanceId;
    @SerializedName("taskId")
    public TaskIdBean taskId;

    public static FmisListedEntity objectFromData(String str) {

        return new Gson().fromJson(str, FmisListedEntity.class);
    }

    public static class ProcDefinitionNameBean {
        @SerializedName("value")
        public String value;

        public static ProcDefinitionNameBean objectFromData(String str) {

            return new Gson().fromJson(str, ProcDefinitionNameBean.class);
        }
    }

    /**
     * Assignee appears in this class and in FmisTaskEntity but not in FmisListingEntity. Parsing
     * the same JSON with FmisListingEntity drops the assignee without any error.
     */
    public static class AssigneeBean {
        @SerializedName("value")
        public String value;

        public static AssigneeBean objectFromData(String str) {

            return new Gson().fromJson(str, AssigneeBean.class);
        }
    }

    public static class StartUserIdBean {
        @SerializedName("value")
        public String value;

        public static StartUserIdBean objectFromData(String str) {

            return new Gson().fromJson(str, StartUserIdBean.class);
        }
    }

    public static class TaskDefKeyBean {
        @SerializedName("value")
        public String value;

        public static TaskDefKeyBean objectFromData(String str) {

            return new Gson().fromJson(str, TaskDefKeyBean.class);
        }
    }

    public static class TextBean {
        @SerializedName("value")
        public String value;

        public static TextBean objectFromData(String str) {

            return new Gson().fromJson(str, TextBean.class);
        }
    }

    public static class ProcessDefinitionIdBean {
        @SerializedName("value")
        public String value;

        public static ProcessDefinitionIdBean objectFromData(String str) {

            return new Gson().fromJson(str, ProcessDefinitionIdBean.class);
        }
    }

    public static class StartTimeBean {
        @SerializedName("value")
        public String value;

        public static StartTimeBean objectFromData(String str) {

            return new Gson().fromJson(str, StartTimeBean.class);
        }
    }

    public static class CreateTimeBean {
        @SerializedName("value")
        public String value;

        public static CreateTimeBean objectFromData(String str) {

            return new Gson().fromJson(str, CreateTimeBean.class);
        }
    }

    /**
     * businessKey and the id fields below are only copied as text. Nothing here checks that
     * taskId, processInstanceId and processDefinitionId agree with each other.
     */
    public static class BusinessKeyBean {
        @SerializedName("value")
        public String value;

        public static BusinessKeyBean objectFromData(String str) {

            return new Gson().fromJson(str, BusinessKeyBean.class);
        }
    }

    public static class EndTimeBean {
        @SerializedName("value")
        public String value;

        public static EndTimeBean objectFromData(String str) {

            return new Gson().fromJson(str, EndTimeBean.class);
        }
    }

    public static class ProcessDefinitionKeyBean {
        @SerializedName("value")
        public String value;

        public static ProcessDefinitionKeyBean objectFromData(String str) {

            return new Gson().fromJson(str, ProcessDefinitionKeyBean.class);
        }
    }

    public static class TaskNameBean {
        @SerializedName("value")
        public String value;

        public static TaskNameBean objectFromData(String str) {

            return new Gson().fromJson(str, TaskNameBean.class);
        }
    }

    public static class ProcessInstanceIdBean {
        @SerializedName("value")
        public String value;

        public static ProcessInstanceIdBean objectFromData(String str) {

            return new Gson().fromJson(str, ProcessInstanceIdBean.class);
        }
    }

    /**
     * Like every nested class here, the last wrapper has its own objectFromData that takes
     * {"value":...}. A bare JSON string such as "42" makes Gson fail, because an object is
     * expected.
     */
    public static class TaskIdBean {
        @SerializedName("value")
        public String value;

        public static TaskIdBean objectFromData(String str) {

            return new Gson().fromJson(str, TaskIdBean.class);
        }
    }
}
