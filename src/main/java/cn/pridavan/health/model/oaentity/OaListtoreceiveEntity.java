/*
 * Maps one JSON entry through Gson into seven wrapper fields, each holding a single value under
 * the key value. The status and rType wrappers hold ints and the others hold strings. No wrapper
 * is pre-created, so an absent key leaves its field null.
 */
package cn.pridavan.health.model.oaentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class OaListtoreceiveEntity {

    @SerializedName("id")
    public IdBean id;
    @SerializedName("status")
    public StatusBean status;
    @SerializedName("subject")
    public SubjectBean subject;
    /**
     * Gson binds by the annotated key, so the field can be renamed but the key string must stay
     * rType.
     */
    @SerializedName("rType")
    public RTypeBean rType;
    @SerializedName("sendDate")
    public SendDateBean sendDate;
    @SerializedName("procDefKeySend")
    public ProcDefKeySendBean procDefKeySend;
    @SerializedName("procInstIdSend")
    public ProcInstIdSendBean procInstIdSend;

    /**
     * Null input returns null and malformed JSON throws JsonSyntaxException; a new Gson is built
     * on each call.
     */
    public static OaListtoreceiveEntity objectFromData(String str) {
        return new Gson().fromJson(str, OaListtoreceiveEntity.class);
    }

    public static class IdBean {

        @SerializedName("value")
        public String value;

        public static IdBean objectFromData(String str) {
            return new Gson().fromJson(str, IdBean.class);
        }
    }

    /**
     * A missing value inside the wrapper reads as 0, so to callers 0 and absent look the same.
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
     * The same int rule applies as for StatusBean: a numeric string such as "2" parses to 2, and
     * other text throws.
     */
    public static class RTypeBean {

        @SerializedName("value")
        public int value;

        public static RTypeBean objectFromData(String str) {
            return new Gson().fromJson(str, RTypeBean.class);
        }
    }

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

    public static class ProcInstIdSendBean {

        @SerializedName("value")
        public String value;

        public static ProcInstIdSendBean objectFromData(String str) {
            return new Gson().fromJson(str, ProcInstIdSendBean.class);
        }
    }
}
