/*
 * Resolves a deep-link target package to a debug rpk file, a running app or an installed app, and
 * starts RpkRunnerActivity for it. When none of the three applies, it shows a toast and opens
 * FastAppCenterActivity instead. jumpToTarget makes the decision. hasDebugRpkFile and isInDebugDir
 * accept a debug package only when its file exists inside the debug folder after path resolution.
 * openUriInOtherApp hands a URI to whichever app handles ACTION_VIEW.
 */
package com.huawei.fastapp.app.processManager;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.weex.R;
import com.huawei.fastapp.FastAppDBManager;

import com.huawei.fastapp.app.RpkRunnerActivity;
import com.huawei.fastapp.app.management.ui.FastAppCenterActivity;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.fastapp.AppLifetimeManager;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Open DeepLink with rpk
 *
 */
public class DeepLinkActivity extends DeepLinkBaseActivity {
    // 调试Rpk包的路径和文件名
    private static final String DEBUG_RPK_PATH_FORMAT = "file:///sdcard/hag_test/%s/%s.rpk";
    /**
     * Root folder that every debug rpk path must resolve under; isInDebugDir compares against its
     * canonical form.
     */
    private static final String DEBUG_RPK_DIR = "/sdcard/hag_test";
    private static final String TAG29 = "DeepLinkAct";

    /**
     * 检查Rpk包是否存在
     * @return 是否存在
     * @param packageName
     */
    private boolean hasDebugRpkFile(String packageName){
        String filename = String.format(Locale.ROOT, DEBUG_RPK_PATH_FORMAT, packageName, packageName);
        String filePath = Uri.parse(filename).getPath();
        if (TextUtils.isEmpty(filePath)){
            return false;
        }
        File rpk = new File(filePath);
        return isInDebugDir(rpk) && rpk.exists();
    }

    private boolean isInDebugDir(File rpk) {
        try {
            // The trailing separator stops a sibling such as /sdcard/hag_test2 from passing the
            // prefix test. Because canonical paths are compared, a name with ../ segments that
            // resolves outside the folder is refused. An IOException counts as outside.
            String basePath = new File(DEBUG_RPK_DIR).getCanonicalPath() + File.separator;
            return rpk.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 检查应用是否已经安装
     * @param packageName
     * @return
     */
    private boolean isPackageInstalled(String packageName){
        FastAppDBManager manager = new FastAppDBManager(this);
        Object appInfo = manager.getInstalledAppInfo(packageName);
        return appInfo == null ? false : true;
    }

    /**
     * 在其他APP中打开
     * @param uri
     */
    @Override
    void openUriInOtherApp(Uri uri) {
        try {
            Intent intentOpenUri = new Intent();
            intentOpenUri.setAction(Intent.ACTION_VIEW);
            intentOpenUri.setData(uri);
            intentOpenUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentOpenUri);
        } catch (Exception e) {
            // Any failure to start, such as no app handling the URI, becomes a short toast instead
            // of an exception.
            Toast.makeText(DeepLinkActivity.this, R.string.app_not_install, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开目标应用
     *
     * @param rpkPageInfo 跳转到的应用信息
     */
    @Override
    void jumpToTarget(RpkPageInfo rpkPageInfo) {
        String target = rpkPageInfo.getPageUri();
        FastLogUtils.d(TAG29, "jump, target package:" + target);

        //检查应用，如果没有应用就跳转到应用中心
        boolean hasDebugRpk = hasDebugRpkFile(target);
        boolean isRunning = AppLifetimeManager.getInstance().isAppRunning(target);
        boolean hasPackageInstalled = isPackageInstalled(target);
        // Any one of the three checks is enough to proceed, and all three are computed even when
        // the first already succeeds.
        if (!hasDebugRpk && !isRunning && !hasPackageInstalled){
            showNotInstalledAndOpenCenter();
            return;
        }

        //打开对应的应用
        FastLogUtils.d(TAG29, "rpkPageInfo:" + rpkPageInfo.toString());
        FastLogUtils.d(TAG29, "start intent");
        Intent intent = new Intent();
        intent.setClass(this, RpkRunnerActivity.class);
        // When a debug file exists, the runner also receives its path and debugmode 2; otherwise
        // only the package name and page info are passed.
        if (hasDebugRpk) {
            // 存在本地调试包时携带debug参数
            FastLogUtils.d(TAG29, "debug hag file:" + target);
            String rpkPath = String.format(Locale.ROOT, DEBUG_RPK_PATH_FORMAT, target, target);
            intent.putExtra("rpkpath", rpkPath);
            intent.putExtra("debugmode", 2);
        }
        intent.putExtra("packagename", target);
        intent.putExtra("rpk_load_page", rpkPageInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    /**
     * 没有安装目标应用，跳转到应用中心
     */
     void showNotInstalledAndOpenCenter() {
        // 若跳转的应用不存在，显示toast并跳转到fastAppCenter
        Toast.makeText(this, R.string.open_fail_no_installed_data, Toast.LENGTH_SHORT).show();
        // The activity is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), FastAppCenterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
