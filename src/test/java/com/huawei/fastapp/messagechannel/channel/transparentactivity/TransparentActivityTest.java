/*
 * Sets up the shadow package manager so that the calling uid resolves to an installed system
 * package, then creates two TransparentActivity instances in turn. Creating the second finishes
 * the first. The test then destroys the first and checks that this teardown leaves the second
 * unfinished, so the older instance's destroy must act only on itself.
 */
package com.huawei.fastapp.messagechannel.channel.transparentactivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * When a newer message channel activity replaces an older one, the older one's destroy leaves the newer one open.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TransparentActivityTest {

    @Test
    public void olderInstanceDestroyKeepsNewerOpen() {
        // The manufacturer and the caller's package, signature, system flag and uid mapping are
        // all set before either activity is created, so both creations see them.
        ShadowBuild.setManufacturer("HUAWEI");
        PackageInfo caller = new PackageInfo();
        caller.packageName = "com.example.caller";
        caller.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3})};
        caller.applicationInfo = new ApplicationInfo();
        caller.applicationInfo.packageName = caller.packageName;
        caller.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        // Installs the caller package and maps Binder.getCallingUid() to it, so a lookup of the
        // calling uid finds this system package.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(caller);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackagesForUid(Binder.getCallingUid(), caller.packageName);

        ActivityController<TransparentActivity> first = Robolectric.buildActivity(TransparentActivity.class).create();
        ActivityController<TransparentActivity> second = Robolectric.buildActivity(TransparentActivity.class).create();
        // Precondition: creating the second instance has already finished the first.
        assertTrue(first.get().isFinishing());

        first.destroy();

        // The newer instance must still be open after the older one is destroyed.
        assertFalse(second.get().isFinishing());
    }
}
