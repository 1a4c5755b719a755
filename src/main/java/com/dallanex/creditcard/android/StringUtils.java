/*
 * Provides small string helpers: turning null into an empty string, trimming a set of characters
 * from both ends, and adding key=value pairs to a query string.
 */
package com.dallanex.creditcard.android;

/**
 * 字符串处理
 */
public final class StringUtils {

	/**
	 * 检查给定的字符串是否为 null。
	 * 
	 * @return 如果给定字符串为 null 则返回 “”，否则返回原字符串
	 */
	public static String orEmpty(String s) {
		return (s == null) ? "" : s;
	}

    /**
     * 以字符来判断需要删除时，取得一个字符串的子字符串
     * 
     * @param toTrim
     * @param charsToRemove 参数 charsToRemove
     *            中的任何字符都会从参数toTrim中头尾删除
     */
    public static String trimChars(String toTrim, String charsToRemove) {

        if (toTrim == null) {
            return null;
        }

        int beginIndex = 0;
        int endIndex = toTrim.length() - 1;

        // For example, "--ab-" with "-" gives "ab"; if every character is in the set, the result
        // is empty.
        while ((beginIndex <= endIndex)
                && (charsToRemove.indexOf(toTrim.charAt(beginIndex)) >= 0)) {
            beginIndex++;
        }

        while ((endIndex >= beginIndex)
                && (charsToRemove.indexOf(toTrim.charAt(endIndex)) >= 0)) {
            endIndex--;
        }

        return toTrim.substring(beginIndex, endIndex + 1);
    }

    public static void appendParam(StringBuffer sb, String key, String value) {
        // Each call adds a trailing '&' and no encoding, so two calls give "a=1&b=2&".
        sb.append(key);
        sb.append("=");
        sb.append(value);
        sb.append("&");
    }
}
