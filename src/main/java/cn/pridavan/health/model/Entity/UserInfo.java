package cn.pridavan.health.model.Entity;

import com.google.gson.Gson;

/**
 * The sample's "id" has no field and is skipped; phone is read when present.
 */
public class UserInfo {


    /**
     * id : 1
     * email : null
     * avatar : null
     * nickname : admin
     * sex : 0
     * signText :
     * city : 长沙
     */

    public String email;
    public String phone;
    public String avatar;
    public String nickname;
    public String sex;
    public String signText;
    public String city;

    public static UserInfo objectFromData(String str) {

        return new Gson().fromJson(str, UserInfo.class);
    }



}
