/*
 * Sends analytics through the a_2 class behind a process-wide on/off switch. Each call that
 * reaches a_2 checks that switch, and all but reportEvent also require the local protocol to be
 * agreed. Several paths push the current user id first and write shared parameters into the
 * caller's map in place. cacheOrReportEvent holds events while a_2.c() returns false and sends
 * them, oldest first, on the first call after it returns true.
 */
package app.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.appgallery.foundation.account.bean.UserSession;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.AppUtils;
import app.protocol.agreement.ProtocolManager;

public abstract class AnalyticUtils {
    private static final String TAG = "AnalyticUtils";
    public static final int MAX_CACHE_SIZE=1000;
    /**
     * Copy-on-write, so concurrent adds and the replay loop don't throw
     * ConcurrentModificationException; each add copies the backing array.
     */
    private static List<AnalyticEvent> eventCache=new CopyOnWriteArrayList<>();

    private static boolean enabled = true;

    public static void setEnabled(boolean status) {
        enabled = status;
    }

    public static void init(Context context) {
        if (!isReportEnabled()) return;
        com.huawei.hianalytics.w2.a_2.a(context);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void onResume() {
        if (!isReportEnabled()) return;
        com.huawei.hianalytics.w2.a_2.f();
    }

    public static void enable() {
        setEnabled(true);
    }

    /**
     * TextUtils.isEmpty covers both null and empty, so either one is passed on as null.
     */
    private static void updateUserId() {
        UserSession session = UserSession.getInstance();
        String id = session.getUserId();
        com.huawei.hianalytics.w2.a_2.b(TextUtils.isEmpty(id) ? null : id);
    }

    public static void setContext(Context context) {
        if (!isReportEnabled()) return;
        com.huawei.hianalytics.w2.a_2.c(context);
    }

    public static void onEvent(String key, LinkedHashMap<String, String> params) {
        if (!isReportEnabled()) return;

        com.huawei.hianalytics.w2.a_2.b(key, params);
    }

    /**
     * values must be non-null because addCommonParams writes into it; the common parameters go in
     * before a_2.a, and a_2.f follows each event.
     */
    public static void reportEvent(String event, LinkedHashMap<String, String> values) {
        if (!isEnabled()) return;

        updateUserId();
        addCommonParams(values);
        com.huawei.hianalytics.w2.a_2.a(event, values);
        com.huawei.hianalytics.w2.a_2.f();
    }

    public static void onEventDelayed(String key, LinkedHashMap<String, String> params) {
        if (!isReportEnabled()) return;

        com.huawei.hianalytics.w2.a_2.c(key, params);
    }

    public static void onEventWithContext(Context context, String key, String value) {
        if (!isReportEnabled()) return;

        updateUserId();
        com.huawei.hianalytics.w2.a_2.a(context, key, value);
    }

    private static String sessionSign;

    public static void setSessionSign(String sessionSign) {
        AnalyticUtils.sessionSign = sessionSign;
    }

    /**
     * Overwrites any caller values under both keys; sessionSign stays null until setSessionSign
     * runs. appIsForeground is "1" or "0" from AppUtils.isAppForeground for this app's own
     * package.
     */
    private static void addCommonParams(LinkedHashMap<String, String> params) {
        params.put("sessionSign", sessionSign);

        Context context = com.huawei.appgallery.base.simopt.ApplicationContext.getContext();
        if (AppUtils.isAppForeground(context, context.getPackageName())) {
            params.put("appIsForeground", "1");
        } else {
            params.put("appIsForeground", "0");
        }
    }

    private static boolean isReportEnabled() {
        return AnalyticUtils.isEnabled() && ProtocolManager.getInstance().isLocalProtocolAgreed();
    }

    public static long now() {
        return System.currentTimeMillis();
    }

    public static void reportBuilder(LocalizedString builder) {
        onEventWithContext(builder.getContext(), builder.getKey(), builder.getValue());
    }

    /**
     * Common parameters are added before caching, so a held event keeps the session sign and
     * foreground flag from when it was raised. Example: two calls while a_2.c() is false hold two
     * events; the next call when it is true sends those two in order, clears the list, then sends
     * its own.
     */
    public static void cacheOrReportEvent(String eventName, LinkedHashMap<String, String> values) {
        if (!isReportEnabled()) return;
        updateUserId();
        addCommonParams(values);
        // 暂不可上报时先缓存，可上报时先补报缓存的事件
        if(!com.huawei.hianalytics.w2.a_2.c()) {
            AnalyticEvent event = new AnalyticEvent(eventName, values);
            eventCache.add(event);
        } else{
            int cacheSize = eventCache.size();
            if(cacheSize>0){
                for(int i=0; i<cacheSize; i++){
                    com.huawei.hianalytics.w2.a_2.a(eventCache.get(i).getEventName(), eventCache.get(i).getParams());
                }
                eventCache.clear();
            }
            com.huawei.hianalytics.w2.a_2.a(eventName, values);
        }

    }

    /**
     * value is a start time, such as one from now(); a start of 1000 and a current time of 4500
     * report "3500". A null or empty eventName is dropped before any switch check.
     */
    public static void reportDuration(Context context, String eventName, long value) {
        if (eventName == null || eventName.length() <= 0) return;

        AnalyticUtils.onEventWithContext(context, eventName, 
                String.valueOf(System.currentTimeMillis() - value));
    }

    /**
     * An empty name leaves the map empty, and the event is still sent with no parameter.
     */
    public static void reportSingleValue(String key, String name, String value) {
        if (!isReportEnabled()) return;

        LinkedHashMap<String, String> maps = new LinkedHashMap<>();
        if (!TextUtils.isEmpty(name)) maps.put(name, value);
        updateUserId();
        com.huawei.hianalytics.w2.a_2.a(0, key, maps);
    }
}
