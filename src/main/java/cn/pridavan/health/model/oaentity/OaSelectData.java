/*
 * Reads a flat JSON object with the string keys code and topic through Gson. Missing keys leave
 * their fields null, and a null input returns null.
 */
package cn.pridavan.health.model.oaentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

//抄送人员信息
public class OaSelectData {

    @SerializedName("code")
    public String code;
    @SerializedName("topic")
    public String topic;

    public static OaSelectData objectFromData(String str) {
        return new Gson().fromJson(str, OaSelectData.class);
    }
}
