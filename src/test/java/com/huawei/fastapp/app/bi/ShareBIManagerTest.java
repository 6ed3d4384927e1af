/*
 * Sends FastAppLog through a proxy LogPrinter that records the third argument of each call. It
 * then reports a share with SRC_OTHER for one package and resets the logger in finally. Last, it
 * checks that the recorded text contains srcName:null.
 */
package com.huawei.fastapp.app.bi;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.huawei.fastapp.commons.adapter.LogPrinter;
import com.huawei.fastapp.utils.FastAppLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A share reported with the "other" source, which has no name, is skipped with its error log instead of crashing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareBIManagerTest {
    @Test
    public void shareFromOtherSourceIsSkippedWithoutCrash() {
        List<String> logged = new ArrayList<>();
        // Every LogPrinter method is recorded the same way, with its third argument as the text.
        // The proxy hands back the Boolean result of add as the method's return value.
        FastAppLog.setLogger((LogPrinter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {LogPrinter.class}, (proxy, method, args) -> logged.add(String.valueOf(args[2]))));
        try {
            Application app = RuntimeEnvironment.getApplication();
            new ShareBIManager().reportWithPackage(app, "com.example.notes", ShareBIManager.SRC_OTHER);
        } finally {
            // Resetting the logger to null in finally takes the recording logger out even if the
            // report throws.
            FastAppLog.setLogger(null);
        }
        assertTrue(logged.toString(), logged.toString().contains("srcName:null"));
    }
}
