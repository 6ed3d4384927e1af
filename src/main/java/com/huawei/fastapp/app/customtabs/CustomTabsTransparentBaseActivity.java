/*
 * Creates a home-screen shortcut for an installed quick app from a window that cannot take focus
 * or touches, then closes at once. onCreate reads the package name from the intent, loads the
 * installed-app record from FastAppDBManager, and fills an empty title, app path or icon URL from
 * that record. loadIconBitmap builds the icon from the record's stored bitmap or from the file at
 * path plus icon URL. It rounds the icon through a base64 copy and falls back to the bundled
 * launcher icon. buildShortcutInfo copies record fields into the AppProcessInfo that ShortcutUtil
 * turns into the launch intent, and each path through onCreate ends in finish().
 */
package com.huawei.fastapp.app.customtabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.fastapp.AppProcessInfo;
import com.huawei.fastapp.AppUsageInfo;
import com.huawei.fastapp.IconBitmapUtils;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.R;
import com.huawei.fastapp.ShortcutUtil;
import com.huawei.fastapp.utils.FastLogUtils;
import com.huawei.secure.android.common.intent.SafeIntent;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 透明的Activity，用于创建快应用的Shortcut
 *
 */
public class CustomTabsTransparentBaseActivity extends Activity {
    private static final String LOG_TAG = "CustomTabsTransparentActivity";
    /**
     * Intent extra keys; only the package name is required, and the other three are replaced by
     * record values when empty.
     */
    private static final String KEY_LOAD_PACKAGE = "rpk_load_package";
    private static final String KEY_APP_PATH = "app_path";
    private static final String KEY_APP_TITLE = "app_title";
    private static final String KEY_APP_ICON_URL = "app_icon_url";

    /**
     * Copies the record's launch fields into a new AppProcessInfo; the package name comes from the
     * intent, and the title is not stored here because createShortcut takes it separately.
     */
    @NotNull
    private AppProcessInfo buildShortcutInfo(String pkgName, AppUsageInfo record) {
        /* package info from DB */
        AppProcessInfo loadInfo = new AppProcessInfo();
        loadInfo.setPackageName(pkgName);
        loadInfo.setIconUrl(record.getIconUrl());
        loadInfo.setLoadPath(record.getLoadPath());
        loadInfo.setAppId(record.getAppId());
        loadInfo.setLoadHash(record.getLoadPathHash());
        loadInfo.setDetailType(record.getDetailType());
        loadInfo.setShowDetailUrl(record.getShowDetailUrl());
        loadInfo.setExemptionType(record.getExemptionType());
        return loadInfo;
    }

    /**
     * Encodes the icon to base64 before recycling it, so the source bitmap must not be used
     * afterwards; the returned bitmap is the rounded icon decoded from that string.
     */
    private Bitmap toSavedBitmap(Context context, Bitmap decodedIcon) {
        String iconStr = IconBitmapUtils.bitmapToBase64(context, decodedIcon);
        if (null != decodedIcon && !decodedIcon.isRecycled()) {
            decodedIcon.recycle();
        }
        return IconBitmapUtils.decodeRoundedIcon(context, iconStr);
    }

    private Bitmap loadIconBitmap(String appPath, String iconUrl, AppUsageInfo record) {
        Bitmap decodedIcon = record.getIconBitmap();
        if (null == decodedIcon) {
            try {
                // The two strings are joined with no separator, so appPath '/cache/pkg/' and
                // iconUrl 'icon.png' give '/cache/pkg/icon.png'.
                String iconPath = appPath + iconUrl;
                String canonicalPath = new File(iconPath).getCanonicalPath();
                decodedIcon = BitmapFactory.decodeFile(canonicalPath);
            } catch (IOException e) {
                FastLogUtils.e(LOG_TAG, "addShortcut IOException");
            } catch (OutOfMemoryError e) {
                FastLogUtils.e(LOG_TAG, "addShortcut decodeFile OutOfMemoryError");
            }
        }

        Bitmap iconBitmap = null;
        if (null != decodedIcon) {
            iconBitmap = toSavedBitmap(this, decodedIcon);
        }
        // Reached when the stored icon and the decoded file are both missing, or when rounding
        // returned null.
        if (null == iconBitmap) {
            FastLogUtils.e(LOG_TAG, "addShortcut: the RPK icon bitmap is "
                    + "null, and use the default engine launcher icon");
            iconBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_fastapp_launcher);
        }
        return iconBitmap;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Flags are added before super.onCreate so the window never takes input from the user
        // while it runs.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        super.onCreate(savedInstanceState);

        SafeIntent intent = new SafeIntent(getIntent());

        String pkgName = intent.getStringExtra(KEY_LOAD_PACKAGE);
        if (TextUtils.isEmpty(pkgName)) {
            FastLogUtils.e(LOG_TAG, "CustomTabsTransparentActivity get pkgName is null, "
                    + "can not create shortcut");
            finish();
            return;
        }
        FastAppDBManager fastAppDBManager = new FastAppDBManager(this);
        AppUsageInfo appInfoRecord = fastAppDBManager.getInstalledAppInfo(pkgName);
        // Only apps with an installed record get a shortcut.
        if (appInfoRecord == null) {
            FastLogUtils.e(LOG_TAG, "CustomTabsTransparentActivity get APP info is null, "
                    + "can not create shortcut");
            finish();
            return;
        }

        String title = intent.getStringExtra(KEY_APP_TITLE);
        String appPath = intent.getStringExtra(KEY_APP_PATH);
        String iconUrl = intent.getStringExtra(KEY_APP_ICON_URL);
        if (TextUtils.isEmpty(title)) {
            title = appInfoRecord.getAppName();
        }
        if (TextUtils.isEmpty(appPath)) {
            appPath = appInfoRecord.getLoadCachePath();
        }
        if (TextUtils.isEmpty(iconUrl)) {
            iconUrl = appInfoRecord.getIconUrl();
        }
        FastLogUtils.d(LOG_TAG, "Begin create shortcut : loadInfo: pkgName=" + pkgName
                + ", appPath=" + appPath + ", appId=" + appInfoRecord.getAppId()
                + ", iconUrl=" + iconUrl);

        Bitmap iconBitmap = loadIconBitmap(appPath, iconUrl, appInfoRecord);
        AppProcessInfo loadInfo = buildShortcutInfo(pkgName, appInfoRecord);

        Intent shortcutIntent = ShortcutUtil.buildRpkIntent(this, loadInfo);
        ShortcutUtil.createShortcut(this, loadInfo.getPackageName(),
                title, iconBitmap, shortcutIntent);
        FastLogUtils.e(LOG_TAG, "CustomTabsTransparentActivity on create");
        finish();
    }
}
