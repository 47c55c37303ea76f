/*
 * Parses one task record into nine wrappers, each {"value": text}. They hold the task's id, name
 * and definition key, the process instance id, the process definition key and name, the starting
 * user, a text member and the creation time. It reads the same wrapper shape as FmisListedEntity
 * but lacks assignee, processDefinitionId, startTime, businessKey and endTime. Gson skips those
 * keys if the payload carries them, so nothing signals their loss. Each objectFromData builds a
 * fresh Gson and returns null for null input.
 */
package cn.pridavan.health.model.fmisentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class FmisListingEntity {
    @SerializedName("procDefinitionName")
    public ProcDefinitionNameBean procDefinitionName;
    @SerializedName("startUserId")
    public StartUserIdBean startUserId;
    @SerializedName("taskDefKey")
    public TaskDefKeyBean taskDefKey;
    @SerializedName("text")
    public TextBean text;
    /**
     * createTime is the only time member kept here, and it stays unparsed text.
     */
    @SerializedName("createTime")
    public CreateTimeBean createTime;
    @SerializedName("processInstanceId")
    public ProcessInstanceIdBean processInstanceId;
    @SerializedName("processDefinitionKey")
    public ProcessDefinitionKeyBean processDefinitionKey;
    @SerializedName("taskName")
    public TaskNameBean taskName;
    @SerializedName("taskId")
    public TaskIdBean taskId;

    /**
     * A JSON array, or a top-level value that is not an object, throws JsonSyntaxException instead
     * of yielding a list.
     */
    public static FmisListingEntity objectFromData(String str) {

        return new Gson().fromJson(str, FmisListingEntity.class);
    }

    public static class ProcDefinitionNameBean {
        @SerializedName("value")
        public String value;

        public static ProcDefinitionNameBean objectFromData(String str) {

            return new Gson().fromJson(str, ProcDefinitionNameBean.class);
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

    /**
     * The text value is carried as is; no length or content checks apply.
     */
    public static class TextBean {
        @SerializedName("value")
        public String value;

        public static TextBean objectFromData(String str) {

            return new Gson().fromJson(str, TextBean.class);
        }
    }

    public static class CreateTimeBean {
        @SerializedName("value")
        public String value;

        public static CreateTimeBean objectFromData(String str) {

            return new Gson().fromJson(str, CreateTimeBean.class);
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

    public static class TaskNameBean {
        @SerializedName("value")
        public String value;

        public static TaskNameBean objectFromData(String str) {

            return new Gson().fromJson(str, TaskNameBean.class);
        }
    }

    /**
     * A taskId given as {"value":null} leaves the wrapper present with value null. If the key is
     * missing entirely, the wrapper itself is null.
     */
    public static class TaskIdBean {
        @SerializedName("value")
        public String value;

        public static TaskIdBean objectFromData(String str) {

            return new Gson().fromJson(str, TaskIdBean.class);
        }
    }
}
