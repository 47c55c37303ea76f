/*
 * Holds one approval-step record parsed from JSON in which every top-level key maps to an object
 * with a single "value" member. For example, {"taskName":{"value":"Review"},"status":{"value":1}}
 * yields taskName.value "Review" and status.value 1. The outer objectFromData parses the whole
 * record in one Gson pass and creates each nested wrapper when it meets that key. The nested
 * objectFromData methods parse one wrapper alone, such as {"value":"x"}. Every call builds its own
 * Gson instance, so calls share no state. A key absent from the JSON leaves its wrapper field
 * null, so read .value only after a null check.
 */
package cn.pridavan.health.model.fmisentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class FmisApprovalEntity {
    /**
     * Each SerializedName string is the exact, case-sensitive JSON key. Renaming the Java field
     * keeps the wire key, but editing the string changes which key is read. A key spelled
     * differently from the payload leaves the field null without any error.
     */
    @SerializedName("createUserId")
    public CreateUserIdBean createUserId;
    @SerializedName("decisionDefault")
    public DecisionDefaultBean decisionDefault;
    @SerializedName("decisionSelectUser")
    public DecisionSelectUserBean decisionSelectUser;
    @SerializedName("unviewFormFields")
    public UnviewFormFieldsBean unviewFormFields;
    @SerializedName("taskName")
    public TaskNameBean taskName;
    @SerializedName("beOpinion")
    public BeOpinionBean beOpinion;
    @SerializedName("userSelectLabel")
    public UserSelectLabelBean userSelectLabel;
    @SerializedName("beUserSelect")
    public BeUserSelectBean beUserSelect;
    @SerializedName("procDefId")
    public ProcDefIdBean procDefId;
    @SerializedName("status")
    public StatusBean status;
    @SerializedName("userSelectType")
    public UserSelectTypeBean userSelectType;
    @SerializedName("beUpdateForm")
    public BeUpdateFormBean beUpdateForm;
    @SerializedName("version")
    public VersionBean version;
    @SerializedName("decisionList")
    public DecisionListBean decisionList;
    /**
     * The record id arrives as a string wrapper. Unlike the int members, a missing id shows up as
     * a null IdBean, not as a default value.
     */
    @SerializedName("id")
    public IdBean id;
    @SerializedName("procName")
    public ProcNameBean procName;
    @SerializedName("userSelectRange")
    public UserSelectRangeBean userSelectRange;
    @SerializedName("beShare")
    public BeShareBean beShare;
    @SerializedName("updateFormFields")
    public UpdateFormFieldsBean updateFormFields;
    @SerializedName("variableFromFields")
    public VariableFromFieldsBean variableFromFields;
    @SerializedName("beDecision")
    public BeDecisionBean beDecision;
    @SerializedName("createDate")
    public CreateDateBean createDate;
    @SerializedName("taskDefKey")
    public TaskDefKeyBean taskDefKey;
    @SerializedName("userSelectRequire")
    public UserSelectRequireBean userSelectRequire;

    /**
     * Returns null for a null str. Text that is not valid JSON, or a value whose JSON type cannot
     * fill the declared Java type, raises JsonSyntaxException. Keys with no matching field are
     * ignored, so extra keys from the server do no harm.
     */
    public static FmisApprovalEntity objectFromData(String str) {

        return new Gson().fromJson(str, FmisApprovalEntity.class);
    }

    /**
     * Every wrapper below has one member keyed "value". A String member accepts JSON strings, and
     * JSON numbers or booleans arrive as their text (1 becomes "1"). A JSON array or object in
     * that place makes the whole parse fail.
     */
    public static class CreateUserIdBean {
        @SerializedName("value")
        public String value;

        public static CreateUserIdBean objectFromData(String str) {

            return new Gson().fromJson(str, CreateUserIdBean.class);
        }
    }

    public static class DecisionDefaultBean {
        @SerializedName("value")
        public String value;

        public static DecisionDefaultBean objectFromData(String str) {

            return new Gson().fromJson(str, DecisionDefaultBean.class);
        }
    }

    public static class DecisionSelectUserBean {
        @SerializedName("value")
        public String value;

        public static DecisionSelectUserBean objectFromData(String str) {

            return new Gson().fromJson(str, DecisionSelectUserBean.class);
        }
    }

    public static class UnviewFormFieldsBean {
        @SerializedName("value")
        public String value;

        public static UnviewFormFieldsBean objectFromData(String str) {

            return new Gson().fromJson(str, UnviewFormFieldsBean.class);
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
     * This is the first int-valued wrapper. A "value" key missing from the wrapper, or given as
     * null, leaves 0, so 0 and absence cannot be told apart. A fractional number such as 1.5, or
     * one beyond int range, makes parsing fail.
     */
    public static class BeOpinionBean {
        @SerializedName("value")
        public int value;

        public static BeOpinionBean objectFromData(String str) {

            return new Gson().fromJson(str, BeOpinionBean.class);
        }
    }

    public static class UserSelectLabelBean {
        @SerializedName("value")
        public String value;

        public static UserSelectLabelBean objectFromData(String str) {

            return new Gson().fromJson(str, UserSelectLabelBean.class);
        }
    }

    public static class BeUserSelectBean {
        @SerializedName("value")
        public int value;

        public static BeUserSelectBean objectFromData(String str) {

            return new Gson().fromJson(str, BeUserSelectBean.class);
        }
    }

    public static class ProcDefIdBean {
        @SerializedName("value")
        public String value;

        public static ProcDefIdBean objectFromData(String str) {

            return new Gson().fromJson(str, ProcDefIdBean.class);
        }
    }

    /**
     * Parsing {"value":2} gives value 2. As an int it is compared with ==, unlike the String
     * wrappers, which need equals.
     */
    public static class StatusBean {
        @SerializedName("value")
        public int value;

        public static StatusBean objectFromData(String str) {

            return new Gson().fromJson(str, StatusBean.class);
        }
    }

    public static class UserSelectTypeBean {
        @SerializedName("value")
        public String value;

        public static UserSelectTypeBean objectFromData(String str) {

            return new Gson().fromJson(str, UserSelectTypeBean.class);
        }
    }

    public static class BeUpdateFormBean {
        @SerializedName("value")
        public int value;

        public static BeUpdateFormBean objectFromData(String str) {

            return new Gson().fromJson(str, BeUpdateFormBean.class);
        }
    }

    /**
     * The same int rules as BeOpinionBean apply: a wrapper without a value reads as version 0
     * rather than failing.
     */
    public static class VersionBean {
        @SerializedName("value")
        public int value;

        public static VersionBean objectFromData(String str) {

            return new Gson().fromJson(str, VersionBean.class);
        }
    }

    /**
     * The value is stored as a plain String. If the server sends a JSON array here instead of a
     * string, the whole parse of FmisApprovalEntity fails, not just this field.
     */
    public static class DecisionListBean {
        @SerializedName("value")
        public String value;

        public static DecisionListBean objectFromData(String str) {

            return new Gson().fromJson(str, DecisionListBean.class);
        }
    }

    public static class IdBean {
        @SerializedName("value")
        public String value;

        public static IdBean objectFromData(String str) {

            return new Gson().fromJson(str, IdBean.class);
        }
    }

    public static class ProcNameBean {
        @SerializedName("value")
        public String value;

        public static ProcNameBean objectFromData(String str) {

            return new Gson().fromJson(str, ProcNameBean.class);
        }
    }

    public static class UserSelectRangeBean {
        @SerializedName("value")
        public String value;

        public static UserSelectRangeBean objectFromData(String str) {

            return new Gson().fromJson(str, UserSelectRangeBean.class);
        }
    }

    public static class BeShareBean {
        @SerializedName("value")
        public int value;

        public static BeShareBean objectFromData(String str) {

            return new Gson().fromJson(str, BeShareBean.class);
        }
    }

    public static class UpdateFormFieldsBean {
        @SerializedName("value")
        public String value;

        public static UpdateFormFieldsBean objectFromData(String str) {

            return new Gson().fromJson(str, UpdateFormFieldsBean.class);
        }
    }

    public static class VariableFromFieldsBean {
        @SerializedName("value")
        public String value;

        public static VariableFromFieldsBean objectFromData(String str) {

            return new Gson().fromJson(str, VariableFromFieldsBean.class);
        }
    }

    public static class BeDecisionBean {
        @SerializedName("value")
        public int value;

        public static BeDecisionBean objectFromData(String str) {

            return new Gson().fromJson(str, BeDecisionBean.class);
        }
    }

    /**
     * The date stays as raw text with no parsing. Sorting or comparing these values works on
     * characters, not on time.
     */
    public static class CreateDateBean {
        @SerializedName("value")
        public String value;

        public static CreateDateBean objectFromData(String str) {

            return new Gson().fromJson(str, CreateDateBean.class);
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
     * Unlike the int wrappers above, value here is text. A JSON 1 is read as "1" and must be
     * checked with equals rather than ==.
     */
    public static class UserSelectRequireBean {
        @SerializedName("value")
        public String value;

        public static UserSelectRequireBean objectFromData(String str) {

            return new Gson().fromJson(str, UserSelectRequireBean.class);
        }
    }
}
