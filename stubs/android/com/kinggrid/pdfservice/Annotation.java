/*
 * Stand-in for the KingGrid iAppPDF SDK's annotation record (com.kinggrid.pdfservice.Annotation).
 * The real SDK is not served by any package registry here; this holds only the setters the app
 * calls (JgPdfAppEbenActivity.getAnnotsFromJson).
 */
package com.kinggrid.pdfservice;

public class Annotation {
    private String annotId;
    private String pageNo;
    private String x;
    private String y;
    private String width;
    private String height;
    private String createTime;
    private String authorName;
    private String authorId;
    private String styleName;
    private String unType;
    private String annoContent;
    private int soundRate;
    private int soundChannels;
    private int soundBitspersample;
    private byte[] soundData;

    public void setAnnotId(String annotId) {
        this.annotId = annotId;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public void setX(String x) {
        this.x = x;
    }

    public void setY(String y) {
        this.y = y;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public void setUnType(String unType) {
        this.unType = unType;
    }

    public void setAnnoContent(String annoContent) {
        this.annoContent = annoContent;
    }

    public void setSoundRate(int soundRate) {
        this.soundRate = soundRate;
    }

    public void setSoundChannels(int soundChannels) {
        this.soundChannels = soundChannels;
    }

    public void setSoundBitspersample(int soundBitspersample) {
        this.soundBitspersample = soundBitspersample;
    }

    public void setSoundData(byte[] soundData) {
        this.soundData = soundData;
    }
}
