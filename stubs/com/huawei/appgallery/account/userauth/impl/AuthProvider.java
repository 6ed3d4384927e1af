// Stands in for the store's account sign-in service behind IAuthProvider. Sign-in is not rebuilt: nobody is
// signed in, so there is no current user or site, a code sign-in fails with 2001 (not logged in), and signing
// out or kicking out has nobody to remove.
package com.huawei.appgallery.account.userauth.impl;

import com.huawei.appgallery.account.base.api.AccountException;
import com.huawei.appgallery.account.userauth.api.IAuthProvider;
import com.huawei.appgallery.account.userauth.api.token.IToken;
import com.huawei.appgallery.account.userauth.api.userinfo.IUserInfo;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskSource;

public class AuthProvider implements IAuthProvider {
    @Override
    public String getSiteId() {
        return null;
    }

    @Override
    public IUserInfo getCurrentUser() {
        return null;
    }

    @Override
    public Task3<IToken> signInWithCode(String code, String appId, String extra) {
        TaskSource<IToken> task = new TaskSource<>();
        task.setException(new AccountException(2001, "no account is signed in"));
        return task.getTask();
    }

    @Override
    public Task3<Void> signOut() {
        TaskSource<Void> task = new TaskSource<>();
        task.setResult(null);
        return task.getTask();
    }

    @Override
    public Task3<Void> kickOut() {
        return signOut();
    }
}
