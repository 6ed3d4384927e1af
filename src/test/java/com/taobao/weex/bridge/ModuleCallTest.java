package com.taobao.weex.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.start.Host;
import com.huawei.fastapp.api.common.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A module that the app's start registers answers a call by name on the instance of the loader
 * screen that runs a package: the call finds system.storage by name, creates the module for that
 * instance, invokes its @JSMethod by reflection, and the result arrives in the JSCallback; the
 * storage is the running app's (its page state). A promise-style call without a callback answers
 * the promise marker, and one that leaves out an optional argument before its callback reaches the
 * method.
 */
@RunWith(RobolectricTestRunner.class)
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
    public void storageOnTheLoadersInstanceKeepsTwoKeysAndRefusesAMissingKey() throws Exception {
        FastSDKInstance instance = Host.runPackage("com.example.bridge", "Bridge").getInstance();
        assertEquals("com.example.bridge", instance.getPageState().getPackageName());
        WXBridgeManager bridge = WXBridgeManager.getInstance();
        for (String key : new String[] {"greeting", "farewell"}) {
            JSONObject entry = new JSONObject();
            entry.put("key", key);
            entry.put("value", key + " text");
            CollectingCallback set = new CollectingCallback();
            bridge.callModuleMethod(instance.getInstanceId(), "system.storage", "set", args(entry, set));
            assertEquals("success", set.next().getMethod());
        }
        for (String key : new String[] {"greeting", "farewell"}) {
            JSONObject query = new JSONObject();
            query.put("key", key);
            CollectingCallback get = new CollectingCallback();
            bridge.callModuleMethod(instance.getInstanceId(), "system.storage", "get", args(query, get));
            assertArrayEquals(new Object[] {key + " text"}, get.next().getArguments());
        }
        CollectingCallback missing = new CollectingCallback();
        bridge.callModuleMethod(instance.getInstanceId(), "system.storage", "get", args(new JSONObject(), missing));
        assertEquals(202, missing.next().getArguments()[1]);
        // promise style: no callback, the method returns nothing and the call answers the marker
        JSONObject entry = new JSONObject();
        entry.put("key", "later");
        entry.put("value", "kept");
        Object answer = bridge.callModuleMethod(instance.getInstanceId(), "system.storage", "set", args(entry));
        assertEquals(true, ((JSONObject) answer).get("__PROMISE__"));
        // the optional argument before the callback left out: the callback still reaches the method
        CollectingCallback total = new CollectingCallback();
        bridge.callModuleMethod(instance.getInstanceId(), "system.device", "getTotalStorage", args(total));
        Object[] stored = ((com.taobao.weex.common.Result.Payload) total.nextData()).getArguments();
        assertTrue(((java.util.Map<?, ?>) stored[0]).containsKey("totalStorage"));
        assertTrue(WXModuleManager.findModule(instance.getInstanceId(), "system.storage",
                WXModuleManager.getModuleFactory("system.storage")).getWXSDKInstance() == instance);
    }
}
