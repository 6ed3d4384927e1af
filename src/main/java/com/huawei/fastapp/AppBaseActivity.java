/*
 * Base activity that ties lifecycle callbacks to session-id generation, display side-mode and
 * cutout setup, and app lifecycle initialisation. onCreate, onResume, onStop and onDestroy pass a
 * ProcessStep code to processSidProvider, which creates the SID generator, refreshes it for
 * foreground or background with the resolved service type, or destroys it. The service type is
 * resolved lazily and cached once a real value is found. When the activity stops while the app is
 * no longer in front, background tasks and exposure uploads are flushed and a security warning
 * toast may be shown.
 */
package com.huawei.fastapp;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.store.SidProvider;
import com.huawei.appgallery.foundation.ui.framework.uikit.ContractActivity;
import com.huawei.appgallery.foundation.ui.framework.uikit.Protocol;
import com.huawei.appgallery.resourceskit.api.ResourcesKit;
import com.huawei.appgallery.taskfragment.api.FragmentRestoreChecker;

public class AppBaseActivity<T extends Protocol> extends ContractActivity<T> implements ServiceTypeProvider {
    /**
     * -1 means not yet resolved; getServiceType stores the first successfully resolved value here.
     */
    private int mServiceType = -1;

    /**
     * Step codes for processSidProvider; the lifecycle methods pass the literal numbers, so these
     * values must stay in step with the branches there.
     */
    interface ProcessStep {
        int STEP_BACKGROUND = 3;
        int STEP_CREATE = 1;
        int STEP_DESTROY = 4;
        int STEP_FOREGROUND = 2;
    }

    @Override
    public int getServiceType() {
        int i = this.mServiceType;
        if (i != -1) {
            return i;
        }
        // A failed resolution returns the default type without caching it, so the next call tries
        // again; e.g. a first call resolving -1 returns the default and leaves mServiceType at -1.
        int resolveServiceType = GameCenterManager.resolveServiceType(this, -1);
        if (resolveServiceType == -1) {
            return AppStoreType.getDefaultServiceType();
        }
        this.mServiceType = resolveServiceType;
        return resolveServiceType;
    }

    protected boolean isShowToast() {
        return true;
    }

    protected boolean isAppExit() {
        return false;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration configuration) {
        super.onConfigurationChanged(configuration);
        InterfaceBusManager.callMethod(AppLifecycleApi.class).initWithContext(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        // Window side mode, SID creation, notch handling and the view-model restore check all run
        // before super.onCreate, so they take effect before the superclass processes the saved
        // bundle.
        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(getWindow());
        processSidProvider(1);
        CutoutUtils.notchOpen(this);
        FragmentRestoreChecker.checkActivityViewModel(this, bundle);
        super.onCreate(bundle);
        InterfaceBusManager.callMethod(AppLifecycleApi.class).initWithContext(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The SID generator is destroyed only after the superclass teardown has run.
        processSidProvider(4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        processSidProvider(2);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Subclasses returning false from isShowToast skip all of the background handling below,
        // including the uploads and the SID background step, not just the toast.
        if (isShowToast()) {
            // The app counts as gone to background when it is either not in the foreground or not
            // on top.
            if (!ActivityStateUtils.isAppForeground(this) || !ActivityStateUtils.isAppOnTop(this)) {
                BackGroundTaskManager.initAll();
                ExposureHelper.getExposureManager().uploadAllNow();
                processSidProvider(3);
                // A set foldable flag consumes this stop: it is cleared and the full-screen
                // warning check is skipped; otherwise the warning is considered only when the
                // full-screen flag is set.
                if (ActivityStateUtils.getFoldableFlag()) {
                    ActivityStateUtils.setFoldableFlag(false);
                } else if (ActivityStateUtils.getFullScreenFlag()) {
                    String[] stringArray = getResources().getStringArray(com.huawei.appmarket.hiappbase.R.array.package_white_list);
                    // Warn only when neither the foreground process nor the top package is whitelisted
                    if (!ActivityStateUtils.isForegroundProcessIn(this, stringArray) && !ActivityStateUtils.isTopPackageIn(this, stringArray)) {
                        onPostExecute();
                    }
                }
            } else if (ActivityStateUtils.getFoldableFlag()) {
                // In the foreground case the foldable flag is still reset, so it affects only one
                // stop.
                ActivityStateUtils.setFoldableFlag(false);
            }
        }
    }

    protected void onPostExecute() {
        // The app name is read through a resources overlay and inserted into the warning
        // placeholder string shown in the toast.
        String appName = ResourcesKit.newResourcesOverlay(this, getResources())
                .getString(com.huawei.appmarket.hiappbase.R.string.app_name);
        ToastUtils.makeText(this, getString(com.huawei.appmarket.hiappbase.R.string.secure_warning_placeholder, appName), 0).show();
    }

    protected void processSidProvider(int i) {
        // Codes outside 1 to 4 fall through every branch and do nothing.
        if (i == 1) {
            SidProvider.createSidGenerator(GameCenterManager.getServiceType2(this));
        } else if (i == 2) {
            SidProvider.generateSidForeground(GameCenterManager.getServiceType2(this));
        } else if (i == 3) {
            // !isAppExit() travels with the background step; with the default isAppExit returning
            // false, true is passed.
            SidProvider.generateSidBackground(GameCenterManager.getServiceType2(this), !isAppExit());
        } else if (i == 4) {
            SidProvider.destroySidGenerator();
        }
    }
}
