/*
 * Drives the account-removal logout from start to finish under Robolectric. The test installs a
 * fake system account package whose provider answers hasLogin 0, and it saves one login record. It
 * registers a listener whose latch opens on event id 18, sends the removal broadcast to this app's
 * own package and idles the main looper so the receiver runs. It then waits up to ten seconds for
 * the event, because the logout may finish off the main looper, and checks that the saved record
 * is gone.
 */
package com.huawei.fastapp.api.service.hmsaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.fastapp.EventDispatcher;
import com.huawei.fastapp.HwidLoginSqliteHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The logout job: the account app's removal broadcast reaches the manifest's receiver, the account
 * provider reports nobody signed in, and LogoutHelper clears the login records and the session
 * through the lifecycle and service stubs the Application registered, to its last event.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {
    /** The account app's provider, as a device with nobody signed in answers. */
    public static class NoLoginProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"hasLogin"});
            cursor.addRow(new Object[] {0});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void removedAccountLogsOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProviderInfo provider = new ProviderInfo();
        // The provider is registered under this authority below, so content queries to it reach
        // NoLoginProvider.
        provider.authority = "com.huawei.hwid.api.provider";
        provider.packageName = "com.huawei.hwid";
        provider.name = NoLoginProvider.class.getName();
        PackageInfo account = new PackageInfo();
        account.packageName = provider.packageName;
        account.applicationInfo = new ApplicationInfo();
        account.applicationInfo.packageName = provider.packageName;
        // The package is flagged as a system app and lists the provider. Installing it in the
        // shadow package manager makes the account package look present.
        account.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        provider.applicationInfo = account.applicationInfo;
        account.providers = new ProviderInfo[] {provider};
        Shadows.shadowOf(app.getPackageManager()).installPackage(account);
        // Creating the provider with this ProviderInfo attaches it to the authority, so
        // ContentResolver calls are answered by NoLoginProvider.
        Robolectric.buildContentProvider(NoLoginProvider.class).create(provider);

        HwidLoginSqliteHelper records = new HwidLoginSqliteHelper(app);
        // The one record to be cleared. Afterwards getLoginTime must give -1 for this package.
        records.saveLoginRecord("com.example.game", 1L, "hash");
        CountDownLatch loggedOut = new CountDownLatch(1);
        // Counts down only for event id 18 and ignores every other dispatched event.
        EventDispatcher.getInstance().register((payload, eventId) -> {
            if (eventId == 18) {
                loggedOut.countDown();
            }
        });

        // setPackage limits delivery to this app, so the manifest's receiver gets the broadcast.
        // Idling the main looper then delivers it.
        app.sendBroadcast(new Intent("com.huawei.hwid.ACTION_REMOVE_ACCOUNT").setPackage(app.getPackageName()));
        ShadowLooper.idleMainLooper();

        // Fails if event 18 does not arrive within ten seconds.
        assertTrue(loggedOut.await(10, TimeUnit.SECONDS));
        assertEquals(-1L, records.getLoginTime("com.example.game"));
    }
}
