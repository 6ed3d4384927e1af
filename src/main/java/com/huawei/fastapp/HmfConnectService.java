/*
 * Base bound service that returns a ServiceBinder for remote module requests. It registers the
 * ConnectService, InvokeService and DisconnectService handlers once, when the class loads.
 * Subclasses supply service names. onCreate first initializes the application and UI context
 * holders, then adds those names to AppIdRegistry.
 */
package com.huawei.fastapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.huawei.hmf.orb.aidl.communicate.RequestRegistry;
import com.huawei.hmf.orb.aidl.impl.ServiceBinder;
import com.huawei.hmf.orb.aidl.impl.ServiceHandler;
import com.huawei.hmf.services.ui.internal.UIContextHolder;

import java.util.Set;

public abstract class HmfConnectService extends Service implements ServiceHandler {

    private ServiceBinder stub = new ServiceBinder(this);

    @Override
    public int onStartCommandTag(String origin, Intent intent) {
        return 0;
    }

    static {
        // Runs once at class load, before any instance binds, so these request names resolve for
        // every binder.
        RequestRegistry.getInstance().register("ConnectService", RemoteModulesService.class);
        RequestRegistry.getInstance().register("InvokeService", InvokeService.class);
        RequestRegistry.getInstance().register("DisconnectService", DisconnectService.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return stub;
    }

    protected abstract Set<String> getServiceNames();

    @Override
    public void onCreate() {
        super.onCreate();
        AppContextHolder.init(getApplication());
        UIContextHolder.init(getApplication());
        AppIdRegistry.getInstance().addAllAppIds(getServiceNames());
    }
}
