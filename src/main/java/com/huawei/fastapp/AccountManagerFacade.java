package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.hms.support.account.result.AuthAccount;

import java.util.ArrayList;

/**
 * account manager facade, for outer api call
 *
 */
public class AccountManagerFacade {
    /**
     * get session
     *
     * @param context context
     * @param isNewSession isNewSession
     * @param isUsingLastSession isUsing LastSession
     * @return task of session
     */
    public Task3<String> getSession(@NonNull Context context, boolean isNewSession, boolean isUsingLastSession) {
        TaskSource<String> taskSource = new TaskSource<>();
        if (ArgumentChecker.isNull(context, "GetSession", "context", true)) {
            taskSource.setException(new AccountException(90002, "logOut fail, context is null"));
        } else {
            UserAuthWrapper.getInstance().getSession(context, isNewSession, isUsingLastSession, taskSource);
        }
        return taskSource.getTask();
    }

    /**
     * init login manager, for some necessary parameter
     *
     * @param param param
     */
    public void init(@NonNull AccountParam param) {
        if (ArgumentChecker.isNull(param, "init", "param", false)) {
            return;
        }
        AccountParam.init(param);
    }

    /**
     * jump to AccountInfo
     *
     * @param context context
     */
    public void jumpToAccountInfo(@NonNull Context context) {
        if (ArgumentChecker.isNull(context, "JumpToAccountInfo", "context", true)) {
            return;
        }
        LoginManager.getInstance().launchAccountDetail(context);
    }

    /**
     * change service Country
     *
     * @param context context
     * @param countries countries
     * @return task of the country change
     */
    public Task3<String> changeServiceCountry(@NonNull Context context, @NonNull ArrayList<String> countries) {
        TaskSource<String> taskSource = new TaskSource<>();
        if (ArgumentChecker.isNull(context, "ChangeServiceCountry", "context", true)) {
            taskSource.setException(new AccountException(90002, "launchServiceCountryChange fail, context is null"));
        } else if (ArgumentChecker.isNullOrEmpty(countries, "ChangeServiceCountry", "countries", true)) {
            taskSource.setException(new AccountException(90002,
                    "launchServiceCountryChange fail, countries is null or empty"));
        } else {
            LoginManager.getInstance().launchServiceCountryChange(context, countries, taskSource);
        }
        return taskSource.getTask();
    }

    /**
     * account log out
     *
     * @param context context
     * @return Task of log out
     */
    public Task3<Void> logOut(@NonNull Context context) {
        if (ArgumentChecker.isNull(context, "LogOut", "context", true)) {
            TaskSource<Void> taskSource = new TaskSource<>();
            taskSource.setException(new AccountException(90002, "logOut fail, context is null"));
            return taskSource.getTask();
        } else {
            return UserAuthWrapper.getInstance().signOut();
        }
    }

    /**
     * sign in account
     *
     * @param activity activity
     * @return task of accountInfo
     */
    public Task3<AuthAccount> signIn(@NonNull Context activity) {
        TaskSource<AuthAccount> taskSource = new TaskSource<>();
        if (ArgumentChecker.isNull(activity, "SignIn", "context", true)) {
            taskSource.setException(new AccountException(90002, "manualLogin fail, context is null"));
        } else {
            LoginManager.getInstance().manualLogin(activity, taskSource);
        }
        return taskSource.getTask();
    }

    /**
     * set bi reporter, set bi report for business
     *
     * @param context context
     * @param report report
     */
    public void setBiReporter(@NonNull Context context, @NonNull ChangeListener report) {
        if (ArgumentChecker.isNull(context, "setBiReporter", "context", false)) {
            return;
        }
        if (ArgumentChecker.isNull(report, "setBiReporter", "report", false)) {
            return;
        }
        AccountBiReporter.init(context, report);
    }

    /**
     * silent sign in
     * 
     * @param context context
     * @param accountSilentType accountSilentType
     * @return task of accountInfo
     */
    public Task3<AuthAccount> silentSignIn(@NonNull Context context, int accountSilentType) {
        TaskSource<AuthAccount> taskSource = new TaskSource<>();
        if (ArgumentChecker.isNull(context, "SilentSignIn", "context", true)) {
            taskSource.setException(new AccountException(90002, "silentLogin fail, context is null"));
        } else {
            if (accountSilentType != 0 && accountSilentType != 2 && accountSilentType != 1) {
                FastLogUtils.wF("silentLogin", "loginType not defined, silentLogin will be executed by default value");
            }
            LoginManager.getInstance().silentSignIn(context, accountSilentType, taskSource);
        }
        return taskSource.getTask();
    }

}
