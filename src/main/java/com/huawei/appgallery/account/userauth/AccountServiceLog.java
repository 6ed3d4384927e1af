package com.huawei.appgallery.account.userauth;

import com.huawei.appgallery.log.LogAdaptor;

/**
 * Logger of the AccountService module: all its lines carry the "AccountService" tag.
 */
public class AccountServiceLog extends LogAdaptor {

    public static final AccountServiceLog LOG = new AccountServiceLog();

    private AccountServiceLog() {
        super("AccountService", 1);
    }
}
