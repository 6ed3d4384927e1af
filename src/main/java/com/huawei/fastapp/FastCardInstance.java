/*
 * Weex SDK instance for rendering fast-app cards, adapting the host-facing listener and message
 * interfaces onto WXSDKInstance. It keeps two message channels: hostCardMessage receives what the
 * card sends out through sendCardMessage, posted to the UI thread, and cardMessage receives what
 * the host pushes in through sendMessageToCard, called directly. A weakly held observer on the
 * global AccessTypeManager re-sends the current view size to media queries when the access type
 * changes. The first notification after this instance itself changed the type is swallowed.
 * clearResource unregisters that observer and drops both message channels.
 */
package com.huawei.fastapp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.huawei.fastapp.core.RuntimeAppInfo;
import com.huawei.fastapp.core.FastSdkInstance;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastsdk.FastSDKFrescoUtils;
import com.huawei.fastsdk.IFastCardMessage;
import com.huawei.fastsdk.IFastRenderListener;
import com.huawei.fastsdk.IFastSDKInstance;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.mediaquery.MediaQueryUtils;
import com.taobao.weex.mediaquery.accesstype.AccessTypeManager;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class FastCardInstance extends FastSdkInstance implements IFastSDKInstance {

    /**
     * Holds the instance weakly so the global AccessTypeManager's observer list does not keep a
     * discarded card alive; updates that arrive after collection are ignored.
     */
    private static class AccessTypeObserver implements Observer {

        private WeakReference<FastCardInstance> ref;

        AccessTypeObserver(FastCardInstance fastCardInstance) {
            ref = new WeakReference<>(fastCardInstance);
        }

        @Override
        public void update(Observable observable, Object o) {
            FastCardInstance fastCardInstance = ref.get();
            if (fastCardInstance != null) {
                fastCardInstance.notifyViewSizeChanged();
            }
        }
    }

    private IFastCardMessage hostCardMessage = null;

    private IFastCardMessage cardMessage = null;

    private AccessTypeObserver accessTypeObserver = new AccessTypeObserver(this);

    /**
     * Set by setAccessType just before it pushes a new type. The next observer callback consumes
     * and clears it, so this instance's own change does not trigger a size re-notification.
     */
    private boolean accessTypeChanged;

    public FastCardInstance(Context context) {
        super(context);
        AccessTypeManager.getAccessTypeManager().addObserver(accessTypeObserver);
    }

    /**
     * Width and height are read on the calling thread and then reported to MediaQueryUtils on the
     * UI thread. The weak reference lets the posted task run without pinning this instance.
     */
    private void notifyViewSizeChanged() {
        if (accessTypeChanged) {
            accessTypeChanged = false;
            return;
        }
        final int width = getWeexWidth();
        final int height = getWeexHeight();
        final WeakReference<WXSDKInstance> ref = new WeakReference<WXSDKInstance>(this);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaQueryUtils.viewSizeChanged(width, height, false, ref);
            }
        });
    }

    @Override
    public synchronized void clearResource() {
        super.clearResource();
        hostCardMessage = null;
        cardMessage = null;
        // Unregistering before dropping the reference stops the shared manager from calling back
        // into this cleared instance.
        AccessTypeManager.getAccessTypeManager().deleteObserver(accessTypeObserver);
        accessTypeObserver = null;
        // Fresco memory caches are cleared only outside QUICK_CARD render mode, and only when the
        // Fresco wrapper reports that it was initialized.
        if (getRenderMode() != RenderMode.QUICK_CARD) {
            if (FastSDKFrescoUtils.hasBeenInitialized()) {
                ImagePipeline imagePipeline = Fresco.getImagePipeline();
                if (imagePipeline != null) {
                    imagePipeline.clearMemoryCaches();
                }
            }
        }
    }

    @Override
    public WXSDKInstance cloneInstance(Context context) {
        return new FastCardInstance(context);
    }

    /**
     * Delivers a card-originated message to the host receiver on the UI thread. The receiver is
     * checked again inside the task because clearResource may null it between posting and running.
     */
    public void sendCardMessage(final String message) {
        if (hostCardMessage != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (hostCardMessage != null) {
                        hostCardMessage.ondCardMessage(message);
                    } else {
                        FastLogUtils.d("FastSDKInstance", "Render| sendCardMessage()  iFastCardMessage is null");
                    }
                }
            });
        } else {
            FastLogUtils.d("FastSDKInstance", "Render| sendCardMessage() iFastCardMessage is null");
        }
    }

    @Override
    protected View mountRootView(View view) {
        getContainerView().addView(view);
        return view;
    }

    @Override
    public void registerFastCardMessageToCard(IFastCardMessage iFastCardMessage) {
        cardMessage = iFastCardMessage;
    }

    @Override
    public void registerFastCardMessageToHost(IFastCardMessage iFastCardMessage) {
        hostCardMessage = iFastCardMessage;
    }

    @Override
    public void registerFastRenderListener(final IFastRenderListener listener) {
        setRenderListener(listener);
        if (listener == null) {
            registerRenderListener(null);
        } else {
            registerRenderListener(new IWXRenderListener() {
                @Override
                public void onException(WXSDKInstance instance, String errCode, String msg) {
                    listener.onException(errCode, msg);
                }

                @Override
                public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
                    listener.onRefreshSuccess(width, height);
                }

                @Override
                public void onRenderSuccess(WXSDKInstance instance) {
                    listener.onRenderSuccess();
                }

                @Override
                public void onViewCreated(WXSDKInstance instance, View rootView) {
                    listener.onViewCreated(rootView);
                }
            });
        }
    }

    @Override
    public void render(String option, String template, Map<String, Object> options, String jsonInitData) {
        render(option, template, options, jsonInitData, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void sendMessageToCard(String message) {
        // Reads the field once into a local so that clearResource cannot null it between the check
        // and the call. Delivery is synchronous, on the caller's thread.
        IFastCardMessage currentCardMessage = cardMessage;
        if (currentCardMessage != null) {
            currentCardMessage.ondCardMessage(message);
        }
    }

    @Override
    public void setAccessType(@NonNull String currAccessType) {
        if (!TextUtils.isEmpty(currAccessType)) {
            String preAccessType = AccessTypeManager.getAccessTypeManager().getAccessType();
            if (!currAccessType.equals(preAccessType)) {
                accessTypeChanged = true;
                AccessTypeManager.getAccessTypeManager().setAccessType(currAccessType);
                AccessTypeManager.getAccessTypeManager().setData();
            }
        }
    }

    @Override
    public void setPackageInfo(Bundle packageInfo) {
        setPageConfig(RuntimeAppInfo.fromBundle(packageInfo));
    }
}
