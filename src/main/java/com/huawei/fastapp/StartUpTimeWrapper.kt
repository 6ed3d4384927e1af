/*
 * Measures app start-up time with two time tags held by shared monitors in MonitorConfig: monitor
 * 1 keeps "startTime" and monitor 2 keeps "firstPageShowTime", and both are reported together once
 * the first fragment view exists. Three shared flags set the order of calls. recordDeepLinkStartup
 * sets monitorEnabled and cacheEnabled, but only while pagePreloadEnabled is false. onCenterResume
 * uses up cacheEnabled to stamp the start, and onFragViewCreated uses up monitorEnabled to stamp
 * the first page and report. resetTimeMonitor2 removes monitor 1 and sets pagePreloadEnabled,
 * which blocks the deep-link path until onFragViewCreated clears it again.
 */
package com.huawei.fastapp

import android.app.Activity
import android.content.Context
import com.huawei.fastapp.app.bi.BiHelper
import com.huawei.fastapp.app.bi.HiAnalyticsReporter
import com.huawei.fastapp.utils.FastLogUtils

/**
 * start up time
 */
object StartUpTimeWrapper {
    private const val TAG = "DFXAppStartUpTimeWrapper"

    /**
     * handle resume
     */
    fun onCenterResume() {
        // cacheEnabled is cleared only after a monitor was obtained, so a null monitor leaves the
        // flag set and a later resume stamps the start instead.
        if (MonitorConfig.instance.cacheEnabled) {
            val monitor = MonitorConfig.instance.getOrCreateMonitor(1)
            if (monitor != null) {
                monitor.recordTimeTag("startTime")
                MonitorConfig.instance.cacheEnabled = false
            }
            FastLogUtils.i(TAG, "FastAppCenterActivity TOX_START onResume()")
        }
    }

    /**
     * Removes monitor 1 from MonitorConfig; setting pagePreloadEnabled makes recordDeepLinkStartup
     * do nothing until onFragViewCreated clears the flag.
     */
    fun resetTimeMonitor2() {
        MonitorConfig.instance.removeMonitor(1)
        MonitorConfig.instance.pagePreloadEnabled = true
        FastLogUtils.i(TAG, "FastApplication TOX_START resetTimeMonitor()")
    }

    /**
     * handle deep link startup
     */
    fun recordDeepLinkStartup() {
        // Acts only while pagePreloadEnabled is false, for example after onFragViewCreated has
        // run; setting both flags again lets the next onCenterResume stamp a new start and the
        // next onFragViewCreated report again.
        if (!MonitorConfig.instance.pagePreloadEnabled) {
            // reset start up time for Deep Link
            MonitorConfig.instance.removeMonitor(1)
            MonitorConfig.instance.monitorEnabled = true
            MonitorConfig.instance.cacheEnabled = true
            FastLogUtils.i(TAG, "ManagerActivity TOX_START recordAppStartUpTimeByDeepLink()")
        }
    }

    fun onFirstFragCreate() {
        if (MonitorConfig.instance.monitorEnabled) {
            // Runs only while monitorEnabled is set; monitor 2 is removed here, so
            // onFragViewCreated stamps firstPageShowTime on whatever getOrCreateMonitor(2) returns
            // afterwards.
            MonitorConfig.instance.removeMonitor(2)
            FastLogUtils.i(TAG, "FirstFragPage TOX_START onCreate()")
        }
    }

    fun resetStartUpTime() {
        val monitor = MonitorConfig.instance.getOrCreateMonitor(1)
        if (monitor != null) {
            // Only the startTime field is zeroed; reportStartupTime reads the "startTime" time tag
            // through getTimeTag, not this field.
            monitor.startTime = 0
        }
        FastLogUtils.i(TAG, "ManagerActivity TOX_START resetAppStartUpTime()")
    }

    fun setOpenSource(lastUrl: String?) {
        // lastUrl becomes the "source" parameter of the report; a null or empty value later stops
        // reportStartupTime from sending anything.
        MonitorConfig.instance.lastUrl = lastUrl
        FastLogUtils.i(TAG, "FastAppCenterActivity TOX_START OpenSource:" + lastUrl)
    }

    fun onFragViewCreated(activity: Activity?) {
        if (MonitorConfig.instance.monitorEnabled) {
            val monitor = MonitorConfig.instance.getOrCreateMonitor(2)
            if (monitor != null) {
                // monitorEnabled is cleared before the activity checks, so even a finishing
                // activity uses up this measurement and no second report follows for the same
                // start.
                MonitorConfig.instance.monitorEnabled = false
                monitor.recordTimeTag("firstPageShowTime")
                if (activity != null) {
                    // Returning here also skips the pagePreloadEnabled reset below, leaving that
                    // flag unchanged; a null activity skips only the report and still clears the
                    // flag.
                    if (activity.isFinishing() || activity.isDestroyed()) {
                        FastLogUtils.i(TAG, "activity is exited")
                        return
                    }
                    reportStartupTime(activity.getApplicationContext())
                }
            }
            MonitorConfig.instance.pagePreloadEnabled = false
            FastLogUtils.i(TAG, "FragFastapp TOX_START onCreateView()")
        }
    }

    /**
     * Runs its checks in order: null context, trial mode, isSupportedRegion returning true,
     * isAgreementAccepted returning false, empty lastUrl, missing monitors, then empty tags. The
     * first check that stops it sets errorMsg, which is logged at the end. Only when every check
     * passes is the ApplicationStartUp event sent, and then the method returns before that log.
     */
    private fun reportStartupTime(application: Context?) {
        var errorMsg: String? = null
        if (application == null) {
            errorMsg = "reportApplicationStartupTime fail, application is null"
        } else if (RunModeManager.getInstance().isTrialMode(application)) {
            errorMsg = "is trial mode, not report"
        } else if (PrivacyHelper.isSupportedRegion(application)) {
            errorMsg = "No consent agreement, not report"
        } else if (!isAgreementAccepted()) {
            errorMsg = "The service is not in China or not join the experience program, not report"
        } else {
            val openSource = MonitorConfig.instance.lastUrl
            if (openSource.isNullOrEmpty()) {
                errorMsg = "reportApplicationStartupTime fail, openSource is null or empty"
            } else {
                val monitor: AppStartUpTimeMonitor? =
                    MonitorConfig.instance.getOrCreateMonitor(1)
                val pageMonitor: AppStartUpTimeMonitor? =
                    MonitorConfig.instance.getOrCreateMonitor(2)
                if (monitor == null || pageMonitor == null) {
                    // A missing monitor ends the method here, without the final log line.
                    return
                }
                val startTime = monitor.getTimeTag("startTime")
                val firstPageShowTime = pageMonitor.getTimeTag("firstPageShowTime")
                if (startTime.isEmpty()) {
                    errorMsg = "reportApplicationStartupTime fail, startTime is empty"
                } else if (firstPageShowTime.isEmpty()) {
                    errorMsg = "reportApplicationStartupTime fail, firstPageShowTime is empty"
                } else {
                    // LinkedHashMap keeps insertion order, so the sent and logged map reads
                    // source, startTime, firstPageShowTime.
                    val params: LinkedHashMap<String?, String?> = linkedMapOf()
                    params["source"] = openSource
                    params["startTime"] = startTime
                    params["firstPageShowTime"] = firstPageShowTime
                    HiAnalyticsReporter.reportEventUserExpOnly(
                        application,
                        BiHelper.createBiConfig(),
                        "ApplicationStartUp",
                        params
                    )
                    FastLogUtils.i(TAG, "ApplicationStartUp: $params")
                    return
                }
            }
        }
        FastLogUtils.i(TAG, errorMsg)
    }

    private fun isAgreementAccepted(): Boolean {
        // True only when both the country check and the locale check pass; if either is false,
        // reportStartupTime skips the report.
        return AgreementRegionHelper.INSTANCE.isChinaCountry() && AgreementRegionHelper.INSTANCE.isChineseLocale()
    }
}
