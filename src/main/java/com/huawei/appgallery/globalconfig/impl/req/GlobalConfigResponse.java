/*
 * Holds the reply of client.getConfigList as a JSON bean. Through JsonBean, the
 * trailing-underscore fields map to the keys configList, configKey, configType and configValue.
 * The list's element type, ConfigInfo, is read from the field's generic type when the reply is
 * parsed.
 */
package com.huawei.appgallery.globalconfig.impl.req;

import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.serverreqkit.api.bean.BaseResponseBean;

import java.util.List;

/**
 * Reply of client.getConfigList: the service's config values.
 */
public class GlobalConfigResponse extends BaseResponseBean {
    /**
     * Stays null when the reply has no configList key or the value under it is not a JSON array;
     * unconvertible entries are dropped from the list.
     */
    private List<ConfigInfo> configList_;

    public List<ConfigInfo> getConfigList() {
        return configList_;
    }

    public void setConfigList(List<ConfigInfo> configList) {
        this.configList_ = configList;
    }

    /**
     * One config value: key, value type and value as text.
     */
    public static class ConfigInfo extends JsonBean {
        private String configKey_;

        private String configType_;

        /**
         * Kept as received; nothing here interprets it according to configType.
         */
        private String configValue_;

        public String getConfigKey() {
            return configKey_;
        }

        public void setConfigKey(String configKey) {
            this.configKey_ = configKey;
        }

        public String getConfigType() {
            return configType_;
        }

        public void setConfigType(String configType) {
            this.configType_ = configType;
        }

        public String getConfigValue() {
            return configValue_;
        }

        public void setConfigValue(String configValue) {
            this.configValue_ = configValue;
        }
    }
}
