/*
 * Limits how often page events are reported, using static state shared by all callers. A call for
 * a page type different from the last one always reports, without updating the timer. Repeated
 * calls for the same type report at most once per second.
 */
package com.huawei.fastapp;

/**
 * 页面事件限流统计
 */
public class PageEventThrottle {
    private static long lastCheckTime = System.currentTimeMillis();

    private static PageType currentPageType = PageType.DEFAULT;

    /**
     * If the class loads at T and SETTINGS is the new type at T+5000, it reports without touching
     * the timer. SETTINGS at T+5200 reports and sets the timer, at T+5700 it is blocked after 500
     * ms, and at T+6300 it reports after 1100 ms.
     */
    public static boolean shouldReport(PageType type) {
        if (currentPageType != type) {
            currentPageType = type;
            return true;
        }

        long currTime = System.currentTimeMillis();
        long diffTime = currTime - lastCheckTime;
        // A zero or negative gap, from the same millisecond or a clock moved back, is not blocked
        // and resets the timer.
        if (0 < diffTime && diffTime < 1000L) {
            return false;
        }
        lastCheckTime = currTime;
        return true;
    }

    public enum PageType {
        /**
         * 默认初始值
         */
        DEFAULT,

        /**
         * 推荐卡片
         */
        RECOMMENDCARDADAPTER,

        /**
         * 快服务协议页面
         */
        POLICYWEBVIEW,

        /**
         * 快服务历史记录页面
         */
        RECENTLYUSAGERECORD,

        /**
         * 我的快服务编辑页面
         */
        EDITMYAPPS,

        /**
         * 设置页面
         */
        SETTINGS,

        /**
         * 停止快服务
         */
        STOPFASTAPPSERVICE,

        /**
         * 用户体验改善页面
         */
        USEREXPERIENCE,

        /**
         * 服务模式设置页面
         */
        APPSERVICEMODESETTINGS,

        /**
         * 第三方SDK列表页面
         */
        THIRDSDK,

        /**
         * 开源许可证页面
         */
        OPENSOURCELICENSE,

        /**
         * 快应用中心与隐私页面
         */
        QUICKAPPCENTERANDPRIVACY,

        /**
         * 关于页面
         */
        ABOUT
    }
}
