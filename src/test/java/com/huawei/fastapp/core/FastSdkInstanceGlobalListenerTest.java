/*
 * Resets the network monitor singleton and initializes it again on the test app, then adds a
 * listener through FastSdkInstance. It simulates network loss by clearing the active network info
 * and calling onLost on every callback the monitor registered. The listener is expected to receive
 * exactly one network type change, noNetwork.
 */
package com.huawei.fastapp.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;

import java.util.ArrayList;
import java.util.List;

/** Guards that a listener added with addGlobalListener is told when the network changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FastSdkInstanceGlobalListenerTest {
    @Test
    public void addedListenerHearsNetworkLoss() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkStateMonitor monitor = NetworkStateMonitor.getInstance();
        // release before init so the singleton registers its callbacks against this test's
        // connectivity manager rather than keeping an earlier setup.
        monitor.release();
        monitor.init(app);
        final List<String> types = new ArrayList<>();
        NetworkStateMonitor.NetworkStateListener listener = new NetworkStateMonitor.NetworkStateListener() {
            @Override
            public void onConnectivityChanged(boolean isConnected) {
            }

            @Override
            public void onNetworkTypeChanged(String networkType) {
                types.add(networkType);
            }
        };

        new FastSdkInstance(app).addGlobalListener(listener);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Cleared before onLost, so the monitor finds no active network when it reacts.
        shadowOf(cm).setActiveNetworkInfo(null);
        // These are the callbacks that init registered; calling them directly stands in for the
        // system reporting the loss.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(ShadowNetwork.newInstance(1));
        }

        // Exactly one entry: an extra notification or a different type fails the test.
        assertEquals("[noNetwork]", types.toString());
    }
}
