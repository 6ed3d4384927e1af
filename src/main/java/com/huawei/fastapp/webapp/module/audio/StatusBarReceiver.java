/*
 * Turns broadcasts that carry a button name into commands for the background audio service tied to
 * the current launcher process. Each broadcast must carry a process action and names its button in
 * the extra key. The receiver maps the button name to a service action string, then starts the
 * service class found by the serviceType given at construction. When that type has no entry, it
 * falls back to BackgroundAudio, whose onStartCommand reads the action.
 */
package com.huawei.fastapp.webapp.module.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudio;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService0;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService1;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService2;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService3;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService4;
import com.huawei.fastapp.webapp.module.audio.backgroundaudioservice.BackgroundAudioService5;

import java.util.HashMap;
import java.util.Map;

public class StatusBarReceiver extends BroadcastReceiver {

    private static final String TAG = "StatusBarReceiver";
    public static final String EXTRA_KEY = "extra";
    public static final String PLAY_PAUSE = "play_pause";
    public static final String CANCEL = "cancel";
    public static final String PREVIOUS = "previous";
    public static final String NEXT = "next";

    public static final String PROCESS_ACTION_KEY = "process_action";

    public static final String ACTION_STATUS_BAR = "fastapp.module.audio.STATUS_BAR_ACTIONS";

    public String serviceType;

    /**
     * Maps each launcher process key to its own service class; a serviceType missing from the map,
     * null included, finds nothing here.
     */
    private static final Map<String, Class<?>> SERVICES_BY_TYPE = new HashMap<>();

    static {
        SERVICES_BY_TYPE.put(ProcessUtils.LAUNCHER_0, BackgroundAudioService0.class);
        SERVICES_BY_TYPE.put(ProcessUtils.LAUNCHER_1, BackgroundAudioService1.class);
        SERVICES_BY_TYPE.put(ProcessUtils.LAUNCHER_2, BackgroundAudioService2.class);
        SERVICES_BY_TYPE.put(ProcessUtils.LAUNCHER_3, BackgroundAudioService3.class);
        SERVICES_BY_TYPE.put(ProcessUtils.LAUNCHER_4, BackgroundAudioService4.class);
        SERVICES_BY_TYPE.put(ProcessUtils.LAUNCHER_5, BackgroundAudioService5.class);
    }

    public StatusBarReceiver(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * For an unknown or null button name the intent keeps no action.
     * BackgroundAudio.onStartCommand treats such an intent as invalid and only makes sure its
     * player exists.
     */
    private void applyServiceAction(String extra, Intent intent) {
        String action;
        if (TextUtils.equals(extra, PLAY_PAUSE)) {
            action = "fastapp.module.audio.ACTION_MEDIA_PLAY_PAUSE";
        } else if (TextUtils.equals(extra, CANCEL)) {
            action = "fastapp.module.audio.ACTION_MEDIA_CANCEL";
        } else if (TextUtils.equals(extra, PREVIOUS)) {
            action = "fastapp.module.audio.ACTION_MEDIA_PREVIOUS";
        } else if (TextUtils.equals(extra, NEXT)) {
            action = "fastapp.module.audio.ACTION_MEDIA_NEXT";
        } else {
            FastLogUtils.d(TAG, "Unknown serviceIntent type");
            return;
        }
        intent.setAction(action);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent && !CommonUtils.hasParseException(intent)) {
            String extra = intent.getStringExtra(EXTRA_KEY);
            String processAction = intent.getStringExtra(PROCESS_ACTION_KEY);
            FastLogUtils.d(TAG, " StatusBarReceiver onReceive extra=" + extra
                    + ",processAction= " + processAction);

            // Only the presence of the process action is checked; its value is not used
            // afterwards.
            if (processAction == null) {
                return;
            }
            // Example: serviceType LAUNCHER_2 starts BackgroundAudioService2, while an unmapped
            // type starts BackgroundAudio.
            Class serviceClass = SERVICES_BY_TYPE.get(serviceType);
            if (serviceClass == null) {
                serviceClass = BackgroundAudio.class;
            }

            Intent serviceIntent = new Intent(context, serviceClass);
            applyServiceAction(extra, serviceIntent);
            // The service is started even when no action was set, which still creates it if it is
            // not already running.
            context.startService(serviceIntent);
        }
    }

}
