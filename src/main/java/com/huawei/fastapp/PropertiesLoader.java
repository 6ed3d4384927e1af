/*
 * Reads key=value lines from a UTF-8 file into a map and keeps the result in a static field for
 * later calls. getProperties loads the file only while that cache is null or empty. Once a file
 * yields entries, later calls return the same map whatever file name they pass.
 */
package com.huawei.fastapp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration file reader
 */
public class PropertiesLoader {
    private static final String TAG = "PropertiesLoador";

    private static final String COMMENT_PREFIX = "#";

    private static final String KEY_VALUE_SEPARATOR = "=";

    private static PropertiesLoader INSTANCE = null;

    /**
     * Shared by every caller, and replaced with a new map each time an existing file is loaded.
     */
    private static Map<String, String> properties;

    private PropertiesLoader() {
    }

    public static synchronized PropertiesLoader getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new PropertiesLoader();
        }
        return INSTANCE;
    }

    /**
     * Only a "#" in the first column counts, so an indented "#" line is parsed as a key-value
     * pair.
     */
    private static boolean isComment(String line) {
        return line != null && !line.trim().isEmpty() && (line.indexOf(COMMENT_PREFIX) == 0);
    }

    private static Map<String, String> loadProperties(String fileFullName) {
        BufferedReader bufferedReader = null;
        File file = new File(fileFullName);
        InputStream inStream = null;
        // A missing path or a directory gives a fresh empty map and leaves the cache as it was.
        if (!file.isFile() || !file.exists()) {
            return new HashMap<>();
        } else {
            AppLogger.traceLog(TAG, "External config file is exist.");
            properties = new HashMap<>();
        }

        InputStreamReader inputStreamReader = null;
        try {
            inStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inStream, "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String lineString = null;
            while ((lineString = bufferedReader.readLine()) != null) {
                if (lineString.trim().isEmpty() || isComment(lineString)) {
                    continue;
                }
                // Only lines that split into exactly two parts are kept: "a=b" maps a to b, while
                // "a", "a=" and "a=b=c" are dropped. Keys and values are not trimmed.
                String[] propertiesArray = lineString.split(KEY_VALUE_SEPARATOR);
                if (propertiesArray.length == 2) {
                    properties.put(propertiesArray[0], propertiesArray[1]);
                }
            }
        } catch (IOException e) {
            // A read error keeps whatever lines were stored before it, and the map is still
            // returned.
            AppLogger.warnLog(TAG, "load IOException: " + e.toString());
        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException e) {
                AppLogger.warnLog(TAG, "load IOException!");
            }
        }
        return properties;
    }

    /**
     * get Configuration file
     *
     * @param fileFullName file name
     * @return string properties
     */
    public Map<String, String> getProperties(String fileFullName) {
        if (properties == null || properties.isEmpty()) {
            return loadProperties(fileFullName);
        }
        return properties;
    }
}
