/*
 * Base activity that connects each screen to app-wide lifecycle services. On create it registers a
 * context receiver for locale changes and a local receiver for a self-upgrade action and a
 * home-country action, and it adds itself to a size controller. On destroy it undoes all of these,
 * clears input-method references to itself by reflection and drops pending menu listeners. A
 * matching broadcast marks the activity quit and finishes it. A static weak reference tracks the
 * resumed activity: it is set on resume, cleared on pause, and reported to an optional listener.
 * Resume and pause also report analytics, and resume may trigger auto login and bring a recorded
 * task to front.
 */
package com.huawei.appgallery.foundation.ui.framework.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.channelmanager.api.IChannel;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.fastapp.AccountManagerHelper;
import com.huawei.fastapp.ActivitySizeController;
import com.huawei.fastapp.AnalyticStepManager;
import com.huawei.fastapp.AppBaseActivity;
import com.huawei.fastapp.AppContextHolder;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastapp.CardVideoManager;
import com.huawei.fastapp.ContextCallbackRegistry;
import com.huawei.fastapp.AutoLoginCondition;
import com.huawei.fastapp.DisplayUtil;
import com.huawei.fastapp.GameCenterManager;
import com.huawei.fastapp.LocalBroadcastHelper;
import com.huawei.fastapp.MenuCreatedListener;
import com.huawei.fastapp.MenuHost;
import com.huawei.fastapp.StringCheckUtils;
import com.huawei.fastapp.VersionErrorReporter;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AbstractBaseActivity<T extends Protocol> extends AppBaseActivity<T> implements MenuHost {
    public static final String CHANGE_HOME_COUNTRY = "com.huawei.systemmanager.action.CHANGE_HOME_COUNTRY";
    private static final String TAG = "AbstractBaseActivity";
    /**
     * Held weakly so the static field never keeps a destroyed activity alive; it is null between a
     * pause and the next resume.
     */
    private static WeakReference<Activity> currentActivity;
    /**
     * Only one global listener exists, and setting a new one replaces the old. It is called on
     * every change, including when the current activity is cleared to null.
     */
    private static ICurrentActivityListener iCurrentActivityListener;
    protected Menu mMenu;
    /**
     * Obtained during field initialization, before onCreate runs, using the application context
     * from the holder.
     */
    LocalBroadcastHelper localBroadcastManager = LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext());
    /**
     * Set to true just before the activity finishes itself in response to a broadcast, so isQuit
     * can tell that exit apart from a normal finish.
     */
    private boolean quit = false;
    private final BroadcastReceiver localeChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VersionErrorReporter.reportVersion();
            AbstractBaseActivity.this.setQuit(true);
            AbstractBaseActivity.this.finish();
        }
    };
    private final BroadcastReceiver localBroadcastReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            String action = intent.getAction();
            // Actions other than the package-specific self-upgrade and the home-country change are
            // ignored. Before the activity finishes, registered context callbacks are
            // re-initialized with the receiving context.
            if (AbstractBaseActivity.getSelfExistBroadcast().equals(action) || AbstractBaseActivity.CHANGE_HOME_COUNTRY.equals(action)) {
                ContextCallbackRegistry.getInstance().initAll(context);
                VersionErrorReporter.reportVersion();
                AbstractBaseActivity.this.setQuit(true);
                AbstractBaseActivity.this.finish();
            }
        }
    };
    /**
     * Listeners wait here until the options menu exists; each one is notified once and then
     * removed.
     */
    private List<MenuCreatedListener> menuCreatedListeners = new ArrayList<>();

    public interface ICurrentActivityListener {
        void onCurrentActivityChanged(Activity activity);
    }

    /**
     * For each of three private fields of the input method manager, a view whose context is this
     * activity is set to null so the manager stops referring to it. Null or non-view values are
     * skipped. If a field holds a view from a different context, the method returns at once and
     * the remaining fields are left unchecked. Reflection errors are logged at verbose level and
     * the loop moves on to the next field.
     */
    private void fixInputMethodManagerLeak(Context context) {
        InputMethodManager inputMethodManager;
        if (context != null && (inputMethodManager = (InputMethodManager) context.getSystemService("input_method")) != null) {
            String[] strArr = {"mCurRootView", "mServedView", "mNextServedView"};
            for (int i = 0; i < 3; i++) {
                String str = "fixInputMethodManagerLeak NoSuchFieldException";
                try {
                    Field declaredField = inputMethodManager.getClass().getDeclaredField(strArr[i]);
                    if (!declaredField.isAccessible()) {
                        declaredField.setAccessible(true);
                    }
                    Object obj = declaredField.get(inputMethodManager);
                    if (obj != null && (obj instanceof View)) {
                        if (((View) obj).getContext() == context) {
                            declaredField.set(inputMethodManager, null);
                            continue;
                        } else {
                            return;
                        }
                    } else {
                        continue;
                    }
                } catch (IllegalAccessException unused) {
                    str = "fixInputMethodManagerLeak IllegalAccessException";
                } catch (IllegalArgumentException unused2) {
                    str = "fixInputMethodManagerLeak IllegalArgumentException";
                } catch (NoSuchFieldException unused3) {
                }
                AppLogger.verboseLog("AbstractBaseActivity", str);
            }
        }
    }

    public static Activity getCurrentActivity() {
        if (currentActivity == null) {
            return null;
        }
        return currentActivity.get();
    }

    /**
     * The action is prefixed with the app's package name, so a package "a.b" gives
     * "a.b.action.SELF_UPGRADE" and the action stays specific to this app.
     */
    private static String getSelfExistBroadcast() {
        return AppContextHolder.getInstance().getContext().getPackageName() + ".action.SELF_UPGRADE";
    }

    /**
     * Sent through the local helper, which reaches every live activity of this type whose receiver
     * was registered in onCreate and makes each one finish; nothing is sent if no helper is
     * returned.
     */
    public static void sendSelfUpgradeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(getSelfExistBroadcast());
        LocalBroadcastHelper localBroadcastHelper = LocalBroadcastHelper.getInstance(context);
        if (localBroadcastHelper != null) {
            localBroadcastHelper.sendBroadcast(intent);
        }
    }

    public static void setCurrentActivity(Activity activity) {
        // Null clears the reference instead of wrapping null in a weak reference.
        currentActivity = activity == null ? null : new WeakReference<>(activity);
        if (iCurrentActivityListener != null) {
            iCurrentActivityListener.onCurrentActivityChanged(activity);
        }
    }

    public static void setICurrentActivityListener(ICurrentActivityListener iCurrentActivityListener2) {
        iCurrentActivityListener = iCurrentActivityListener2;
    }

    protected void autoLogin() {
        AccountManagerHelper.logout(this);
    }

    @Override
    public void finish() {
        // Removed here as well as in onDestroy, so the size controller stops counting the activity
        // as soon as it starts finishing.
        ActivitySizeController.getInstance().removeInstance(this);
        super.finish();
    }

    /**
     * Holds at most three entries: third_id and page_id only when present, service_type always.
     * The linked map keeps insertion order.
     */
    protected LinkedHashMap getAnalyticInfo() {
        LinkedHashMap linkedHashMap = new LinkedHashMap(3);
        if (IChannel.getThirdId() != null) {
            linkedHashMap.put("third_id", IChannel.getThirdId());
        }
        if (!StringCheckUtils.isEmpty(getDetailId())) {
            linkedHashMap.put("page_id", getDetailId());
        }
        linkedHashMap.put("service_type", GameCenterManager.getServiceType2(this));
        return linkedHashMap;
    }

    /**
     * Subclasses can return an id to add page_id to analytics; null or empty leaves that entry
     * out.
     */
    protected String getDetailId() {
        return null;
    }

    @Override
    public Menu getMenu() {
        return this.mMenu;
    }

    public SafeIntent getSecureIntent() {
        return new SafeIntent(getIntent());
    }

    public boolean isQuit() {
        return this.quit;
    }

    @Override
    public void onBackPressed() {
        // A card video gets the first chance to consume back; default back handling runs only if
        // it does not.
        if (!CardVideoManager.getInstance().handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        // The locale receiver is registered on the context, while the upgrade and home-country
        // actions use the local helper; onDestroy unregisters each from the same place.
        registerReceiver(this.localeChangedReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(getSelfExistBroadcast());
        intentFilter2.addAction("com.huawei.systemmanager.action.CHANGE_HOME_COUNTRY");
        this.localBroadcastManager.register(this.localBroadcastReceiver, intentFilter2);
        ActivitySizeController.getInstance().addInstance(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean onCreateOptionsMenu = super.onCreateOptionsMenu(menu);
        // The menu is stored before listeners run, so they and later getMenu calls see it.
        // Listeners registered after this point wait for the next menu creation.
        this.mMenu = menu;
        for (MenuCreatedListener onMenuCreated : this.menuCreatedListeners) {
            onMenuCreated.onMenuCreated(this.mMenu);
        }
        this.menuCreatedListeners.clear();
        return onCreateOptionsMenu;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivitySizeController.getInstance().removeInstance(this);
        unregisterReceiver(this.localeChangedReceiver);
        if (this.localBroadcastManager != null) {
            this.localBroadcastManager.unregister(this.localBroadcastReceiver);
        }
        // Runs after the receivers are removed and releases input method references to this
        // activity's views.
        fixInputMethodManagerLeak(this);
        this.menuCreatedListeners.clear();
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Menu key presses (code 82) are logged and consumed here, so they never reach default
        // handling; all other keys go to super.
        if (keyEvent.getKeyCode() != 82) {
            return super.onKeyDown(i, keyEvent);
        }
        AppLogger.traceLog("AbstractBaseActivity", getClass().getSimpleName() + ", event.getKeyCode() == KeyEvent.KEYCODE_MENU");
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared on pause so getCurrentActivity returns null while no base activity is resumed.
        setCurrentActivity(null);
        // Glide's memory cache is cleared only when this app is no longer on top, so moving
        // between the app's own screens keeps cached images.
        if (!DisplayUtil.isAppOnTop(this)) {
            AppLogger.traceLog("AbstractBaseActivity", "Glide clearMemory");
            Glide.get(this).clearMemory();
        }
        VersionErrorReporter.updateVersionCode();
        onPauseAnalytic();
    }

    protected void onPauseAnalytic() {
        HiAnalysisApi.onPause(getClass().getCanonicalName(), getAnalyticInfo());
    }

    @Override
    @SuppressLint({"NewApi"})
    protected void onResume() {
        AppLogger.traceLog("AbstractBaseActivity", "onResume " + getClass().getName());
        super.onResume();
        // If task ids have been recorded, this may bring another task to the front during resume.
        ActivityTaskManager.onResume(this);
        setCurrentActivity(this);
        // Checked on every resume. autoLogin() runs only when the AutoLoginCondition service asks for it.
        boolean z = InterfaceBusManager.callMethod(AutoLoginCondition.class).shouldAutoLogin();
        AppLogger.traceLog("UserInfoInspector", "base onResume autoLogin, shouldAutoLogin = " + z);
        if (z) {
            autoLogin();
        }
        onResumeAnalytic();
        AnalyticStepManager.addStep(getClass().getSimpleName());
    }

    protected void onResumeAnalytic() {
        HiAnalysisApi.onResume(getClass().getCanonicalName(), getAnalyticInfo());
    }

    @Override
    public void registerMenuListener(MenuCreatedListener menuCreatedListener) {
        this.menuCreatedListeners.add(menuCreatedListener);
    }

    /**
     * Set by the broadcast receivers just before finish and read through isQuit.
     */
    public void setQuit(boolean z) {
        this.quit = z;
    }
}
