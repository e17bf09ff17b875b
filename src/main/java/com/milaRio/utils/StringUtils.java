/*
 * Static string helpers, with name truncation delegated to TextUtils.
 */
package com.milaRio.utils;

import com.milaRio.commonlibrary.util.TextUtils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 名称截断显示，规则同 TextUtils.subStringForName
     */
    public static String subStringForName(String name, int length) {
        return TextUtils.subStringForName(name, length);
    }

    /**
     * 用分隔符连接数组，跳过 null 项，例如 {"a=1", null, "b=2"} 与 "&" 得到 "a=1&b=2"
     */
    public static String spliteStrArray(String[] array, String separator) {
        StringBuilder sb = new StringBuilder();
        if (array == null) return "";
        for (String s : array) {
            if (s == null) continue;
            // The separator goes in only once something is in the builder, so an empty leading
            // item adds none: {"", "b"} gives b.
            if (sb.length() > 0) sb.append(separator);
            sb.append(s);
        }
        return sb.toString();
    }
}
