/*
 * Opens the cloud game subscription page through a module looked up in the remote module registry,
 * and reports search clicks as analytics events. The three report methods share buildTraceParams,
 * which builds one ordered parameter map. reportSearchWithTrace combines a button-click report
 * with sendTrace.
 */
package app.activity.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.analytics.AnalyticUtils;
import app.gamecenter.GameCenterTaskTracker;
import app.login.LoginStateManager;

import remote.module.ConnectorFacade;
import remote.module.ModuleRegistry;
import remote.ui.request.ActivityRequest;
import remote.ui.request.ActivityStarter;

import java.util.LinkedHashMap;

public class CloudGameUtil {
    private static final String TAG = "CloudGameDist";
    private static final String SUBSCRIBE_ACTIVITY_KEY = "cloudgame.subscribe.activity";

    /**
     * Returns silently when nothing is registered under TAG. The module is looked up a second time
     * to create the request.
     */
    public static void subscribeCloudGame(Context context) {
        ModuleRegistry registry = ConnectorFacade.getRegistry();

        if (registry.lookup(TAG) == null) {
            return;
        }

        ActivityRequest activityRequest =
                registry.lookup(TAG).createActivityRequest(SUBSCRIBE_ACTIVITY_KEY);
        ActivityStarter.getInstance().startActivity(context, activityRequest, new Intent());
    }

    /**
     * Passed as the search_type by reportSearchWithTrace.
     */
    private static final String DEFAULT_SOURCE = "0";

    /**
     * A non-empty tab id replaces the trace. For example, trace "t1" with tab "tab2" is reported
     * as trace=null and homepagetabid=tab2.
     */
    public static void reportSearchButtonClick(Context context, String trace, String homePageTabId,
            String searchType, String userId) {
        if (!TextUtils.isEmpty(homePageTabId)) {
            trace = null;
        }
        AnalyticUtils.cacheOrReportEvent("searchbtn_click",
                buildTraceParams(context, trace, homePageTabId, searchType, userId));
    }

    public static void reportSearchEnterKey(Context context, String trace, String homePageTabId,
            String searchType, String userId) {
        if (!TextUtils.isEmpty(homePageTabId)) {
            trace = null;
        }
        AnalyticUtils.cacheOrReportEvent("search_enterkey_click",
                buildTraceParams(context, trace, homePageTabId, searchType, userId));
    }

    public static void reportSearchKeyClick(Context context, String trace, String homePageTabId,
            String searchType, String userId) {
        if (!TextUtils.isEmpty(homePageTabId)) {
            trace = null;
        }
        AnalyticUtils.cacheOrReportEvent("search_searchkey_click",
                buildTraceParams(context, trace, homePageTabId, searchType, userId));
    }

    /**
     * sendTrace still receives the original trace, because the null assignment inside
     * reportSearchButtonClick only changes that call's parameter.
     */
    public static void reportSearchWithTrace(Context context, String trace, String homePageTabId) {
        reportSearchButtonClick(context, trace, homePageTabId, DEFAULT_SOURCE, null);
        sendTrace(context, trace);
    }

    public static void sendTrace(Context context, String trace) {
        LoginStateManager.getInstance().reportTrace(context, trace);
    }

    /**
     * LinkedHashMap keeps the keys in insertion order, and null values are stored as given. The
     * service type is looked up with a null activity when the context is not an Activity.
     */
    private static LinkedHashMap<String, String> buildTraceParams(Context context, String trace,
            String homePageTabId, String searchType, String userId) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("trace", trace);
        map.put("homepagetabid", homePageTabId);
        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        map.put("service_type", String.valueOf(GameCenterTaskTracker.getServiceType(activity)));
        map.put("search_type", searchType);
        map.put("userid", userId);
        return map;
    }
}
