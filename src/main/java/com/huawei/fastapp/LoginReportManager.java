/*
 * Keeps a single shared instance that sends at most one login report per calendar day while an
 * account is logged in. Account results arrive through onAccountBusinessResult and are posted to
 * the main thread. A login resets the state and tries to report at once; later activity resumes
 * try again. reportStatus goes from idle to reporting, then to reported on success or back to idle
 * on failure. Reported allows another report only on a new day. register must be called for
 * account results to arrive.
 */
package com.huawei.fastapp;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.huawei.appgallery.foundation.account.bean.AccountResultBean;
import com.huawei.appgallery.foundation.account.listener.AccountObserver;
import com.huawei.appgallery.foundation.ui.framework.activity.AbstractBaseActivity;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;

import java.util.Calendar;
import java.util.Locale;

public class LoginReportManager implements AccountObserver, OperReportCallback.ResultListener
{
    private static final LoginReportManager INSTANCE;

    private static final String LOGIN_REPORT_KEY = "login_report_key";

    private static final int STATUS_IDLE = 0;

    private static final int STATUS_REPORTED = 2;

    private static final int STATUS_REPORTING = 1;

    private static final String TAG = "LoginReportManager";

    private static final String LOGIN_TYPE = "LOGIN";

    /**
     * Set when a report succeeds; cleared on failure and reset, so a null value counts as a new
     * day.
     */
    private Calendar lastReportTime;

    private Handler mainHandler;

    private boolean loggedIn;

    private int reportStatus;

    private OperReportCallback reporter;

    private LoginReportManager() {
        this.reportStatus = STATUS_IDLE;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Marks the status as reporting before sending, so shouldReport refuses overlapping reports
     * until a result callback comes back.
     */
    private void startReport(final int b) {
        this.reportStatus = LoginReportManager.STATUS_REPORTING;
        (this.reporter = new OperReportCallback(this)).sendReport("9", LoginReportManager.LOGIN_TYPE, b);
    }

    public static LoginReportManager getInstance() {
        return LoginReportManager.INSTANCE;
    }

    /**
     * Calendar field 6 is DAY_OF_YEAR and field 1 is YEAR; the date changes if either differs, so
     * a report on day 365 followed by a check on day 1 of the next year counts as new.
     */
    private boolean isNewDay(final Calendar calendar) {
        if (this.lastReportTime == null || calendar == null) {
            return true;
        }
        final int value = this.lastReportTime.get(6);
        final int value2 = this.lastReportTime.get(1);
        final int value3 = calendar.get(6);
        return value2 != calendar.get(1) || value != value3;
    }

    private boolean shouldReport(final Activity activity) {
        // Needs an activity and a login, and either the idle state or a report from an earlier
        // day; while reporting, it always refuses.
        final boolean b = activity != null && this.loggedIn && (this.reportStatus == LoginReportManager.STATUS_IDLE || (this.reportStatus == LoginReportManager.STATUS_REPORTED && this.isNewDay(Calendar.getInstance())));
        if (RecordLogger.isDebugEnabled()) {
            AppLogger.traceLog("LoginReportManager", String.format(Locale.ENGLISH, "activity exists:%s mIsLoggedIn:%s mReportStatus:%s result:%s", activity != null, this.loggedIn, this.reportStatus, b));
        }
        return b;
    }

    private void onLogin() {
        // Resetting first puts the status back to idle, so each login reports again when an
        // activity is current.
        this.reset();
        this.loggedIn = true;
        final Activity currentActivity = AbstractBaseActivity.getCurrentActivity();
        if (this.shouldReport(currentActivity)) {
            AppLogger.traceLog("LoginReportManager", "report by account login");
            this.startReport(GameCenterManager.getServiceType2(currentActivity));
        }
    }

    private void onLogout() {
        this.reset();
    }

    private void reset() {
        this.loggedIn = false;
        this.reportStatus = LoginReportManager.STATUS_IDLE;
        this.lastReportTime = null;
        // Detaches and drops the old reporter, so the next report uses a new one.
        if (this.reporter != null) {
            this.reporter.detach();
            this.reporter = null;
        }
    }

    @Override
    public void onSuccess(final RequestBean requestBean, final ResponseBean responseBean) {
        this.reportStatus = LoginReportManager.STATUS_REPORTED;
        this.lastReportTime = Calendar.getInstance();
    }

    @Override
    public void onFailure(final RequestBean requestBean, final ResponseBean responseBean) {
        // Going back to idle lets the next activity resume try again on the same day.
        this.reportStatus = LoginReportManager.STATUS_IDLE;
        this.lastReportTime = null;
    }

    @MainThread
    public void register() {
        AccountBusinessNotifier.getInstance().store("login_report_key", this);
    }

    @MainThread
    public void onActivityResume(final Activity activity) {
        if (this.shouldReport(activity)) {
            AppLogger.traceLog("LoginReportManager", "report by activity resume");
            this.startReport(GameCenterManager.getServiceType2(activity));
        }
    }

    @Override
    public void onAccountBusinessResult(final AccountResultBean accountResultBean) {
        // Posts to the main thread so that state changes share the thread of the @MainThread
        // methods. Result code 102 leads to onLogin and 103 to onLogout; any other code is
        // ignored.
        this.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final int resultCode = accountResultBean.resultCode;
                if (102 == resultCode) {
                    LoginReportManager.this.onLogin();
                }
                else if (103 == resultCode) {
                    LoginReportManager.this.onLogout();
                }
            }
        });
    }

    static {
        INSTANCE = new LoginReportManager();
    }
}
