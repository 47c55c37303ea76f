/*
 * Reads a flat JSON object with three string keys into public fields through Gson; a key missing
 * from the input leaves its field null.
 */
package cn.pridavan.health.model.oaentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

//oa Activiti待办推送
public class JpushExtra {

    @SerializedName("module")
    public String module;
    @SerializedName("processTaskId")
    public String processTaskId;
    @SerializedName("processDefKey")
    public String processDefKey;

    public static JpushExtra objectFromData(String str) {
        return new Gson().fromJson(str, JpushExtra.class);
    }
}
