/*
 * Base class for actions started by an external intent. ExternalActionRegistry constructs a
 * subclass with its ActionHost and sets its action name, and execute then sends a BI event before
 * running doAction. The report parameters carry the action name, plus the caller package when it
 * differs from this app. reportStart sends a start-type analytic event and, when a network is
 * available, a daily report request. The remaining methods are defaults for subclasses to
 * override.
 */
package app.externalaction;

import android.content.Intent;
import android.view.KeyEvent;

import app.analytics.AnalyticUtils;
import app.gamecenter.GameCenterTaskTracker;
import com.huawei.appgallery.foundation.bireport.BIReportUtil;
import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.foundation.tools.activity.ActivityHelper;
import com.huawei.appmarket.framework.bean.dailyreport.DailyReportManager;
import com.huawei.appmarket.framework.bean.dailyreport.DailyReportRequest;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import java.util.LinkedHashMap;

public abstract class ExternalAction {
    public static final int CODE_FIRST_REQUEST = 1001;
    public static final int CODE_SECOND_REQUEST = 1002;
    public static final String EXTERNAL_ACTION_EVENT_ID = "330301";
    public static final String KEY_ACTION = "Action";
    public static final String KEY_CALLER_PACKAGE = "callerPackage";
    public static final String KEY_URL = "URL";
    /**
     * Returned by the default onKeyDown.
     */
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_FAILED = 1;
    public static final int RESULT_SUCCESS = 0;
    private static final String TAG = "IExternalAction";
    /**
     * Stays empty until setActionName is called, which ExternalActionRegistry does after
     * construction.
     */
    private String actionName = "";
    protected ExternalActionRegistry.ActionHost host;

    public abstract void doAction();

    public ExternalAction(ExternalActionRegistry.ActionHost thehost) {
        host = thehost;
    }

    public boolean needsLogin() {
        return false;
    }

    public long getOffset() {
        return -1;
    }

    public boolean isAsync() {
        return false;
    }

    public boolean isAvailable() {
        return false;
    }

    public String getTitle() {
        return "";
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onCreate() {
    }

    /**
     * Same as startThirdApi with an empty referrer, so the start type is "thirdapi".
     */
    public void start(String thirdId) {
        startThirdApi(thirdId, "");
    }

    public void execute() {
        // The event is sent before doAction runs, so it is reported even if the action then fails.
        reportEvent();
        doAction();
    }

    public String getActionName() {
        return this.actionName;
    }

    protected LinkedHashMap<String, String> buildReportParams() {
    	// LinkedHashMap keeps insertion order, so the action name comes before the caller package;
    	// with a null host the map is returned empty.
    	LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        if (host != null) {
            params.put(KEY_ACTION, getActionName());
            String pkgName = ActivityHelper.getCallerPackage(host.getActivity());
            HiAppLogger.error(TAG, "caller package: " + pkgName);
            String ownPackageName = SdkContext.getInstance().getContext().getPackageName();
            // Left out when the caller is unknown or is this app itself.
            if (pkgName != null && !pkgName.equals(ownPackageName)) {
                params.put(KEY_CALLER_PACKAGE, pkgName);
            }
        }
        return params;
    }

    protected void reportEvent() {
        BIReportUtil.onEvent(EXTERNAL_ACTION_EVENT_ID, buildReportParams());
    }

    public void startThirdApi(String thirdAppPkgName, String referrer) {
        reportStart("thirdapi", thirdAppPkgName, referrer);
    }

    protected void reportStart(String startType, String thirdAppPkgName, String referrer) {
        // Nothing is reported unless DailyReportManager enables this start type; host must be
        // non-null because its activity is read.
        if (DailyReportManager.getInstance().isReportEnabled(startType)) {
        	LinkedHashMap params = new LinkedHashMap(3);
            params.put("start_type", startType);
            params.put("service_type", GameCenterTaskTracker.getServiceType(host.getActivity()));
            if (thirdAppPkgName != null) {
                params.put("third_id", thirdAppPkgName);
            }
            // The analytic event is cached or reported whether or not a network is available; only
            // the server request below needs one.
            AnalyticUtils.cacheOrReportEvent("action_start_by_type", params);
            if (com.huawei.appmarket.sdk.util.net.NetworkUtil.isNetworkAvailable()) {
                // Key example: start type "thirdapi", service type 5 and third id "com.x" give
                // "thirdapi|5|com.x", while a null third id gives "thirdapi|5".
                DailyReportRequest dailyReportReq = new DailyReportRequest(startType + '|' + GameCenterTaskTracker.getServiceType(this.host.getActivity()) + (thirdAppPkgName == null ? "" : "|" + thirdAppPkgName));
                dailyReportReq.setReferrer_(referrer);
                dailyReportReq.setAccessId_(thirdAppPkgName);
                dailyReportReq.setCallerPackage(this.host.getCallerPackage());
                com.huawei.appmarket.framework.bean.dailyreport.DailyReportCallback dailyReportCallBack = new com.huawei.appmarket.framework.bean.dailyreport.DailyReportCallback("IExternalAction");
                ServerAgent.invokeServer(dailyReportReq, dailyReportCallBack);
            }
        }
    }

    public void setActionName(String theactionName) {
        this.actionName = theactionName;
    }

    public void onActivityResult(int resultCode, int resultOption, Intent data) {
    }

    public int onKeyDown(int code, KeyEvent event) {
        return RESULT_ERROR;
    }
}
