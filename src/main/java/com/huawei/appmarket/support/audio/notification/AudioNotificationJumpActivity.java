/*
 * Trampoline activity opened from the audio notification. It forwards the service type and ids to
 * the activity registered for that type and finishes at once. A static launching flag, set just
 * before that start, lets launchFromNotification later open the app detail screen once for the
 * same ids and then clear the flag.
 */
package com.huawei.appmarket.support.audio.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.appgallery.aguikit.device.CutoutUtils;
import com.huawei.appgallery.aguikit.device.HwDisplaySafeInsetsUtils;
import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.service.common.protocol.AppDetailActivityProtocol;
import com.huawei.appgallery.foundation.ui.framework.activity.BaseActivity;
import com.huawei.appgallery.foundation.ui.framework.uikit.ComponentRegistry;
import com.huawei.appgallery.foundation.ui.framework.uikit.Launcher;
import com.huawei.appgallery.foundation.ui.framework.uikit.Offer;
import com.huawei.secure.android.common.intent.SafeIntent;

import app.gamecenter.GameCenterTaskTracker;

public class AudioNotificationJumpActivity extends BaseActivity {
    /**
     * Static and shared by all instances; set before the hand-off in launchDetail, and cleared
     * when startActivity throws or after launchFromNotification runs.
     */
    private static boolean isLaunching;

    public static final String TRACE_ID = "traceId";

    public static final String DETAIL_ID = "detailId";

    public static final String SERVICE_TYPE = "service_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window setup runs before super.onCreate so the requested window feature applies before
        // any content is set.
        HwDisplaySafeInsetsUtils.getInstance().setWindowDisplaySideMode(getWindow());
        super.requestWindowFeature(1);
        CutoutUtils.notchOpen(this);
        super.onCreate(savedInstanceState);
        launchDetail();
        // Finishes right after the hand-off so this activity does not stay in the task.
        finish();
    }

    private void launchDetail() {
        SafeIntent intent = new SafeIntent(getIntent());

        // A missing service type falls back to the store's default type.
        int serviceType = intent.getIntExtra(SERVICE_TYPE, AppStoreType.getDefaultServiceType());
        String detailId = intent.getStringExtra(DETAIL_ID);
        String traceId = intent.getStringExtra(TRACE_ID);

        String uri = GameCenterTaskTracker.getTitleText(serviceType);
        Class<?> clazz = ComponentRegistry.getActivity(uri);

        // If no activity is registered for the type, nothing starts and the flag keeps its
        // previous value.
        if (clazz != null) {
            Offer offer = new Offer(uri, null);

            Intent detailIntent = offer.getIntent(this);
            detailIntent.putExtra(DETAIL_ID, detailId);
            detailIntent.putExtra(TRACE_ID, traceId);
            setLaunching(true);
            try {
                startActivity(detailIntent);
            } catch (Exception e) {
                setLaunching(false);
            }
        }
    }

    public static void setLaunching(boolean launching) {
        isLaunching = launching;
    }

    public static boolean isLaunching() {
        return isLaunching;
    }

    /**
     * Does nothing unless the flag is set. The ids are read under the same keys, so DETAIL_ID and
     * TRACE_ID become the detail request's first and second arguments.
     */
    public static void launchFromNotification(Context context, Intent intent) {
        if (isLaunching()) {
            SafeIntent detailIntent = new SafeIntent(intent);
            String detailId = detailIntent.getStringExtra(DETAIL_ID);
            String traceId = detailIntent.getStringExtra(TRACE_ID);
            AppDetailActivityProtocol appDetailProtocol = new AppDetailActivityProtocol();
            AppDetailActivityProtocol.Request appDetailRequest = new AppDetailActivityProtocol.Request(detailId, traceId);
            appDetailProtocol.setRequest(appDetailRequest);
            Offer offer = new Offer("appdetail.activity", appDetailProtocol);

            Launcher.getLauncher().startActivity(context, offer);
            setLaunching(false);
        }
    }
}
