/*
 * Null-tolerant string helpers. Each one handles null before it calls into String, so it never
 * throws on null input.
 */
package cn.pridavan.health.util;

/**
 * 字符串工具类(空值安全).
 */
public class StringUtils {

    /** null或""时为true */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** 两个都为null时相等 */
    public static boolean equals(String str1, String str2) {
        // If str1 is null, the result is true only when str2 is also null. Otherwise String.equals
        // treats a null str2 as unequal.
        return str1 == null ? str2 == null : str1.equals(str2);
    }

    public static boolean equalsIgnoreCase(String str1, String str2) {
        return str1 == null ? str2 == null : str1.equalsIgnoreCase(str2);
    }

    /** 任一为null时为false */
    public static boolean contains(String str, String searchStr) {
        if (str == null || searchStr == null) {
            return false;
        }
        return str.contains(searchStr);
    }

    /** 替换全部出现的searchString; 参数为空时原样返回 */
    public static String replace(String text, String searchString, String replacement) {
        // Examples: replace("a-b-c", "-", "+") gives "a+b+c". A null or empty text, an empty
        // searchString or a null replacement returns text unchanged.
        if (isEmpty(text) || isEmpty(searchString) || replacement == null) {
            return text;
        }
        return text.replace(searchString, replacement);
    }
}
