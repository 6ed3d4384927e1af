/*
 * Starts a big download and then a small one, each against a local server whose handlers stay
 * blocked until the test releases a latch. The big response declares a 60 MiB length that exceeds
 * the size limit but sends no body. The big download's answer is awaited before the small response
 * is released, so the small download must still complete after the big one has stopped.
 */
package com.huawei.fastapp.webapp.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSONObject;
import com.huawei.fastapp.core.FastSdkInstance;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** A download over the size limit is stopped on its own; a download started after it still completes. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerSizeLimitTest {
    @Test
    public void anOversizedDownloadDoesNotStopTheNextOne() throws Exception {
        // Each latch holds one handler back, so both downloads are started before either server
        // response arrives.
        CountDownLatch bigAnswers = new CountDownLatch(1);
        CountDownLatch smallAnswers = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets the small handler run while the big one is still blocked. The default
        // executor would run them one at a time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/big.bin", exchange -> {
            await(bigAnswers);
            // The declared length is 60 × 1024 × 1024 = 62,914,560 bytes. The exchange closes
            // without writing any of them.
            exchange.sendResponseHeaders(200, 60L * 1024 * 1024);
            exchange.close();
        });
        server.createContext("/small.txt", exchange -> {
            await(smallAnswers);
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            // The declared 2 bytes match the "ok" body exactly.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            FastSdkInstance instance = new FastSdkInstance(RuntimeEnvironment.getApplication());
            instance.getPageConfig().setPackageName("com.example.files");
            DownloadTaskManager downloads = new DownloadTaskManager();
            // The SDK instance is assigned to the field directly and carries the package name set
            // above.
            downloads.mWXSDKInstance = instance;
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            BlockingQueue<Object> big = new ArrayBlockingQueue<>(8);
            BlockingQueue<Object> small = new ArrayBlockingQueue<>(8);
            downloads.download(options(base + "/big.bin"), callback(big));
            downloads.download(options(base + "/small.txt"), callback(small));

            // Only the big response is released here, and its answer is awaited before the small
            // one goes out.
            bigAnswers.countDown();
            assertNotNull("the big download did not answer", big.poll(10, TimeUnit.SECONDS));
            smallAnswers.countDown();

            Result.Payload answer = (Result.Payload) small.poll(10, TimeUnit.SECONDS);
            assertNotNull("the small download did not answer", answer);
            // On failure the message names the reason, for example "fail <reason>"; on success it
            // is just "success".
            assertEquals("success", answer.getMethod() + (answer.getMethod().equals("success") ? "" : " "
                    + answer.getArguments()[0]));
        } finally {
            server.stop(0);
        }
    }

    /**
     * A handler may throw only IOException, so an interrupt is wrapped in one. `await` returns
     * after 10 s even if the latch was not released.
     */
    private static void await(CountDownLatch latch) throws IOException {
        try {
            latch.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject options(String url) {
        JSONObject options = new JSONObject();
        options.put("url", url);
        return options;
    }

    /**
     * The callback queues both one-shot and keep-alive answers.
     */
    private static JSCallback callback(BlockingQueue<Object> answers) {
        return new JSCallback() {
            @Override
            public void invoke(Object data) {
                answers.add(data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                answers.add(data);
            }

            @Override
            public String getInstanceId() {
                return null;
            }

            @Override
            public String getCallbackId() {
                return "test";
            }
        };
    }
}
