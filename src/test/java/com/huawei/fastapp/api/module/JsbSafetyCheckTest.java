/*
 * Initialises WXSDKEngine with a ComponentModuleRegistrar, obtains the "service.petalpay" module
 * through WXModuleManager, and calls JsbSafetyChecker.checkSubAppSafety with that module's id.
 * Before the module is destroyed, the check reaches the module and one result code is recorded.
 * After destroy, the same call records nothing.
 */
package com.huawei.fastapp.api.module;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.huawei.fastapp.ComponentModuleRegistrar;
import com.huawei.fastapp.JsbSafetyChecker;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.bridge.WXModuleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The JS bridge's safety check finds the HMS module it is asked about by the module's id, from the
 * module's creation until its destroy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsbSafetyCheckTest {
    @Test
    public void checkFindsTheModuleByItsIdUntilItIsDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        // Engine initialisation must run before findModule, so that the module factory for
        // "service.petalpay" is registered.
        WXSDKEngine.initialize(app, new InitConfig.Builder()
                .setApiRegistryAdapter(new ComponentModuleRegistrar(false, true)).build());
        // The instance id is null; the factory for the name is passed so the module can be
        // created, and the result is cast to HmsModuleBase to reach getModuleId and destroy.
        HmsModuleBase module = (HmsModuleBase) WXModuleManager.findModule(null, "service.petalpay",
                WXModuleManager.getModuleFactory("service.petalpay"));
        List<Integer> codes = new ArrayList<>();
        JsbSafetyChecker checker = new JsbSafetyChecker();

        checker.checkSubAppSafety("10001", new String[] {"TELEPORT"},
                (code, message) -> codes.add(code), module.getModuleId());
        assertEquals(1, codes.size());
        // Exactly one callback, with code 1.
        assertEquals(1, (int) codes.get(0));

        module.destroy();
        checker.checkSubAppSafety("10001", new String[] {"TELEPORT"},
                (code, message) -> codes.add(code), module.getModuleId());
        // Still one entry: after destroy the id no longer resolves to the module, so no callback
        // is made.
        assertEquals(1, codes.size());
    }
}
