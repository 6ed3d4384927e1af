/*
 * Times each image download per url and forwards start and success events to ImageLoadBiReporter.
 * The single shared instance reads a boolean resource once, at construction. When that flag is
 * true, onStart stores the start time under the url, and onSuccess removes it and hands the
 * elapsed milliseconds to ImageLoadDataCache. onError only logs a warning.
 */
package com.huawei.appgallery.imageloader.impl.bi;

import com.huawei.appgallery.imageloader.ImageLoaderLog;
import com.huawei.appgallery.imageloader.imageloader.R;
import com.huawei.appgallery.imageloader.impl.configuration.ImageLoadDataCache;
import com.huawei.fastapp.AppContextHolder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageDldBiReporter {

  private static final String TAG = "ImageDldBiReporter";

  private static ImageDldBiReporter instance;

  private static final Object LOCK = new Object();

  /**
   * Keyed by url. A second onStart for the same url overwrites the earlier start time.
   */
  private Map<String, Long> timeMap = new ConcurrentHashMap<>();

  private boolean isReport;

  private ImageDldBiReporter() {
    isReport = AppContextHolder.getAppContext()
        .getResources()
        .getBoolean(R.bool.imageloader_analytic_report);
  }

  public static ImageDldBiReporter getInstance() {
    synchronized (LOCK) {
      if (instance == null) {
        instance = new ImageDldBiReporter();
      }
      return instance;
    }
  }

  public void onError(String url) {
    ImageLoaderLog.LOG.w(TAG, "Image download error! url : " + url);
  }

  public void onStart(String url) {
    if (isReport) {
      long beginTime = System.currentTimeMillis();
      ImageLoadDataCache.getInstance().startImageLoad(beginTime);
      timeMap.put(url, beginTime);
    }
    ImageLoadBiReporter.getInstance().onStart(url);
  }

  public void onSuccess(String url) {
    if (isReport) {
      // Missing when onStart never ran for this url, or when an earlier onSuccess already removed
      // it. In either case no duration is recorded.
      Long beginTime = timeMap.get(url);
      if (beginTime != null) {
        long consRime = System.currentTimeMillis() - beginTime;
        ImageLoadDataCache.getInstance().endImageLoad(consRime);
        timeMap.remove(url);
      }
    }
    // Forwarded whether or not the timing flag is on.
    ImageLoadBiReporter.getInstance().onLoaded(url);
  }
}
