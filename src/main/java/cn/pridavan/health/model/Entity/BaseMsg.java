/*
 * Gson model for a reply's code and message; UserResp extends it with login fields.
 */
package cn.pridavan.health.model.Entity;

import com.google.gson.Gson;

public class BaseMsg {

    /**
     * code : 200
     * message : 请求成功
     */

    public Integer code;
    public String message;

    public static BaseMsg objectFromData(String str) {

        return new Gson().fromJson(str, BaseMsg.class);
    }


}
