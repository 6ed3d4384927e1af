package com.huawei.appgallery.serverreqkit.api;

import com.google.protobuf.MessageLite;
import com.huawei.appgallery.serverreqkit.api.bean.ModifyRequestBeanRegister;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.impl.protobuf.ProtobufRegister;
import com.huawei.appgallery.serverreqkit.impl.trial.WhiteListManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServerReqRegister {

    /**
     * key: ResponseClassName; value: class of ResponseBean
     */
    private static final Map<String, Class> RESPONSE_BEAN_MAP = new ConcurrentHashMap<>(128);

    /**
     * key: domain name; value: host
     */
    private static final Map<String, String> TARGET_SERVER_MAP = new ConcurrentHashMap<>(128);

    /**
     * Create ResponseBean by ResponseClassName
     *
     * @param responseClassName ResponseClassName
     * @return ResponseBean
     * @throws InstantiationException Abstract class or error
     * @throws IllegalAccessException Can't access default constructor
     */
    public static ResponseBean createResponseBean(String responseClassName)
            throws InstantiationException, IllegalAccessException {
        Class responseBeanCls = null;
        if (responseClassName != null) {
            responseBeanCls = RESPONSE_BEAN_MAP.get(responseClassName);
        }
        // A null name and an unregistered name both end here, so callers see one failure path for
        // either.
        if (responseBeanCls == null) {
            throw new InstantiationException("ResponseBean class not found, method:" + responseClassName);
        }
        // The registered class needs an accessible no-arg constructor; each call returns a new
        // instance.
        return (ResponseBean) responseBeanCls.newInstance();
    }

    /**
     * Returns null for a domain that was never registered.
     */
    public static String getTargetServer(String domainName) {
        return TARGET_SERVER_MAP.get(domainName);
    }

    public static void registerAddRequestBean(String domainName, Class<? extends RequestBean> cls) {
        ModifyRequestBeanRegister.registerAddRequestBean(domainName, cls);
    }

    public static void registerCommonRequestBean(Class<? extends RequestBean> cls) {
        ModifyRequestBeanRegister.setCommonRequestBean(cls);
    }

    /**
     * Register proto and transfer
     *
     * @param methodName    method name
     * @param requestClass  protobuf class that extends {@link MessageLite}
     * @param transfer      Transfer
     */
    public static void registerProtoRequest(String methodName, Class<? extends MessageLite> requestClass, Transfer transfer) {
        ProtobufRegister.registerRequest(methodName, requestClass, transfer);
    }

    /**
     * Register proto and transfer
     *
     * @param methodName    method name
     * @param responseClass protobuf class that extends {@link MessageLite}
     * @param transfer      Transfer
     */
    public static void registerProtoResponse(String methodName, Class<? extends MessageLite> responseClass, Transfer transfer) {
        ProtobufRegister.registerResponse(methodName, responseClass, transfer);
    }

    public static void registerResponse(String responseClassName, Class cls) {
        // Registering the same name again replaces the earlier class. ConcurrentHashMap rejects a
        // null name or class with NullPointerException.
        RESPONSE_BEAN_MAP.put(responseClassName, cls);
    }

    /**
     * Register domain name and host
     *
     * @param host        host
     * @param domainNames domain names
     */
    public static void registerTargetServer(String host, String... domainNames) {
        // Every listed domain maps to the same host, and a domain registered again moves to the
        // latest host. With no domain names this does nothing.
        for (String domainName : domainNames) {
            TARGET_SERVER_MAP.put(domainName, host);
        }
    }

    /***
     * 白名单注册
     * @param method_ 接口名
     */
    public static void registerWhiteList(String method_) {
        WhiteListManager.register(method_);
    }

    /**
     * Unregister proto
     *
     * @param methodName    method name
     */
    public static void unregisterProto(String methodName) {
        ProtobufRegister.unregister(methodName);
    }

}
