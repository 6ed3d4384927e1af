// Stand-in for the JS bridge's SDK manager (com.taobao.weex.WXSDKManager): the live instances by
// id, the DOM manager, the bridge manager, the UI-thread poster and the adapters set at start.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.commons.bi.BiReporter;
import com.taobao.weex.adapter.INotificationAdapter;
import com.taobao.weex.adapter.IServerConfigAdapter;
import com.taobao.weex.adapter.IWXImgLoaderAdapter;
import com.taobao.weex.adapter.IWXJSExceptionAdapter;
import com.taobao.weex.adapter.IWXSoLoaderAdapter;
import com.taobao.weex.adapter.URIAdapter;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.common.WXThread;
import com.taobao.weex.dom.FastDomManager;
import com.taobao.weex.dom.VDocument;
import com.taobao.weex.dom.VElement;
import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class WXSDKManager {
    private static volatile WXSDKManager sManager;
    private static final AtomicInteger sInstanceId = new AtomicInteger(0);

    private final Map<String, WXSDKInstance> mInstances = new ConcurrentHashMap<>();
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private FastDomManager mFastDomManager;
    private InitConfig mInitConfig;

    private WXSDKManager() {
    }

    public static WXSDKManager getInstance() {
        if (sManager == null) {
            synchronized (WXSDKManager.class) {
                if (sManager == null) {
                    sManager = new WXSDKManager();
                }
            }
        }
        return sManager;
    }

    public String generateInstanceId() {
        return String.valueOf(sInstanceId.incrementAndGet());
    }

    void putInstance(WXSDKInstance instance) {
        if (instance != null && instance.getInstanceId() != null) {
            mInstances.put(instance.getInstanceId(), instance);
        }
    }

    void removeInstance(String instanceId) {
        if (instanceId != null) {
            mInstances.remove(instanceId);
        }
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return instanceId == null ? null : mInstances.get(instanceId);
    }

    public List<WXSDKInstance> getAllInstances() {
        return new ArrayList<>(mInstances.values());
    }

    public synchronized FastDomManager getFastDomManager() {
        if (mFastDomManager == null) {
            mFastDomManager = new FastDomManager();
        }
        return mFastDomManager;
    }

    public WXBridgeManager getWXBridgeManager() {
        return WXBridgeManager.getInstance();
    }

    /**
     * The component with this ref in the instance's document, else a search from its root.
     */
    public WXComponent findComponent(String instanceId, String ref) {
        if (instanceId == null || ref == null) {
            return null;
        }
        FastDomManager.RenderContext context = getFastDomManager().getRenderContext(instanceId);
        if (context != null && context.getDocument() != null) {
            VDocument document = context.getDocument();
            VElement element = document.getElementByRef(ref);
            if (element != null) {
                return element.getComponent();
            }
        }
        WXSDKInstance instance = getSDKInstance(instanceId);
        WXComponent root = instance == null ? null : instance.getRootComponent();
        return root == null ? null : root.findComponentById(ref);
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            mUiHandler.postDelayed(WXThread.secure(runnable), delayMillis);
        }
    }

    void setInitConfig(InitConfig config) {
        mInitConfig = config;
    }

    public InitConfig getInitConfig() {
        return mInitConfig;
    }

    public BiReporter getmBiNormAdapter() {
        return mInitConfig == null ? null : mInitConfig.getBiAdapter();
    }

    public INotificationAdapter getNotificationAdapter() {
        return mInitConfig == null ? null : mInitConfig.getNotificationAdapter();
    }

    public IServerConfigAdapter getServerConfigAdapter() {
        return mInitConfig == null ? null : mInitConfig.getServerConfigAdapter();
    }

    public String getHostPackageName() {
        return mInitConfig == null ? null : mInitConfig.getHostPackageName();
    }

    public URIAdapter getURIAdapter() {
        return mInitConfig == null ? null : mInitConfig.getURIAdapter();
    }

    public IWXJSExceptionAdapter getIWXJSExceptionAdapter() {
        return mInitConfig == null ? null : mInitConfig.getJSExceptionAdapter();
    }

    public IWXSoLoaderAdapter getIWXSoLoaderAdapter() {
        return mInitConfig == null ? null : mInitConfig.getIWXSoLoaderAdapter();
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return mInitConfig == null ? null : mInitConfig.getImgAdapter();
    }

    public void destroy() {
        for (WXSDKInstance instance : new ArrayList<>(mInstances.values())) {
            instance.destroy();
        }
        mInstances.clear();
    }
}
