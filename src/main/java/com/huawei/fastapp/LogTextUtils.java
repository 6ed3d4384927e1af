package com.huawei.fastapp;

/**
 * Shortens texts (paths, ids) for logs: keeps the head and the tail, "..." between them.
 */
public class LogTextUtils {
    public static String abbreviate(String text, int headLength, int tailLength) {
        if (text == null) {
            return null;
        }
        int head = Math.max(headLength, 0);
        int tail = Math.max(tailLength, 0);
        if (text.length() <= head + tail) {
            return text;
        }
        return text.substring(0, head) + "..." + text.substring(text.length() - tail);
    }

}
