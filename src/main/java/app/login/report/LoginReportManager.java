/*
 * Sends one login report per calendar day after an account logs in, tracked by a three-value
 * status: idle, reporting, reported. Account results are posted to the main looper, where a login
 * resets state and tries to report and a logout only resets state; onActivityResume tries again
 * whenever canReport allows. startReport moves to reporting and sends a ReportRequest whose
 * callback moves to reported with a timestamp on success, or back to idle on failure so the next
 * resume retries. A reported status only reopens once the current day differs from the stored
 * report day.
 */
package app.login.report;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.huawei.appgallery.foundation.account.bean.AccountResultBean;
import com.huawei.appgallery.foundation.account.listener.AccountObserver;
import com.huawei.appgallery.foundation.ui.framework.activity.AbstractBaseActivity;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appmarket.sdk.log.AppLogger;
import app.account.AccountObserverManager;
import app.gamecenter.GameCenterTaskTracker;

import java.util.Calendar;
import java.util.Locale;

/**
 * 账号登录后的登录上报，每天最多成功上报一次
 */
public class LoginReportManager implements AccountObserver, ReportRequest.ReportCallback {

    private static final int STATUS_IDLE = 0;

    private static final int STATUS_REPORTING = 1;

    private static final int STATUS_REPORTED = 2;

    private static final String LOGIN_REPORT_KEY = "login_report_key";

    private static final String LOGIN_TYPE = "LOGIN";

    private static final String TAG = "LoginReportManager";

    private ReportRequest serverCallback;

    private boolean loggedIn;

    /**
     * While this is STATUS_REPORTING, canReport refuses, so a resume during a pending request does
     * not send a second one.
     */
    private int reportStatus = STATUS_IDLE;

    private Calendar reportTime;

    private Handler handler = new Handler(Looper.getMainLooper());

    private static final LoginReportManager INSTANCE = new LoginReportManager();

    private LoginReportManager() {

    }

    public static LoginReportManager getInstance() {
        return INSTANCE;
    }

    @MainThread
    public void register() {
        AccountObserverManager.getInstance().registerObserver(LOGIN_REPORT_KEY, this);
    }

    @Override
    public void onAccountBusinessResult(final AccountResultBean result) {
        // Posting moves the state changes onto the main thread, alongside the @MainThread entry
        // points that read the same fields.
        handler.post(new Runnable() {
            @Override
            public void run() {
                int resultCode = result.resultCode;
                // 102: 登录, 103: 登出
                if (102 == resultCode) {
                    reportOnLogin();
                } else if (103 == resultCode) {
                    onLogout();
                }
            }
        });
    }

    @MainThread
    public void onActivityResume(Activity activity) {
        if (canReport(activity)) {
            AppLogger.error(TAG, "report by activity resume");
            startReport(GameCenterTaskTracker.getServiceType(activity));
        }
    }

    private void reportOnLogin() {
        // Resetting first detaches any pending request from an earlier login, so its late result
        // cannot mark this login as reported.
        resetState();
        loggedIn = true;
        Activity activity = AbstractBaseActivity.getCurrentActivity();
        if (canReport(activity)) {
            AppLogger.error(TAG, "report by account login");
            startReport(GameCenterTaskTracker.getServiceType(activity));
        }
    }

    private void onLogout() {
        resetState();
    }

    private void resetState() {
        loggedIn = false;
        reportStatus = STATUS_IDLE;
        reportTime = null;
        if (serverCallback != null) {
            serverCallback.detach();
            serverCallback = null;
        }
    }

    private boolean canReport(Activity activity) {
        boolean result = activity != null
                && loggedIn
                && (reportStatus == STATUS_IDLE
                || (reportStatus == STATUS_REPORTED
                && isDifferentDay(Calendar.getInstance())));

        if (AppLogger.isEnabled()) {
            AppLogger.error(TAG, String.format(Locale.ENGLISH,
                    "activity exists:%s mIsLoggedIn:%s mReportStatus:%s result:%s",
                    activity != null, loggedIn, reportStatus, result));
        }
        return result;
    }

    /**
     * Compares year and day-of-year, not elapsed time: day 100 of one year and day 100 of the next
     * count as different, and a missing report time always counts as a new day.
     */
    private boolean isDifferentDay(Calendar today) {
        if (reportTime == null || today == null) {
            return true;
        }

        int reportDayOfYear = reportTime.get(Calendar.DAY_OF_YEAR);
        int reportYear = reportTime.get(Calendar.YEAR);

        int dayOfYear = today.get(Calendar.DAY_OF_YEAR);
        int year = today.get(Calendar.YEAR);
        return (reportYear != year || reportDayOfYear != dayOfYear);
    }

    private void startReport(int serviceType) {
        // Status is set before sending, so a resume arriving while the request is in flight finds
        // reporting and skips.
        reportStatus = STATUS_REPORTING;
        serverCallback = new ReportRequest(this);
        serverCallback.sendReport("9", LOGIN_TYPE, serviceType);
    }

    @Override
    public void onSuccess(RequestBean request, ResponseBean response) {
        // Stamps the success time that isDifferentDay later compares against.
        reportStatus = STATUS_REPORTED;
        reportTime = Calendar.getInstance();
    }

    @Override
    public void onFailure(RequestBean request, ResponseBean response) {
        // Back to idle with no time, so the next resume or login attempts the report again.
        reportStatus = STATUS_IDLE;
        reportTime = null;
    }

}
