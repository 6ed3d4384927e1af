package com.huawei.fastapp.api.module.hwpush.token;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

/**
 * Push tokens per mini-app are kept encrypted; a push token maps back to its app, and when the device token
 * changes the old app tokens move to a backup that still resolves incoming pushes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushTokenDatabaseTest {

    @Test
    public void tokensResolveAndSurviveDeviceTokenChangeInBackup() {
        PushTokenDatabase db = new PushTokenDatabase(RuntimeEnvironment.getApplication());
        db.updateDevicePushToken("device-1");
        db.insertOrUpdateTokens(Collections.singletonList(new PushTokenInfo("com.a", "tok-a", 1L)));
        assertEquals("tok-a", db.getTokenByPackage("com.a"));
        assertEquals("com.a", db.getPkgNameByToken("tok-a"));
        assertEquals(2, db.queryAllTokens().size());

        db.updateDevicePushToken("device-1");
        assertEquals("tok-a", db.getTokenByPackage("com.a"));

        db.updateDevicePushToken("device-2");
        assertNull(db.getTokenByPackage("com.a"));
        assertEquals("com.a", db.getPkgNameByToken("tok-a"));
        assertEquals("device-2", db.getTokenByPackage("com.huawei.fastapp.dev"));
        assertNull(db.getPkgNameByToken("unknown"));
    }

    @Test
    public void deviceTokenChangeRecoversWhenAnEarlierBackupLeftNoTokenTable() {
        PushTokenDatabase db = new PushTokenDatabase(RuntimeEnvironment.getApplication());
        db.updateDevicePushToken("device-1");
        // an earlier run stopped between moving the table to the backup and creating it again
        db.getWritableDatabase().execSQL("DROP TABLE push_token_table");
        db.updateDevicePushToken("device-2");
        assertEquals("device-2", db.getTokenByPackage("com.huawei.fastapp.dev"));
    }

    @Test
    public void lastPayTimeIsKeptPerApp() {
        PushTokenDatabase db = new PushTokenDatabase(RuntimeEnvironment.getApplication());
        long now = System.currentTimeMillis();
        assertTrue(db.setLastPayTime("com.a", now - 5000L));
        assertTrue(db.setLastPayTime("com.a", now - 1000L));
        long since = db.getTimeSinceLastPay("com.a");
        assertTrue(since >= 1000L && since < 60000L);
        assertTrue(db.getTimeSinceLastPay("com.b") >= now);
    }
}
