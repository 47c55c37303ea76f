/*
 * Maps a flat JSON record into public fields through Gson, mixing strings and ints. A missing
 * string key leaves null, while a missing int key leaves 0, so for the int fields a 0 cannot be
 * told apart from an absent key.
 */
package cn.pridavan.health.model.oaentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

//  选择参与者
public class OaDesPro {

    @SerializedName("id")
    public String id;
    @SerializedName("taskProId")
    public String taskProId;
    /**
     * Gson accepts a JSON number or a numeric string here; any other text throws
     * JsonSyntaxException during parsing.
     */
    @SerializedName("version")
    public int version;
    @SerializedName("createDate")
    public String createDate;
    @SerializedName("createUserId")
    public String createUserId;
    @SerializedName("desName")
    public String desName;
    @SerializedName("selectModel")
    public String selectModel;
    @SerializedName("selectType")
    public String selectType;
    /**
     * Held as an int, so callers test this flag by number rather than as a boolean.
     */
    @SerializedName("beSelect")
    public int beSelect;
    @SerializedName("beDef")
    public int beDef;
    @SerializedName("searchQuery")
    public String searchQuery;
    @SerializedName("sortNum")
    public int sortNum;
    @SerializedName("beSend")
    public int beSend;
    @SerializedName("status")
    public int status;
    @SerializedName("selectRequire")
    public String selectRequire;
    @SerializedName("orgId")
    public String orgId;
    @SerializedName("postId")
    public String postId;
    @SerializedName("roleId")
    public String roleId;
    @SerializedName("postName")
    public String postName;
    @SerializedName("roleName")
    public String roleName;
    @SerializedName("selectLabel")
    public String selectLabel;
    @SerializedName("selectRange")
    public String selectRange;
    @SerializedName("paramsType")
    public String paramsType;
    @SerializedName("varName")
    public String varName;

    /**
     * Null input returns null, and keys in the JSON that the class does not declare are ignored.
     */
    public static OaDesPro objectFromData(String str) {
        return new Gson().fromJson(str, OaDesPro.class);
    }

}
