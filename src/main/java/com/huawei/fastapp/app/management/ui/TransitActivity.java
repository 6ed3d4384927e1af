package com.huawei.fastapp.app.management.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.BaseTransitActivity;
import com.huawei.fastapp.R;

import com.huawei.fastapp.app.RpkRunnerActivity;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.utils.FastLogUtils;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import com.huawei.fastapp.app.engine.AppLifetimeManager;

/**
 * Routes a quick application page request to RpkRunnerActivity, or hands a hap deep link to the quick app engine.
 */

public class TransitActivity extends BaseTransitActivity {

    private static final String TAG = "TransitActivity";

    private static final String RPK_URL_FORMAT = "file:///sdcard/hag_test/%s/%s.rpk";

    private static final String RPK_DEBUG_DIR = "/sdcard/hag_test";

    @Override
    protected void jumpToRpk(RpkPageInfo rpkPageInfo) {
        // The page URI serves as the package name for every check below.
        String packageName = rpkPageInfo.getPageUri();
        FastLogUtils.d(TAG, "jump, target package:" + packageName);

        boolean hasDebugFile = hasDebugPackage(packageName);
        boolean isActive = AppLifetimeManager.getInstance().isAppRunning(packageName);
        boolean isInstalled = isInstalled(packageName);

        if (!isInstalled) {
            if (tryLaunchHapUri()) {
                return;
            }
        }

        if (hasDebugFile || isActive || isInstalled) {
            FastLogUtils.d(TAG, "rpkPageInfo:" + rpkPageInfo.toString());
            FastLogUtils.d(TAG, "start intent");
            Intent intent = new Intent();
            intent.setClass(this, RpkRunnerActivity.class);
            // A debug file adds its path and debug mode 2 on top of the usual extras.
            if (hasDebugFile) {
                FastLogUtils.d(TAG, "debug hag file:" + packageName);
                intent.putExtra("rpkpath", String.format(Locale.ROOT, RPK_URL_FORMAT, packageName, packageName));
                intent.putExtra("debugmode", 2);
            }
            intent.putExtra("packagename", packageName);
            intent.putExtra("rpk_load_page", rpkPageInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.open_fail_no_installed_data, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Quick application deep link processing
     */
    private boolean tryLaunchHapUri() {
        Uri uri = getIntent().getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if ("hap".equalsIgnoreCase(scheme) && "app".equalsIgnoreCase(host)) {
                try {
                    Intent launchIntent = new Intent();
                    launchIntent.setAction("android.intent.action.VIEW");
                    launchIntent.setData(uri);
                    launchIntent.setPackage("com.huawei.fastapp");
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(launchIntent);
                } catch (Exception e) {
                    // If no activity in the target package takes the intent, a toast is shown. The
                    // activity still finishes and true is still returned.
                    Toast.makeText(this, R.string.app_not_install, Toast.LENGTH_SHORT).show();
                }
                finish();
                return true;
            }
        }
        return false;
    }

    private boolean hasDebugPackage(String packageName) {
        Uri filepath =
            Uri.parse(String.format(Locale.ROOT, RPK_URL_FORMAT, packageName, packageName));
        // Only the path part of the file URI is kept, e.g. "/sdcard/hag_test/demo/demo.rpk".
        String path = filepath.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // A package name containing ".." could resolve outside the test directory, so such paths
        // are rejected before the existence check.
        if (!isInDebugDir(file)) {
            return false;
        }
        return file.exists();
    }

    private boolean isInDebugDir(File file) {
        try {
            // The trailing separator keeps a sibling directory such as "/sdcard/hag_test2" from
            // passing the prefix test.
            String basePath = new File(RPK_DEBUG_DIR).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            FastLogUtils.e(TAG, "resolve debug package path failed");
            return false;
        }
    }

    private boolean isInstalled(String packageName) {
        // Installed means FastAppDBManager returns a record for the package.
        return new FastAppDBManager(this).getInstalledAppInfo(packageName) != null;
    }

    @Override
    protected void launchUri(Uri uri) {
        try {
            Intent launchIntent = new Intent();
            // No package is set, so the system picks the handler. When none exists a toast is
            // shown, and unlike tryLaunchHapUri this method does not finish the activity.
            launchIntent.setAction(Intent.ACTION_VIEW);
            launchIntent.setData(uri);

            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(launchIntent);
        } catch (Exception e) {
            Toast.makeText(this, R.string.app_not_install, Toast.LENGTH_SHORT).show();
        }
    }
}
