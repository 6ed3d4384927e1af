/*
 * Measures how long the first maxIndex distinct images take to load after setStartCount arms
 * tracking, and sends one analytics event when the last of them finishes. onStart accepts up to
 * maxIndex distinct urls and stamps the time when the first one arrives. onLoaded counts each
 * accepted url once; when the count reaches maxIndex, it reports the elapsed milliseconds together
 * with the WlacKit status and disarms. All public methods are synchronized on the instance.
 * setStartCount must run before any event is counted.
 */
package com.huawei.appgallery.imageloader.impl.bi;

import android.text.TextUtils;

import com.huawei.appgallery.bireport.api.HiAnalysisApi;
import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.wlackit.wlackit.api.IWlac;
import com.huawei.fastapp.RemoteConnector;

import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 首个页签前若干张图片全部加载完成的耗时上报
 */
public class ImageLoadBiReporter {

  private static final String KEY_TIME = "time";
  private static final String KEY_ERROR_CODE = "error_code";
  private static final String KEY_ACC_STATUS = "status";

  private static final String RUN_UP_TIME_CODE = "026";
  private static final int FIRST_INDEX = 1;

  private static final String TAG = "ImageLoadBiReporter";
  private static final String FIVE_IMAGE_LOADED_TIME_PREFIX = "time_0003_";

  private static ImageLoadBiReporter instance;

  private long imageLoadTime;

  private int maxIndex = 5;

  /**
   * Counts urls accepted while armed. It is compared against maxIndex so that no more urls are
   * accepted once the limit is reached.
   */
  private final AtomicInteger loadStartIndex = new AtomicInteger();

  private final AtomicInteger loadEndIndex = new AtomicInteger();

  private volatile boolean firstTabHasLoaded = false;

  private ConcurrentHashMap<String, String> imageUrls = new ConcurrentHashMap<>();

  private CopyOnWriteArraySet<String> loadedImageUrls = new CopyOnWriteArraySet<>();

  private static final Object LOCK = new Object();

  public static ImageLoadBiReporter getInstance() {
    synchronized (LOCK) {
      if (instance == null) {
        instance = new ImageLoadBiReporter();
      }
      return instance;
    }
  }

  public synchronized void onLoaded(String url) {
    if (!firstTabHasLoaded
        || loadEndIndex.get() == maxIndex
        || TextUtils.isEmpty(url)
        || loadedImageUrls.contains(url)) {
      return;
    }
    // Only urls accepted by onStart are counted, so an image that finishes without a matching
    // start is ignored.
    String startUrl = imageUrls.get(url);
    if (TextUtils.isEmpty(startUrl)) {
      return;
    }
    loadedImageUrls.add(startUrl);
    ImageLoaderLog.LOG.d(TAG, "onLoaded url = " + url);
    // Example: with maxIndex 5, the fifth distinct accepted url to finish triggers the report. At
    // that point imageLoadTime changes from the start timestamp to the elapsed duration.
    if (loadEndIndex.incrementAndGet() == maxIndex) {
      imageLoadTime = System.currentTimeMillis() - imageLoadTime;
      LinkedHashMap<String, String> map = new LinkedHashMap<>();
      map.put(
          KEY_ERROR_CODE, FIVE_IMAGE_LOADED_TIME_PREFIX + imageLoadTime);
      map.put(KEY_TIME, String.valueOf(imageLoadTime));
      map.put(
          KEY_ACC_STATUS,
          RemoteConnector.getRepository()
              .lookup("WlacKit")
              .create(IWlac.class)
              .getWlacStatus());
      HiAnalysisApi.onEventWithPrefix(RUN_UP_TIME_CODE, map);
      // Disarms tracking, so later loads are ignored until setStartCount runs again. The url sets
      // are kept until reset.
      firstTabHasLoaded = false;
      loadStartIndex.set(-1);
      loadEndIndex.set(0);
    }
  }

  public synchronized void onStart(String url) {
    if (!firstTabHasLoaded
        || loadStartIndex.get() == maxIndex
        || TextUtils.isEmpty(url)
        || imageUrls.containsKey(url)) {
      return;
    }
    // After reset the counter is 0, so the first accepted url gets index 1 and starts the clock.
    int index = loadStartIndex.incrementAndGet();
    if (index == FIRST_INDEX) {
      imageLoadTime = System.currentTimeMillis();
      String msg = "First image start to load.currentIndex="
          + index + "imageLoadTime=" + imageLoadTime;
      ImageLoaderLog.LOG.d(TAG, msg);
    }
    if (index <= maxIndex) {
      imageUrls.put(url, url);
      ImageLoaderLog.LOG.d(TAG, "start load url = " + url);
    }
  }

  public synchronized void reset() {
    firstTabHasLoaded = false;
    loadStartIndex.set(0);
    loadEndIndex.set(0);
    imageUrls.clear();
    loadedImageUrls.clear();
  }

  /**
   * Clears earlier counters and url sets through reset, then arms tracking for the given number of
   * images.
   */
  public synchronized void setStartCount(int maxIndex) {
    reset();
    ImageLoaderLog.LOG.d(TAG, "First tab loaded. firstTabHasLoaded=" + firstTabHasLoaded);
    firstTabHasLoaded = true;
    this.maxIndex = maxIndex;
  }
}
