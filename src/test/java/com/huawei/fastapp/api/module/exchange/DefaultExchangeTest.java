/*
 * Tests DefaultExchange's asynchronous publish, get, grant, revoke and remove calls, each of which
 * reports one (ok, data) result through an ExchangeCallback. Results are handed to the test thread
 * through a blocking queue; next() waits up to five seconds for each one and fails if none
 * arrives. Each step consumes its result before the next call is made, so results can be matched
 * to calls in order. A new exchange is built for every test and closed afterwards.
 */
package com.huawei.fastapp.api.module.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Data exchange between apps: data an app publishes is readable by an app with another signature only while granted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DefaultExchangeTest {

    private DefaultExchange exchange;

    /**
     * ArrayBlockingQueue.add throws IllegalStateException once 4 results are waiting; the tests
     * take each result before making the next call, so at most one is queued at a time.
     */
    private final BlockingQueue<Object[]> results = new ArrayBlockingQueue<>(4);

    /**
     * A blocking queue lets the test wait for results from whatever thread the exchange uses to
     * call back.
     */
    private final Exchange.ExchangeCallback callback = (ok, data) -> results.add(new Object[] {ok, data});

    @Before
    public void setUp() {
        exchange = new DefaultExchange(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        exchange.close();
    }

    private Object[] next() throws InterruptedException {
        // poll returns null on timeout; that null is turned into an AssertionError here so a
        // missing callback fails the test.
        Object[] result = results.poll(5, TimeUnit.SECONDS);
        if (result == null) {
            throw new AssertionError("no callback");
        }
        return result;
    }

    /**
     * Publisher com.pub/signPub and requester com.req/signReq have different signatures, so a read
     * with these params needs a grant unless a test overrides a field. value is null for reads.
     */
    private static JSONObject params(String key, String value) {
        JSONObject params = new JSONObject();
        params.put("pubPkg", "com.pub");
        params.put("pubSign", "signPub");
        params.put("reqPkg", "com.req");
        params.put("reqSign", "signReq");
        params.put("key", key);
        params.put("value", value);
        return params;
    }

    private void assertResult(boolean ok, Object data) throws InterruptedException {
        Object[] result = next();
        assertEquals(ok, result[0]);
        assertEquals(data, result[1]);
    }

    /** A denied read reports noPermission once. */
    private void assertDenied() throws InterruptedException {
        assertResult(false, "noPermission");
        // After the noPermission result, waits 300 ms to prove that no second callback follows for
        // the same read.
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void readNeedsGrantAndRevokeTakesItBack() throws InterruptedException {
        exchange.publishAsync(params("token", "v1"), callback);
        assertResult(true, "success");
        exchange.getAsync(params("token", null), callback);
        assertDenied();

        exchange.grantAsync(params("token", null), callback);
        assertResult(true, "success");
        // Republishing after the grant still lets the reader in and returns v2, so a grant
        // outlives a new value for the same key.
        exchange.publishAsync(params("token", "v2"), callback);
        assertResult(true, "success");
        exchange.getAsync(params("token", null), callback);
        assertResult(true, "v2");

        // revoke takes positional publisher, signature, requester and key arguments rather than a
        // params object.
        exchange.revokeAsync("com.pub", "signPub", "com.req", "token", callback);
        assertResult(true, "success");
        exchange.getAsync(params("token", null), callback);
        assertDenied();
    }

    @Test
    public void globalScopeIsReadableByAnyoneAndSameSignNeedsNoGrant() throws InterruptedException {
        JSONObject global = params("g", "shared");
        global.put("scope", "global");
        // With scope global and no pubPkg, the value is read back with a different signature and
        // no grant.
        global.put("pubPkg", null);
        exchange.publishAsync(global, callback);
        assertResult(true, "success");
        JSONObject read = params("g", null);
        read.put("scope", "global");
        exchange.getAsync(read, callback);
        assertResult(true, "shared");

        exchange.publishAsync(params("own", "mine"), callback);
        assertResult(true, "success");
        JSONObject sameSign = params("own", null);
        // Giving the reader the publisher's signature removes the need for a grant.
        sameSign.put("reqSign", "signPub");
        exchange.getAsync(sameSign, callback);
        assertResult(true, "mine");

        exchange.removeAsync("com.pub", "signPub", "own", callback);
        assertResult(true, "success");
        exchange.getAsync(sameSign, callback);
        // After remove, the read fails with null data rather than "noPermission", so a missing key
        // is reported differently from a denied one.
        assertResult(false, null);
    }
}
