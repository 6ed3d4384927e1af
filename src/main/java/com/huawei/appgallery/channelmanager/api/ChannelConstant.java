/*
 * Shared string keys and values for channel attribution. They cover the names of query and
 * download-extend parameters, sentinel values such as the literal string "null" that ChannelParams
 * treats as absent, launch-entry channel ids and deeplink call types. Some entries share a value:
 * KEY_TRACK_ID and CHANNEL_EXTEND_TRACKID are both "trackId", and CallType.DEFAULT equals
 * DEFAULT_DEEPLINK_CALLTYPE. A parameter written under one name is therefore read back under the
 * other.
 */
package com.huawei.appgallery.channelmanager.api;

/**
 * 渠道常量定义
 */
public interface ChannelConstant {
    /**
     * 渠道扩展属性参数
     */
    String KEY_CHANNEL_PKG_INFO = "channelPkgInfo";

    /**
     * 子渠道ID
     */
    String EXTEND_PKG_CHANNEL_ID = "pkgChannelId";

    /**
     * activity referrer参数
     */
    String CHANNEL_EXTEND_REFERRER = "referrer";

    /**
     * 扩展referrer参数
     */
    String CHANNEL_EXTEND_REFERRER_EX = "referrerEx";

    /**
     * 渠道ID参数
     */
    String CHANNEL_EXTEND_CHANNELID = "channelId";

    /**
     * 内部跟踪ID
     */
    String CHANNEL_EXTEND_TRACKID = "trackId";

    /**
     * 官方合作来源开启高级诊断模式标记
     */
    String CHANNEL_EXTEND_GLOBALTRACE = "globalTrace";

    /**
     * 调用来源参数
     */
    String CHANNEL_EXTEND_CALLTYPE = "callType";

    /**
     * 调用来源为第三应用时，保持第三方包名
     */
    String CHANNEL_EXTEND_THIRD_PARTY_PKG = "thirdPartyPkg";

    /**
     * 调用来源如果是应用市场时，保存应用市场包名
     */
    String CHANNEL_EXTEND_MEDIA_PKG = "mediaPkg";

    /**
     * Key under which ChannelParams.getExtendChannelParams writes the thirdPartyPkg field, so the
     * serialized name differs from CHANNEL_EXTEND_THIRD_PARTY_PKG.
     */
    String CHANNEL_EXTEND_CALLER_PKG = "callerPkg";

    /**
     * 默认调用来源
     */
    String DEFAULT_DEEPLINK_CALLTYPE = "default";

    /**
     * trackId参数
     */
    String KEY_TRACK_ID = "trackId";

    /**
     * 下载地址中标识为deeplink方式携带的下载任务
     */
    String DEEPLINK_OTHER_DOWNLOAD_KEY = "deepLinkOther";

    /**
     * ChannelParams.getDeepLinkOtherSign pairs this with DEEPLINK_OTHER_DOWNLOAD_KEY to build
     * deepLinkOther=true. correctReferrer only checks that the value read back is non-empty, so
     * any non-empty value has the same effect.
     */
    String DEEPLINK_OTHER_DOWNLOAD_VALUE = "true";

    /**
     * provider参数为该值时不返回referrer
     */
    String DEEPLINK_PROVIDER_FALSE = "false";

    /**
     * referrer字符串"null"
     */
    String NULL_STRING = "null";

    /**
     * 标识referrer为provide时，表示第三方通过provider方式提供应用下载渠道
     */
    String REFERRER_PROVIDER = "provide";

    /**
     * 点击时间
     */
    String CLICK_TIME = "clickTime";

    /**
     * 后台渠道id
     */
    String ACTIVE_CHANNEL_BACKGROUND = "background";

    /**
     * 通过应用市场启动常驻提示窗口-升级提示中的【立即安装】按钮
     */
    String ACTIVE_CHANNEL_UPDATE = "startFromShortcutUpdate";

    /**
     * 通过应用市场常驻的“福利”入口启动
     */
    String ACTIVE_CHANNEL_CAMPAIGN_GIFT = "startFromShortcutBenefits";

    /**
     * 通过应用市场常驻的“推送”入口启动
     */
    String ACTIVE_CHANNEL_PUSH = "startFromShortcutPush";

    /**
     * 通过应用市场常驻的”搜索“入口启动
     */
    String ACTIVE_CHANNEL_SEARCH = "startFromShortcutSearch";

    /**
     * 通过应用市场的桌面图标启动
     */
    String ACTIVE_CHANNEL_LAUNCHER = "startFromLauncher";

    /**
     * HiApp官网下载Deeplink调用来源
     */
    interface CallType {
        /**
         * 默认调用来源
         */
        String DEFAULT = "default";

        /**
         * AGC能力开放平台提供的渠道SDK
         */
        String AGCS_SDK = "AGCSSDK";

        /**
         * AGD官网下载Deeplink
         */
        String AGD_LINK = "AGDLINK";

        /**
         * AGD专业版SDK
         */
        String AGD_PRO_SDK = "AGDPROSDK";

        /**
         * AGD基础版SDK
         */
        String AGD_SDK = "AGDSDK";

        /**
         * AGD API
         */
        String AGD_API = "AGDAPI";

        /**
         * AGCS SDK分享页下载
         */
        String SHARE = "SHARE";

        /**
         * IAD链接
         */
        String IAD_LINK = "IADLINK";
    }

    /**
     * 华为应用市场自身渠道
     */
    String HIAPP_SELF_DOWNLOAD_SOURCE = "organic";
}
