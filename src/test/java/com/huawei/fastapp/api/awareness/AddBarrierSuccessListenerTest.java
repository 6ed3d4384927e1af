/*
 * Builds a chain of AddBarrierPermissionCallback, AddBarrierAuthCallback and
 * AddBarrierSuccessListener around a JSCallback that records what reaches the page. It then fires
 * onSuccess on the listener and checks that exactly one result arrives, and that it is a failure.
 * The static AwarenessModule.awarenessOperator is set first so the chain has a store to write the
 * barrier into.
 */
package com.huawei.fastapp.api.awareness;

import static org.junit.Assert.assertEquals;

import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * After the awareness kit adds a barrier, the page hears whether the barrier could also be stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AddBarrierSuccessListenerTest {

    @Test
    public void aBarrierThatCannotBeStoredFailsThePagesCallback() {
        final List<Object> results = new ArrayList<>();
        // Both invoke and invokeAndKeepAlive add to the same list, so the size check counts a
        // delivery by either method.
        JSCallback callback = new JSCallback() {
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
        };
        // A static field: the value set here stays in place for any later test in the same
        // process.
        AwarenessModule.awarenessOperator = new AwarenessOperateImpl(RuntimeEnvironment.getApplication());
        // no notification is staged under "home", so the store refuses the row
        AddBarrierPermissionCallback permission =
                new AddBarrierPermissionCallback(null, callback, "a1", "home", "a1:home", true);
        // onSuccess is given null, so the outcome depends only on whether the barrier row can be
        // stored.
        new AddBarrierSuccessListener(new AddBarrierAuthCallback(permission, RuntimeEnvironment.getApplication()),
                "com.example.app").onSuccess(null);

        assertEquals(1, results.size());
        // The payload's method names which page callback was chosen; "fail" rather than success.
        assertEquals("fail", ((Result.Payload) results.get(0)).getMethod());
    }
}
