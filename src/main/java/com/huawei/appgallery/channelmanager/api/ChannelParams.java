/*
 * Mutable holder for one set of channel attributes, plus static helpers that parse them from a
 * deeplink Uri, serialize them into a query string, adjust referrers and read channel data back
 * from a SessionDownloadTask's extend parameters. Across the helpers, an empty value and the
 * literal string "null" both mean absent, but only getChannelParam compares that literal
 * case-insensitively. getAppReferrer chains correctReferrer and parseAppReferrer to choose the
 * value reported for an install.
 */
package com.huawei.appgallery.channelmanager.api;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.huawei.appgallery.channelmanager.ChannelManagerLog;
import com.huawei.appgallery.channelmanager.impl.utils.ChannelUtil;
import com.huawei.appgallery.downloadengine.api.SessionDownloadTask;
import com.huawei.appgallery.foundation.intent.SafeUri;
import com.huawei.appgallery.foundation.store.bean.installresult.ReportInstallResultReqBean;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.HomeCountryUtils;
import com.huawei.fastapp.HttpUtil;
import com.huawei.fastapp.PackageInfoLoader;
import com.huawei.fastapp.StringCheckUtils;

import java.util.Map;
import java.util.Objects;

/**
 * 渠道参数对象
 */
public class ChannelParams {
    private static final String TAG = "ChannelParams";

    /**
     * 渠道ID
     */
    public String channelId = null;

    /**
     * 引荐码
     */
    public String referrer = null;

    /**
     * 调用来源
     */
    public String callType = null;

    /**
     * 高级诊断模式
     */
    public String globalTrace = "null";

    /**
     * 第三方调用：存第三方包名
     */
    public String thirdPartyPkg = null;

    /**
     * 应用市场调用，存应用市场包名
     */
    public String mediaPkg = null;

    /**
     * 拼接属性：referrer、channelId、callType、globalTrace、callerPkg、mediaPkg
     * @param channelParams 渠道属性
     * @return 查询串格式的渠道属性
     */
    @Nullable
    public static String getExtendChannelParams(ChannelParams channelParams) {
        // A null object yields null, but a fresh object never yields an empty string: globalTrace
        // defaults to the string "null", so new ChannelParams() serializes to globalTrace=null.
        if (channelParams == null) {
            return null;
        }
        // Fields are written in a fixed order: referrer, channelId, callType, globalTrace,
        // thirdPartyPkg, mediaPkg. isExistParam inserts '&' only before a field that follows one
        // already written. For example, channelId c1, callType default and the default globalTrace
        // give channelId=c1&callType=default&globalTrace=null.
        StringBuilder params = new StringBuilder();
        boolean isExistParam = false;

        // Only referrer goes through StringCheckUtils.encode, since it can itself have the form
        // ref=abcd&traceid=1234. The other values are appended as they are.
        if (!TextUtils.isEmpty(channelParams.referrer)) {
            isExistParam = true;
            params.append(ChannelConstant.CHANNEL_EXTEND_REFERRER)
                    .append("=")
                    .append(StringCheckUtils.encode(channelParams.referrer));
        }
        if (!TextUtils.isEmpty(channelParams.channelId)) {
            if (isExistParam) {
                params.append("&");
            }
            isExistParam = true;
            params.append(ChannelConstant.CHANNEL_EXTEND_CHANNELID)
                    .append("=")
                    .append(channelParams.channelId);
        }
        if (!TextUtils.isEmpty(channelParams.callType)) {
            if (isExistParam) {
                params.append("&");
            }
            isExistParam = true;
            params.append(ChannelConstant.CHANNEL_EXTEND_CALLTYPE)
                    .append("=")
                    .append(channelParams.callType);
        }
        if (!TextUtils.isEmpty(channelParams.globalTrace)) {
            if (isExistParam) {
                params.append("&");
            }
            isExistParam = true;
            params.append(ChannelConstant.CHANNEL_EXTEND_GLOBALTRACE)
                    .append("=")
                    .append(channelParams.globalTrace);
        }
        if (!TextUtils.isEmpty(channelParams.thirdPartyPkg)) {
            if (isExistParam) {
                params.append("&");
            }
            isExistParam = true;
            // thirdPartyPkg is serialized under the key callerPkg.
            params.append(ChannelConstant.CHANNEL_EXTEND_CALLER_PKG)
                    .append("=")
                    .append(channelParams.thirdPartyPkg);
        }
        if (!TextUtils.isEmpty(channelParams.mediaPkg)) {
            if (isExistParam) {
                params.append("&");
            }
            // isExistParam is not updated here because mediaPkg is the last field written.
            params.append(ChannelConstant.CHANNEL_EXTEND_MEDIA_PKG)
                    .append("=")
                    .append(channelParams.mediaPkg);
        }

        return params.toString();
    }

    /**
     * 根据应用信息获取渠道属性
     * @param uri url
     * @param callerPkg 第三方调用包名
     * @return ChannelParams
     */
    public static ChannelParams getChannelParam(Uri uri, String callerPkg) {
        ChannelParams channelParams = new ChannelParams();
        // Without a Uri every field keeps its default. Unlike the parsed path, callType then stays
        // null rather than default, and callerPkg is not used.
        if (uri == null) {
            return channelParams;
        }

        channelParams.referrer = SafeUri.getQueryParameter(uri, ChannelConstant.CHANNEL_EXTEND_REFERRER);
        channelParams.channelId = SafeUri.getQueryParameter(uri, ChannelConstant.CHANNEL_EXTEND_CHANNELID);
        channelParams.callType = SafeUri.getQueryParameter(uri, ChannelConstant.CHANNEL_EXTEND_CALLTYPE);
        String mediaRef = SafeUri.getQueryParameter(uri, ChannelConstant.CHANNEL_EXTEND_MEDIA_PKG);

        // A missing parameter and the literal null in any letter case are both treated as absent.
        if (TextUtils.isEmpty(channelParams.referrer) || channelParams.referrer.equalsIgnoreCase(ChannelConstant.NULL_STRING)) {
            channelParams.referrer = null;
        }
        // A missing channelId falls back to the caller package. For example, ?referrer=NULL with
        // callerPkg com.example.app gives referrer null, channelId com.example.app and callType
        // default, with thirdPartyPkg and mediaPkg both com.example.app.
        if (TextUtils.isEmpty(channelParams.channelId) || channelParams.channelId.equalsIgnoreCase(ChannelConstant.NULL_STRING)) {
            channelParams.channelId = null;
            if (!TextUtils.isEmpty(callerPkg)) {
                channelParams.channelId = callerPkg;
            }
        }

        if (TextUtils.isEmpty(channelParams.callType) || ChannelConstant.NULL_STRING.equalsIgnoreCase(channelParams.callType)) {
            channelParams.callType = ChannelConstant.DEFAULT_DEEPLINK_CALLTYPE;
        }

        if (!TextUtils.isEmpty(callerPkg)) {
            channelParams.thirdPartyPkg = callerPkg;
        }

        if (!TextUtils.isEmpty(mediaRef)) {
            channelParams.mediaPkg = mediaRef;
        } else {
            // Without a mediaPkg query value the caller package is used as it is, so mediaPkg can
            // end up null or empty here.
            channelParams.mediaPkg = callerPkg;
        }

        return channelParams;
    }

    /**
     * referrer增加点击时间戳
     * @param referrer 引荐码
     * @return String 增加点击时间的引荐码
     */
    public static String addClickTimeReferrer(String referrer) {
        // referrer格式：ref=abcd&traceid=1234
        StringBuilder sb = new StringBuilder();
        // Click time is in whole seconds (milliseconds divided by 1000) and goes in front of the
        // existing referrer. For example, ref=abcd becomes clickTime=<seconds>&ref=abcd, and an
        // empty referrer becomes just clickTime=<seconds>.
        sb.append(ChannelConstant.CLICK_TIME).append("=").append(System.currentTimeMillis() / 1000);
        if (TextUtils.isEmpty(referrer)) {
            referrer = sb.toString();
        } else {
            Map<String, String> map = HttpUtil.parseQueryString(referrer);
            String clickTime = map.get(ChannelConstant.CLICK_TIME);
            // A referrer that already has a clickTime is returned unchanged, so repeated calls
            // keep the first click time.
            if (TextUtils.isEmpty(clickTime)) {
                sb.append("&").append(referrer);
                referrer = sb.toString();
            }
        }
        return referrer;
    }

    /**
     * 修正引荐码：第三方通过deeplink唤起时使用自身渠道
     * @param referrer 引荐码
     * @param isDownloadByLink 第三方是否通过deeplink下载
     * @param referrerProvider provider参数
     * @return 修正后的引荐码
     */
    @Nullable
    public static String correctReferrer(String referrer, String isDownloadByLink, String referrerProvider) {
        // A provider value of exactly false suppresses the referrer, whatever else is set.
        if (ChannelConstant.DEEPLINK_PROVIDER_FALSE.equals(referrerProvider)) {
            return null;
        }
        // A real referrer on a download marked as coming from another app's deeplink is replaced
        // by HIAPP_SELF_DOWNLOAD_SOURCE.
        if (isParamNoNull(referrer) && !TextUtils.isEmpty(isDownloadByLink)) {
            ChannelManagerLog.LOG.i(TAG, "other download form deeplink jump!");
            referrer = ChannelConstant.HIAPP_SELF_DOWNLOAD_SOURCE;
        }

        // HIAPP_SELF_DOWNLOAD_SOURCE is then dropped for overseas service, whether it came from
        // the task or from the step above. For example, (ref=abc, true, null) gives organic at
        // home and null overseas.
        if (ChannelConstant.HIAPP_SELF_DOWNLOAD_SOURCE.equals(referrer)
                && HomeCountryUtils.isOverseasService()) {
            referrer = null;
        }

        return referrer;
    }

    /**
     * 如果应用已安装，去掉渠道属性；否则缺少referrer时补为自身渠道
     * @param task task
     */
    public static void filterDownloadExtend(SessionDownloadTask task) {
        // The app counts as installed when package info for it can be loaded. Its channel extends
        // are then cleared, and globalTrace is set back to the string null, matching the field
        // default.
        if (PackageInfoLoader.getPackageInfo(task.getPackageName(), AppEnvironment
                .getInstance().getContext(), 0) != null) {
            task.updateExtend(ChannelConstant.CHANNEL_EXTEND_REFERRER, null);
            task.updateExtend(ChannelConstant.CHANNEL_EXTEND_CHANNELID, null);
            task.updateExtend(ChannelConstant.CHANNEL_EXTEND_CALLTYPE, null);
            task.updateExtend(ChannelConstant.CHANNEL_EXTEND_TRACKID, null);
            task.updateExtend(ChannelConstant.CHANNEL_EXTEND_GLOBALTRACE, ChannelConstant.NULL_STRING);
        } else {
            String referrer = task.getExtendParamByKey(ChannelConstant.CHANNEL_EXTEND_REFERRER);
            // This branch runs only for an app not yet installed. A missing referrer, or exactly
            // the lowercase literal null, is filled with HIAPP_SELF_DOWNLOAD_SOURCE; other values
            // are kept.
            if (TextUtils.isEmpty(referrer) || ChannelConstant.NULL_STRING.equals(referrer)) {
                task.updateExtend(ChannelConstant.CHANNEL_EXTEND_REFERRER,
                        ChannelConstant.HIAPP_SELF_DOWNLOAD_SOURCE);
            }
        }
    }

    /**
     * 判断字段是否有效且非"null"
     * @param key key
     * @return 判断字段是否有效且非"null"
     */
    public static boolean isParamNoNull(String key) {
        // The comparison with null is case-sensitive, so NULL counts as a real value here.
        return !TextUtils.isEmpty(key) && !ChannelConstant.NULL_STRING.equals(key);
    }

    /**
     * 获取下载点击时间
     *
     * @param task 下载任务
     * @return 点击时间
     */
    public static long getClickTime(SessionDownloadTask task) {
        String clickTimeStr = task.getExtendParamByKey(ChannelConstant.CLICK_TIME);
        // The fallback is the task submit time divided by 1000. A stored clickTime replaces it
        // only when it parses as a long; a parse failure is logged and leaves the fallback in
        // place.
        long clickTime = task.getTaskSubmitTime() / 1000;
        try {
            if (!TextUtils.isEmpty(clickTimeStr)) {
                clickTime = Long.parseLong(clickTimeStr);
            }
        } catch (NumberFormatException e) {
            ChannelManagerLog.LOG.e(TAG, "analyse click time NumberFormatException!");
        }
        return clickTime;
    }

    /**
     * Deeplink格式其他应用下载的标记
     * @return Deeplink格式其他应用下载的标记
     */
    public static String getDeepLinkOtherSign() {
        // Gives deepLinkOther=true. getAppReferrer later reads the deepLinkOther extend and passes
        // it to correctReferrer as isDownloadByLink.
        return ChannelConstant.DEEPLINK_OTHER_DOWNLOAD_KEY
                + "=" + ChannelConstant.DEEPLINK_OTHER_DOWNLOAD_VALUE;
    }

    /**
     * 获取上报给云端的渠道信息
     *
     * @param task 下载任务
     * @param reportReqBean 安装明细上报
     * @return 渠道id
     */
    @Nullable
    public static String getAppReferrer(SessionDownloadTask task, ReportInstallResultReqBean reportReqBean) {
        String isDownloadByLink = task.getExtendParamByKey(ChannelConstant.DEEPLINK_OTHER_DOWNLOAD_KEY);
        String provider = task.getExtendParamByKey(ChannelConstant.REFERRER_PROVIDER);
        String doubleInstallTrackId = null;
        // For a task whose getIsAddInstall_ is 1, the trackId that ChannelUtil extracts from the
        // task's detail id is looked up; when present, it outranks the referrer.
        if (reportReqBean.getIsAddInstall_() == 1) {
            // App双开任务
            doubleInstallTrackId = ChannelUtil.getParameter(task.getDetailID(), ChannelConstant.KEY_TRACK_ID);
        }

        String referrer = task.getExtendParamByKey(ChannelConstant.CHANNEL_EXTEND_REFERRER);
        referrer = ChannelParams.correctReferrer(referrer, isDownloadByLink, provider);
        return ChannelParams.parseAppReferrer(doubleInstallTrackId, referrer);
    }

    /**
     * 获取第三方设置的渠道
     * @param doubleInstallTrackId 双开trackId
     * @param referrer 引荐码
     * @return 第三方设置的渠道
     */
    @Nullable
    public static String parseAppReferrer(String doubleInstallTrackId, String referrer) {
        // trackId wins over referrer, and each counts only when non-empty and not the literal
        // null. For example, (t1, ref) gives t1, (null, ref) gives ref, and (null, null) gives
        // null.
        if (ChannelParams.isParamNoNull(doubleInstallTrackId)) {
            return doubleInstallTrackId;
        } else if (ChannelParams.isParamNoNull(referrer)) {
            return referrer;
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || ChannelParams.class != obj.getClass()) {
            return false;
        }
        ChannelParams that = (ChannelParams) obj;
        // Equality compares five fields and leaves out mediaPkg. hashCode uses the same five, so
        // equal objects hash alike.
        return !(!Objects.equals(callType, that.callType) || !Objects.equals(channelId, that.channelId)
                || !Objects.equals(referrer, that.referrer) || !Objects.equals(globalTrace, that.globalTrace)
                || !Objects.equals(thirdPartyPkg, that.thirdPartyPkg));
    }

    @Override
    public int hashCode() {
        return Objects.hash(callType, channelId, referrer, globalTrace, thirdPartyPkg);
    }
}
