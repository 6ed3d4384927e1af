/*
 * Groups the app's shared constants into nested types: broadcast action names, intent actions,
 * event and roaming keys, charset names, and helpers that build web URLs from the configured
 * server addresses. FeedbackUrls holds the one piece of mutable state, a flag that lets setSiteId
 * rewrite the store server address only once per process. The URL helpers read ServerAddrConfig on
 * every call, so they pick up address changes made at runtime.
 */
package app.common;

import android.content.Context;

import com.huawei.appgallery.foundation.deviceinfo.DeviceInfoUtil;
import com.huawei.appgallery.foundation.store.session.HcridSession;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.context.SdkContext;

/**
 * 常量类
 */
public interface CommonConstants {


    // 广播Actions
    public interface BroadcastActions {
        /**
         * The comment broadcast actions and their extra keys come in pairs: an action string, then
         * the intent extra names that go with it.
         */
        String COMMENT_APPROVED_ACTION = "com.huawei.appmarket.service.broadcast.Approved";

        String COMMENT_APPROVED_PARAM = "ACTION_PARAM_COMMENT_APPROVED";

        String COMMENT_ADDED_ACTION = "com.huawei.appmarket.service.broadcast.CommentAdded";

        String COMMENT_ADDED_APPID_PARAM = "ACTION_PARAM_COMMENT_ADDED_TYPE_APPID";

        String COMMENT_ADDED_RATING_PARAM = "ACTION_PARAM_COMMENT_ADDED_TYPE_RATING";

        String COMMENT_ADDED_CONTENT_PARAM = "ACTION_PARAM_COMMENT_ADDED_TYPE_CONTENT";

        String AGE_ABTAINED_ACTION = "com.huawei.appmarket.service.broadcast.AgeAbtained";

        String COMMENT_REPLY_ADDED_ACTION = "com.huawei.appmarket.service.broadcast.CommentReplyAdded";

        // 传入点评的commentID
        String COMMENT_REPLY_COMMENTID_PARAM = "ACTION_PARAM_COMMENT_REPLY_ADDED_TYPE_COMMENTID";

        String LOGIN_FOR_DETAIL_ACTION = "com.huawei.appmarket.service.broadcast.LoginForDetail";

        String LOGIN_DETAIL_TYPE_PARAM = "ACTION_LOGIN_DETAIL_PARAM_TYPE";

        /**
         * These three actions are prefixed with the running package name. They are computed once,
         * when this interface is first initialised, so the SDK context must already be set up
         * before any of them is read.
         */
        String REFRESH_UPDATE_ACTION = SdkContext.getInstance().getContext().getPackageName()
                + ".refresh.update.mgr.action";

        String USER_INFO_CHANGE_ACTION = SdkContext.getInstance()
                .getContext()
                .getPackageName()
                + ".com.huawei.appmarket."
                + "service.surprise.view.widget.PrizeDialog.userInfoChange";

        String APP_RESERVED_DATA_ACTION = SdkContext.getInstance().getContext().getPackageName()
                + ".appreserved.data.action";

        /**
         * These are the two values that can be sent with LOGIN_DETAIL_TYPE_PARAM.
         */
        int LOGIN_TYPE_1 = 1;

        int LOGIN_TYPE_2 = 2;
    }

    public static interface EventKeys {
        /**
         * 事件键
         */
        String EVENT_KEY = "eventkey";

        /**
         * 事件值
         */
        String EVENT_VALUE = "eventvalue";
    }

    // 跳转action
    public static class IntentActions {
        /**
         * 应用详情页action:com.huawei.appmarket.intent.action.AppDetail
         */
        public static final String ACTION_APP_DETAIL = "com.huawei.appmarket.intent.action.AppDetail";


        /**
         * These detail actions differ from ACTION_APP_DETAIL only in their suffix, which tells the
         * target whether the app is given by app, URL, id, detail id or access id.
         */
        public static final String ACTION_APP_DETAIL_WITH_APP =
                "com.huawei.appmarket.appmarket.intent.action.AppDetail.withapp";

        public static final String ACTION_APP_DETAIL_WITH_URL =
            "com.huawei.appmarket.appmarket.intent.action.AppDetail.withURL";

        public static final String ACTION_APP_DETAIL_WITH_ID =
                "com.huawei.appmarket.appmarket.intent.action.AppDetail.withid";

        public static final String ACTION_APP_DETAIL_WITH_DETAIL_ID =
                "com.huawei.appmarket.appmarket.intent.action.AppDetail.withdetailId";

        public static final String ACTION_APP_DETAIL_WITH_ACCESS_ID = "com.huawei.appmarket.intent.action."
                + "AppDetail.withaccessID";
    }

    /**
     * 字符集
     */
    public static interface Charsets {
        /**
         * This is a charset name string, for APIs that take the name rather than a Charset.
         */
        String UTF8 = "UTF-8";
    }

    public static abstract class UcUrls {
        /**
         * Ends with "?" so that callers can append query parameters directly.
         */
        public static final String getUcMyAwardUrl() {
            return FeedbackUrls.getMobileWebUrl() + "uc/myaward?";
        }
    }

    public abstract static class FeedbackUrls {
        /**
         * Set once a store address has been rewritten. It is never reset, so the site id is
         * inserted at most once per process.
         */
        private static boolean siteIdChanged = false;

        /**
         * Looks up the address on each call instead of caching it, so a changed configuration
         * takes effect at once.
         */
        public static String getMobileWebUrl() {
            return ServerAddrConfig.getAddr("mobileweb.url");
        }

        public static String getForumWapUrl() {
            return ServerAddrConfig.getAddr("forumwap.url");
        }

        public static String getGameWapUrl() {
            return ServerAddrConfig.getAddr("gamewap.url.local");
        }

        /**
         * Example: siteId 5 gives "<mobileweb>index/showSugAndCustIndex.action?serviceType=5".
         */
        public static String getSugIndexUrl(int siteId) {
            return getMobileWebUrl() + "index/showSugAndCustIndex.action?serviceType=" + siteId;
        }

        public static String getFeedbackListUrl(int siteId, Context context) {
            return buildFeedbackUrl(siteId, context, "feedbacklist");
        }

        public static String getFeedbackAddUrl(int siteId, Context context) {
            return buildFeedbackUrl(siteId, context, "feedbackadd");
        }

        public static String getFeedbackShowUrl(int siteId, Context context) {
            return buildFeedbackUrl(siteId, context, "feedbackshow");
        }

        /**
         * Shared by the three feedback pages. Example: pageName "feedbackadd" with siteId 3 gives
         * "<mobileweb>feedbackadd/<sign>/3?clientVer=<versionCode>".
         */
        private static String buildFeedbackUrl(int siteId, Context context, String pageName) {
            // 0x100 is only the starting buffer capacity of 256 chars; longer URLs still grow the
            // buffer.
            StringBuilder sb = new StringBuilder(0x100);
            sb.append(getMobileWebUrl()).append(pageName);
            // The session sign becomes a path segment, so the URL depends on the sign held at the
            // time of the call.
            String safeToken = HcridSession.getInstance().getSign();
            sb.append('/').append(safeToken).append('/').append(siteId);
            // Uses the application context to read the version code, whatever kind of context the
            // caller passed in.
            int clientVersionCode = DeviceInfoUtil.getClientVersionCode(context.getApplicationContext());
            sb.append("?clientVer=").append(clientVersionCode);
            return sb.toString();
        }

        public static void setSiteId(int siteId) {
            // A zero siteId is ignored and does not use up the one allowed rewrite.
            if (siteId == 0) {
                return;
            }
            // Later calls only log, even with a different siteId, because the address already has
            // the first id inserted.
            if (!siteIdChanged) {
                HiAppLogger.error("Constants.StoreAPI",
                        "set siteId=" + siteId);
                ServerAddrConfig.ServerAddr sa =
                        ServerAddrConfig.getServerAddr("server.store");
                String addr_str = sa.getAddr();
                // The rewrite happens only when the address is non-null and contains "192".
                // Otherwise the flag stays false, so a later call can try again.
                if (addr_str != null && addr_str.contains("192")) {
                    siteIdChanged = true;
                    // 在地址的第一个点之前插入siteId
                    addr_str = addr_str.replaceFirst("\\.", siteId + ".");
                    // Example: address "abc.def" with siteId 7 becomes "abc7.def". This changes
                    // the shared ServerAddr object, so every later reader of "server.store" sees
                    // it.
                    sa.setAddr(addr_str);
                }
            } else {
                HiAppLogger.info2("Constants.StoreAPI",
                        "won't set siteId because of bHostChange is true, siteId=" + siteId);
            }
        }
    }

    // 允许漫游标志相关
    public interface RoamKeys {
        // 允许漫游
        int ROAM_ON = 1;

        // 禁止漫游
        int ROAM_OFF = 0;

        /**
         * 最近一次漫游更新时间
         */
        String ROAM_TIME_KEY = "roam_time";

        /**
         * 上次用户位置
         */
        String PHYSICAL_ADDRESS_KEY = "physical_address";
    }

    /**
     * These top-level fields are implicitly public static final, as in any interface.
     */
    String EXPANDABLE_KEY = "expandable";


    int FLAG_1 = 1;
    int MAX_LENGTH = 25;
    int VALUE_ZERO = 0;

    String ELLIPSIS = "...";

    int FLAG_A = 1;

    String DRM_SIGN_DATA_SUFFIX = ".DrmSignData";

    int VALUE_ONE = 1;

    int VALUE_TWO = 2;

    int FLAG_B = 1;
}
