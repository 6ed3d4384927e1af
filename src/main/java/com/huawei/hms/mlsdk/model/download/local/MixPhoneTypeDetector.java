/*
 * Classifies the device as "mix" or "f32" by reading the CPU part id from /proc/cpuinfo and
 * looking it up in a fixed set. The set is filled once in the static initializer.
 * detectMixPhoneType reads the file line by line and stops at the first line containing "CPU
 * part". Every path that cannot read or match an id yields "f32", including a missing file, an I/O
 * error, a malformed line or an unlisted id.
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

public class MixPhoneTypeDetector {
    // CPU part ids for which "mix" is reported
    public static Set<String> cpuPartIds;

    static {
        // Each id here also appears in PhoneTypeDetector's set, so any device reported as "mix" is
        // also reported as "f16" there. The set is public and mutable, so a change made by other
        // code affects later calls.
        MixPhoneTypeDetector.cpuPartIds = new HashSet<String>();
        MixPhoneTypeDetector.cpuPartIds.add("0xd05");
        MixPhoneTypeDetector.cpuPartIds.add("0xd0a");
        MixPhoneTypeDetector.cpuPartIds.add("0xd40");
        MixPhoneTypeDetector.cpuPartIds.add("0xd41");
    }

    public static String detectMixPhoneType() {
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
                    // For example, "CPU part\t: 0xd05" splits into "CPU part\t" and " 0xd05".
                    // Trimming the second part gives "0xd05", which is listed, so the result is
                    // "mix". A line without a colon yields one element and ends in "f32".
                    final String[] split = line.trim().split(":");
                    if (split.length < 2) {
                        break;
                    }
                    final String trim = split[1].trim();
                    if (MixPhoneTypeDetector.cpuPartIds.contains(trim)) {
                        return "mix";
                    }
                    break;
                }
            }
            return "f32";
        } catch (final IOException ex) {
            SmartLog.e("MLLocalModelManager", "getPhoneType get stream failed: " + ex.getMessage());
            return "f32";
        } finally {
            // Both the raw stream and the reader are closed separately. A close failure is only
            // logged and does not change the value already chosen for return.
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
