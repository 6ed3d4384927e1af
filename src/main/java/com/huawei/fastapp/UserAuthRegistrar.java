/*
 * Builds a service config that binds three provider classes to interface names, wraps a
 * UserAuthDefine in a ModuleProxy and attaches it to the given registry under the name that
 * getUserAuthName returns.
 */
package com.huawei.fastapp;

import com.huawei.appgallery.account.userauth.UserAuthDefine;
import com.huawei.appgallery.account.userauth.impl.AuthProvider;
import com.huawei.appgallery.account.userauth.impl.SessionProvider;
import com.huawei.appgallery.account.userauth.impl.TokenProvider;

public final class UserAuthRegistrar {
    /**
     * registerUserAuth attaches the module under this name, so changing it changes where the
     * module is registered.
     */
    public static final String getUserAuthName() {
        return "UserAuth";
    }

    /**
     * Binds the auth, session and token providers to the interfaces that UserAuthRegistry names
     * and attaches the module under "UserAuth".
     */
    public static final void registerUserAuth(ServiceRegistry registry) {
        ServiceConfig.Builder builder = ServiceConfig.builder();
        builder.add(AuthProvider.class, "com.huawei.appgallery.account.userauth.api.IAuthProvider");
        builder.add(SessionProvider.class, "com.huawei.appgallery.account.userauth.api.session.ISessionProvider");
        builder.add(TokenProvider.class, "com.huawei.appgallery.account.userauth.api.token.ITokenProvider");
        ServiceConfig serviceConfig = builder.build();

        ModuleProxy proxy = new ModuleProxy(new UserAuthDefine());
        proxy.attach(registry, getUserAuthName(), serviceConfig);
    }
}
