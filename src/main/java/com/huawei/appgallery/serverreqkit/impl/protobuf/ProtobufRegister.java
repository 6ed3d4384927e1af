/*
 * Keeps a process-wide registry of protobuf message classes and Transfer converters, keyed by
 * request method name, with separate tables for requests and responses. Registering stores a class
 * and its transfer for one direction under one key, and the getters read them back. unregister
 * clears the key from all four tables. ProtobufUtils reads these tables when it encodes requests
 * and decodes responses.
 */
package com.huawei.appgallery.serverreqkit.impl.protobuf;

import com.google.protobuf.MessageLite;
import com.huawei.appgallery.serverreqkit.api.Transfer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ProtobufRegister {

    private static final Map<String, Class<? extends MessageLite>> REQUEST_MAP = new ConcurrentHashMap<>();

    private static final Map<String, Transfer> REQUEST_TRANSFER_MAP = new ConcurrentHashMap<>();

    private static final Map<String, Class<? extends MessageLite>> RESPONSE_MAP = new ConcurrentHashMap<>();

    private static final Map<String, Transfer> RESPONSE_TRANSFER_MAP = new ConcurrentHashMap<>();

    public static synchronized Class<? extends MessageLite> getRequest(String str) {
        return REQUEST_MAP.get(str);
    }

    public static synchronized Transfer getRequestTransfer(String str) {
        return REQUEST_TRANSFER_MAP.get(str);
    }

    public static synchronized Class<? extends MessageLite> getResponse(String str) {
        return RESPONSE_MAP.get(str);
    }

    public static synchronized Transfer getResponseTransfer(String str) {
        return RESPONSE_TRANSFER_MAP.get(str);
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so the name, the class and the transfer must
     * all be non-null. A later call with the same name replaces both entries.
     */
    public static void registerRequest(String str, Class<? extends MessageLite> cls, Transfer transfer) {
        REQUEST_MAP.put(str, cls);
        REQUEST_TRANSFER_MAP.put(str, transfer);
    }

    public static void registerResponse(String str, Class<? extends MessageLite> cls, Transfer transfer) {
        RESPONSE_MAP.put(str, cls);
        RESPONSE_TRANSFER_MAP.put(str, transfer);
    }

    public static void unregister(String str) {
        REQUEST_MAP.remove(str);
        REQUEST_TRANSFER_MAP.remove(str);
        RESPONSE_MAP.remove(str);
        RESPONSE_TRANSFER_MAP.remove(str);
    }
}
