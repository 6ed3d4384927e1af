/*
 * A process-wide holder for a page's timings, sizes and error details, created lazily by
 * getInstance and then shared. Its fields are public and mutable, and callers write them directly.
 * getHbsProfile reads a subset of them into a text report. getInstance must have run before
 * appendErrMsg, because the static error builder is created only together with the instance.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXEnvironment;

public class HbsProfile {
  /**
   * volatile lets the unlocked check in getInstance see the instance only once its constructor has
   * finished.
   */
  private static volatile HbsProfile sHbsProfile;
  /**
   * Static and created only inside getInstance. appendErrMsg writes to it, but nothing in this
   * class reads it, and it is separate from mErrMsg.
   */
  private static StringBuilder mErrMsgBuilder;
  private static final Object instanceLock = new Object();

  /* Basic Info */
  public static final String DEFAULT_PAGE_NAME = "HBS";
  public String mPageName   = DEFAULT_PAGE_NAME;
  /**
   * Evaluated once, when the singleton is constructed on the first getInstance call.
   */
  public String mJsLibVersion   = WXEnvironment.getJsLibSdkVersion();
  public String mHbsSdkVersion  = "11.4.2.300";
  public String mArgs       = "";


  /* Start Time Profile */
  public long sStartServiceTime;
  public long sOutsideRouterTime;
  public long sInsideRouterTime;
  public long sInstallAppTime;
  public long sEndInstallTimestamp;
  public long sHbsEngineSetupTime;

  /* Screen Render Profile */
  public long mScreenRenderTime;
  public long mFirstScreenTotalTime;
  public long mSecondScreenRenderTime;

  public long mV8ExecuteTime;
  public long mCallNativeTime;
  public long mSyncTaskTime;
  public long mBatchTime;


  public long mCssLayoutTime;
  public long mJsFrameworkInitTime;
  public long mUpdateDomObjTime;
  public long mCommunicateTime;

  /* Component Profile */
  public int  mMaxDeepViewLayer;
  public long mComponentCount;
  public long mMemorySize;

  /* Cache Profile */
  public long mCacheSize;

  /* Fps */
  public long mFrameRate;

  /* Page Switch Time */
  public long mPageSwitchTime;

  /* Js Template Size */
  public double mJsTemplateSize;

  /* Network Time Analyse */
  public long mPackageSpendTime;
  public long mNetworkTime;
  public long mPureNetworkTime;
  public long mParseJsonTime;
  public long mActualNetworkTime;
  public long mApplyUpdateTime;

  /* ErrorMsg */
  public String mErrCode;
  public String mErrMsg;

  public String mTemplateUrl;
  public String mRequestType;

  public static HbsProfile getInstance() {
    if (sHbsProfile == null) {
      synchronized (instanceLock) {
        // The second check under the lock means two threads that both passed the first check still
        // create only one instance.
        if (sHbsProfile == null) {
          sHbsProfile     = new HbsProfile();
          // Until this line runs, the builder is null, so an earlier appendErrMsg throws
          // NullPointerException.
          mErrMsgBuilder  = new StringBuilder();
        }
      }
    }
    return sHbsProfile;
  }

  public void appendErrMsg(CharSequence msg) {
    mErrMsgBuilder.append(msg);
  }

  public String getHbsProfile() {
    StringBuilder profile = new StringBuilder();
    // LoadingPackageTime is the sum of two fields, for example inside router 120 plus install 80
    // gives 200. The report ends after BatchTime with no final newline.
    profile.append("StartTime:\n")
            .append("    ShowFirstScreenTotalTime: ").append(mFirstScreenTotalTime).append("\n")
            .append("    HbsEngineSetupTime: ").append(sHbsEngineSetupTime).append("\n")
            .append("    InsideRouterTime: ").append(sInsideRouterTime).append("\n")
            .append("    LoadingPackageTime: ").append(sInsideRouterTime + sInstallAppTime).append("\n")
            .append("    ScreenRenderTime: ").append(mScreenRenderTime).append("\n")
            .append("        V8ExecuteTime: ").append(mV8ExecuteTime).append("\n")
            .append("        CallNativeTime: ").append(mCallNativeTime).append("\n")
            .append("        BatchTime: ").append(mBatchTime);
    return profile.toString();
  }
}
