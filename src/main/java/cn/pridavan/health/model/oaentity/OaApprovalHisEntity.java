/*
 * Holds one row of approval history as seven private strings, with a plain getter and setter for
 * each. Nothing here parses or validates input. Every field starts null and keeps whatever text a
 * caller sets, so the time and the result are stored as given.
 */
package cn.pridavan.health.model.oaentity;

public class OaApprovalHisEntity {
    private String itemTaskName;//任务环节名称
    private String itemAppUsername;//审批人员
    private String itemAppContent;//审批意见
    private String itemAppTime;//审批时间
    private String itemAppResult;//审批结果
    /**
     * The text and URL forms of the message are separate fields; setting one does not change the
     * other or itemAppContent.
     */
    private String itemAppContentText;//审批留言
    private String itemAppContentUrl;//审批留言url

    public String getItemTaskName() {
        return itemTaskName;
    }

    public void setItemTaskName(String itemTaskName) {
        this.itemTaskName = itemTaskName;
    }

    public String getItemAppUsername() {
        return itemAppUsername;
    }

    public void setItemAppUsername(String itemAppUsername) {
        this.itemAppUsername = itemAppUsername;
    }

    public String getItemAppContent() {
        return itemAppContent;
    }

    public void setItemAppContent(String itemAppContent) {
        this.itemAppContent = itemAppContent;
    }

    public String getItemAppTime() {
        return itemAppTime;
    }

    public void setItemAppTime(String itemAppTime) {
        this.itemAppTime = itemAppTime;
    }

    public String getItemAppResult() {
        return itemAppResult;
    }

    public void setItemAppResult(String itemAppResult) {
        this.itemAppResult = itemAppResult;
    }

    public String getItemAppContentText() {
        return itemAppContentText;
    }

    public void setItemAppContentText(String itemAppContentText) {
        this.itemAppContentText = itemAppContentText;
    }

    public String getItemAppContentUrl() {
        return itemAppContentUrl;
    }

    public void setItemAppContentUrl(String itemAppContentUrl) {
        this.itemAppContentUrl = itemAppContentUrl;
    }
}
