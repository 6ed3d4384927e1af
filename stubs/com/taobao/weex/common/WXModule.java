// Stand-in for the JS bridge's module base class (com.taobao.weex.common.WXModule): a native object
// whose @JSMethod methods scripts call by name; bound to the calling instance.
package com.taobao.weex.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.Menu;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WXModule implements IWXObject {
    public static final String ACTION_ACTIVITY_RESULT = "actionActivityResult";
    public static final String ACTION_REQUEST_PERMISSIONS_RESULT = "actionRequestPermissionsResult";
    public static final String REQUEST_CODE = "requestCode";
    public static final String RESULT_CODE = "resultCode";
    public static final String PERMISSIONS = "permissions";
    public static final String GRANT_RESULTS = "grantResults";

    public WXSDKInstance mWXSDKInstance;

    private String mModuleName;

    private final Map<String, List<JSCallback>> mEvents = new HashMap<>();

    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }

    public void setWXSDKInstance(WXSDKInstance instance) {
        mWXSDKInstance = instance;
    }

    public String getModuleName() {
        return mModuleName;
    }

    public void setModuleName(String moduleName) {
        mModuleName = moduleName;
    }

    /**
     * The component with this ref in the component tree of this module's instance, or null.
     */
    protected WXComponent findComponent(String ref) {
        if (mWXSDKInstance == null || ref == null) {
            return null;
        }
        WXComponent root = mWXSDKInstance.getRootComponent();
        return root == null ? null : root.findComponentById(ref);
    }

    public void addEventListener(String eventName, JSCallback callback) {
        List<JSCallback> list = mEvents.get(eventName);
        if (list == null) {
            list = new ArrayList<>();
            mEvents.put(eventName, list);
        }
        list.add(callback);
    }

    public void removeAllEventListeners(String eventName) {
        mEvents.remove(eventName);
    }

    public List<JSCallback> getEventCallbacks(String eventName) {
        List<JSCallback> list = mEvents.get(eventName);
        return list == null ? new ArrayList<JSCallback>() : list;
    }

    public void onActivityCreate() {
    }

    public void onActivityStart() {
    }

    public void onActivityPause() {
    }

    public void onActivityResume() {
    }

    public void onActivityStop() {
    }

    public void onActivityDestroy() {
    }

    public boolean onActivityBack() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return false;
    }

    public void onActivityConfigurationChanged(Configuration newConfig) {
    }
}
