package com.huawei.appgallery.account.userauth.impl;

import com.huawei.appgallery.account.userauth.api.session.ISession;
import com.huawei.appgallery.account.userauth.api.session.ISessionProvider;
import com.huawei.appgallery.account.userauth.api.session.OnSessionListener;
import com.huawei.fastapp.Task3;
import com.huawei.fastapp.TaskSource;
import com.huawei.hmf.annotation.ApiDefine;

/**
 * Registers this class as the ISessionProvider implementation.
 */
@ApiDefine(uri = ISessionProvider.class)
public class SessionProvider implements ISessionProvider {
    @Override
    public void addSessionListener(OnSessionListener onSessionListener) {
        SessionListenerManager.getInstance().addSessionListener(onSessionListener);
    }

    /**
     * The task fails at once without a cached session. With a usable cached session it completes
     * at once. Otherwise it completes when a shared refresh finishes. network forces the refresh.
     */
    @Override
    public Task3<ISession> getSession(boolean network) {
        TaskSource<ISession> task = new TaskSource<>();
        SessionUtils.getInstance().requestRefreshSession(task, network);
        return task.getTask();
    }

    @Override
    public void removeSessionListener(OnSessionListener onSessionListener) {
        SessionListenerManager.getInstance().removeSessionListener(onSessionListener);
    }
}
