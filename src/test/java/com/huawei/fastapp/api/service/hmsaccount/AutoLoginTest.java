package com.huawei.fastapp.api.service.hmsaccount;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.huawei.appmarket.support.audio.notification.AudioNotificationJumpActivity;
import com.huawei.fastapp.AccountCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The automatic sign-in of a store screen, under the manifest's Application (one a JVM, so a class of its own):
 * its resume signs in silently through the account lifecycle the Application registered, nobody is signed in,
 * and the failure signs out through the UserAuth module, dropping the earlier session.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    @Test
    public void storeScreenResumedWithNobodySignedInSignsOut() {
        AccountCache.getInstance().setSession("earlier session");

        Robolectric.buildActivity(AudioNotificationJumpActivity.class).setup();
        ShadowLooper.idleMainLooper();

        assertFalse(AccountCache.getInstance().isLoggedIn());
        assertNull(AccountCache.getInstance().getSession());
    }
}
