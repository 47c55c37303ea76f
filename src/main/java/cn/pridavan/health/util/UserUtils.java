/*
 * Reads the userName field from the JSON saved under the userInfo key, and returns an empty string
 * if nothing is saved, the field is absent or the JSON fails to parse.
 */
package cn.pridavan.health.util;

import android.content.Context;

import org.json.JSONObject;

public class UserUtils {
    public static String getCurUserName(Context context) {
        String userInfo = new RemanberUser(context).getUser("userInfo");
        String userName = "";
        try {
            if (StringUtils.isNotEmpty(userInfo)) {
                JSONObject jsonObject = new JSONObject(userInfo);
                if (jsonObject.has("userName")) {
                    userName = jsonObject.getString("userName");
                }
            }
        } catch (Exception e) {
        }
        return userName;
    }
}
