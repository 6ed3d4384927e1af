/*
 * Classifies the device as "f16" or "f32" from the CPU part id in /proc/cpuinfo. The static
 * initializer fills a fixed id set once. detectPhoneType reads lines until the first one
 * containing "CPU part", takes the value after the colon, and reports "f16" only if that value is
 * in the set. A missing file, an I/O error, a malformed line, an unlisted id or no such line all
 * give "f32".
 */
package com.huawei.hms.mlsdk.model.download.local;

import com.huawei.hms.ml.common.utils.SmartLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class PhoneTypeDetector {
    // CPU part ids for which "f16" is reported
    public static Set<String> cpuPartIds;

    static {
        // Ids are compared as exact, case-sensitive strings, so "0xD05" would not match the listed
        // "0xd05".
        PhoneTypeDetector.cpuPartIds = new HashSet<String>();
        PhoneTypeDetector.cpuPartIds.add("0x803");
        PhoneTypeDetector.cpuPartIds.add("0x805");
        PhoneTypeDetector.cpuPartIds.add("0xd05");
        PhoneTypeDetector.cpuPartIds.add("0x802");
        PhoneTypeDetector.cpuPartIds.add("0x804");
        PhoneTypeDetector.cpuPartIds.add("0xd01");
        PhoneTypeDetector.cpuPartIds.add("0xd40");
        PhoneTypeDetector.cpuPartIds.add("0xd41");
        PhoneTypeDetector.cpuPartIds.add("0xd44");
        PhoneTypeDetector.cpuPartIds.add("0xd0a");
        PhoneTypeDetector.cpuPartIds.add("0xd0b");
        PhoneTypeDetector.cpuPartIds.add("0xd0d");
    }

    public static String detectPhoneType() {
        final File file = new File("/proc/cpuinfo");
        if (!file.exists()) {
            return "f32";
        }
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        try {
            inputStream = new FileInputStream(file);
            final InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            // Only the first "CPU part" line is inspected
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains("CPU part")) {
                    // For example, "CPU part : 0x804" splits into "CPU part " and " 0x804".
                    // Trimming the second part gives "0x804", which is listed, so the result is
                    // "f16". Only the text between the first and second colon is used.
                    final String[] split = line.trim().split(":");
                    if (split.length < 2) {
                        break;
                    }
                    final String trim = split[1].trim();
                    if (PhoneTypeDetector.cpuPartIds.contains(trim)) {
                        return "f16";
                    }
                    // An unlisted id exits the loop instead of reading on, so the method falls
                    // through to "f32".
                    break;
                }
            }
            return "f32";
        } catch (final IOException ex) {
            // An exception while opening or reading is logged and treated as no match. The finally
            // block still runs afterwards.
            SmartLog.e("MLLocalModelManager", "getPhoneType get stream failed: " + ex.getMessage());
            return "f32";
        } finally {
            // Both objects are closed whichever value is returned, and close errors are only
            // logged via TextLog.logError.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (final IOException ex) {
                    final StringBuilder newBuilder = TextLog.newBuilder("getPhoneType close stream failed: ");
                    TextLog.logError(ex, newBuilder, "MLLocalModelManager");
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (final IOException ex) {
                    final StringBuilder newBuilder = TextLog.newBuilder("getPhoneType close stream failed: ");
                    TextLog.logError(ex, newBuilder, "MLLocalModelManager");
                }
            }
        }
    }
}
