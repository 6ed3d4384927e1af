/*
 * Process-wide map from request type to a 32-character random key, created on first request for a
 * type and reused until generate or put replaces it.
 */
package com.huawei.fastapp;

import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * 请求结果秘钥缓存
 */
public class RequestKeyCache {

    private static final int MAX_KEY_LENGTH = 16;

    private static final RequestKeyCache INSTANCE = new RequestKeyCache();

    private HashMap<Integer, String> keyCache = new HashMap<>();

    private RequestKeyCache() {
    }

    /**
     * 生成随机加解密秘钥
     *
     * @return 秘钥
     */
    private String generateKey() {
        // A UUID without dashes is 32 hex characters, so padKey returns it unchanged.
        String genKey = UUID.randomUUID().toString().replace("-", "");
        genKey = padKey(genKey);
        return genKey;
    }

    /**
     * 不足16位时在左侧补0
     *
     * @param orgKey 原始秘钥
     * @return 补齐后的秘钥
     */
    private String padKey(String orgKey) {
        if (orgKey.length() >= MAX_KEY_LENGTH) {
            return orgKey;
        }
        // "%16s" right-aligns to 16 characters and the spaces become zeros; for example "abc"
        // becomes "0000000000000abc". Any whitespace inside the original key is also turned into
        // zeros.
        String pad = String.format(Locale.ENGLISH, "%" + MAX_KEY_LENGTH + "s", orgKey).replaceAll("\\s", "0");
        return pad;
    }

    public static RequestKeyCache getInstance() {
        return INSTANCE;
    }

    /**
     * 按传输请求类型获取请求结果密钥，不存在时先生成
     *
     * @param requestType 请求类型
     * @return 秘钥
     */
    public String get(int requestType) {
        // A miss generates and stores a key, then the map is read again, so the result is never
        // null.
        String key = keyCache.get(requestType);
        if (key == null) {
            generate(requestType);
        }
        return keyCache.get(requestType);
    }

    /**
     * 生成类型请求秘钥
     *
     * @param requestType 请求类型
     */
    public void generate(int requestType) {
        String key = generateKey();
        put(key, requestType);
    }


    /**
     * 将key对应请求类型的key缓存
     *
     * @param key         秘钥
     * @param requestType 请求类型
     */
    public void put(String key, int requestType) {
        // Replaces any key already held for this type.
        keyCache.put(requestType, key);
    }

}
