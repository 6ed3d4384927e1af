/*
 * Static entry point that sets up the fast view engine for quick cards and downloads card
 * templates. Setup points the card server at the store address, switches the engine to quick card
 * mode if needed, registers the two card actions, then initializes the engine. The initialize
 * callback sets the shared fastSdkInited flag on result 0 and reports a failure otherwise.
 * preloadCardTemplate runs setup itself while the flag is false, then downloads and preloads the
 * template, reporting failures and exceptions through QCardReportHelper with the default service
 * type.
 */
package com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.support;

import android.app.Application;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.appgallery.foundation.application.AppStoreType;
import com.huawei.appgallery.foundation.gcd.DispatchUtil;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.action.HorizontalExposureAction;
import com.huawei.appgallery.foundation.ui.framework.cardframe.quickcard.action.SearchContentAction;
import com.huawei.appgallery.serverreqkit.api.bean.ServerAddrConfig;
import com.huawei.fastapp.AppEnvironment;
import com.huawei.fastapp.AppLogger;
import com.huawei.fastengine.fastview.CardRepositoryBuilder;
import com.huawei.fastengine.fastview.FastSDKEngine;
import com.huawei.fastengine.internal.DistributeType;
import com.huawei.fastengine.internal.FastSdkLoader;
import com.huawei.fastsdk.CardServerConfig;
import com.huawei.fastsdk.ICardRepository;

public class QCardManager {
    private static final String TAG = "QCardManager";
    /**
     * Result code from downloadCard that counts as a successful download.
     */
    private static final int DOWNLOAD_SUCCESS = 0;
    /**
     * Set true only in the initialize callback on result 0 and reset to false on failure or
     * exception, so each entry point retries setup until one succeeds.
     */
    private static boolean fastSdkInited = false;
    /**
     * Starts enabled and is only read and written through the accessor pair below.
     */
    private static boolean quickCardEnabled = true;

    /**
     * 异步初始化快应用引擎
     */
    public static void asyncInitFastSDK() {
        if (fastSdkInited) {
            return;
        }
        // Runs initFastSDK on the global concurrent dispatcher, so the caller does not wait for
        // engine setup.
        DispatchUtil.dispatchGlobalConcurrent(() -> initFastSDK());
    }

    public static void initFastSDK() {
        if (fastSdkInited) {
            return;
        }

        try {
            CardServerConfig.setUrl(ServerAddrConfig.getAddr("server.store"));
            // Quick card mode is set only when the loader's host mode is not already QuickCard.
            if (DistributeType.HostMode != FastSdkLoader.HostMode.QuickCard) {
                FastSDKEngine.setQuickCardMode();
            }

            // Binds each action's name constant to its class, matching the value each action's
            // getName returns.
            FastSDKEngine.registerActions(SearchContentAction.NAME, SearchContentAction.class);
            FastSDKEngine.registerActions(HorizontalExposureAction.SLIDING_EXPOSURE,
                    HorizontalExposureAction.class);

            FastSDKEngine.initialize((Application) AppEnvironment.getInstance().getContext(),
                    result -> {
                        // A result of 0 is success. Any other result leaves the flag false and
                        // sends a fail event with an empty card uri and reason INIT.
                        if (result == 0) {
                            // 初始化成功
                            fastSdkInited = true;
                            AppLogger.traceLog(TAG, "fastView initialize success");
                            return;
                        }

                        // 初始化失败
                        int serviceType = AppStoreType.getDefaultServiceType();
                        QCardReportHelper.reportFailEvent(String.valueOf(serviceType),
                                "",
                                QCardReportHelper.Reason.INIT);
                        fastSdkInited = false;
                        AppLogger.verboseLog(TAG, "fastView initialize fail, res:" + result);
                    });
        } catch (Throwable tr) {
            // 初始化异常
            int serviceType = AppStoreType.getDefaultServiceType();
            // Any Throwable, errors as well as exceptions, is reported with an empty card uri and
            // reason INIT instead of propagating.
            QCardReportHelper.reportExceptionEvent(String.valueOf(serviceType), "",
                    QCardReportHelper.Reason.INIT, tr.toString());
            fastSdkInited = false;
            AppLogger.verboseLog(TAG, "fastView initialize error:" + tr.getClass().getSimpleName());
        }
    }

    /**
     * 快应用引擎开关
     */
    public static boolean isQuickCardEnabled() {
        return quickCardEnabled;
    }

    public static void setQuickCardEnabled(boolean isEnabled) {
        quickCardEnabled = isEnabled;
    }

    public static boolean preloadCardTemplate(String quickCardUri) {
        if (TextUtils.isEmpty(quickCardUri)) {
            AppLogger.verboseLog(TAG, "quickCardUri is null");
            return false;
        }

        boolean downloadCardSuccess = false;
        // Setup here runs on the caller's thread. The flag is true at the second check only if the
        // initialize callback has already run with result 0; otherwise the method returns false
        // without downloading.
        if (!fastSdkInited) {
            initFastSDK();
        }

        if (!fastSdkInited) {
            return false;
        }

        try {
            CardRepositoryBuilder cardRepositoryBuilder = new CardRepositoryBuilder();
            ICardRepository cardRepository = cardRepositoryBuilder.build();
            // A null repository returns false without sending any report.
            if (cardRepository == null) {
                AppLogger.verboseLog(TAG, "cardRepository is null");
                return false;
            }

            Pair<Integer, String> downloadResult = cardRepository.downloadCard(quickCardUri);
            if (downloadResult != null) {
                AppLogger.traceLog(TAG, "downloadCard result:" + downloadResult.first
                        + "-" + downloadResult.second);
                // Success needs a non-null result whose first element equals 0; only then is the
                // template preloaded and true returned. A null result or any other code, such as
                // 1, falls through to the TEMPLATE_DOWNLOAD fail report and returns false.
                downloadCardSuccess = (Integer) downloadResult.first == DOWNLOAD_SUCCESS;
                if (downloadCardSuccess) {
                    cardRepository.preloadCard(quickCardUri);
                    return downloadCardSuccess;
                }
            }

            // download result is null or fail
            AppLogger.verboseLog(TAG, "downloadCard fail, result is null or fail");

            int serviceType = AppStoreType.getDefaultServiceType();
            QCardReportHelper.reportFailEvent(String.valueOf(serviceType), quickCardUri,
                    QCardReportHelper.Reason.TEMPLATE_DOWNLOAD);
        } catch (Throwable tr) {
            int serviceType = AppStoreType.getDefaultServiceType();
            QCardReportHelper.reportExceptionEvent(String.valueOf(serviceType), quickCardUri,
                    QCardReportHelper.Reason.TEMPLATE_DOWNLOAD, tr.toString());
            AppLogger.verboseLog(TAG, "downloadCard error:" + tr.getClass().getSimpleName());
        }
        // If preloadCard throws after a successful download, the exception is reported but
        // downloadCardSuccess is already true, so the method still returns true.
        return downloadCardSuccess;
    }
}
