package com.huawei.fastapp;

import java.io.BufferedReader;
import java.io.IOException;

public class IoUtils {
    /**
     * Reads one line, at most maxLength characters (the rest of a longer line is skipped); null at the end.
     */
    public static String readLine(BufferedReader reader, int maxLength) throws IOException {
        if (reader == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        int ch;
        boolean read = false;
        while ((ch = reader.read()) != -1) {
            read = true;
            if (ch == '\n') {
                break;
            }
            if (ch == '\r') {
                reader.mark(1);
                if (reader.read() != '\n') {
                    reader.reset();
                }
                break;
            }
            if (builder.length() < maxLength) {
                builder.append((char) ch);
            }
        }
        return read ? builder.toString() : null;
    }

}
