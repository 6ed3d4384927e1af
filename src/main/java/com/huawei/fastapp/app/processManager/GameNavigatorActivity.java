package com.huawei.fastapp.app.processManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.cocos.loopj.android.http.u0;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.JumpToOtherAppUtils;
import com.huawei.fastapp.R;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.utils.CommonUtils;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.quickapp.QuickAppManager;
import com.taobao.weex.WXEnvironment;

/**
 * a proxy activity for navigate to game
 *
 */
public class GameNavigatorActivity extends Activity implements JumpToOtherAppUtils.JumpCallback {
    private static final String TAG = "GameNavigatorActivity";
    private static final String APP_TYPE = "quickapp";
    /**
     * Senders must use these exact key strings; a missing extra leaves the matching field null.
     */
    private static  final String EXTRA_TARGET_PKG_NAME = "target_pkg_name";
    private static  final String EXTRA_TARGET_PATH = "target_path";
    private static  final String EXTRA_TARGET_EXTRA = "targe_extra";
    private static  final String EXTRA_TARGET_SRC = "target_src";

    private String pkgName;
    private String path;
    private String extraData;
    private String srcPkgName;

    /**
     * 构建Uri
     * @param pkgName
     * @param path
     * @param extra
     * @param srcPkgName
     * @return
     */
    private String buildNavigateUri(String pkgName, String path, JSONObject extra, String srcPkgName) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("hap").authority("app").appendPath(pkgName);
        StringBuilder uriBuilder = new StringBuilder(builder.build().toString());
        if (path != null) {
            uriBuilder.append("/").append(path);
        }
        // index records whether a query has started; a path that already contains "?" makes both
        // later parameters join with "&".
        int index = uriBuilder.toString().indexOf("?");
        if (extra != null && extra.size() > 0) {
            if (index > 0) {
                uriBuilder.append("&");
            } else {
                uriBuilder.append("?");
                // Recording where the new "?" sits makes the srcPkgName step below use "&".
                index = uriBuilder.length() - 1;
            }
            uriBuilder.append("extraData=").append(Uri.encode(extra.toJSONString()));
        }
        if (index > 0) {
            uriBuilder.append("&");
        } else {
            uriBuilder.append("?");
        }
        return uriBuilder.append("srcPkgName=").append(srcPkgName).toString();
    }

    /**
     * 判断应用是否安装。
     * @param pkgName
     * @return
     */
    private boolean isPackageInstalled(String pkgName){
        FastAppDBManager manager = new FastAppDBManager(this);
        Object appInfo = manager.getInstalledAppInfo(pkgName);
        return appInfo == null ? false : true;
    }

    /**
     * 打开目标应用
     */
    private void launchTarget() {
        RpkPageInfo fastAppInfo = new RpkPageInfo();
        // The rpk name is the source package plus "_quickapp".
        fastAppInfo.setRpkName(srcPkgName + "_" + APP_TYPE);
        fastAppInfo.setPageUri(pkgName);
        // The page id and the extras are set only when u0.b returns false for the matching string.
        if (!u0.b(path)) {
            fastAppInfo.setPageId(path);
        }
        if (!u0.b(extraData)) {
            fastAppInfo.setExtrasFromJson(extraData);
        }

        Intent intent = new Intent();
        String uriStr = buildNavigateUri(pkgName, path, fastAppInfo.getExtras(), srcPkgName);
        // The source package is handed to JumpToOtherAppUtils before the dialog is requested.
        JumpToOtherAppUtils.getInstance().setTargetPackageName(srcPkgName);
        Uri uri = Uri.parse(uriStr);
        // 处理快应用
        if (WXEnvironment.isApkLoader() && !isPackageInstalled(pkgName)) {
            try {
                // This branch runs only when WXEnvironment.isApkLoader() is true and
                // FastAppDBManager has no record of the target. The intent then views the hap URI
                // inside a fixed package.
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(uriStr));
                intent.setPackage("com.huawei.fastapp");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 1: 通过uri打开
                JumpToOtherAppUtils.getInstance().showJumpDialog(intent, this, uri, 1, this);
            } catch (Exception e) {
                Toast.makeText(GameNavigatorActivity.this, R.string.app_not_install, Toast.LENGTH_SHORT).show();
                this.finish();
            }
        } else {
            // Type 2 carries the page info under "rpk_load_page" for
            // QuickAppManager.launchFromIntent in onAllow.
            intent.putExtra("rpk_load_page", fastAppInfo);
            // 2: 直接加载rpk
            JumpToOtherAppUtils.getInstance().showJumpDialog(intent, this, uri, 2, this);
        }
    }

    /**
     * 允许跳转
     * @param context
     * @param intent
     * @param type
     */
    @Override
    public void onAllow(Context context, Intent intent, int type) {
        // A type other than 1 or 2 starts nothing but still finishes the activity.
        if (type == 1) {
            this.startActivity(intent);
        } else if (type == 2) {
            QuickAppManager.getInstance().launchFromIntent(this, intent, null);
        }
        finish();
    }

    /**
     * 取消跳转
     * @param context
     * @param type
     */
    @Override
    public void onCancel(Context context, int type) {
        finish();
    }

    /**
     * 初始化并调用
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //get theme
        int identifier = Resources.getSystem()
                .getIdentifier("androidhwext:style/Theme.Emui.Translucent.NoTitleBar", null, null);
        // getIdentifier returns 0 when the system theme is not defined, and in that case the
        // default theme is kept.
        if (identifier != 0) {
            this.setTheme(identifier);
        }

        Intent intent = getIntent();
        // A missing intent, or one that CommonUtils reports as failing to parse, ends the
        // activity before any extra is read.
        if (intent == null || CommonUtils.hasParseException(intent)) {
            CommonUtils.finishActivity(this);
            return;
        }
        pkgName = intent.getStringExtra(EXTRA_TARGET_PKG_NAME);
        path = intent.getStringExtra(EXTRA_TARGET_PATH);
        extraData = intent.getStringExtra(EXTRA_TARGET_EXTRA);
        srcPkgName = intent.getStringExtra(EXTRA_TARGET_SRC);

        FastLogUtils.i(TAG, "navigate to " + pkgName + ", path:" + path);
        // The extra payload is logged only on debuggable builds.
        if (WXEnvironment.isApkDebugable()){
            FastLogUtils.i(TAG, "extra data:" + extraData);
        }
        launchTarget();
    }
}
