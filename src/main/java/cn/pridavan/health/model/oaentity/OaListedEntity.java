/*
 * Maps one entry of a task list from JSON in which every key holds an object with a single value
 * string, using one wrapper class per key. No constructor pre-fills the eight wrappers, so an
 * absent key leaves its field null. Readers should check the wrapper before using value.
 * objectFromData builds a new Gson on each call and parses one entry, not an array.
 */
package cn.pridavan.health.model.oaentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

//    已办工作列表
public class OaListedEntity {

    @SerializedName("taskId")
    public TaskIdBean taskId;
    @SerializedName("procDefinitionName")
    public ProcDefinitionNameBean procDefinitionName;
    /**
     * The time is kept as raw text; no date parsing happens here.
     */
    @SerializedName("createTime")
    public CreateTimeBean createTime;
    @SerializedName("assignee")
    public AssigneeBean assignee;
    @SerializedName("subject")
    public SubjectBean subject;
    @SerializedName("processInstanceId")
    public ProcessInstanceIdBean processInstanceId;
    @SerializedName("processDefinitionKey")
    public ProcessDefinitionKeyBean processDefinitionKey;
    @SerializedName("taskName")
    public TaskNameBean taskName;

    /**
     * Null input gives null and malformed JSON throws JsonSyntaxException. A JSON null under a key
     * also sets that field to null.
     */
    public static OaListedEntity objectFromData(String str) {
        return new Gson().fromJson(str, OaListedEntity.class);
    }

    /**
     * Each nested objectFromData reads a standalone {"value": ...} object, not the outer entry.
     * These types are separate from the wrappers with the same names in the sibling entity
     * classes.
     */
    public static class TaskIdBean {

        @SerializedName("value")
        public String value;

        public static TaskIdBean objectFromData(String str) {
            return new Gson().fromJson(str, TaskIdBean.class);
        }
    }

    public static class ProcDefinitionNameBean {

        @SerializedName("value")
        public String value;

        public static ProcDefinitionNameBean objectFromData(String str) {
            return new Gson().fromJson(str, ProcDefinitionNameBean.class);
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
     * The assignee is a string like the other values; a numeric JSON value is turned into its
     * text.
     */
    public static class AssigneeBean {

        @SerializedName("value")
        public String value;

        public static AssigneeBean objectFromData(String str) {
            return new Gson().fromJson(str, AssigneeBean.class);
        }
    }

    public static class SubjectBean {

        @SerializedName("value")
        public String value;

        public static SubjectBean objectFromData(String str) {
            return new Gson().fromJson(str, SubjectBean.class);
        }
    }

    public static class ProcessInstanceIdBean {

        @SerializedName("value")
        public String value;

        public static ProcessInstanceIdBean objectFromData(String str) {
            return new Gson().fromJson(str, ProcessInstanceIdBean.class);
        }
    }

    public static class ProcessDefinitionKeyBean {

        @SerializedName("value")
        public String value;

        public static ProcessDefinitionKeyBean objectFromData(String str) {
            return new Gson().fromJson(str, ProcessDefinitionKeyBean.class);
        }
    }

    /**
     * Last wrapper. A new key needs a class like this plus a matching annotated field above.
     */
    public static class TaskNameBean {

        @SerializedName("value")
        public String value;

        public static TaskNameBean objectFromData(String str) {
            return new Gson().fromJson(str, TaskNameBean.class);
        }
    }
}
