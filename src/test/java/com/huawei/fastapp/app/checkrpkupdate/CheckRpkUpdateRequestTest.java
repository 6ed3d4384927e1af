/*
 * Starts a LocalStore that answers every request with the fixed ANSWER, and keeps it running for
 * the whole class. The test sends one rpk.upgrade request asynchronously and polls until the
 * callback stores the body it received. The store is started before all tests and stopped after
 * them, so it serves each request.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import static org.junit.Assert.assertEquals;

import com.huawei.fastapp.BaseHttpRequest;
import com.huawei.fastapp.start.LocalStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * An update check sent asynchronously to a store on this machine hands the store's answer to its
 * callback.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckRpkUpdateRequestTest {
    private static final String ANSWER = "{\"rtnCode\":0,\"rpkInfo\":[]}";

    @BeforeClass
    public static void startStore() throws IOException {
        LocalStore.start(request -> ANSWER);
    }

    @AfterClass
    public static void stopStore() {
        LocalStore.stop();
    }

    @Test
    public void asyncRequestDeliversTheStoresAnswer() throws InterruptedException {
        CheckRpkUpdateRequest request = new CheckRpkUpdateRequest(RuntimeEnvironment.getApplication());
        request.setRequestMethod("rpk.upgrade");
        Map<String, String> params = new HashMap<>();
        params.put("method", "rpk.upgrade");
        // A one-element array lets the anonymous callback write a result that the test thread then
        // reads.
        final String[] answer = new String[1];
        request.requestAsync(params, new BaseHttpRequest.NoOpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                answer[0] = result;
            }
        });
        // Polls at most 100 times, about ten seconds of sleep in all. Each round idles the main
        // looper in case delivery is posted there, then sleeps so the request can finish on its
        // own thread.
        for (int i = 0; i < 100 && answer[0] == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        // The callback must receive the store's body unchanged.
        assertEquals(ANSWER, answer[0]);
    }
}
