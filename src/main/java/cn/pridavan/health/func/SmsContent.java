/*
 * Checks that a string is eleven digits, starting with 1 and then 3 to 9; null gives false.
 */
package cn.pridavan.health.func;

import java.util.regex.Pattern;

/**
 * 短信验证相关.
 */
public class SmsContent {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 是否为手机号码(11位, 1[3-9]开头) */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }
}
