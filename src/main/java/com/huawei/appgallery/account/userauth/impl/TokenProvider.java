/*
 * Implements the token API registered for ITokenProvider. Listener calls go to
 * TokenListenerManager. getToken hands a new TaskSource to TokenUtils and returns its task, which
 * is already complete when the cached token is used, the session is missing or the request ran off
 * the main thread.
 */
package com.huawei.appgallery.account.userauth.impl;

import com.huawei.appgallery.account.userauth.api.token.IToken;
import com.huawei.appgallery.account.userauth.api.token.ITokenProvider;
import com.huawei.appgallery.account.userauth.api.token.OnTokenListener;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskSource;
import com.huawei.hmf.annotation.ApiDefine;

@ApiDefine(uri = ITokenProvider.class)
public class TokenProvider implements ITokenProvider {
    @Override
    public void addTokenListener(OnTokenListener onTokenListener) {
        TokenListenerManager.getInstance().addTokenListener(onTokenListener);
    }

    @Override
    public Task3<IToken> getToken(boolean isForceRefresh) {
        TaskSource<IToken> task = new TaskSource<>();
        TokenUtils.getInstance().requestRefreshToken(task, isForceRefresh);
        return task.getTask();
    }

    @Override
    public void removeTokenListener(OnTokenListener onTokenListener) {
        TokenListenerManager.getInstance().removeTokenListener(onTokenListener);
    }
}
