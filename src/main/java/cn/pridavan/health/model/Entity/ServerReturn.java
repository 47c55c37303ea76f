/*
 * Gson model for the common reply envelope. All three fields are Strings, so a numeric 200 reads
 * as text, and the data array in the sample is not mapped, so Gson skips it.
 */
package cn.pridavan.health.model.Entity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ServerReturn {

    // 通用返回结构
//    {
//        "status_code": "200"
//        , "code": "200"
//        , "msg": "成功"
//        , "data": []
//    }

    @SerializedName("status_code")
    public String status_code;
    @SerializedName("code")
    public String code;
    @SerializedName("msg")
    public String msg;

    public static ServerReturn objectFromData(String str) {

        return new Gson().fromJson(str, ServerReturn.class);
    }

}
