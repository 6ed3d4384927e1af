/*
 * Holds one snapshot of configuration entries for a service type and country, keyed by config key,
 * together with the time the snapshot was made. A snapshot is either an empty fallback, loaded
 * from the database rows for a spec's service, or made by merging a server response into the
 * previous snapshot. writeToDB then replaces that service's rows with it. Values arrive as strings
 * with a type name and are parsed into typed values once, when each entry is created.
 * GlobalConfigImpl uses isMatch and isAvailable to decide whether a snapshot can answer a request,
 * and getConfig to hand values to callers.
 */
package com.huawei.appgallery.globalconfig.impl;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.globalconfig.GlobalConfigLog;
import com.huawei.appgallery.globalconfig.api.ConfigValues;
import com.huawei.appgallery.globalconfig.api.RequestSpec;
import com.huawei.appgallery.globalconfig.impl.database.ConfigBean;
import com.huawei.appgallery.globalconfig.impl.database.ConfigDAO;
import com.huawei.appgallery.globalconfig.impl.req.GlobalConfigResponse;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.ArrayUtils;
import com.huawei.fastapp.ListUtils;
import com.huawei.fastapp.StringCheckUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigValuesImpl implements ConfigValues {
    private static final String TAG = "ConfigValuesImpl";

    /**
     * Time the snapshot's data was made, in ms; -1 for the empty fallback, which isAvailable never
     * accepts because it has no entries.
     */
    private final long bornTime;
    private int serviceType;
    private String serviceCountry;
    /**
     * Maps each config key to its parsed entry. Every entry put here is a Value, which writeToDB
     * relies on when it casts.
     */
    private final Map<String, Entry> entryMap = new HashMap<>();

    public static class TypeConstants {
        // 字符串中的逗号表示多个值间的分隔
        public static final String TYPE_STRING_ARRAY = "stringArray";
        public static final String TYPE_STRING = "string";
        public static final String TYPE_LONG = "long";
        public static final String TYPE_INT = "int";
        public static final String TYPE_BOOLEAN = "boolean";
    }

    /**
     * One config entry, keeping the raw string and type name for storage next to the parsed value.
     * Entries built from a key and a value alone have no type or string and serve only as the
     * defaults that getConfig returns.
     */
    public static class Value<T> implements Entry<T> {
        private final String key;
        private final String type;
        private final String stringValue;
        private final T value;

        Value(String key, T val) {
            this.key = key;
            this.type = null;
            this.stringValue = null;
            value = val;
        }

        Value(String key, String type, String stringValue) {
            this.key = key;
            this.type = type;
            this.stringValue = stringValue;
            value = parseStringValue(stringValue);
        }

        @SuppressWarnings("unchecked")
        private T parseStringValue(String stringValue){
            if (StringCheckUtils.isEmpty(stringValue)) {
                return null;
            }
            switch (type) {
                case TypeConstants.TYPE_STRING_ARRAY:
                    return (T)stringValue.trim().split(",");

                case TypeConstants.TYPE_STRING:
                    return (T)stringValue.trim();

                case TypeConstants.TYPE_LONG:
                    try {
                        return (T)Long.valueOf(stringValue.trim());
                    } catch (NumberFormatException e) {
                        GlobalConfigLog.LOG.e(TAG, "NumberFormatException, key:" + key + ", type:" + type + ", value:" + stringValue);
                        return null;
                    }

                case TypeConstants.TYPE_INT:
                    try {
                        return (T)Integer.valueOf(stringValue.trim());
                    } catch (NumberFormatException e) {
                        GlobalConfigLog.LOG.e(TAG, "NumberFormatException, key:" + key + ", type:" + type + ", value:" + stringValue);
                        return null;
                    }

                case TypeConstants.TYPE_BOOLEAN:
                    return (T)Boolean.valueOf(stringValue.trim());

                default:
                    GlobalConfigLog.LOG.e(TAG, "unknown type, key:" + key + ", type:" + type + ", value:" + stringValue);
                    return null;
            }
        }

        public String getKey() {
            return key;
        }

        public String getStringValue() {
            return stringValue;
        }

        public String getType() {
            return type;
        }

        @Override
        public T getValue() {
            return value;
        }

        /**
         * Builds an entry from a stored database row.
         */
        public Value(ConfigBean bean) {
            this(bean.key, bean.type, bean.value);
        }

        /**
         * Builds an entry from one item of a server response.
         */
        public Value(GlobalConfigResponse.ConfigInfo configInfo) {
            this(configInfo.getConfigKey(), configInfo.getConfigType(), configInfo.getConfigValue());
        }

    }

    /**
     * Empty fallback snapshot: no entries, born -1, service type 1 and country CN.
     */
    public ConfigValuesImpl() {
        bornTime = -1;
        serviceType = 1;
        serviceCountry = "CN";
    }

    /**
     * Reads the rows stored for the spec's service type and country. The snapshot takes its time
     * and service from the first row; writeToDB gives every row of a service the same values, so
     * any row would do. With no rows the result equals the empty fallback, whose service may then
     * differ from the spec's.
     */
    public ConfigValuesImpl(RequestSpec requestSpec) {
        ConfigDAO configDAO = new ConfigDAO(AppEnvironment.getInstance().getContext());
        List<ConfigBean> configBeans = configDAO.queryByService(requestSpec.getServiceType(), requestSpec.getServiceCountry());
        if (!ListUtils.isEmpty(configBeans)) {
            bornTime = configBeans.get(0).bornTime;
            serviceType = configBeans.get(0).serviceType;
            serviceCountry = configBeans.get(0).serviceCountry;
            for (ConfigBean configBean : configBeans) {
                GlobalConfigLog.LOG.d(TAG, "read from DB:" + configBean.toString());
                Value value = new Value(configBean);
                entryMap.put(value.getKey(), value);
            }
        } else {
            bornTime = -1;
            serviceType = 1;
            serviceCountry = "CN";
        }
    }

    /**
     * Merges a server response into the previous snapshot. Old entries carry over only when that
     * snapshot is non-empty and for the same service. A request for specific keys then drops just
     * those keys, and a request without keys drops all of them. The old time is kept if any old
     * entries remain; otherwise the time is now. Response entries are added last and replace any
     * old entry with the same key. Example: old {a, b, c}, keys [b] and response {b} give {a, c,
     * new b} with the old time; with no keys the result is only the response entries, timed now.
     */
    public ConfigValuesImpl(ConfigValuesImpl memoryCache, RequestSpec requestSpec, GlobalConfigResponse response) {
        List<GlobalConfigResponse.ConfigInfo> configInfoList = response.getConfigList();
        serviceType = requestSpec.getServiceType();
        serviceCountry = requestSpec.getServiceCountry();
        if (memoryCache != null && !memoryCache.isEmpty() && memoryCache.isMatch(requestSpec)) {
            for (Map.Entry<String, Entry> entry : memoryCache.entryMap.entrySet()) {
                entryMap.put(entry.getKey(), entry.getValue());
            }
            if (!ArrayUtils.isEmpty(requestSpec.getConfigKeys())) {
                for (String key : requestSpec.getConfigKeys()) {
                    entryMap.remove(key);
                }
            } else {
                entryMap.clear();
            }
            bornTime = !entryMap.isEmpty() ? memoryCache.bornTime : System.currentTimeMillis();
        } else {
            bornTime = System.currentTimeMillis();
        }

        if (!ListUtils.isEmpty(configInfoList)) {
            for (GlobalConfigResponse.ConfigInfo configInfo : configInfoList) {
                Value value = new Value(configInfo);
                entryMap.put(value.getKey(), value);
            }
        }
    }

    @NonNull
    @Override
    public <T> Entry<T> getConfig(@NonNull String key, @NonNull Class<T> clazz, @Nullable T defaultVal) {
        // clazz is not consulted and the cast is unchecked, so the caller must ask for the type
        // that the stored type name parses to, such as String[] for stringArray or Long for long.
        Entry<T> entry = entryMap.get(key);
        if (entry != null) {
            if (entry.getValue() != null) {
                return entry;
            } else {
                GlobalConfigLog.LOG.i(TAG, "value is null, key: " + key + ", type: "
                        + ((Value) entry).getType() + ", return default: " + defaultVal);
            }
        } else {
            GlobalConfigLog.LOG.i(TAG, "no entry found for key: " + key + ", return default: " + defaultVal);
        }
        // The default is wrapped in a new Value that is not stored, so later calls still find the
        // entry missing or null.
        return new Value<>(key, defaultVal);
    }

    /**
     * An empty snapshot is never usable. Otherwise it is usable when it is younger than the spec's
     * maximum age, or whenever the spec names keys. Example: born at 1000 with now at 5000 and a
     * maximum of 3000, the age 4000 is not below 3000, so the snapshot is usable only if keys were
     * given.
     */
    public boolean isAvailable(RequestSpec spec) {
        if (isEmpty()) {
            return false;
        }
        return (System.currentTimeMillis() - this.bornTime) < spec.getMaxCachedTime()
                || !ArrayUtils.isEmpty(spec.getConfigKeys());
    }

    public boolean isEmpty() {
        return entryMap.isEmpty();
    }

    /**
     * Requires the same service type and an exactly equal country string.
     */
    public boolean isMatch(RequestSpec spec) {
        return serviceType == spec.getServiceType()
                && serviceCountry.equals(spec.getServiceCountry());
    }

    /**
     * Replaces rather than appends: every stored row for this service is deleted, then the current
     * entries are inserted. Each row gets this snapshot's service and time plus the entry's raw
     * type and string, so the next load rebuilds the same values.
     */
    public void writeToDB() {
        List<ConfigBean> configBeans = new ArrayList<>();
        for (Map.Entry<String, Entry> entry : entryMap.entrySet()) {
            ConfigBean configBean = new ConfigBean();
            configBean.serviceType = serviceType;
            configBean.serviceCountry = serviceCountry;
            configBean.key = ((Value<?>)entry.getValue()).getKey();
            configBean.type = ((Value<?>)entry.getValue()).getType();
            configBean.value = ((Value<?>)entry.getValue()).getStringValue();
            configBean.bornTime = bornTime;
            configBeans.add(configBean);
            GlobalConfigLog.LOG.d(TAG, "write to DB:" + configBean.toString());
        }
        ConfigDAO configDAO = new ConfigDAO(AppEnvironment.getInstance().getContext());
        configDAO.deleteByService(serviceType, serviceCountry);
        configDAO.insert(configBeans);
    }
}
