/*
 * Tracks whether a screen reader is on by reading secure settings when the singleton is built. It
 * reads them again from a content observer whenever a watched setting changes. The version from
 * EMUISupportUtil, checked once in the constructor, picks one of two paths. The newer path reads a
 * single screen-reader flag, and the older one combines the general accessibility flag with the
 * list of enabled accessibility services. The observer registers for exactly the settings the
 * chosen path reads.
 */
package com.huawei.appgallery.aguikit.device;

import android.content.ComponentName;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;

import com.huawei.appgallery.aguikit.AGUiKitLog;
import com.huawei.appgallery.aguikit.AgUikitApplicationWrap;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;

public class ScreenReaderUtils {
    private static final String TAG = "ScreenReaderUtils";
    private static final String ACCESSIBILITY_SCREEN_READER_ENABLED = "accessibility_screenreader_enabled";
    /**
     * The volatile field and the second null check in getInstance together make the constructor
     * run once and let other threads see a fully built instance.
     */
    private static volatile ScreenReaderUtils instance;
    /**
     * Field initializers run before the constructor body, so context and observer already exist
     * when it reads settings and registers.
     */
    private Context context = AgUikitApplicationWrap.getInstance().getContext();
    private boolean isScreenReaderEnable = false;
    private boolean isVersionBeforeEMUI10 = false;
    /**
     * Built with a null Handler, so onChange runs on the thread that delivers the notification
     * instead of being posted to a looper.
     */
    private ContentObserver observer = new ScreenReaderObserver(null);

    private ScreenReaderUtils() {
        // Must be set first, because getScreenReaderEnable and registerObserver both branch on it;
        // a version below 21 selects the older path.
        isVersionBeforeEMUI10 = EMUISupportUtil.getInstance().getEmuiVersion() < 21;
        isScreenReaderEnable = getScreenReaderEnable();
        registerObserver();
    }

    public static ScreenReaderUtils getInstance() {
        if (instance == null) {
            synchronized (ScreenReaderUtils.class) {
                if (instance == null) {
                    instance = new ScreenReaderUtils();
                }
            }
        }
        return instance;
    }

    private boolean getScreenReaderEnable() {
        boolean isEnable = false;
        if (isVersionBeforeEMUI10) {
            isEnable = getScreenReaderEnableBeforeEMUI10();
        } else {
            // A missing setting defaults to 0 and reads as disabled; only the value 1 counts as
            // enabled.
            int type = Settings.Secure.getInt(context.getContentResolver(), ACCESSIBILITY_SCREEN_READER_ENABLED, 0);
            isEnable = type == 1 ? true : false;
        }
        AGUiKitLog.LOG.d(TAG, "get reader enable:" + isEnable);
        return isEnable;
    }
    private boolean getScreenReaderEnableBeforeEMUI10() {
        int isAccessibilityEnabled = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.ACCESSIBILITY_ENABLED, 0);
        boolean isEnable = isAccessibilityEnabled == 1;
        // Example: with accessibility off (0), this returns false without reading the service
        // list.
        if (!isEnable) {
            return false;
        }
        String runningServices = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (runningServices == null) {
            return false;
        }
        ComponentName talkBack = new ComponentName("com.google.android.marvin.talkback",
                "com.google.android.marvin.talkback.TalkBackService");
        ComponentName byhd = new ComponentName("com.bjbyhd.screenreader_huawei",
                "com.bjbyhd.screenreader_huawei.ScreenReaderService");
        // flattenToString gives the "package/class" form, and a substring match finds it among the
        // other entries of the enabled-services setting; either service being listed makes the
        // result true.
        boolean isEnabledByTalkBack = runningServices.contains(talkBack.flattenToString());
        boolean isEnabledByHd = runningServices.contains(byhd.flattenToString());
        isEnable = isEnabledByTalkBack || isEnabledByHd;
        return isEnable;
    }

    private void registerObserver() {
        if (isVersionBeforeEMUI10) {
            registerObserverBeforeEMUI10();
        } else {
            // With notifyForDescendants false, only changes to this exact setting URI are
            // reported.
            context.getContentResolver().registerContentObserver(
                    Settings.Secure.getUriFor(ACCESSIBILITY_SCREEN_READER_ENABLED),
                    false, observer);
        }
    }

    private void registerObserverBeforeEMUI10() {
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.ACCESSIBILITY_ENABLED), false, observer);
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), false, observer);
    }

    public boolean isEnable() {
        return isScreenReaderEnable;
    }

    /**
     * 设置的观察者
     */
    private class ScreenReaderObserver extends ContentObserver {
        public ScreenReaderObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            if (uri.equals(Settings.Secure.getUriFor(ACCESSIBILITY_SCREEN_READER_ENABLED))
                    || uri.equals(Settings.Secure.getUriFor(Settings.Secure.ACCESSIBILITY_ENABLED))
                    || uri.equals(Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES))) {
                AGUiKitLog.LOG.d(TAG, "setting change");
                // Recomputes through the same version-selected path, so a change reported for any
                // of the three URIs re-reads every setting that path needs.
                isScreenReaderEnable = getScreenReaderEnable();
            }
        }
    }
}
