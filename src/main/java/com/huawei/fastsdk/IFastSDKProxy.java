package com.huawei.fastsdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * Entry of the fast card SDK for its host.
 */
public interface IFastSDKProxy {
    void clearFrescoMemoryCache();

    IFastSDKInstance createFastSDKInstance(Context context);

    void destroy(boolean purge);

    ICardRepository getCardRepository();

    void init(Application application, ApplicationInfo info, ArrayList<String> componentNamesNeedRestriction,
        ArrayList<String> moduleNamesNeedRestriction, boolean stethoFlag, boolean close);

    void init(Application application, String nativeLibraryDir, ArrayList<String> componentNamesNeedRestriction,
        ArrayList<String> moduleNamesNeedRestriction);

    void init(Application application, String nativeLibraryDir, ArrayList<String> componentNamesNeedRestriction,
        ArrayList<String> moduleNamesNeedRestriction, boolean stethoFlag);

    void registerActions(Map<String, Class<? extends AbsQuickCardAction>> actions);

    void setMaxFrescoMemoryCacheSize(int size);

    void setRunMode(int runMode);

    void setViewWidth(int viewWidth);
}
