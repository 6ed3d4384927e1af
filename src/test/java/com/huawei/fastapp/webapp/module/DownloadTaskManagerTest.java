/*
 * Starts a download from a local server and registers a progress listener on its task id before
 * the server answers. The server replies with headers only and an empty body. The download's own
 * callback must then report success.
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

import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A download of an empty file (Content-Length 0), watched for progress, is reported as a success. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTaskManagerTest {
    @Test
    public void anEmptyFileDownloadsSuccessfully() throws Exception {
        // The latch keeps the response back until the progress listener is in place.
        CountDownLatch listening = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                listening.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the handler still sends its response.
                Thread.currentThread().interrupt();
            }
            exchange.getResponseHeaders().add("Content-Type", "text/plain");
            // A length of -1 sends no body and a Content-Length of 0.
            exchange.sendResponseHeaders(200, -1);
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
            BlockingQueue<Object> answers = new ArrayBlockingQueue<>(8);
            JSONObject options = new JSONObject();
            options.put("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/empty.txt");
            // `download` returns the task id as a string; it is parsed to a Long for the progress
            // request.
            String id = downloads.download(options, callback(answers));
            JSONObject task = new JSONObject();
            task.put("id", Long.parseLong(id));
            // The progress callback has its own queue, so progress reports cannot be taken for the
            // download's answer.
            downloads.onProgressUpdate(task, callback(new ArrayBlockingQueue<>(8)));
            // Only now may the server respond, so the progress listener is already watching the
            // task.
            listening.countDown();

            Object answer = answers.poll(10, TimeUnit.SECONDS);
            assertNotNull("the download did not answer", answer);
            Result.Payload payload = (Result.Payload) answer;
            // On failure the message names the reason, for example "fail <reason>"; on success it
            // is just "success".
            assertEquals("success", payload.getMethod() + (payload.getMethod().equals("success") ? "" : " "
                    + payload.getArguments()[0]));
        } finally {
            server.stop(0);
        }
    }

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
