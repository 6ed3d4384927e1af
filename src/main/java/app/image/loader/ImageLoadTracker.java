/*
 * Singleton fed by ImageLoadTarget: onImageStartLoad records up to five URLs along with the start
 * time of the first one. onImageLoaded counts finishes of recorded URLs and reports the elapsed
 * time as a BI event on the fifth. Both do nothing until setFirstTabLoaded(true), and both are
 * synchronized, so counters, map and time change together. After the report the counters stay at
 * five, so no further report happens until reset.
 */
package app.image.loader;

import android.text.TextUtils;

import com.huawei.appgallery.foundation.bireport.BIPrefixManager;
import com.huawei.appmarket.sdk.log.HiAppLogger;

import app.userinfo.impl.base.report.DeviceIdentity;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Measures how long the first images take to load once the first tab is shown and reports it once.
 */
public class ImageLoadTracker {
    private static final int FIRST_INDEX = 1;
    /**
     * Created lazily under lock on the first getInstance call.
     */
    private static ImageLoadTracker instance = null;
    private static final Object lock = new Object();
    private static final int MAX_LOAD_COUNT = 5;
    private static final String TAG = "c";
    private final AtomicInteger imageLoadCount = new AtomicInteger();
    private volatile boolean firstTabLoaded = false;
    /**
     * Holds the start time until the fifth finish, then is overwritten with the elapsed
     * milliseconds.
     */
    private long loadStartTime;
    private ConcurrentHashMap<String, String> loadingUrls = new ConcurrentHashMap<>();
    private final AtomicInteger tabLoadCount = new AtomicInteger();

    public static ImageLoadTracker getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ImageLoadTracker();
            }
            return instance;
        }
    }

    public synchronized void onImageLoaded(String url) {
        if (this.firstTabLoaded) {
            if (this.tabLoadCount.get() != 5 && !TextUtils.isEmpty(url)) {
                // Finishes for URLs that never started while tracking was on are ignored. Entries
                // are never removed, so a URL that started once counts again on each later finish.
                if (TextUtils.isEmpty(this.loadingUrls.get(url))) {
                    return;
                }
                HiAppLogger.debug2(TAG, "onLoaded url = " + url);
                if (this.tabLoadCount.incrementAndGet() == 5) {
                    // Example: a first start at 1000 ms and a fifth finish at 3500 ms give 2500,
                    // which is sent as error_code "time_0003_2500".
                    this.loadStartTime = System.currentTimeMillis() - this.loadStartTime;
                    String eventId = BIPrefixManager.getAppOperationEventIdPrefix().concat("026");
                    LinkedHashMap eventParams = new LinkedHashMap();
                    eventParams.put("error_code", "time_0003_".concat("" + this.loadStartTime));
                    DeviceIdentity.reportEvent(eventId, eventParams);
                }
                return;
            }
        }
    }

    public synchronized void onImageStartLoad(String url) {
        if (this.firstTabLoaded) {
            if (this.imageLoadCount.get() != 5 && !TextUtils.isEmpty(url)) {
                int incrementAndGet = this.imageLoadCount.incrementAndGet();
                if (incrementAndGet == 1) {
                    this.loadStartTime = System.currentTimeMillis();
                    if (HiAppLogger.isEnabled()) {
                        HiAppLogger.debug2(TAG, "First image start to load." + "currentIndex=" + incrementAndGet + "imageLoadTime=" + this.loadStartTime);
                    }
                }
                if (incrementAndGet <= 5) {
                    this.loadingUrls.put(url, url);
                    HiAppLogger.debug2(TAG, "start load url = " + url);
                }
            }
        }
    }

    /**
     * Clears the flag and both counters but leaves loadingUrls and the stored time as they are, so
     * URLs recorded earlier can still be counted after tracking restarts.
     */
    public synchronized void reset() {
        this.firstTabLoaded = false;
        this.imageLoadCount.set(0);
        this.tabLoadCount.set(0);
    }

    public synchronized void setFirstTabLoaded(boolean loaded) {
        HiAppLogger.debug2(TAG, "First tab loaded. firstTabHasLoaded=" + loaded);
        this.firstTabLoaded = loaded;
    }
}
