/*
 * Asks the platform power service, through HuaweiPowerKit, to keep audio resources available to
 * this app for a given timeout, and gives them back later. requestResource connects on first use
 * and applies once the service reports it is connected, or applies at once when already connected;
 * releaseResource unapplies. Both return without effect below EMUI version 17, and a failed apply
 * or unapply clears powerKit so the next request connects again.
 */
package com.huawei.appmarket.support.audio;

import android.os.RemoteException;

import com.huawei.android.powerkit.HuaweiPowerKit;
import com.huawei.android.powerkit.PowerKitConnection;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.appmarket.sdk.log.HiAppLogger;

/**
 * 音频播放功耗控制类.
 *
 */
public class AudioPowerKitManager {
    private static final String TAG = "AudioPowerKitManager";

    private static final String RESOURCE_TYPE_AUDIO = "AUDIO";
    private static final int ALL_RESOURCES = 65535;

    /**
     * Guards only the creation of the single instance in getInstance; the other fields are read
     * and written without it.
     */
    private static final Object lock = new Object();
    private static AudioPowerKitManager instance;

    private HuaweiPowerKit powerKit;
    /**
     * Timeout from the latest requestResource call; applyPowerResource reads it, including when
     * the connection callback fires after a later request has changed it.
     */
    private long timeout;

    private AudioPowerKitManager() {
    }

    public static AudioPowerKitManager getInstance() {
        synchronized (lock) {
            if (instance == null)
                instance = new AudioPowerKitManager();
            return instance;
        }
    }

    public void requestResource(long timeout) {
        // 仅在EMUI版本17及以上使用HuaweiPowerKit
        if (EMUISupportUtil.getInstance().getEmuiVersion() < 17) {
            return;
        }

        // Stored before connecting because the apply runs later in onServiceConnected, which reads
        // the field.
        this.timeout = timeout;
        if (powerKit == null) {
            try {
                powerKit = HuaweiPowerKit.getInstance(SdkContext.getInstance().getContext(), new PowerKitConnection() {
                    @Override
                    public void onServiceConnected() {
                        applyPowerResource();
                    }

                    @Override
                    public void onServiceDisconnected() {
                        // Clearing the handle makes the next requestResource connect again instead
                        // of applying through a lost service.
                        powerKit = null;
                    }
                });
            } catch (SecurityException e) {
                // If getInstance throws, powerKit stays null and the next request tries to connect
                // again.
                HiAppLogger.warn2(TAG, "can not use HuaweiPowerKit SecurityException " + e.getMessage());
            } catch (Exception e) {
                HiAppLogger.warn2(TAG, "can not use HuaweiPowerKit Exception " + e.getMessage());
            }
        } else {
            applyPowerResource();
        }
    }

    public void releaseResource() {
        // 仅在EMUI版本17及以上使用HuaweiPowerKit
        if (EMUISupportUtil.getInstance().getEmuiVersion() < 17) {
            return;
        }

        if (powerKit != null) {
            try {
                boolean ret =
                    powerKit.unapplyForResourceUse(SdkContext.getInstance().getContext().getPackageName(), ALL_RESOURCES);
                if (ret) {
                    HiAppLogger.error(TAG, "unapply succeed");
                } else {
                    HiAppLogger.warn2(TAG, "unapply failed");
                }
            } catch (RemoteException e) {
                HiAppLogger.errorWithThrowable(TAG, "unapplyForResourceUse failed", e);
                powerKit = null;
            } catch (Exception e) {
                HiAppLogger.errorWithThrowable(TAG, "unapplyForResourceUse failed", e);
                powerKit = null;
            }
        }
    }

    private void applyPowerResource() {
        if (powerKit != null) {
            try {
                boolean ret =
                    powerKit.applyForResourceUse(SdkContext.getInstance().getContext().getPackageName(), ALL_RESOURCES,
                        timeout, RESOURCE_TYPE_AUDIO);
                if (ret) {
                    HiAppLogger.error(TAG, "apply succeed");
                } else {
                    HiAppLogger.warn2(TAG, "apply failed");
                }
            } catch (RemoteException e) {
                HiAppLogger.errorWithThrowable(TAG, "applyForResourceUse failed", e);
                powerKit = null;
            } catch (Exception e) {
                HiAppLogger.errorWithThrowable(TAG, "applyForResourceUse failed", e);
                powerKit = null;
            }
        }
    }
}
