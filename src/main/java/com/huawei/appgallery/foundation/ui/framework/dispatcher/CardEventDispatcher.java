/*
 * Routes card click events to listeners kept in a static map, keyed by the part of a card's
 * detailId before the first '|'. dispatch reports the click for analytics unless the event type is
 * CHECK_TRIGGER, then calls onEvent. onEvent first runs the card's precondition filters. It then
 * sends cards that carry a deep link to the PROMOTION_DEEPLINK listener, and otherwise looks up
 * the listener by key. Listeners must be registered with registerListenner before their events
 * arrive, and unregisterListenner removes them.
 */
package com.huawei.appgallery.foundation.ui.framework.dispatcher;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.foundation.ui.framework.cardframe.bean.BaseCardBean;
import com.huawei.appgallery.foundation.ui.framework.filter.CardEventFilterManager;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.secure.android.common.util.SafeString;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡片通用事件的分发类
 */
public class CardEventDispatcher {
    /**
     * Map key under which the listener for deep-link cards is registered; onEvent uses it ahead of
     * the detailId key.
     */
    public static final String PROMOTION_DEEPLINK = "promotionDeepLink";
    /**
     * Shared by every caller through the static methods; a second put under the same key replaces
     * the earlier listener.
     */
    private static final Map<String, Listenner> DISPATCHER_LISTENNER = new HashMap();

    // 单例
    private static final CardEventDispatcher DISPATCHER = new CardEventDispatcher();

    private CardEventDispatcher() {
    }

    public static CardEventDispatcher getInstance() {
        return DISPATCHER;
    }

    /**
     * 判断监听器是否被注册
     *
     * @param detailId 卡片的detailId，'|'之后的部分会被忽略
     * @return 如果该id对应的监听器已被注册，返回true，否则返回false
     */
    public static boolean isRegisterListenner(String detailId) {
        if (detailId == null) {
            return false;
        }

        // 只取'|'之前的部分作为key
        int pos = detailId.indexOf('|');
        // For "app|123" the key becomes "app"; an id without '|' is used whole, matching the key
        // extraction in onEvent.
        if (pos != -1) {
            detailId = SafeString.substring(detailId, 0, pos);
        }
        Listenner listenner = DISPATCHER_LISTENNER.get(detailId);
        return (listenner != null);
    }

    /**
     * 注册卡片事件
     *
     * @param key       卡片事件的key
     * @param listenner 卡片事件的监听器
     */
    public static void registerListenner(@NonNull String key, @NonNull Listenner listenner) {
        DISPATCHER_LISTENNER.put(key, listenner);
    }

    /**
     * 注销卡片事件，需要配合registerListenner一起使用
     *
     * @param key 卡片事件的key
     */
    public static void unregisterListenner(@NonNull String key) {
        DISPATCHER_LISTENNER.remove(key);
    }

    /**
     * 分发卡片事件
     *
     * @param context 当前的上下文
     * @param data    卡片数据
     *
     * @return 如果有对应的监听器来处理事件，返回true，否则返回false
     */
    public boolean dispatch(Context context, BaseCardBean data) {
        // Treats the event as VIEW_DETAIL with no service type, so the report falls back to the
        // activity's service type.
        return dispatch(context, data, CardEventType.VIEW_DETAIL);
    }

    /**
     * 分发卡片事件
     *
     * @param context 当前的上下文
     * @param data    卡片数据
     * @param type    卡片事件的类型，见CardEventType
     *
     * @return 如果有对应的监听器来处理事件，返回true，否则返回false
     */
    public boolean dispatch(Context context, BaseCardBean data, int type) {
        return dispatch(context, data, type, null);
    }

    /**
     * 分发卡片事件
     *
     * @param context 当前的上下文
     * @param data    卡片数据
     * @param type    卡片事件的类型，见CardEventType
     * @param detail  点击上报的服务类型
     *
     * @return 如果有对应的监听器来处理事件，返回true，否则返回false
     */
    public boolean dispatch(Context context, BaseCardBean data, int type, String detail) {
      //对checkTrigger过滤上报
        if (data == null || data.getDetailId_() == null) {
            // A bean without a detailId is neither reported nor routed, which also keeps onEvent
            // from reading a null id.
            return false;
        }

        // CHECK_TRIGGER only probes whether a card can be triggered, so it is not reported as a
        // click; the type has no other effect on routing.
        if (type != CardEventType.CHECK_TRIGGER) {
            CardReportClickHelper.onCardClicked(context,
                    new CardReportData.Builder(data).serviceType(detail).build());

        }
        return onEvent(context, data);
    }

    /**
     * Expects a non-null detailId, as dispatch ensures. Returns true both when a listener ran and
     * when a filter blocked the event, so false means only that no listener matched the key.
     */
    public boolean onEvent(Context context, BaseCardBean data) {
        String detailId = data.getDetailId_();

        // 只取'|'之前的部分作为key
        int pos = detailId.indexOf('|');
        if (pos != -1) {
            detailId = SafeString.substring(detailId, 0, pos);
        }

        // Filters run before both the deep-link and the listener lookup, so a rejected
        // precondition stops both and no listener is called.
        if (!CardEventFilterManager.filterEvent(context, data)) {
            return true;
        }

        // A non-empty deep link takes precedence over the detailId key, whatever that key is.
        if (!StringCheckUtils.isEmpty(data.getDeepLink_())) {
            DISPATCHER_LISTENNER.get(PROMOTION_DEEPLINK).onEvent(context, data);
            return true;
        }

        Listenner listenner = DISPATCHER_LISTENNER.get(detailId);
        if (listenner != null) {
            listenner.onEvent(context, data);
            return true;
        } else {
            return false;
        }
    }

    public interface Listenner {
        /**
         * 卡片bean的事件监听
         *
         * @param context 当前的上下文
         * @param data    卡片数据
         */
        void onEvent(Context context, BaseCardBean data);
    }

}
