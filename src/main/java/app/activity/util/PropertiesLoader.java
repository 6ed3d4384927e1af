/*
 * Reads a UTF-8 key=value file into a map held in a static field and returns that cached map
 * later. getProperties loads only while the cache is null or empty. After a non-empty load, every
 * call returns the same map whatever fileName is passed. A missing file yields a fresh empty map
 * and leaves the cache untouched.
 */
package app.activity.util;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class PropertiesLoader {

    private static final String TAG = "PropertiesLoador";

    private static final String COMMENT_PREFIX = "#";

    private static final String KEY_VALUE_SEPARATOR = "=";

    private static PropertiesLoader instance;

    private static Map<String, String> properties;

    private PropertiesLoader() {
    }

    public synchronized static PropertiesLoader getInstance() {
        if (instance == null) {
            instance = new PropertiesLoader();
        }
        return instance;
    }

    /**
     * 判断是否为注释
     */
    private static boolean isComment(String str) {
        // Only a '#' in the first position counts, so "  # x" is not a comment.
        return null != str && !str.trim().isEmpty() && str.indexOf(COMMENT_PREFIX) == 0;
    }

    private static Map<String, String> loadFile(String fileName) {
        File file = new File(fileName);
        if (!file.isFile() || !file.exists()) {
            return new HashMap<String, String>();
        }
        HiAppLogger.error(TAG, "External config file is exist.");

        // The cache is replaced before reading, so if a read fails partway, the lines already
        // parsed stay cached.
        properties = new HashMap<String, String>();

        InputStream inputStream = null;

        InputStreamReader inputStreamReader = null;

        BufferedReader bufferedReader = null;

        try {
            inputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(inputStream, "utf-8");
            bufferedReader = new BufferedReader(inputStreamReader);

            String line = null;

            while ((line = bufferedReader.readLine()) != null) {

                if (line.trim().isEmpty() || isComment(line)) {
                    // 如果是注释，进入下轮循环
                    continue;
                }

                // The separator is applied as a regex and nothing is trimmed. "a=b" stores a→b, "a
                // = b" stores "a " → " b", "a=b=c" splits into three parts and is skipped, and
                // "a=" is skipped because split drops the trailing empty part.
                String[] desc = line.split(KEY_VALUE_SEPARATOR);

                if (desc.length == 2) {
                    properties.put(desc[0], desc[1]);
                }
            }

        } catch (IOException e) {
            HiAppLogger.warn2(TAG, "load IOException: " + e.toString());
        } finally {
            // The readers are closed outermost first, and a close failure is only logged.
            try {
                if (null != bufferedReader) {
                    bufferedReader.close();
                }

                if (null != inputStreamReader) {
                    inputStreamReader.close();
                }

                if (null != inputStream) {
                    inputStream.close();
                }
            } catch (IOException e) {
                HiAppLogger.warn2(TAG, "load IOException!");
            }
        }

        return properties;
    }

    public Map<String, String> getProperties(String fileName) {
        if (properties == null || properties.isEmpty()) {
            return loadFile(fileName);
        }

        return properties;
    }
}
