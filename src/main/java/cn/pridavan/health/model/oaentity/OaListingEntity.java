/*
 * Six strings for one pending-task row. processDefinitionKey and taskId are the pair
 * AppUtil.initOaApproveApi takes to build that task's detail URL.
 */
package cn.pridavan.health.model.oaentity;

/**
 * 待办工作列表: plain holder filled through setters from reply.tasks[i].tds (each field's
 * "value"). Every getter returns null until its setter runs.
 */
public class OaListingEntity {
    private String subject;//标题
    private String procDefinitionName;//流程名称
    private String processDefinitionKey;//流程定义KEY
    /**
     * Kept as the text given; no date parsing happens here.
     */
    private String startTime;//开始时间
    private String taskId;//任务ID
    private String taskName;//任务环节名称

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getProcDefinitionName() {
        return procDefinitionName;
    }

    public void setProcDefinitionName(String procDefinitionName) {
        this.procDefinitionName = procDefinitionName;
    }

    /**
     * Keep the exact case: the AppUtil tables only match keys such as "DocSend", not "docSend".
     */
    public String getProcessDefinitionKey() {
        return processDefinitionKey;
    }

    public void setProcessDefinitionKey(String processDefinitionKey) {
        this.processDefinitionKey = processDefinitionKey;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
}
