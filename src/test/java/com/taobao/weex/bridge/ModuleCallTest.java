package com.taobao.weex.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.ComponentModuleRegistrar;
import com.huawei.fastapp.api.module.storage.StorageModule;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.huawei.fastapp.api.common.Result;
import com.taobao.weex.common.WXModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A module registered by the app's own registrar answers a call by name through the bridge: the
 * registrar runs inside WXSDKEngine.initialize, the call finds system.storage by name, creates the
 * module for the calling instance, invokes its @JSMethod by reflection, and the result arrives in
 * the JSCallback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ModuleCallTest {

    /** Collects what a module hands back through its callback. */
    static final class CollectingCallback implements JSCallback {
        final BlockingQueue<Object> results = new ArrayBlockingQueue<>(4);

        @Override
        public void invoke(Object data) {
            results.add(data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            results.add(data);
        }

        @Override
        public String getInstanceId() {
            return null;
        }

        @Override
        public String getCallbackId() {
            return "test";
        }

        Result.Payload next() throws InterruptedException {
            return (Result.Payload) nextData();
        }

        Object nextData() throws InterruptedException {
            Object data = null;
            for (int i = 0; i < 200 && data == null; i++) {
                // methods that run on the UI thread are posted to the main looper
                ShadowLooper.idleMainLooper();
                data = results.poll(50, TimeUnit.MILLISECONDS);
            }
            assertNotNull("no result arrived in the callback", data);
            return data;
        }
    }

    static JSONArray args(Object... values) {
        JSONArray array = new JSONArray();
        for (Object value : values) {
            array.add(value);
        }
        return array;
    }

    @Test
    public void storageRegisteredByTheRegistrarAnswersByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WXSDKEngine.initialize(app, new InitConfig.Builder()
                .setApiRegistryAdapter(new ComponentModuleRegistrar(false, true)).build());

        assertTrue(WXModuleManager.hasModule("system.storage"));
        assertTrue(WXModuleManager.hasModule("system.device"));
        ModuleFactory factory = WXModuleManager.getModuleFactory("system.storage");
        assertTrue(java.util.Arrays.asList(factory.getMethods()).contains("get"));

        FastSDKInstance instance = new FastSDKInstance(app);
        AppInfo appInfo = new AppInfo();
        appInfo.setPackageName("com.example.bridge");
        instance.setPageState(appInfo);
        String instanceId = instance.getInstanceId();
        WXBridgeManager bridge = WXBridgeManager.getInstance();

        JSONObject entry = new JSONObject();
        entry.put("key", "greeting");
        entry.put("value", "hello");
        CollectingCallback setCallback = new CollectingCallback();
        bridge.callModuleMethod(instanceId, "system.storage", "set", args(entry, setCallback));
        assertEquals("success", setCallback.next().getMethod());

        JSONObject query = new JSONObject();
        query.put("key", "greeting");
        CollectingCallback getCallback = new CollectingCallback();
        bridge.callModuleMethod(instanceId, "system.storage", "get", args(query, getCallback));
        Result.Payload payload = getCallback.next();
        assertEquals("success", payload.getMethod());
        assertArrayEquals(new Object[]{"hello"}, payload.getArguments());

        WXModule module = WXModuleManager.findModule(instanceId, "system.storage", factory);
        assertTrue(module instanceof StorageModule);
        assertTrue(module.getWXSDKInstance() == instance);
    }
}
