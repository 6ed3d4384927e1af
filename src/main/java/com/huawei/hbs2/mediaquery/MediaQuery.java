/*
 * Exposes media-query data to the JS side as a destroyable Weex module. It stores one JS callback
 * through addListener and reports the access type from the shared AccessTypeHolder singleton. It
 * builds a status map for the bound instance through MediaQueryHelper and forwards size-change
 * messages to the stored callback. The callback is kept from addListener until destroy clears it,
 * so onSizeChanged can reach JS only between those two calls.
 */
package com.huawei.hbs2.mediaquery;

import com.huawei.hbs2.mediaquery.accesstype.AccessTypeHolder;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.utils.WXLogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * MediaQuery.
 *
 * 媒体匹配类
 */
public class MediaQuery extends WXSDKEngine.DestroyableModule {
    /**
     * Only the latest callback is kept; each addListener call replaces the previous one.
     */
    private JSCallback jsCallback;

    /**
     * 添加观察者监听，存储
     * @param callback 观察的事件回调
     */
    @JSMethod(uiThread = false)
    public void addListener(JSCallback callback) {
        this.jsCallback = callback;
    }

    @Override
    public void destroy() {
        jsCallback = null;
    }

    /**
     * 获取当前自定义组件的请求环境
     * @return 实例类型
     */
    @JSMethod(uiThread = false)
    public String getAccessType() {
        return AccessTypeHolder.getInstance().getAccessType();
    }


    /**
     * 获取UX当前的状态信息
     * @return key表示状态类型，value表示状态值
     */
    @JSMethod(uiThread = false)
    public Map<String, Object> getMediaStatus() {
        if (mWXSDKInstance == null) {
            // Returns an empty map rather than null when no instance is bound.
            return new HashMap<String, Object>(0);
        }
        return MediaQueryHelper.buildMediaStatus(mWXSDKInstance.getWeexWidth(),
                mWXSDKInstance.getWeexHeight(), mWXSDKInstance);
    }

    /**
     * view大小变化的事件通知，并调用回调函数
     *
     * @param msg 外部容器通信数据
     */
    @JSMethod(uiThread = false)
    public void onSizeChanged(Map<String, Object> msg) {
        // Null or empty messages are logged as failures instead of being delivered.
        // invokeAndKeepAlive keeps the callback usable for later size changes.
        if (jsCallback != null && msg != null && msg.size() != 0) {
            jsCallback.invokeAndKeepAlive(msg);
        } else {
            WXLogUtils.e(MediaQuery.class.getSimpleName(), "onSizeChanged fail");
        }
    }
}
