/*
 * Gson model for the login reply: the inherited code and message plus a token and a nested
 * UserInfo, all filled by one objectFromData call.
 */
package cn.pridavan.health.model;

import cn.pridavan.health.model.Entity.BaseMsg;
import cn.pridavan.health.model.Entity.UserInfo;

import com.google.gson.Gson;

/**
 * 登录后返回结果
 */
public class UserResp extends BaseMsg {


    /**
     * token : NS-666
     * user : {"id":1,"email":null,"avatar":null,"nickname":"admin","sex":"0","signText":"","city":"长沙"}
     */

    public String token;
    /**
     * The sample's id has no UserInfo field and is dropped.
     */
    public UserInfo user;

    public static UserResp objectFromData(String str) {

        return new Gson().fromJson(str, UserResp.class);
    }



}
