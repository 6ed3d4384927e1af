/*
 * Seeds the installed-apps table with an app marked as needing an update and puts a stale file in
 * its resource folder. It then writes an unpacked update folder holding a new manifest and starts
 * RpkUpdateService with a DownloadInfo pointing at that folder. The update may finish off the test
 * thread, so the test polls the record until its name changes. It then checks the name, the
 * cleared update flag and the version, and checks that the folder holds the new manifest but not
 * the old file.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.DownloadInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.quickapp.QuickAppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

/**
 * An installed app's update, handed to the update service as the update check does: the new
 * package's files move into the app's resource folder and its installed-app record (the app
 * center's list) takes the new version's name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RpkUpdateServiceTest {
    private static final String PACKAGE = "com.example.notes";

    @Test
    public void updateMovesThePackageInAndRecordsItsNewName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host's package names the installed-apps provider, as the app's start sets it
        QuickAppManager.setHostPackageName(app.getPackageName());
        FastAppDBManager db = new FastAppDBManager(app);
        AppUsageInfo installed = new AppUsageInfo();
        installed.setPackageName(PACKAGE);
        installed.setAppId(PACKAGE);
        installed.setAppName("Notes");
        installed.setNeedUpdate(1);
        db.updateAppInfoList(Collections.singletonList(installed));
        // This is the folder the update must replace. old.js, written into it next, must be gone
        // afterwards.
        File installedFiles = AppFileUtils.getResourceDir(app, PACKAGE, true);
        Files.write(new File(installedFiles, "old.js").toPath(), new byte[]{1});

        File download = new File(app.getCacheDir(), "notes-update");
        assertTrue(download.mkdirs());
        // The update's manifest carries the new name Notes Plus and versionCode 2, which the
        // record must take.
        Files.write(new File(download, "manifest.json").toPath(), ("{\"package\":\"" + PACKAGE + "\","
                + "\"name\":\"Notes Plus\",\"versionName\":\"2.0\",\"versionCode\":2,\"icon\":\"/logo.png\","
                + "\"router\":{\"entry\":\"Main\",\"pages\":{\"Main\":{\"component\":\"index\"}}}}")
                .getBytes(StandardCharsets.UTF_8));
        DownloadInfo update = new DownloadInfo();
        update.setAppId(PACKAGE);
        update.setPackageName(PACKAGE);
        update.setVersionCode("2");
        update.setUrl("http://127.0.0.1/notes.rpk");
        // setFile points the update at the prepared local folder.
        update.setFile(download);
        // Passed under the rpkUpdateInfo extra. putExtra accepts it only as a Parcelable or
        // Serializable value.
        Intent intent = new Intent(app, RpkUpdateService.class).putExtra("rpkUpdateInfo", update);
        // create and then startCommand with flags 0 and start id 1 run onStartCommand the way a
        // started service gets it.
        Robolectric.buildService(RpkUpdateService.class, intent).create().startCommand(0, 1);

        AppUsageInfo record = db.getInstalledAppInfo(PACKAGE);
        // Polls at most 100 times at 50 ms, about five seconds, rereading the record each time.
        for (int i = 0; i < 100 && !"Notes Plus".equals(record.getAppName()); i++) {
            Thread.sleep(50);
            record = db.getInstalledAppInfo(PACKAGE);
        }
        assertEquals("Notes Plus", record.getAppName());
        // The update flag must be back to 0 and the version 2, both from the same applied update.
        assertEquals(0, record.getNeedUpdate());
        assertEquals(2, record.getAppVersion());
        assertTrue(new File(installedFiles, "manifest.json").isFile());
        assertTrue(!new File(installedFiles, "old.js").exists());
    }
}
