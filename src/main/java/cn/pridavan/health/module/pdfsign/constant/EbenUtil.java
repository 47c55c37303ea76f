/*
 * Reports whether the device model string contains "EBEN", returning false if reading or matching
 * it throws.
 */
package cn.pridavan.health.module.pdfsign.constant;

import android.os.Build;

import cn.pridavan.health.util.StringUtils;

public class EbenUtil {

    public static final String EBEN = "EBEN";

    public static boolean isEben() {
        boolean result = false;
        try {
            result = StringUtils.contains(android.os.Build.MODEL, EBEN);
        } catch (Exception e) {
        }
        return result;
    }
}
