package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.runtime.FastSDKInstance;
import com.huawei.fastapp.start.Host;
import com.huawei.hbs2.framework.HbsWebAppService;
import com.taobao.weex.bridge.WXBridgeManager;
import com.taobao.weex.bridge.WXModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The manifest's Application (as README's start runs it) registers, through its engine start, its
 * startup initializers and the registrars, every module name; each answers a call by name through
 * the bridge on the instance of the loader screen that runs an app, the game's modules through
 * BridgeManager. A started web app brings the web app runtime's modules. Run as README's start
 * runs the Application (native graphics, its own sandbox: the Application's process-wide
 * singletons start once per sandbox, as once per process).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineStartTest {

    /** The engine's start units are posted to the main looper from their workers. */
    private static void awaitModules(String... names) throws InterruptedException {
        for (int i = 0; i < 100 && !Arrays.stream(names).allMatch(WXModuleManager::hasModule); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    private static void assertEveryModuleAnswers(String instanceId) {
        for (String name : WXModuleManager.getJsModules().keySet()) {
            assertNotNull(name, WXModuleManager.findModule(instanceId, name,
                    WXModuleManager.getModuleFactory(name)));
        }
    }

    /** A game callback's error text with quotes or a line break stays one JSON string. */
    private static void gameFailureWithQuotesIsJson() {
        String message = "file \"a.png\" not found\nretry";
        JSONObject failure = JSONObject.parseObject(GameJsCallback.failure(message, 404));
        assertEquals(message, failure.getJSONArray("_cbArgs").getString(0));
    }

    @Test
    public void modulesOfTheStartAnswerByName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof FastApplication);
        awaitModules("system.notification", "system.ai", "service.awareness", "system.restriction");
        assertTrue(WXModuleManager.getJsModules().keySet().containsAll(Arrays.asList(
                "system.shortcut", "service.push", "service.ad", "system.barcode", "system.ai",
                "service.biometriverify", "system.awareness", "service.awareness", "system.restriction")));
        FastSDKInstance page = Host.runPackage("com.example.notes", "Notes").getInstance();
        assertEveryModuleAnswers(page.getInstanceId());

        JSONObject message = new JSONObject();
        message.put("contentTitle", "Reminder");
        message.put("contentText", "Water the plants");
        JSONArray args = new JSONArray();
        args.add(message);
        WXBridgeManager.getInstance().callModuleMethod(page.getInstanceId(), "system.notification", "show", args);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 100 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            // the permission check runs as an AsyncTask
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Reminder", String.valueOf(shown.extras.get(Notification.EXTRA_TITLE)));

        BridgeManager.getInstance().bindInstance(page);
        List<String> answers = new ArrayList<>();
        BridgeManager.getInstance().invoke("game.device", "getInfo", new GameJsCallback() {
            @Override
            public void onCallback(String method, Object[] results) {
                answers.add(method);
            }
        });
        assertEquals(Collections.singletonList("success"), answers);
        gameFailureWithQuotesIsJson();

        // a web app's start (the service's start command) brings the web app runtime's modules
        Intent start = new Intent(app, HbsWebAppService.class);
        start.putExtra("packageUrl", "http://127.0.0.1:1/web.rpk");
        start.putExtra("packageName", "com.example.web");
        Robolectric.buildService(HbsWebAppService.class, start).create().startCommand(0, 1);
        assertTrue(WXModuleManager.hasModule("system.storageplus"));
        assertTrue(WXModuleManager.hasModule("service.authorize"));
        assertEveryModuleAnswers(page.getInstanceId());
    }
}
