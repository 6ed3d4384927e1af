/*
 * Checks that asking the image module for a picture's info does not crash when the server answers
 * 404. A local HTTP server serves one path that returns 404 with no body. The test then expects
 * the callback to fire within ten seconds, and no thread to die with an uncaught exception in the
 * two seconds after. The default uncaught-exception handler is swapped for a recording one, and
 * the finally block restores it and stops the server, so later tests are unaffected.
 */
package com.huawei.fastapp.webapp.module.image;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSdkInstance;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Asking for the size of a network picture whose server answers with an error status does not crash the app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageModuleTest {
    @Test
    public void anErrorStatusForANetworkImageDoesNotCrash() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() when the src url is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/missing.png", exchange -> {
            // A response length of -1 tells HttpServer to send no body, so the client sees a bare
            // 404.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
        CountDownLatch answered = new CountDownLatch(1);
        CountDownLatch crashed = new CountDownLatch(1);
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // An exception on a background thread would not fail the test by itself; this handler
        // keeps the throwable and opens the crashed latch so the assertion below can see it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            crash.set(e);
            crashed.countDown();
        });
        try {
            ImageModule module = new ImageModule();
            // getImageInfo uses the instance held in this field, so it is set directly before the
            // call.
            module.mWXSDKInstance = new FastSdkInstance(RuntimeEnvironment.getApplication());
            JSONObject param = new JSONObject();
            param.put("src", "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png");
            // Both invoke methods count down the same latch, so either kind of reply counts as an
            // answer.
            module.getImageInfo(param, new JSCallback() {
                @Override
                public void invoke(Object data) {
                    answered.countDown();
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    answered.countDown();
                }

                @Override
                public String getInstanceId() {
                    return "1";
                }

                @Override
                public String getCallbackId() {
                    return "1";
                }
            });
            assertTrue("no answer", answered.await(10, TimeUnit.SECONDS));
            // This runs only after an answer arrived and then allows two more seconds, so a crash
            // thrown after the callback still fails the test.
            assertFalse("crashed: " + crash.get(), crashed.await(2, TimeUnit.SECONDS));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
            server.stop(0);
        }
    }
}
