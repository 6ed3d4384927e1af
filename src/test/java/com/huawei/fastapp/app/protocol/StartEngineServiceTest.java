/*
 * Checks that the engine service, bound by its manifest component as another app would bind it,
 * answers raw binder calls and starts the matching screens. The test resolves and creates the
 * service and registers its onBind binder with the shadow application. bindService then hands that
 * binder to the connection once the main looper idles, which fills the shared bound field. Only
 * after that can call() write a token-plus-strings transaction and check the reply for a thrown
 * exception. Each call's effect is read back as the next activity the application started.
 */
package com.huawei.fastapp.app.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Another app binds the engine service by the manifest's component and calls it through the binder
 * as its own generated proxy does: interface token, then the arguments in order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartEngineServiceTest {
    private static final String DESCRIPTOR = "com.huawei.fastapp.IFastAppService";

    /**
     * Set only inside onServiceConnected; call() uses it, so it stays null until the main looper
     * has been idled.
     */
    private IBinder bound;

    @Test
    public void anotherAppBindsAndStartsAPackageAndTheManagement() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setComponent(
                new ComponentName("com.huawei.fastapp", "com.huawei.fastapp.app.protocol.StartEngineService"));
        // Android's part: resolve the component from the manifest, create the service, hand its binder on
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        // The service must be exported, or apps other than its own could not bind it.
        assertTrue(resolved.serviceInfo.exported);
        StartEngineService service = Robolectric.buildService(StartEngineService.class, intent).create().get();
        // Registering the service's own onBind result is what makes bindService deliver a real
        // binder to the connection below.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(),
                service.onBind(intent));
        assertTrue(app.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound = binder;
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE));
        // The connection callback is posted to the main looper; without idling it, bound would
        // still be null at the next line.
        ShadowLooper.idleMainLooper();
        assertEquals(DESCRIPTOR, bound.getInterfaceDescriptor());

        // Nulls are written as null strings, as a generated proxy writes absent arguments; the
        // arguments must be in the order the service reads them.
        call(2, "com.example.game", null, "{}", "shortcut", "/", null, null); // startRpk
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals("com.huawei.fastapp.app.RpkRunnerActivity", game.getComponent().getClassName());
        // The rpk path is built from the package name passed as the first argument.
        assertEquals("file:///sdcard/hag_test/com.example.game/com.example.game.rpk", game.getStringExtra("rpkpath"));

        call(13, "com.example.launcher", "1.0", "plain"); // startManagementDefault
        Intent management = shadowOf(app).getNextStartedActivity();
        assertNotNull(management);
        assertEquals("com.huawei.fastapp.ACTION_MANAGER", management.getAction());
        assertEquals("com.example.launcher", management.getStringExtra("channel"));
    }

    /**
     * The transaction code is FIRST_CALL_TRANSACTION plus method, so method 2 gives code 1 + 2 =
     * 3.
     */
    private void call(int method, String... arguments) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        for (String argument : arguments) {
            data.writeString(argument);
        }
        // transact returns false for a code the binder does not handle, which fails the test here.
        assertTrue(bound.transact(IBinder.FIRST_CALL_TRANSACTION + method, data, reply, 0));
        // Rethrows any exception the service wrote into the reply, so a failure inside the service
        // surfaces in the test.
        reply.readException();
        data.recycle();
        reply.recycle();
    }
}
