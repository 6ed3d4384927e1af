/*
 * A started, unbindable service that installs a downloaded rpk update described by a DownloadInfo
 * passed as the "rpkUpdateInfo" extra. onStartCommand checks the extra and then passes a Runnable
 * to s.b.a. That Runnable updates the app record in FastAppDBManager, moves the downloaded file
 * into the app's resource location, and parses its manifest.json. It then calls updateShortcut to
 * refresh the name, icon and install state, and finally stops the service.
 */
package com.huawei.fastapp.app.checkrpkupdate;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.android.hms.agent.common.s;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.IconBitmapUtils;
import com.huawei.fastapp.DownloadInfo;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.FileUriUtils;
import com.huawei.fastapp.ShortcutUtils;
import com.huawei.fastapp.ZipUtils;
import com.huawei.fastapp.app.RpkParser;
import com.huawei.fastapp.utils.AppFileUtils;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.taobao.weex.utils.WXFileUtils;

import java.io.File;
import java.io.Serializable;

public class RpkUpdateService extends Service {
    private static final String LOG_TAG = "RpkUpdateService";

    /**
     * Loads the stored AppUsageInfo for appId, or starts a new one, and compares its name and
     * base64 icon with the newly parsed app. The shortcut is relabelled only when one of them
     * differs, and the record is then saved with install state 0. It returns without saving when
     * appInfo is null or decoding the icon runs out of memory; any other exception is logged and
     * swallowed.
     */
    private void updateShortcut(final FastAppDBManager appInfoLoader, final File appResourceDir,
            final RpkAppInfo appInfo6, final String appId) {
        final RpkAppInfo appInfo = appInfo6;
        if (appInfo == null) {
            return;
        }
        try {
            AppUsageInfo pkgCache = appInfoLoader.getAppInfo(appId);
            if (pkgCache == null) {
                pkgCache = new AppUsageInfo();
                pkgCache.setAppId(appId);
            }
            final String oldAppName = pkgCache.getAppName();
            final String newAppName = appInfo.getAppName();
            boolean appNameChanged = !TextUtils.equals(oldAppName, newAppName);
            pkgCache.setAppName(newAppName);

            Bitmap bitmap = null;
            try {
                // The icon file path is the resource directory string followed directly by
                // getCertHash().
                bitmap = BitmapFactory.decodeFile(FileUriUtils.getCanonicalPathOrNull(new File(
                        appResourceDir + appInfo.getCertHash())));
            } catch (OutOfMemoryError error) {
                FastLogUtils.e("updateShortCut decodeFile OutOfMemoryError");
                return;
            }

            final String oldIconPath = pkgCache.getIconPath();
            final String newIconPath = IconBitmapUtils.bitmapToBase64(
                    getApplicationContext(), bitmap);
            // An empty new icon never counts as a change, so the stored icon is kept in that case.
            boolean appIconChanged = !TextUtils.isEmpty(newIconPath) && !TextUtils
                    .equals(oldIconPath, newIconPath);
            if (appIconChanged) {
                pkgCache.setIconPath(newIconPath);
                // Both icon fields receive the same base64 string.
                pkgCache.setIconProcess(newIconPath);
            }

            if (appNameChanged || appIconChanged) {
                // pkgCache now holds the new name and either the new or the old icon, so the
                // shortcut always gets a complete pair.
                ShortcutUtils.updateShortcutLabel(getApplicationContext(), appId,
                        pkgCache.getAppName(), pkgCache.getIconPath());
            }

            FastLogUtils.e("needUpdate", "updateNeedUpdateInfo 0");

            // Saved even when neither the name nor the icon changed.
            appInfoLoader.updateInstallState(pkgCache, 0);
        } catch (Exception e) {
            FastLogUtils.e(LOG_TAG, "update shortcut fail! ");
        }
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FastLogUtils.i(LOG_TAG, "RpkUpdateService onStartCommand()");
        // START_NOT_STICKY keeps the system from restarting the service just to deliver a null
        // intent.
        if (intent == null || IntentUtils.isInvalid(intent)) {
            FastLogUtils.i(LOG_TAG, "onStart() null");
            stopSelf();
            return START_NOT_STICKY;
        }
        Serializable rpkUpdateInfo = null;
        // Guarded because unparcelling a Serializable extra can throw.
        try {
            rpkUpdateInfo = intent.getSerializableExtra("rpkUpdateInfo");
        } catch (Exception ex) {
            FastLogUtils.e(LOG_TAG, "get value from intent exception");
        }
        if (rpkUpdateInfo == null || !(rpkUpdateInfo instanceof DownloadInfo)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        final DownloadInfo rpkUpdateInfoObj = (DownloadInfo)rpkUpdateInfo;
        final String appId = rpkUpdateInfoObj.getAppId();
        final String versionCode = rpkUpdateInfoObj.getVersionCode();
        final String url = rpkUpdateInfoObj.getUrl();
        // The checksum is what gets stored as the rpk name in the database.
        final String rpkName = rpkUpdateInfoObj.getChecksum();
        final File appResource = rpkUpdateInfoObj.getFile();

        // Without an id, a version or a downloaded file, no work starts.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(versionCode) || appResource == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        s.b.a(new Runnable() {
            @Override
            public void run() {
                FastAppDBManager appInfoLoader = new FastAppDBManager(getApplicationContext());
                try {
                    // A non-numeric versionCode skips only the database update; the file steps
                    // below still run.
                    appInfoLoader.updateAppDetails(appId, url, Integer.parseInt(versionCode),
                            rpkName);
                } catch (NumberFormatException e) {
                    FastLogUtils.e(LOG_TAG, "NumberFormatException");
                }

                // Any existing copy at the target is deleted first so it does not block the
                // rename.
                File resourceTmp = AppFileUtils
                        .getResourceDir(getApplicationContext(), appId, false);
                if (resourceTmp.exists()) {
                    ZipUtils.deleteFile(resourceTmp);
                }
                FastLogUtils.e(LOG_TAG, "rename "
                        + FileUriUtils.getCanonicalPathOrNull(resourceTmp));
                // A failed rename removes the app's database record, but processing continues with
                // the parse below.
                if (!appResource.renameTo(resourceTmp)) {
                    FastLogUtils.e(LOG_TAG, "appresoucetmp fail! ");
                    appInfoLoader.deleteAppInfo(appId);
                }
                // Removes the download if the rename failed; after a successful rename nothing is
                // left at the old path.
                ZipUtils.deleteFile(appResource);

                FastLogUtils.d(LOG_TAG, "CheckRpkHttpParse success");

                // If parsing yields null, updateShortcut returns at once and the install state is
                // not updated.
                final RpkAppInfo appInfo = RpkParser.parseAppConfig(getApplicationContext(),
                        WXFileUtils.loadFileOrAsset(resourceTmp + File.separator + "manifest.json",
                                getApplicationContext()));
                updateShortcut(appInfoLoader, resourceTmp, appInfo, appId);
                // The service stops itself only after this work finishes.
                getApplicationContext().stopService(new Intent(getApplicationContext(),
                        RpkUpdateService.class));
            }
        });
        // Returns at once; the update work is done by the Runnable above.
        return super.onStartCommand(intent, flags, startId);
    }
}
