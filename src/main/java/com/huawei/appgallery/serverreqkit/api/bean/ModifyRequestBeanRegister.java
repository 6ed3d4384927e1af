/*
 * Holds request bean classes registered to extend outgoing requests: one extra class per method
 * name, plus a single common class, both set through ServerReqRegister. The create methods
 * instantiate the registered class with its no-argument constructor. They return null when nothing
 * is registered or when instantiation fails, and log a warning in the failure case.
 */
package com.huawei.appgallery.serverreqkit.api.bean;

import com.huawei.appgallery.serverreqkit.ServerReqKitLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 动态编辑请求的管理类
 */
public class ModifyRequestBeanRegister {
    private static Class<? extends RequestBean> commonRequestBean;
    /**
     * Registering the same method name again replaces the class registered earlier.
     */
    private static final Map<String, Class<? extends RequestBean>> ADD_REQUEST_MAP
            = new HashMap<>();

    /**
     * A null result means either that no class is registered for method_ or that instantiation
     * failed; the return value alone does not tell which.
     */
    public static RequestBean createAddRequestBean(String method_) {
        Class<? extends RequestBean> beanClass = getAddRequestBean(method_);
        if (beanClass == null) {
            return null;
        }
        try {
            return beanClass.newInstance();
        } catch (IllegalAccessException e) {
            ServerReqKitLog.LOG.w(BaseRequestBean.TAG, "createAddRequestBean error: " + e.toString());
        } catch (InstantiationException e) {
            ServerReqKitLog.LOG.w(BaseRequestBean.TAG, "createAddRequestBean error: " + e.toString());
        }
        return null;
    }

    /**
     * 功能描述: 新增公共类<br>
     */
    public static RequestBean createCommonRequestBean() {
        // Reads the static field once, so the null check and the instantiation use the same class.
        Class<? extends RequestBean> beanClass = commonRequestBean;
        if (beanClass == null) {
            return null;
        }
        try {
            return beanClass.newInstance();
        } catch (IllegalAccessException e) {
            ServerReqKitLog.LOG.w(BaseRequestBean.TAG, "createAddRequestBean error: " + e.toString());
        } catch (InstantiationException e) {
            ServerReqKitLog.LOG.w(BaseRequestBean.TAG, "createAddRequestBean error: " + e.toString());
        }
        return null;
    }

    public static Class<? extends RequestBean> getAddRequestBean(String method_) {
        return ADD_REQUEST_MAP.get(method_);
    }

    /**
     * 功能描述: 获取公共请求类<br>
     */
    public static Class<? extends RequestBean> getCommonRequestBean() {
        return commonRequestBean;
    }

    /**
     * 注册动态添加字段的请求类
     *
     * @param method_        接口名
     * @param addRequestBean 新增字段的bean类
     */
    public static void registerAddRequestBean(String method_, Class<? extends RequestBean> addRequestBean) {
        ADD_REQUEST_MAP.put(method_, addRequestBean);
    }

    /*设置通用字段*/
    public static void setCommonRequestBean(Class<? extends RequestBean> commonRequestBean) {
        // Replaces any class set earlier; passing null makes createCommonRequestBean return null.
        ModifyRequestBeanRegister.commonRequestBean = commonRequestBean;
    }
}
