/*
 * Gson model of one selected person; both id and userName arrive wrapped as {"value": ...}. Each
 * class's objectFromData parses a JSON string into that class. A key missing from the JSON leaves
 * its bean null, and reading id.value then throws NullPointerException.
 */
package cn.pridavan.health.model.oaentity;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

//    选人组件多选人员(dxList[i].tds)
public class OaSelectUser {

    /**
     * id : {"value":"..."}
     * userName : {"value":"..."}
     */
    @SerializedName("id")
    public IdBean id;
    @SerializedName("userName")
    public UserNameBean userName;

    public static OaSelectUser objectFromData(String str) {
        return new Gson().fromJson(str, OaSelectUser.class);
    }

    public static class IdBean {

        @SerializedName("value")
        public String value;

        public static IdBean objectFromData(String str) {
            return new Gson().fromJson(str, IdBean.class);
        }
    }

    public static class UserNameBean {

        @SerializedName("value")
        public String value;

        public static UserNameBean objectFromData(String str) {
            return new Gson().fromJson(str, UserNameBean.class);
        }
    }
}
