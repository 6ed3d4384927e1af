/*
 * Holds shared constants and URL builders for the client. ServerUrls reads base addresses from
 * ServerAddrConfig and appends paths and query parameters to them. Its setSiteId can rewrite the
 * store host, and a static flag stops it from doing so more than once. The nested holders group
 * intent actions, broadcast actions with their extras, a charset name and small key sets. Some
 * broadcast actions are built from the package name of AppEnvironment's context when that
 * interface is first initialized.
 */
package com.huawei.fastapp;

import android.content.Context;

import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;

public interface AppUrlConstants {

    int DEFAULT_FLAG = 1;
    int ZERO = 0;
    int SIGN_FLAG = 1;
    int TWO = 2;
    int ONE_HOST = 1;
    int ONE_STATE = 1;

    String EXPANDABLE_KEY = "expandable";
    String DRM_SIGN_DATA_SUFFIX = ".DrmSignData";
    String ELLIPSIS = "...";

    public static abstract class ServerUrls {

        /**
         * Shared by every setSiteId call. It becomes true only after a rewrite has actually been
         * applied, and it is never reset in this class.
         */
        private static boolean hostChanged = false;

        /**
         * Wrappers over buildFeedbackUrl that differ only in the endpoint segment.
         */
        public static String getFeedbackListUrl(int typeId, Context context) {
            return buildFeedbackUrl(typeId, context, "feedbacklist");
        }

        public static String getFeedbackShowUrl(int typeId, Context context) {
            return buildFeedbackUrl(typeId, context, "feedbackshow");
        }

        public static String getFeedbackAddUrl(int typeId, Context context) {
            return buildFeedbackUrl(typeId, context, "feedbackadd");
        }

        /**
         * Joins, in this order: base, endpoint, "/", session sign, "/", typeId, then the client
         * version code as the clientVer query. For example, typeId 3 with "feedbacklist" gives
         * base + "feedbacklist/<sign>/3?clientVer=<code>". No separator is added between the base
         * and the endpoint. The builder's 256 is only an initial capacity and grows for longer
         * results.
         */
        private static String buildFeedbackUrl(int typeId, Context context, String endpoint) {
            StringBuilder builder = new StringBuilder(256);
            builder.append(getMobileWebUrl())
                    .append(endpoint)
                    .append("/")
                    .append(HcridSession.getInstance().getSign())
                    .append("/")
                    .append(typeId)
                    .append("?clientVer=")
                    .append(DeviceInfoUtil.getClientVersionCode(context.getApplicationContext()));
            return builder.toString();
        }

        public static String getForumWapUrl() {
            return ServerAddrConfig.getAddr("forumwap.url");
        }

        public static String getGameWapUrl() {
            return ServerAddrConfig.getAddr("gamewap.url.local");
        }

        public static String getGesWapUrl() {
            return ServerAddrConfig.getAddr("ges.wap.url.local");
        }

        /**
         * The type id goes straight into the serviceType query value.
         */
        public static String getSugIndexUrl(int typeId) {
            return getMobileWebUrl() + "index/showSugAndCustIndexV1.action?serviceType=" + typeId;
        }

        public static String getMobileWebUrl() {
            return ServerAddrConfig.getAddr("mobileweb.url");
        }

        /**
         * A siteId of 0 is ignored. A hostname without "192" is left unchanged and the flag stays
         * false, so a later call can try again.
         */
        public static void setSiteId(int siteId) {
            if (siteId == 0) {
                return;
            }

            if (hostChanged) {
                AppLogger.verboseLog("Constants.StoreAPI", "won't set siteId because of bHostChange is true, siteId=" + siteId);
            } else {
                AppLogger.traceLog("Constants.StoreAPI", "set siteId=" + siteId);
                ServerAddrConfig.ServerAddr addr = ServerAddrConfig.getServerAddr("server.store");
                String hostname = addr.getAddr();
                if (hostname != null && hostname.contains("192")) {
                    hostChanged = true;
                    // Inserts the site id before the first dot by replacing that dot with siteId
                    // plus a dot. For example, with siteId 3, "x192.y" becomes "x1923.y".
                    addr.setAddr(hostname.replaceFirst("\\.", siteId + "."));
                }
            }
        }
    }

    public static class AppDetailIntents {
        public static final String ACTION_APP_DETAIL = "com.huawei.appmarket.intent.action.AppDetail";
        public static final String ACTION_APP_DETAIL_WITH_APP = "com.huawei.appmarket.appmarket.intent.action.AppDetail.withapp";
        public static final String ACTION_APP_DETAIL_WITH_URL = "com.huawei.appmarket.appmarket.intent.action.AppDetail.withURL";
        public static final String ACTION_APP_DETAIL_WITH_ID = "com.huawei.appmarket.appmarket.intent.action.AppDetail.withid";
        public static final String ACTION_APP_DETAIL_WITH_DETAIL_ID = "com.huawei.appmarket.appmarket.intent.action.AppDetail.withdetailId";
        public static final String ACTION_APP_DETAIL_WITH_ACCESS_ID = "com.huawei.appmarket.intent.action.AppDetail.withaccessID";
    }

    public static abstract class AwardUrls {
        public static final String getMyAwardUrl() {
            return ServerUrls.getMobileWebUrl() + "uc/myaward?";
        }
    }


    public interface BroadcastActions {
        String ACTION_COMMENT_ADDED = "com.huawei.appmarket.service.broadcast.CommentAdded";
        /**
         * These package-based values are computed once, at interface initialization, so
         * AppEnvironment must already hold a context when the interface is first used.
         */
        String ACTION_REFRESH_UPDATE = AppEnvironment.getInstance().getContext().getPackageName() + ".refresh.update.mgr.action";
        String ACTION_PRIZE_USER_INFO_CHANGE = AppEnvironment.getInstance().getContext().getPackageName() + ".com.huawei.appmarket.service.surprise.view.widget.PrizeDialog.userInfoChange";
        String ACTION_AGE_OBTAINED = "com.huawei.appmarket.service.broadcast.AgeAbtained";
        String ACTION_COMMENT_APPROVED = "com.huawei.appmarket.service.broadcast.Approved";
        String EXTRA_COMMENT_APPROVED = "ACTION_PARAM_COMMENT_APPROVED";
        String ACTION_COMMENT_REPLY_ADDED = "com.huawei.appmarket.service.broadcast.CommentReplyAdded";
        String EXTRA_COMMENT_REPLY_COMMENT_ID = "ACTION_PARAM_COMMENT_REPLY_ADDED_TYPE_COMMENTID";
        String EXTRA_COMMENT_ADDED_APPID = "ACTION_PARAM_COMMENT_ADDED_TYPE_APPID";
        String EXTRA_COMMENT_ADDED_CONTENT = "ACTION_PARAM_COMMENT_ADDED_TYPE_CONTENT";
        String EXTRA_COMMENT_ADDED_RATING = "ACTION_PARAM_COMMENT_ADDED_TYPE_RATING";
        String EXTRA_OLD_AGE = "oldAge";
        String ACTION_LOGIN_FOR_DETAIL = "com.huawei.appmarket.service.broadcast.LoginForDetail";
        String EXTRA_LOGIN_DETAIL_TYPE = "ACTION_LOGIN_DETAIL_PARAM_TYPE";
        int LOGIN_TYPE_ONE = 1;
        int LOGIN_TYPE_TWO = 2;
        public static final String ACTION_APP_RESERVED_DATA = AppEnvironment.getInstance().getContext().getPackageName() + ".appreserved.data.action";
    }

    public interface Charsets {
        String UTF_8 = "UTF-8";
    }

    interface EventKeys {
        String EVENT_KEY = "eventkey";
        String EVENT_VALUE = "eventvalue";
    }

    interface RoamInfoKeys {
        String ROAM_TIME_KEY = "roam_time";
        String PHYSICAL_ADDRESS_KEY = "physical_address";
        int ROAM_NONE = 0;
        int ROAM_ACTIVE = 1;
    }
    public static final int DEFAULT_SIZE = 25;
}
