// Stand-in for the JS bridge's SDK manager (com.taobao.weex.WXSDKManager): the live instances by
// id, the DOM manager, the bridge manager, the UI-thread poster and the adapters set at start.
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.huawei.fastapp.AppAllowListProvider;
import com.huawei.fastapp.commons.bi.BiReporter;
import com.huawei.fastsdk.IFastAppWhiteList;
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

import java.util.List;

/**
 * Adapter getters read the engine's stored start config on each call rather than fields set on
 * this manager. Each therefore returns null until initialize has run with a config that provides
 * that adapter. In the Weex SDK, by contrast, setting the init config copies the adapters into the
 * manager itself.
 */
public class WXSDKManager {
    private static volatile WXSDKManager sManager;

    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private FastDomManager mFastDomManager;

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
        return WXSDKInstanceRegistry.generateInstanceId();
    }

    public WXSDKInstance getSDKInstance(String instanceId) {
        return WXSDKInstanceRegistry.get(instanceId);
    }

    public List<WXSDKInstance> getAllInstances() {
        return WXSDKInstanceRegistry.all();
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

    public InitConfig getInitConfig() {
        return WXSDKInstanceRegistry.getInitConfig();
    }

    public BiReporter getmBiNormAdapter() {
        return getInitConfig() == null ? null : getInitConfig().getBiAdapter();
    }

    /**
     * The allow lists the host configured at start, or null.
     */
    public IFastAppWhiteList getmFastAppWhiteList() {
        return AppAllowListProvider.getWhiteList();
    }

    public INotificationAdapter getNotificationAdapter() {
        return getInitConfig() == null ? null : getInitConfig().getNotificationAdapter();
    }

    public IServerConfigAdapter getServerConfigAdapter() {
        return getInitConfig() == null ? null : getInitConfig().getServerConfigAdapter();
    }

    public String getHostPackageName() {
        return getInitConfig() == null ? null : getInitConfig().getHostPackageName();
    }

    public URIAdapter getURIAdapter() {
        return getInitConfig() == null ? null : getInitConfig().getURIAdapter();
    }

    /**
     * The file a script heap snapshot of this process would be written to; it also names this host
     * process to the sandbox.
     */
    public String getHeapSnapshotFileName() {
        return "weex_heap_" + android.os.Process.myPid() + ".heapsnapshot";
    }

    public IWXJSExceptionAdapter getIWXJSExceptionAdapter() {
        return getInitConfig() == null ? null : getInitConfig().getJSExceptionAdapter();
    }

    public IWXSoLoaderAdapter getIWXSoLoaderAdapter() {
        return getInitConfig() == null ? null : getInitConfig().getIWXSoLoaderAdapter();
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return getInitConfig() == null ? null : getInitConfig().getImgAdapter();
    }

    public void destroy() {
        WXSDKInstanceRegistry.destroyAll();
    }
}
