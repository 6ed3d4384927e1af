/*
 * Routes scroll positions and store requests to listeners held in the inherited observer map under
 * a string key, a card id for scrolls and a request type for store calls. Callers reach it through
 * the eagerly created singleton. Delivery needs exact key equality; entries with a null key or
 * listener are skipped, and when nothing matches, the call does nothing.
 */
package app.interactive.recomm;

import com.huawei.appgallery.serverreqkit.api.bean.BaseRequestBean;
import com.huawei.appmarket.sdk.log.AppLogger;
import app.observer.ObserverRegistry;

import java.util.Iterator;
import java.util.Map;

/**
 * 按卡片Id分发滑动位置及商店请求
 *
 */
public class InteractiveRecommTrigger extends ObserverRegistry<StoreCallListener> {

    private static final String TAG = "InteractiveRecommTrigger";
    private static InteractiveRecommTrigger INSTANCE = new InteractiveRecommTrigger();

    public static InteractiveRecommTrigger getInstance() {
        return INSTANCE;
    }

    /**
     * 将滑动的位置分发道卡片对应的cardId
     *
     * @param cardId   卡片Id
     * @param position 滑动的位置
     */
    public void notifyScroll(String cardId, int position) {
        if (obervers != null && !obervers.isEmpty()) {
            Iterator<Map.Entry<String, StoreCallListener>> iterator = obervers.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, StoreCallListener> entry = iterator.next();
                String key = entry.getKey();
                StoreCallListener observer = entry.getValue();
                // Returns after the first match; since map keys are unique, at most one listener
                // can match anyway.
                if (observer != null && key != null && key.equals(cardId)) {
                    observer.onNotifyScroll(position);
                    return;
                }
            }
        }
    }

    /**
     * 调用卡片，通知卡片刷新
     *
     * @param requestType 卡片对应唯一id
     * @param request     请求信息
     */
    public void callStore(String requestType, BaseRequestBean request) {
        // A null request is logged and dropped before any listener is consulted.
        if (request == null) {
            AppLogger.debug2(TAG, "request == null");
            return;
        }
        if (obervers == null || obervers.isEmpty()) {
            return;
        }
        for (Map.Entry<String, StoreCallListener> entry : obervers.entrySet()) {
            String key = entry.getKey();
            StoreCallListener observer = entry.getValue();
            if (observer != null && key != null && key.equals(requestType)) {
                // The listener receives the matched key, equal to requestType, together with the
                // request.
                observer.startCallStore(key, request);
            }
        }
    }


}
