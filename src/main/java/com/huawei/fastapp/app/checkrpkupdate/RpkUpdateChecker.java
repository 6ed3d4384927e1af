package com.huawei.fastapp.app.checkrpkupdate;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.fastapp.DownloadInfo;
import com.huawei.fastapp.MediaResource;
import com.huawei.fastapp.utils.FastLogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

/**
 * Handles the answers of the rpk update check (rpk.upgrade, type 0) and of the open report
 * (rpk.open, type 1), and keeps the update found last for the update service.
 */
public final class RpkUpdateChecker {
    private static final String LOG_TAG = "RpkUpdateChecker";

    /**
     * The update found by the last check; its fields stay empty while none was found.
     */
    public static DownloadInfo addGroundOverlays = new DownloadInfo();

    /**
     * Told when a type 0 check gets no usable answer.
     */
    public static CheckCallback checkCallback = new CheckCallback() {
        @Override
        public void notifyFailure(String message) {
            FastLogUtils.w(LOG_TAG, "rpk update check failed " + message);
        }
    };

    private RpkUpdateChecker() {
    }

    /**
     * Gets the update that a check found, and a callback for the user's choice.
     */
    public interface RpkUpdateCallback {
        void onRpkUpdate(DownloadInfo info, RpkUpdateResult result);
    }

    /**
     * Gets the outcome of an update.
     */
    public interface RpkUpdateResult {
        void onResult(MediaResource mediaResource);
    }

    /**
     * Gets the server's return code when a request did not succeed.
     */
    public interface RpkFailCallback {
        void onFail(int code);
    }

    /**
     * The open report's name for RpkFailCallback: 0 ends, any other code asks for a new report.
     */
    public interface clearMarkers extends RpkFailCallback {
    }

    /**
     * Told when a check failed.
     */
    public interface CheckCallback {
        void notifyFailure(String message);
    }

    public static void checkSupportCountryListUpdate(Context context, boolean checkRightNow) {
        RpkUpdateRequester.checkSupportCountryListUpdate2(context, checkRightNow);
    }

    public static void checkWhitelistUpdate(Context context, boolean checkRightNow, CountDownLatch latch) {
        RpkUpdateRequester.checkWhitelistUpdate(context, checkRightNow, latch);
    }

    /**
     * Reads a check answer: {"rtnCode":0, "url":..., "appId":..., "packageName":..., "certificateHash":...}.
     * A type 0 answer with a package url is an update, handed to updateCallback; a failed type 1
     * answer goes to failCallback with its code.
     */
    public static void handleRpkResponse(String response, int type, Context context,
        RpkUpdateCallback updateCallback, RpkFailCallback failCallback) throws JSONException {
        JSONObject object = new JSONObject(response);
        int rtnCode = object.optInt("rtnCode", -1);
        if (rtnCode != 0) {
            if (type == 0) {
                checkCallback.notifyFailure("rtnCode " + rtnCode);
            } else if (failCallback != null) {
                failCallback.onFail(rtnCode);
            }
            return;
        }
        if (type != 0) {
            return;
        }
        String url = object.optString("url");
        if (TextUtils.isEmpty(url)) {
            FastLogUtils.i(LOG_TAG, "no rpk update");
            return;
        }
        DownloadInfo info = new DownloadInfo();
        // The loader reads the package url from version, the app id from name, the package
        // name from label and the certificate hash from packageName.
        info.setVersion(url);
        info.setName(object.optString("appId"));
        info.setLabel(object.optString("packageName"));
        info.setPackageName(object.optString("certificateHash"));
        info.setDescription(object.optString("versionCode"));
        addGroundOverlays = info;
        if (updateCallback != null) {
            updateCallback.onRpkUpdate(info, new RpkCheckCallback(context));
        }
    }

    /**
     * The outcome of the update prompt: a live update starts the update service.
     */
    public static void handleMediaResult(MediaResource mediaResource, Context context) {
        if (mediaResource == null || context == null) {
            return;
        }
        if (mediaResource.isLive()) {
            RpkUpdateRequester.startUpdateService(context);
        }
    }
}
