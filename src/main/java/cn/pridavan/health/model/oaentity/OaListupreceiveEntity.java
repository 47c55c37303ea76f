/*
 * Maps one JSON entry of six wrapped values through Gson. The field and key names match those of
 * the to-read entry class, but the wrappers are separate types and cannot be shared between the
 * two classes. No wrapper is pre-created, so an absent key leaves its field null.
 */
package cn.pridavan.health.model.oaentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class OaListupreceiveEntity {

    @SerializedName("id")
    public IdBean id;
    @SerializedName("status")
    public StatusBean status;
    @SerializedName("subject")
    public SubjectBean subject;
    @SerializedName("sendDate")
    public SendDateBean sendDate;
    @SerializedName("procDefKeySend")
    public ProcDefKeySendBean procDefKeySend;
    @SerializedName("procInstIdSend")
    public ProcInstIdSendBean procInstIdSend;

    /**
     * Null input returns null, undeclared keys are skipped, and malformed JSON throws
     * JsonSyntaxException.
     */
    public static OaListupreceiveEntity objectFromData(String str) {
        return new Gson().fromJson(str, OaListupreceiveEntity.class);
    }

    public static class IdBean {

        @SerializedName("value")
        public String value;

        public static IdBean objectFromData(String str) {
            return new Gson().fromJson(str, IdBean.class);
        }
    }

    /**
     * status is an int, so a missing value reads as 0 and non-numeric text throws
     * JsonSyntaxException.
     */
    public static class StatusBean {

        @SerializedName("value")
        public int value;

        public static StatusBean objectFromData(String str) {
            return new Gson().fromJson(str, StatusBean.class);
        }
    }

    public static class SubjectBean {

        @SerializedName("value")
        public String value;

        public static SubjectBean objectFromData(String str) {
            return new Gson().fromJson(str, SubjectBean.class);
        }
    }

    /**
     * sendDate is kept as raw text with no date parsing.
     */
    public static class SendDateBean {

        @SerializedName("value")
        public String value;

        public static SendDateBean objectFromData(String str) {
            return new Gson().fromJson(str, SendDateBean.class);
        }
    }

    public static class ProcDefKeySendBean {

        @SerializedName("value")
        public String value;

        public static ProcDefKeySendBean objectFromData(String str) {
            return new Gson().fromJson(str, ProcDefKeySendBean.class);
        }
    }

    /**
     * Last wrapper. Its objectFromData reads one {"value": ...} object on its own, not the outer
     * entry.
     */
    public static class ProcInstIdSendBean {

        @SerializedName("value")
        public String value;

        public static ProcInstIdSendBean objectFromData(String str) {
            return new Gson().fromJson(str, ProcInstIdSendBean.class);
        }
    }
}
