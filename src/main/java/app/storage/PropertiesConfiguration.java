/*
 * Wraps a java.util.Properties table that starts empty or is loaded from a caller's stream, and
 * returns an empty string when a looked-up name is missing.
 */
package app.storage;

import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件管理类
 */
public class PropertiesConfiguration {

    private static final String TAG = "Configuration";

    private Properties properties;

    public PropertiesConfiguration() {
        properties = new Properties();
    }

    public PropertiesConfiguration(InputStream fis) {
        properties = new Properties();
        try {
            // A load error is logged and leaves whatever entries were read before it; this class
            // never closes the stream, so the caller must.
            properties.load(fis);
        } catch (FileNotFoundException e) {
            HiAppLogger.info2(TAG, "Configuration read properties file failed, fileNotFoundException");
        } catch (IOException e) {
            HiAppLogger.info2(TAG, "Configurationload properties file failed");
        }
    }

    /**
     * 清除所有配置
     */
    public void clear() {
        properties.clear();
    }

    /**
     * 获取属性值
     *
     * @param name 属性名字
     * @return name属性名字的值，不存在时返回空字符串
     */
    public String getProperty(String name) {
        // A missing name yields an empty string instead of null, so callers cannot tell an absent
        // key from one set to empty.
        if (properties.containsKey(name)) {
            return properties.getProperty(name);
        }
        return "";
    }

    /**
     * 设置属性
     *
     * @param name  属性名字
     * @param value 属性值
     */
    public void setProperty(String name, String value) {
        properties.setProperty(name, value);
    }
}
