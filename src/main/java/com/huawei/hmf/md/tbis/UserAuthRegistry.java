/*
 * Module registry for the service named UserAuth; its init hook registers three account
 * interfaces, the session, auth and token providers, each under its simple interface name with a
 * null third argument.
 */
package com.huawei.hmf.md.tbis;

import com.huawei.appgallery.account.userauth.api.IAuthProvider;
import com.huawei.appgallery.account.userauth.api.session.ISessionProvider;
import com.huawei.appgallery.account.userauth.api.token.ITokenProvider;
import com.huawei.fastapp.ModuleRegistry;

public final class UserAuthRegistry extends ModuleRegistry {
    /**
     * Static so the name can be read without an instance; getServiceName returns the same
     * constant, keeping both in step.
     */
    public static final String serviceName() {
        return "UserAuth";
    }

    @Override
    public final String getServiceName() {
        return serviceName();
    }

    @Override
    public final void onInit() {
        register("ISessionProvider", ISessionProvider.class, null);//com.huawei.appgallery.account.userauth.api.session.ISessionProvider
        register("IAuthProvider", IAuthProvider.class, null);//com.huawei.appgallery.account.userauth.api.IAuthProvider
        register("ITokenProvider", ITokenProvider.class, null);//com.huawei.appgallery.account.userauth.api.token.ITokenProvider
    }
}
