// Stand-in for com.huawei.carkit.hwaccount.AccountManager of the phone maker's car kit (carkit), which no registry serves:
// the car kit's view of the maker's account. Nobody is signed in until the account app reports a successful login,
// and removing the account signs out again.
package com.huawei.carkit.hwaccount;

import com.huawei.carkit.baselibrary.log.Logger2;

public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private volatile boolean loggedIn;

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public boolean isLoggedOut() {
        return !loggedIn;
    }

    public void onLoginSuccess() {
        Logger2.info("account logged in");
        loggedIn = true;
    }

    public void onAccountRemoved() {
        Logger2.info("account removed");
        loggedIn = false;
    }
}
