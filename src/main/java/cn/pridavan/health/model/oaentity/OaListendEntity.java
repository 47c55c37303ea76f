/*
 * Maps one JSON entry through Gson: a start and end time, task and process ids, a subject and a
 * definition name, each wrapped as {"value": ...}. The wrappers are not pre-created, so any key
 * absent from the JSON leaves its field null. objectFromData parses one entry at a time and builds
 * a fresh Gson on each call.
 */
package cn.pridavan.health.model.oaentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

//    办结工作列表
public class OaListendEntity {

    @SerializedName("taskId")
    public TaskIdBean taskId;
    @SerializedName("procDefinitionName")
    public ProcDefinitionNameBean procDefinitionName;
    /**
     * startTime and endTime stay unparsed strings, so neither their order nor their format is
     * checked here.
     */
    @SerializedName("startTime")
    public StartTimeBean startTime;
    @SerializedName("subject")
    public SubjectBean subject;
    @SerializedName("processInstanceId")
    public ProcessInstanceIdBean processInstanceId;
    @SerializedName("processDefinitionKey")
    public ProcessDefinitionKeyBean processDefinitionKey;
    @SerializedName("endTime")
    public EndTimeBean endTime;

    /**
     * Null input returns null, and malformed text throws JsonSyntaxException.
     */
    public static OaListendEntity objectFromData(String str) {
        return new Gson().fromJson(str, OaListendEntity.class);
    }

    /**
     * Each nested parser reads a lone wrapper object. These wrappers share names with wrappers in
     * the sibling classes but are distinct types.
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

    public static class StartTimeBean {

        @SerializedName("value")
        public String value;

        public static StartTimeBean objectFromData(String str) {
            return new Gson().fromJson(str, StartTimeBean.class);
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
     * endTime is also a String wrapper; a JSON number is turned into its text rather than read as
     * a timestamp.
     */
    public static class EndTimeBean {

        @SerializedName("value")
        public String value;

        public static EndTimeBean objectFromData(String str) {
            return new Gson().fromJson(str, EndTimeBean.class);
        }
    }
}
