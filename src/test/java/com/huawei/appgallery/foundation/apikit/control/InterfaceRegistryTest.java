/*
 * Walks one Greeter interface through InterfaceRegistry's lookup states: default only, registered,
 * a rejected registration, and unregistered. It also checks an interface with neither a default
 * nor a registration. The registry is static, so the test ends by unregistering Greeter.
 */
package com.huawei.appgallery.foundation.apikit.control;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.huawei.appgallery.foundation.apikit.method.module.IApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * An api interface resolves to its registered implementation, else to its @DefaultImpl (created once).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InterfaceRegistryTest {

    /**
     * Names the class that getImpl creates when no implementation is registered.
     */
    @DefaultImpl(DefaultGreeter.class)
    public interface Greeter extends IApi {
    }

    public static class DefaultGreeter implements Greeter {
    }

    public static class OtherGreeter implements Greeter {
    }

    /**
     * Implements IApi but not Greeter, so registering it for Greeter returns false and the earlier
     * registration stays.
     */
    public static class NotGreeter implements IApi {
    }

    @Test
    public void registeredImplWinsOverDefault() {
        Object first = InterfaceRegistry.getImpl(Greeter.class);
        assertTrue(first instanceof DefaultGreeter);
        // A second lookup returns the same default instance, so the created default is kept.
        assertSame(first, InterfaceRegistry.getImpl(Greeter.class));

        OtherGreeter other = new OtherGreeter();
        assertTrue(InterfaceRegistry.register(Greeter.class, other));
        assertSame(other, InterfaceRegistry.getImpl(Greeter.class));
        assertFalse(InterfaceRegistry.register(Greeter.class, new NotGreeter()));
        assertSame(other, InterfaceRegistry.getImpl(Greeter.class));

        // Unregistering drops the kept default too: the next lookup creates a new DefaultGreeter.
        InterfaceRegistry.unregister(Greeter.class);
        Object fresh = InterfaceRegistry.getImpl(Greeter.class);
        assertTrue(fresh instanceof DefaultGreeter);
        assertNotSame(first, fresh);
        // Runnable has no @DefaultImpl and no registration, so the lookup gives null.
        assertNull(InterfaceRegistry.getImpl(Runnable.class));
        // Clears the default created just above, leaving no Greeter entry in the static registry.
        InterfaceRegistry.unregister(Greeter.class);
    }
}
