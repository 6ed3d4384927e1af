/*
 * Decides whether card views count as exposed and uploads queued exposure details per service
 * type. An upload polls a batch from ExposureDataProvider, counts its scenes in reportCounts,
 * builds JSON and sends it through ServerAgent; if the response is not successful,
 * ExposureCallback puts the batch back into the provider. dispatchExposureDelayed uploads
 * immediately when enough details are queued, otherwise waits 10 seconds on the main looper and
 * then uploads on the global dispatch queue. reportCounts and oobeCompleted are static and shared
 * by every instance; isIdle and countExposures both touch reportCounts under the same lock.
 */
package app.exposure.card;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.memory.util.ListUtils;
import app.video.VideoUtil;

import com.huawei.appgallery.foundation.store.ServerAgent;
import com.huawei.appgallery.serverreqkit.api.bean.RequestBean;
import com.huawei.appgallery.serverreqkit.api.bean.ResponseBean;
import com.huawei.appgallery.serverreqkit.api.listener.IServerCallBack;
import com.huawei.appmarket.sdk.dispatch.DispatchTask;
import com.huawei.appmarket.sdk.dispatch.ExecutionMode;
import com.huawei.appmarket.sdk.dispatch.GlobalDispatch;
import com.huawei.appmarket.sdk.util.StringUtils;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.service.exposure.bean.ExposureDetail;
import com.huawei.appmarket.service.exposure.bean.ExposureUploadRequest;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 负责上报曝光数据
 */
public class ExposureController {
    public static final String DEFAULT_TYPE = "default";
    public static final String OOBE_TYPE = "oobe";
    public static final String SPLASH_SCREEN_TYPE = "splash screen";
    public static final String ESSENTIAL_APP_TYPE = "essential app";
    public static final String ROAM_APP_TYPE = "roam app";
    private static final String TAG = "ExposureController";
    /**
     * A view counts as exposed at 50 percent or more, so a card exactly half visible qualifies.
     */
    private static final double VISIBLE_RATIO_PERCENT = 50.0;
    private static final Object lock = new Object();
    /**
     * Keyed by the scene string of each detail, and also by the type names passed to isIdle; only
     * incremented in this class, so once a scene is counted isIdle reports it busy from then on.
     */
    private static Map<String, AtomicInteger> reportCounts = new HashMap<String, AtomicInteger>();

    /**
     * Volatile so a value set from one thread is seen by isIdle on another.
     */
    private static volatile boolean oobeCompleted = false;

    /**
     * 判断卡片是否被曝光
     *
     * @param v 卡片View
     * @return boolean 是否被曝光
     */
    public boolean isExposed(View v) {
        if (v == null) {
            return false;
        }
        // For example a view 60 percent visible returns true, one 40 percent visible returns
        // false.
        return VideoUtil.getVisiblePercent(v) >= VISIBLE_RATIO_PERCENT;
    }

    /**
     * 设置OOBE是否完成，影响默认类型的空闲判断
     */
    public static void setOobeCompleted(boolean completed) {
        oobeCompleted = completed;
    }

    private void uploadExposure(ExposureDataProvider controller, int serviceType, boolean blockIfNotAgreed) {
        // The polled details are already removed from the cache, and pollDetails returns null when
        // it is empty.
        List<ExposureDetail> details = controller.pollDetails(serviceType);
        // Counting happens before sending, so scenes are counted whether or not the upload later
        // succeeds.
        countExposures(details);
        String json = controller.buildExposureJson(details, serviceType);
        // buildExposureJson returns an empty string for a null or empty batch, so an empty cache
        // ends here without a request.
        if (StringUtils.isEmpty(json)) {
            HiAppLogger.error(TAG, "client.uploadExposure ignored, getExposureJson is empty.");
            return;
        }
        ExposureUploadRequest uploadRequest = new ExposureUploadRequest();
        uploadRequest.setExposure(json);
        uploadRequest.setServiceType_(serviceType);
        uploadRequest.setBlockIfProtocolNotAgreed(blockIfNotAgreed);
        // The callback keeps this batch so a failed upload can put it back into the cache.
        ExposureCallback callback = new ExposureCallback(details);
        if (HiAppLogger.isEnabled()) {
            HiAppLogger.debug2(TAG, "client.uploadExposure report times:" + reportCounts);
        }
        ServerAgent.invokeServer(uploadRequest, callback);
    }

    public boolean isVisibleOnScreen(View itemView) {
        if (itemView == null) {
            return false;
        }

        Rect visibleAreaOfView = new Rect();
        itemView.getHitRect(visibleAreaOfView);
        // getHitRect only seeds the rect, which getGlobalVisibleRect then overwrites; the result
        // is true when any part of the view is visible on screen, unlike isExposed, which needs
        // half.
        return itemView.getGlobalVisibleRect(visibleAreaOfView);
    }

    /**
     * 上报曝光数据，协议未同意时阻塞请求
     */
    public void reportExposure(int typeName) {
        reportExposureBlocking(typeName, true);
    }

    /**
     * 上报曝光数据，可指定协议未同意时是否阻塞请求
     */
    public void reportExposureBlocking(int typeName, boolean blockIfUserDidNotAgreeProtocol) {
        // Always uses the shared provider singleton, so it uploads whatever that cache holds for
        // the type.
        ExposureDataProvider controller = ExposureDataProvider.getInstance();
        uploadExposure(controller, typeName, blockIfUserDidNotAgreeProtocol);
    }

    /**
     * 上报曝光数据，协议未同意时阻塞请求
     */
    public void dispatchExposure(ExposureDataProvider controller, int serviceType) {
        dispatchExposureDelayed(controller, serviceType, true);
    }

    /**
     * 数量足够时立即上报，否则延时上报
     */
    public void dispatchExposureDelayed(final ExposureDataProvider controller, final int serviceType,
                                        final boolean blockIfUserDidNotAgreeProtocol) {
        // With the threshold of 20, 25 queued details are uploaded at once, 5 wait for the delayed
        // upload, and 0 schedule nothing.
        if (controller.hasEnoughDetails(serviceType)) {
            uploadExposure(controller, serviceType, blockIfUserDidNotAgreeProtocol);
        } else if (controller.getDetailCount(serviceType) > 0) {
            // 延时10秒
            Looper looper = Looper.getMainLooper();
            if (null != looper) {
                // The delayed runnable does not recheck the count; whatever is queued after 10
                // seconds is polled, and an empty cache makes uploadExposure return early.
                new Handler(looper).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ExposureReportTask reportTask = new ExposureReportTask(controller, serviceType,
                                blockIfUserDidNotAgreeProtocol);
                        // The main looper only provides the delay; the upload itself runs on the
                        // global concurrent queue.
                        GlobalDispatch.globalQueue.async(ExecutionMode.CONCURRENT, reportTask);
                    }
                }, 10000L);
            }
        }
    }

    public static boolean isIdle(String typeName) {
        if (StringUtils.isEmpty(typeName)) {
            // An empty name is treated as the default type, which also requires OOBE to be
            // completed.
            typeName = DEFAULT_TYPE;
        }
        synchronized (lock) {
            AtomicInteger atomicInteger = reportCounts.get(typeName);
            if (atomicInteger == null) {
                // Querying an unknown type registers it with a zero count.
                atomicInteger = new AtomicInteger();
                reportCounts.put(typeName, atomicInteger);
            }
            boolean countIsZero = atomicInteger.get() == 0;
            if (typeName.equals(DEFAULT_TYPE)) {
                return countIsZero && oobeCompleted;
            }
            return countIsZero;
        }
    }

    private void countExposures(List<ExposureDetail> detailList) {
        if (ListUtils.isEmpty(detailList)) {
            HiAppLogger.error(TAG, "client.uploadExposurecalculateExposureTimes skipped, empty detailList.");
        } else {
            synchronized (lock) {
                // A set of counters makes each scene count once per batch: three details of scene
                // a and one of scene b add one to a and one to b. AtomicInteger uses identity
                // equality, so the set holds one entry per counter object.
                Set<AtomicInteger> set = new HashSet<AtomicInteger>();
                for (ExposureDetail info : detailList) {
                    String typeName = info.getScene();
                    // Details without a scene are skipped and counted nowhere.
                    if (StringUtils.isEmpty(typeName)) {
                        continue;
                    }

                    AtomicInteger atomicInteger = reportCounts.get(typeName);
                    if (atomicInteger == null) {
                        atomicInteger = new AtomicInteger();
                        reportCounts.put(typeName, atomicInteger);
                    }
                    set.add(atomicInteger);
                }
                for (AtomicInteger atomicInteger : set) {
                    atomicInteger.incrementAndGet();
                }
            }
        }
    }

    /**
     * Non-static so its run method can call the enclosing controller's uploadExposure.
     */
    private class ExposureReportTask implements DispatchTask {
        private ExposureDataProvider controller;
        private int serviceType;
        private boolean blockIfNotAgreed;

        ExposureReportTask(ExposureDataProvider controller, int serviceType, boolean blockIfNotAgreed) {
            this.controller = controller;
            this.serviceType = serviceType;
            this.blockIfNotAgreed = blockIfNotAgreed;
        }

        @Override
        public void run() {
            uploadExposure(controller, serviceType, blockIfNotAgreed);
        }
    }

    private static class ExposureCallback implements IServerCallBack {
        List<ExposureDetail> details;

        public ExposureCallback(List<ExposureDetail> details) {
            this.details = details;
        }

        @Override
        public void notifyResult(RequestBean requestBean, ResponseBean responseBean) {
            // Results for any other request type are ignored.
            if (requestBean instanceof ExposureUploadRequest) {
                ExposureUploadRequest exposureRequest = (ExposureUploadRequest) requestBean;
                // Success needs both return codes to be zero; otherwise the batch goes back under
                // the request's service type, where addDetails rejects it once that cache has
                // reached its size limit.
                final boolean success = (responseBean.getRtnCode_() == 0)
                        && (responseBean.getResponseCode() == 0);
                if (!success) {
                    ExposureDataProvider.getInstance().addDetails(details, exposureRequest.getServiceType_());
                }
            }
        }

        @Override
        public void prePostResult(RequestBean requestBean, ResponseBean responseBean) {

        }

    }

}
