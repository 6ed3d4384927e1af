/*
 * Startup initializer whose create method registers nothing directly and only hands three
 * callbacks to CallbackRegistry, then logs. The first registers the biometric verify and awareness
 * modules and the camera component with FastAppRegistry. The second clears every awareness barrier
 * on a context event. The third deletes cached live-detection images for a sender package. It
 * lists no dependencies, so no other initializer has to run before it.
 */
package com.huawei.fastapp;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.fastapp.api.awareness.AwarenessModule;
import com.huawei.fastapp.api.awareness.AwarenessModuleEnhance;
import com.huawei.fastapp.api.biometriverify.Biometriverify;
import com.huawei.fastapp.api.biometriverify.livedetect.LiveDetectUtil;
import com.huawei.fastapp.component.camera.Camerax;
import com.huawei.fastapp.core.FastAppRegistry;
import com.huawei.fastapp.startup.Initializer;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.common.WXException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdvancedInactiveInitializer  implements  Initializer<Void> {

    private static final String TAG = "InactiveInitializer";

    /**
     * Builds "<canonical cache engine dir for senderPkg>" + separator + "frisilent" and passes
     * that directory path to LiveDetectUtil to delete the cached images.
     */
    private void clearFrisilentCache(Context context, String senderPkg){
        File dir = AppFileUtils.getCacheEngineDir(context, senderPkg, true);
        String absolutePath = FileUriUtils.getCanonicalPathOrNull(dir);
        absolutePath += File.separator + "frisilent";
        LiveDetectUtil.deleteCachedImages(absolutePath);
    }

    @Nullable
    @Override
    public Void create(@NonNull Context context) {
        // The four registrations run in order inside one try block, so a WXException from the
        // first one skips the remaining three; the error is only logged.
        CallbackRegistry.register(() -> {
            try {
                FastAppRegistry.registerModule("service.biometriverify", Biometriverify.class);
                FastAppRegistry.registerModule("system.awareness", AwarenessModuleEnhance.class);
                FastAppRegistry.registerModule("service.awareness", AwarenessModule.class);
                FastAppRegistry.registerComponent("camera", Camerax.class);
            } catch (WXException e) {
                FastLogUtils.e(TAG, "Advanced inactive register exception: " + e.toString());
            }
        });
        // The event argument is ignored: any context event removes all awareness barriers for the
        // given context.
        CallbackRegistry.addContextListener((context1, event) -> AwarenessModule.deleteAllBarrier(context1));

        CallbackRegistry.addActionListener((context1, senderPkg) -> clearFrisilentCache(context1, senderPkg));

        FastLogUtils.iF(TAG, "AdvancedInactiveInitializer called.");
        return null;
    }

    @NonNull
    @Override
    public List<Class<? extends Initializer<?>>> dependencies() {
        // An empty list means startup places no ordering constraint on this initializer.
        return new ArrayList<>(0);
    }
}
