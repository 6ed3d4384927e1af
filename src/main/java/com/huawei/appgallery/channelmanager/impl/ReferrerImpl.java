/*
 * Static entry points that turn download sessions and referrer beans into app referrer records in
 * AppReferrerDAO, and forward channel info to the PPS service through ServiceConnectionController.
 * The session-based insert builds a referrer from the session's extend params and detail ID. It
 * stores a record only if there is an app referrer or an attribution, then saves the package
 * channel ID in either case. The bean-only insert records an attribution with an empty referrer.
 * All stored times are in seconds.
 */
package com.huawei.appgallery.channelmanager.impl;

import android.text.TextUtils;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.appgallery.channelmanager.api.ChannelParams;
import com.huawei.appgallery.channelmanager.api.ReferrerBean;
import com.huawei.appgallery.channelmanager.impl.remote.ServiceConnectionController;
import com.huawei.appgallery.channelmanager.impl.storage.AppReferrerDAO;
import com.huawei.appgallery.channelmanager.impl.storage.AppReferrerRecord;
import com.huawei.appgallery.channelmanager.impl.utils.ChannelUtil;
import com.huawei.appgallery.downloadengine.api.SessionDownloadTask;

import java.util.List;

public class ReferrerImpl {

    private static final String TAG = "ReferrerImpl";

    public static List<AppReferrerRecord> getAppReferrer(String packageName, String mediaPkg) {
        return AppReferrerDAO.getInstance().getAppReferrer(packageName, mediaPkg);
    }

    public static void removeAppReferrer(String pkg) {
        AppReferrerDAO.getInstance().removeAppReferrer(pkg);
    }

    public static long insert(AppReferrerRecord record) {
        return AppReferrerDAO.getInstance().insert(record);
    }

    public static long insert(SessionDownloadTask session, ReferrerBean bean) {
        long clickTime = ChannelParams.getClickTime(session);
        String trackId = null;
        String attribution = null;
        // For any other flag value both stay null, so whether a record is written depends on the
        // referrer alone.
        if (bean.getIsAddInstall() == 1) {
            trackId = ChannelUtil.getParameter(session.getDetailID(), "trackId");
            attribution = ChannelUtil.getParameter(session.getDetailID(), "attribution");
        }
        String referrer = session.getExtendParamByKey("referrer");
        String deepLink = session.getExtendParamByKey("deepLinkOther");
        String provide = session.getExtendParamByKey("provide");
        // The raw referrer is passed through correctReferrer with the deep link and provide
        // params. The corrected text is then parsed together with trackId and also kept as
        // referrerEx.
        referrer = ChannelParams.correctReferrer(referrer, deepLink, provide);
        String appReferrer = ChannelParams.parseAppReferrer(trackId, referrer);
        // Stays -1 when no record is inserted; otherwise it is the value AppReferrerDAO.insert
        // returns.
        long id = -1;
        if (appReferrer != null || !TextUtils.isEmpty(attribution)) {
            String pkgName = bean.getPkgName();
            String mediaPkg = session.getExtendParamByKey("mediaPkg");
            // Milliseconds are divided by 1000, and the task submit time below is converted the
            // same way; for example, 5000 ms becomes 5.
            long curTime = System.currentTimeMillis() / 1000;
            AppReferrerRecord referrerRecord = new AppReferrerRecord(
                    pkgName, mediaPkg, appReferrer, clickTime, curTime);
            referrerRecord.setDownloadClickTime(session.getTaskSubmitTime() / 1000);
            // The attribution value, not the trackId parameter, goes into the record's track ID
            // field.
            referrerRecord.setTrackId(attribution);
            referrerRecord.setReferrerEx(referrer);
            id = insert(referrerRecord);
        } else {
            ChannelManagerLog.LOG.w(TAG, "referrer info is not exist");
        }
        // Runs whether or not a record was inserted, so the channel ID is kept even when referrer
        // info is missing.
        PkgChannelIdImpl.savePkgChannelId(session);
        return id;
    }

    public static long insert(ReferrerBean response) {
        if (response == null) {
            ChannelManagerLog.LOG.w(TAG, "saveAttribution: responseBean is null.");
            return -1;
        }
        String attribution = response.getAttribution();
        // Both attribution and package name are required; the media package may be null or empty.
        if (TextUtils.isEmpty(attribution) || TextUtils.isEmpty(response.getPkgName())) {
            ChannelManagerLog.LOG.w(TAG, "saveAttribution: attribution or packageName is empty.");
            return -1;
        }
        long curTime = System.currentTimeMillis() / 1000;
        // The bean carries no session times, so click, insert and download click times are all the
        // current second and the app referrer is empty.
        AppReferrerRecord record = new AppReferrerRecord(
                response.getPkgName(), response.getMediaPkg(), "", curTime, curTime);
        record.setDownloadClickTime(curTime);
        record.setTrackId(attribution);
        return insert(record);
    }

    /**
     * The channel info need to reported to the pps
     */
    public static void setAppReferrer2Pps(String packageName, String referrer) {
        // Delegates to the controller, which binds the service on the first call and reuses the
        // connection afterwards.
        ServiceConnectionController.getInstance().setAppReferrer2Pps(packageName, referrer);
    }
}
