/*
 * Replaces the config's appEventListener, through reflection because the field is not accessible,
 * with a proxy that logs each method name and forwards the call to the original listener.
 * Forwarding lets the app's own handling still run. The test runs a package through Host and then
 * signals its destruction. Between the two phases the list is cleared, so the second assertion
 * sees only the calls made by destruction.
 */
package com.huawei.fastapp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.fastapp.AppLifetimeManager;
import com.huawei.fastapp.start.Host;
import com.huawei.quickapp.QuickAppManager;
import com.huawei.quickapp.init.AppEventListener;
import com.huawei.quickapp.init.QuickAppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the host's app event listener hears while an app is loaded from its package, and when it is destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class RpkLoaderTest {
    @Test
    public void theHostHearsALoadedAppOpenedAndClosedOnlyWhenDestroyed() throws Exception {
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        Field field = QuickAppConfig.class.getDeclaredField("appEventListener");
        field.setAccessible(true);
        QuickAppConfig config = QuickAppManager.getInstance().getConfig();
        Object listener = field.get(config);
        field.set(config, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {AppEventListener.class}, (proxy, method, args) -> {
                    heard.add(method.getName());
                    return method.invoke(listener, args);
                }));
        Host.runPackage("com.example.tide", "Tide");
        // Opening must have been heard and closing not yet. The recorded list is printed if this
        // fails.
        assertTrue(heard.toString(), heard.contains("onAppOpened") && !heard.contains("onAppClosed"));
        heard.clear();
        AppLifetimeManager.getInstance().notifyAppDestroyed(RuntimeEnvironment.getApplication(), "com.example.tide");
        // Destruction must produce exactly one callback, onAppClosed, and nothing else.
        assertEquals(Collections.singletonList("onAppClosed"), heard);
    }
}
