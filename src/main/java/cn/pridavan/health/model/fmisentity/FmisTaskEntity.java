/*
 * Parses one task record into nine {"value": text} wrappers. They hold the task id, name and
 * definition key, the assignee, the starting user, the process instance id, the process definition
 * name, and start and end times. It shares the wrapper shape of FmisListedEntity but lacks text,
 * createTime, businessKey, processDefinitionId and processDefinitionKey, whose keys Gson skips
 * here. The outer objectFromData parses a whole record and the nested ones parse single wrappers,
 * each through a new Gson instance. A missing key leaves its wrapper null.
 */
package cn.pridavan.health.model.fmisentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class FmisTaskEntity {
    @SerializedName("procDefinitionName")
    public ProcDefinitionNameBean procDefinitionName;
    @SerializedName("assignee")
    public AssigneeBean assignee;
    @SerializedName("startUserId")
    public StartUserIdBean startUserId;
    @SerializedName("taskDefKey")
    public TaskDefKeyBean taskDefKey;
    @SerializedName("startTime")
    public StartTimeBean startTime;
    @SerializedName("taskName")
    public TaskNameBean taskName;
    @SerializedName("processInstanceId")
    public ProcessInstanceIdBean processInstanceId;
    /**
     * startTime and endTime stay raw strings. A record without an end time in the payload has a
     * null endTime wrapper, so check it before reading value.
     */
    @SerializedName("endTime")
    public EndTimeBean endTime;
    @SerializedName("taskId")
    public TaskIdBean taskId;

    /**
     * Returns null for a null str. It throws JsonSyntaxException for malformed text, or when a key
     * holds a bare value where a wrapper object is expected.
     */
    public static FmisTaskEntity objectFromData(String str) {

        return new Gson().fromJson(str, FmisTaskEntity.class);
    }

    public static class ProcDefinitionNameBean {
        @SerializedName("value")
        public String value;

        public static ProcDefinitionNameBean objectFromData(String str) {

            return new Gson().fromJson(str, ProcDefinitionNameBean.class);
        }
    }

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

    public static class StartTimeBean {
        @SerializedName("value")
        public String value;

        public static StartTimeBean objectFromData(String str) {

            return new Gson().fromJson(str, StartTimeBean.class);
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

    public static class EndTimeBean {
        @SerializedName("value")
        public String value;

        public static EndTimeBean objectFromData(String str) {

            return new Gson().fromJson(str, EndTimeBean.class);
        }
    }

    /**
     * taskId is text even when the server sends a number: {"value":7} gives "7".
     */
    public static class TaskIdBean {
        @SerializedName("value")
        public String value;

        public static TaskIdBean objectFromData(String str) {

            return new Gson().fromJson(str, TaskIdBean.class);
        }
    }
}
