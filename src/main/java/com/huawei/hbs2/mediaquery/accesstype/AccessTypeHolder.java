/*
 * Keeps the process-wide access type in a lazily created singleton. When no type has been set,
 * getAccessType derives "card" or "fastapp" from the Weex run mode. setAccessType changes the
 * value without notifying anyone; observers learn of a change only when notifyAccessTypeObservers
 * is called.
 */
package com.huawei.hbs2.mediaquery.accesstype;

import android.text.TextUtils;

import com.taobao.weex.WXSDKEngine;

import java.util.Observable;

/**
 * AccessTypeHolder.
 *
 * 设置请求环境当前的状态
 */
public class AccessTypeHolder extends Observable {
    private static final String FASTAPP_TYPE = "fastapp";
    private static final String CARD_TYPE = "card";
    private static final Object LOCK = new Object();

    // 当前请求环境
    private String accessType = "";
    /**
     * volatile combined with the second null check inside LOCK lets double-checked locking create
     * a single instance across threads.
     */
    private static volatile AccessTypeHolder instance;

    private AccessTypeHolder() {
        // 空实现
    }

    /**
     * 获取请求环境实例
     *
     * @return 请求环境
     */
    public static AccessTypeHolder getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new AccessTypeHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前的请求环境
     *
     * @return @{@link String} 请求环境
     */
    public String getAccessType() {
        // Null and empty both count as unset, so setting either restores the run-mode default:
        // RESTRICTION mode gives "card", and any other mode gives "fastapp".
        if (TextUtils.isEmpty(accessType)) {
            if (WXSDKEngine.getRunMode() == WXSDKEngine.RunMode.RESTRICTION) {
                return CARD_TYPE;
            }
            return FASTAPP_TYPE;
        }
        return accessType;
    }

    /**
     * 通知属性结果变更，并通知所有观察者
     */
    public void notifyAccessTypeObservers() {
        // setChanged must come first; without it notifyObservers does not notify the observers.
        setChanged();
        notifyObservers();
    }

    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }
}
