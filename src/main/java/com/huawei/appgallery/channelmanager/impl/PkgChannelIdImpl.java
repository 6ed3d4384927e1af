/*
 * Stores one channel ID per package in secure preferences named "pkg_channel_id", keyed by package
 * name. The instance methods read, write and delete one entry, and each ignores a null argument
 * with a warning. The static savePkgChannelId takes a download task and prefers its "pkgChannelId"
 * extend param. Otherwise it falls back to the channelPkgId field of a JSON "channelPkgInfo"
 * parameter in the task's detail ID. It saves through the IPkgChannel instance that HmfUtils
 * creates for the ChannelManager module.
 */
package com.huawei.appgallery.channelmanager.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.huawei.appgallery.basement.utils.HmfUtils;
import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.appgallery.channelmanager.api.IPkgChannel;
import com.huawei.appgallery.channelmanager.impl.utils.ChannelUtil;
import com.huawei.appgallery.downloadengine.api.SessionDownloadTask;
import com.huawei.fastapp.SecurePreferences;
import com.huawei.hmf.annotation.ApiDefine;
import com.huawei.hmf.annotation.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@ApiDefine(uri = IPkgChannel.class)
@Singleton
public class PkgChannelIdImpl implements IPkgChannel {

    private static final String TAG = "PkgChannelIdImpl";

    private static final String SP_NAME = "pkg_channel_id";

    private final SecurePreferences sp;

    public PkgChannelIdImpl() {
        sp = new SecurePreferences(SP_NAME);
    }

    @Override
    public String getPkgChannelId(String pkg) {
        if (pkg == null) {
            ChannelManagerLog.LOG.w(TAG, "Param is invalid");
            return null;
        }

        // Returns null when no ID has been saved for the package.
        return sp.getString(pkg, null);
    }

    @Override
    public void savePkgChannelId(String pkg, String channelPkgId) {
        // Only null is rejected, so an empty string is still written as the package's ID.
        if (pkg == null || channelPkgId == null) {
            ChannelManagerLog.LOG.w(TAG, "Param is invalid.");
            return;
        }

        ChannelManagerLog.LOG.i(TAG, " savePkgChannelId: " + pkg);
        sp.putString(pkg, channelPkgId);
    }

    @Override
    public void deletePkgChannelId(String pkg) {
        if (pkg == null) {
            ChannelManagerLog.LOG.w(TAG, "Param is invalid");
            return;
        }

        // A key that does not exist is a silent no-op; logging and removal happen only for stored
        // keys.
        if (sp.contains(pkg)) {
            ChannelManagerLog.LOG.i(TAG, " deletePkgChannelId: " + pkg);
            sp.remove(pkg);
        }
    }

    public static void savePkgChannelId(@NonNull SessionDownloadTask task) {
        String channelPkgId = task.getExtendParamByKey("pkgChannelId");

        // The extend param wins; the detail ID is parsed only when the extend param is null or
        // empty.
        if (TextUtils.isEmpty(channelPkgId)) {
            channelPkgId = getPkgChannelIdFromDetailId(task.getDetailID());
        }

        // When neither source has a value nothing is written, so an ID saved earlier for the
        // package stays in place.
        if (TextUtils.isEmpty(channelPkgId)) {
            return;
        }

        IPkgChannel pkgChannel = HmfUtils.create("ChannelManager", IPkgChannel.class);
        pkgChannel.savePkgChannelId(task.getPackageName(), channelPkgId);
    }

    private static String getPkgChannelIdFromDetailId(String detailId) {
        String result = "";

        // Example: a channelPkgInfo of {"channelPkgId":"42"} yields "42". A JSON object without
        // that key gives "" from optString, and malformed JSON is logged and also yields "".
        final String param = ChannelUtil.getParameter(detailId, "channelPkgInfo");
        if (!TextUtils.isEmpty(param)) {
            try {
                JSONObject jsonObject = new JSONObject(param);
                result = jsonObject.optString(KEY_PARAM_CHANNEL_PKG_ID);
            } catch (JSONException e) {
                ChannelManagerLog.LOG.e(TAG, "getPkgChannelIdFromDetailId JSONException " + param);
            }
        }

        return result;
    }

    private static final String KEY_PARAM_CHANNEL_PKG_ID = "channelPkgId";
    private static final String KEY_PARAM_RESULT = "result";
}
