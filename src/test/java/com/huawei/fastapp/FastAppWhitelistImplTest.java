/*
 * Stores whitelist JSON through the preferences provider and reads the rpk caller map back after
 * each write. The map must follow the newest stored value rather than keep the earlier one.
 */
package com.huawei.fastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The rpk caller map follows the stored whitelist, also when a new whitelist has no rpk callers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FastAppWhitelistImplTest {
    @Test
    public void aWhitelistWithoutRpkCallersGivesNoCallersOnEveryCall() {
        Application app = RuntimeEnvironment.getApplication();
        FastAppPreferences preferences = FastAppPreferences.getInstance(app);
        preferences.putStringByProvider("key_fasy_app_whitelist", "{\"version\":1,\"rpkCallAllowedPkg\":"
                + "[{\"rpkPackageName\":\"com.example.game\",\"trustedCaller\":"
                + "[{\"packageName\":\"com.example.host\",\"sign\":[\"AB12\"]}]}]}");
        // The first whitelist has one rpk package entry with one trusted caller, so the map has
        // size one.
        assertEquals(1, FastAppWhitelistImpl.getRpkCallAllowedPkgMap(app).size());

        preferences.putStringByProvider("key_fasy_app_whitelist", "{\"version\":2}");
        // The new whitelist has a version but no rpkCallAllowedPkg list. The repeated read checks
        // that the map stays empty on later calls too, not just on the first call after the
        // change.
        assertTrue(FastAppWhitelistImpl.getRpkCallAllowedPkgMap(app).isEmpty());
        assertTrue(FastAppWhitelistImpl.getRpkCallAllowedPkgMap(app).isEmpty());
    }
}
