/*
 * Applies connect, read and write timeouts from the app's page config to an OkHttpClient builder,
 * with a default of 30 seconds. A lazily created singleton parses the config on the first
 * getTimeout call with a non-null FastSDKInstance and caches it in timeoutConfig. Later calls
 * reuse that cache whatever instance they pass. applyTimeouts reads the three keys through
 * getTimeout and falls back to the default for any value OkHttp rejects.
 */
package com.huawei.fastapp.account;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.utils.FastAppLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpTimeoutConfig {
    private static final String CONNECT_TIMEOUT_KEY = "connectTimeout";
    private static final String READ_TIMEOUT_KEY = "readTimeout";
    private static final String WRITE_TIMEOUT_KEY = "writeTimeout";

    private static final int DEFAULT_TIMEOUT_MS = 30_000;

    private static OkHttpTimeoutConfig INSTANCE;
    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Null until a parse has run with a non-null instance. After that it stays non-null, even if
     * empty, so the config is not parsed again.
     */
    private Map<String,Long> timeoutConfig;

    private static final Object CONFIG_LOCK = new Object();

    public static OkHttpTimeoutConfig getInstance() {
        synchronized (INSTANCE_LOCK) {
            if (INSTANCE == null) {
                INSTANCE = new OkHttpTimeoutConfig();
            }
        }
        return INSTANCE;
    }

    private void parseTimeoutConfig(FastSDKInstance fastSDKInstance) {
        if(fastSDKInstance == null){
            return;
        }

        // The map is created before the config checks, so a missing or unparsable config still
        // marks parsing as done.
        this.timeoutConfig = new HashMap<>(3);
        Map<String, String> parseConfig = null;
        JSON config = fastSDKInstance.getPageConfig().getConfig();
        if(config == null){
            return;
        }
        try{
            // Reads the whole config as string values. A parse failure leaves parseConfig null, so
            // no timeouts are set.
            parseConfig = JSON.parseObject(config.toJSONString(), new TypeReference<Map<String, String>>() {});
        } catch (Exception e){
            FastAppLog.error("network timeout in config parse fail");
        }
        if(parseConfig == null || parseConfig.isEmpty()){
            return;
        }
        if(parseConfig.containsKey(CONNECT_TIMEOUT_KEY)){
            timeoutConfig.put(CONNECT_TIMEOUT_KEY,parseTimeoutValue(parseConfig.get(CONNECT_TIMEOUT_KEY)));
        }
        if(parseConfig.containsKey(READ_TIMEOUT_KEY)){
            timeoutConfig.put(READ_TIMEOUT_KEY,parseTimeoutValue(parseConfig.get(READ_TIMEOUT_KEY)));
        }
        if(parseConfig.containsKey(WRITE_TIMEOUT_KEY)){
            timeoutConfig.put(WRITE_TIMEOUT_KEY,parseTimeoutValue(parseConfig.get(WRITE_TIMEOUT_KEY)));
        }
    }

    /**
     * Accepts a positive number with an optional fraction and truncates it: " 1500.75 " trims to
     * "1500.75" and yields 1500. Empty, zero-leading, negative or non-numeric text gives 30000.
     */
    private long parseTimeoutValue(String timeout){
        if(TextUtils.isEmpty(timeout)){
            return  30_000;
        }
        timeout = timeout.trim();
        if(TextUtils.isEmpty(timeout)){
            return  30_000;
        }
        //字符串只能是大于0的数字
        if(!timeout.matches("^[1-9][0-9]*(\\.?[0-9]+)?")){
            return  30_000;
        }
        //去掉小数点,小数点只取整数
        if(timeout.contains(".")){
            timeout = timeout.substring(0,timeout.indexOf("."));
        }
        return Long.parseLong(timeout);
    }

    /**
     * 读取超时时间
     */
    private long getTimeout(String key,FastSDKInstance fastSDKInstance) {
        //获取该方法锁，防止解析配置时，读取内容
        synchronized (CONFIG_LOCK){
            // Parsing runs under CONFIG_LOCK, so concurrent first calls parse only once.
            if(this.timeoutConfig == null){
                parseTimeoutConfig(fastSDKInstance);
            }
        }

        // Null here means no instance has been given yet; the next call tries parsing again.
        if(timeoutConfig == null || TextUtils.isEmpty(key)){
            return DEFAULT_TIMEOUT_MS;
        }
        if(timeoutConfig.containsKey(key)){
            long timeout = timeoutConfig.get(key);
            if(timeout > 0){
                return timeout;
            }else {
                return DEFAULT_TIMEOUT_MS;
            }
        }
        return DEFAULT_TIMEOUT_MS;
    }

    public OkHttpClient.Builder applyTimeouts(@NonNull OkHttpClient.Builder builder, FastSDKInstance fastSDKInstance) {
        long connectTimeout = getTimeout(CONNECT_TIMEOUT_KEY,fastSDKInstance);
        long readTimeout = getTimeout(READ_TIMEOUT_KEY,fastSDKInstance);
        long writeTimeout = getTimeout(WRITE_TIMEOUT_KEY,fastSDKInstance);
        // OkHttp throws IllegalArgumentException for a duration outside its range, for example
        // above Integer.MAX_VALUE milliseconds, and the default is set instead.
        try {
            builder.connectTimeout(connectTimeout,TimeUnit.MILLISECONDS);
        } catch (IllegalArgumentException e) {
            FastAppLog.error("connectTimeout is error, will use default timeout");
            builder.connectTimeout(DEFAULT_TIMEOUT_MS,TimeUnit.MILLISECONDS);
        }
        try {
            builder.readTimeout(readTimeout,TimeUnit.MILLISECONDS);
        } catch (IllegalArgumentException e) {
            FastAppLog.error("readTimeout is error, will use default timeout");
            builder.readTimeout(DEFAULT_TIMEOUT_MS,TimeUnit.MILLISECONDS);
        }
        try {
            builder.writeTimeout(writeTimeout,TimeUnit.MILLISECONDS);
        } catch (IllegalArgumentException e) {
            FastAppLog.error("writeTimeout is error, will use default timeout");
            builder.writeTimeout(DEFAULT_TIMEOUT_MS,TimeUnit.MILLISECONDS);
        }
        return builder;
    }
}
