/*
 * Process-wide registry that relays each protocol dialog result to every registered observer.
 * Observers live in a concurrent map under string keys, usually built by getObserverKey.
 * Registering under an existing key replaces the earlier observer, and unregisterObserver removes
 * it by the same key. notifyResult logs the result, then calls onDialogResult on each observer it
 * finds while iterating.
 */
package com.huawei.appgallery.agreementimpl.impl.protocol.observer;

import com.huawei.appgallery.agreement.AgreementLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 观察者模式
 *
 */
public class ProtocolTrigger {
    private static final String TAG = "ProtocolTrigger";

    /**
     * 单例对象
     */
    private static final ProtocolTrigger INSTANCE = new ProtocolTrigger();

    /**
     * 观察者列表
     */
    private final ConcurrentHashMap<String, ProtocolDialogObserver> mObservers =
            new ConcurrentHashMap<>();

    /**
     * 单例构造方法
     *
     */
    private ProtocolTrigger() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例
     */
    public static ProtocolTrigger getInstance() {
        return INSTANCE;
    }

    /**
     * 产生观察者的键
     *
     * @param object 对象
     * @return 键
     */
    public static String getObserverKey(final Object object) {
        // Class name followed by the hash code, e.g. class a.B with hash 42 gives "a.B42". Two
        // objects of the same class with equal hash codes share one key, so the second
        // registration replaces the first.
        return object.getClass().getName() + object.hashCode();
    }

    /**
     * 发送消息
     *
     * @param dialogId 弹窗id
     * @param requestCode 点击事件的下标
     * @param isAgree 点同意 或 不同意
     */
    public void notifyResult(final String dialogId, final int requestCode, boolean isAgree) {
        AgreementLog.LOG.i(TAG,
                "notifyResult, dialogId = " + dialogId +
                        " action = " + requestCode + " result = " + isAgree);
        // ConcurrentHashMap iteration is weakly consistent and never throws
        // ConcurrentModificationException. Observers registered or removed during a notification
        // may or may not be called, and the call order follows the map, not the registration
        // order.
        for (Map.Entry<String, ProtocolDialogObserver> entry : mObservers.entrySet()) {
            final ProtocolDialogObserver observer = entry.getValue();
            if (observer != null) {
                observer.onDialogResult(dialogId, requestCode, isAgree);
            }
        }
    }

    /**
     * 注册一个 Observer
     *
     * @param observerKey 注册观察者
     * @param observer    观察者
     */
    public void registerObserver(final String observerKey, final ProtocolDialogObserver observer) {
        AgreementLog.LOG.i(TAG, "registerObserver, key = " + observerKey);
        // ConcurrentHashMap rejects null keys and values with a NullPointerException, so both
        // arguments must be non-null.
        mObservers.put(observerKey, observer);
    }

    /**
     * 注销一个 Observer
     *
     * @param observerKey 注销观察者
     */
    public void unregisterObserver(final String observerKey) {
        AgreementLog.LOG.i(TAG, "unregisterObserver, key = " + observerKey);
        mObservers.remove(observerKey);
    }
}
