package com.huawei.fastapp;

import android.content.Context;

import com.huawei.hms.support.account.result.AuthAccount;

import org.jetbrains.annotations.NotNull;

/**
 * The account side of FastAppLifecycle that AccountManagerHelper forwards to (its javadoc names the
 * mapping): a screen's automatic sign-in and the account check sign in silently, a token refresh
 * fetches the session again, and clearing the account forgets the cached one. Sign-in goes through
 * AccountManagerFacade to the sign-in service.
 */
public class AccountLifecycle implements FastAppLifecycle {
    private final AccountManagerFacade facade = new AccountManagerFacade();

    // AccountManagerHelper.logout, which AbstractBaseActivity.autoLogin calls on each resume.
    @Override
    public void onCreate(@NotNull Context context) {
        facade.silentSignIn(context, 0);
    }

    // AccountManagerHelper.checkAccount
    @Override
    public void onStart(@NotNull Context context) {
        facade.silentSignIn(context, 0);
    }

    // AccountManagerHelper.clearAccount, which LogoutHelper calls.
    @Override
    public void onResume(@NotNull Context context) {
        AccountCache.getInstance().clear();
    }

    // AccountManagerHelper.updateAccountInfo: the callback hears whether an account is signed in.
    @Override
    public void onPageLoad(@NotNull Context context, @NotNull final AccountResultCallback callback, boolean success) {
        facade.silentSignIn(context, 0).addOnSuccessListener(new OnSuccessListener<AuthAccount>() {
            @Override
            public void onSuccess(AuthAccount account) {
                callback.onResult(AccountResultCallback.resultSuccess);
            }
        }).addOnFailureListener(new FailureCallback() {
            @Override
            public void onFailure(Exception exception) {
                callback.onResult(AccountResultCallback.resultFailure);
            }
        });
    }

    // AccountManagerHelper.setLoginState(context, isLogin, forceRefresh)
    @Override
    public void onConfigChanged(@NotNull Context context, boolean isDarkMode, boolean isFoldChanged) {
        if (!isDarkMode) {
            AccountCache.getInstance().clear();
        } else if (isFoldChanged) {
            facade.getSession(context, false, true);
        }
    }

    // AccountManagerHelper.refreshToken, which AccountManager.login calls.
    @Override
    public void onPause(@NotNull Context context) {
        facade.getSession(context, false, true);
    }
}
