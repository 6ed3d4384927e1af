/*
 * Holds a package name and a page name. getActivity turns them into a one-shot, immutable
 * PendingIntent that opens the page's target class. FACTORY builds instances from the calling
 * package and the first parameter, cast to a String page name.
 */
package com.huawei.fastapp;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Provides pending intents that launch a page of a package.
 */
public class PageLaunchIntent implements IRemoteActivity {
    /**
     * Intent factory instance about page launch intent
     */
    public final static IntentFactory FACTORY = new IntentFactory() {
        @Override
        public FactoryResult create(String callingPackage, List<ObjectWrapper> parameters) {
            // parameters must hold at least one element, since get(0) on an empty list throws
            // IndexOutOfBoundsException.
            String name = (String) parameters.get(0).cast(String.class);
            return new FactoryResult<>(new PageLaunchIntent(callingPackage, name));
        }
    };
    private String packageName;
    private String pageName;

    private PageLaunchIntent(String packageName, String pageName) {
        this.packageName = packageName;
        this.pageName = pageName;
    }

    /**
     * Get pending intent by request code.<br>
     *
     * @param requestCode request code
     * @return pending intent
     */
    @Override
    public PendingIntent getActivity(int requestCode) {
        RemoteConnector serviceManager = RemoteConnector.getServiceManager();
        ServiceRouter sRouter = serviceManager.lookup(packageName);
        // Returns null when the package has no router or the router has no page of that name, so
        // callers must handle null.
        if (sRouter == null) {
            return null;
        }
        UIModule page = sRouter.getServiceWrapper(pageName);
        if (page == null) {
            return null;
        }
        Class targetClass = page.getSpec().getTargetClass();
        Context appContext = AppContextHolder.getAppContext();
        // The intent is built from the application context held by AppContextHolder, not from the
        // caller.
        Intent intent = new Intent(appContext, targetClass);
        return PendingIntent.getActivity(appContext, requestCode, intent,
            PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
    }
}
