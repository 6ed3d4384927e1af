/*
 * Decides how an rpk launch proceeds in whichever process this entry runs. onCreate reads the
 * package and app id, compares the stored agreement version with the current resource value, and
 * either forwards to the protocol screen or fills loaderInfo and the start report from an
 * RpkPageInfo or from string extras. In the main process the intent goes to LaunchActivityTask and
 * this entry finishes. In a launcher process the app loads directly, or a background query first
 * fills loaderInfo through loaderCallback and then loads on the UI thread. onNewIntent swaps in a
 * different package, onPostResume records which package this process shows, and onCreate finally
 * may stop one older launcher process.
 */
package com.huawei.fastapp.app.processManager;

import android.app.Activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.weex.R;
import com.huawei.fastapp.AppProcessInfo;
import com.huawei.fastapp.AppProcessRecord;
import com.huawei.fastapp.AppProcessSource;
import com.huawei.fastapp.CardInstanceManager;
import com.huawei.fastapp.DeviceUtils;
import com.huawei.fastapp.FastAppDBManager;
import com.huawei.fastapp.FastAppPreferences;
import com.huawei.fastapp.ProcessMonitor;
import com.huawei.fastapp.ProcessUtil;
import com.huawei.fastapp.TaskExecutor;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.app.protocol.RpkPageInfo;
import com.huawei.fastapp.app.protocol.ProtocolActivity;
import com.huawei.fastapp.core.AppRuntime;
import com.huawei.fastapp.utils.HostUtil;
import com.huawei.fastapp.utils.IntentUtils;
import com.huawei.fastapp.utils.LoaderLogger;
import com.huawei.fastapp.utils.ProcessUtils;
import com.huawei.secure.android.common.intent.SafeIntent;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.utils.Trace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Launch entry for an rpk. If the stored agreement version differs from the current one, it hands
 * the launch data to the protocol screen and finishes. Otherwise it fills loaderInfo and the
 * start report (AppStartBIReporter) from the intent, then preloads, renders or starts a loader
 * thread depending on the process.
 */
public class PrivateRpkLoaderActivityEntry extends BaseLoaderActivity {
  /**
   * Intent extra keys read here and copied onto the protocol intent; RPK_LOAD_PAGE holds a
   * serialized RpkPageInfo, the others are read as strings.
   */
  public static final String RPK_LOAD_PATH = "rpk_load_path";
  public static final String RPK_LOAD_HASH = "rpk_load_hash";
  public static final String RPK_LOAD_APP_ID = "rpk_load_app_id";
  public static final String RPK_LOAD_PACKAGE = "rpk_load_package";
  public static final String RPK_LOAD_SOURCE = "rpk_load_source";
  public static final String RPK_SNAPSHOT_FILE = "rpk_snapshot_file";
  public static final String RPK_LOAD_TYPE = "rpk_load_type";
  public static final String RPK_LOAD_PAGE = "rpk_load_page";
  public static final String RPK_ACTIVITY_PROCESS = "rpk_activity_process";
  public static final String RPK_LOAD_PAGEURI = "rpk_load_pageuri";
  public static final String RPK_STREAM_INFO = "rpk_stream_info";

  public static final String RPK_CLICK_IN = "rpk_click_in";
  public static final String CLICK_IN = "click_in";
  private static final String TAG = "PrivateRpkLoaderActivityEntry";

  private CardInstanceManager instanceManager;
  /**
   * Set by each numbered entry before onCreate: the entry activity itself and its launcher process.
   */
  protected Activity entryActivity;
  /**
   * Filled by readIntentExtras before super.onCreate runs; both stay null when the launch intent
   * has no extras.
   */
  protected String loadAppId = null;
  protected String loadPackageName = null;
  // the main process carries the host package name; launcher processes add ".app.launcherN"
  private final String mainProcessName = HostUtil.getPackageName();
  // set when the app is started only after the window gets focus
  private boolean launchOnFocus = false;

  /**
   * Receives the answer of the ProcessQueryTask that startLoaderThread runs on a plain Thread. A
   * load type of -1 is the same value onCreate gives a path launch, so path, app id, package and
   * hash are copied; any other type copies page, params, package, launch mode, display type and
   * deeplink source. loadApp is posted with runOnUiThread because the task is not on the UI
   * thread. A null loader leaves loaderInfo unchanged and loads nothing.
   */
  private final ProcessStateListener loaderCallback = new ProcessStateListener() {
    @Override
    public void onProcessAttached(AppProcessInfo loader) {
      LoaderLogger.debug(TAG, "onGetLoaderInfo: loader=" + loader);

      if (loader != null) {

        if (loader.getLoadType() == -1) {
          loaderInfo.setLoadPath(loader.getLoadPath());
          loaderInfo.setAppId(loader.getAppId());
          loaderInfo.setPackageName(loader.getPackageName());
          loaderInfo.setLoadHash(loader.getHash());
        } else {
          loaderInfo.setPageUri(loader.getPageUri());
          loaderInfo.setParams(loader.getExtras());
          loaderInfo.setPackageName(loader.getPackageName());
          loaderInfo.setLaunchMode(loader.getLoadMode());
          loaderInfo.setDisplayType(loader.getDisplayType());
          loaderInfo.setDeeplinkSource(loader.getDeeplinkSource());
        }

        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            loadApp(false);
          }
        });
      }
    }

    @Override
    public void onProcessMessage(String id, String version) {

    }

    @Override
    public void onProcessFlagChanged(String processName, boolean isNewProcess) {
      LoaderLogger.debug(TAG, "onGetProcessName: processName=" + processName + ", isNewProcess=" + isNewProcess);
    }
  };

  /**
   * Used by onNewIntent after resetInstanceState destroyed the previous instance, so a fresh
   * instance must exist before loadApp runs; both steps are posted together to keep that order on
   * the UI thread.
   */
  private void createWeexInstanceOnUi() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        createWeexInstance();
        loadApp(false);
      }
    });
  }

  /**
   * Collects the names of running processes that start with the launcher prefix. A null context,
   * no ActivityManager or a null process list all give an empty list.
   */
  private List<String> getRunningLauncherProcesses(Context context) {
    List<String> runningLauncherProcesses = new ArrayList<>();
    if (context != null) {
      ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
      if (am != null) {
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        if (pids != null) {
          for (ActivityManager.RunningAppProcessInfo info : pids) {
            if (info.processName.startsWith("com.huawei.fastapp.app.launcher")) {
              runningLauncherProcesses.add(info.processName);
            }
          }
        }
      }
    }

    return runningLauncherProcesses;
  }

  /**
   * Passes the launch data on to ProtocolActivity and finishes this entry. A PageInfo is
   * forwarded as is. Otherwise the string extras are copied, with path sent as "downloadUrl", hash
   * as "digest", a null source as "" and versionCode always "".
   */
  private void showProtocolThenStart(Intent launchIntent) {
    super.initViews();
    SafeIntent safeIntent = new SafeIntent(launchIntent);
    Intent protocolIntent = new Intent();
    protocolIntent.setClass(self, ProtocolActivity.class);
    String processName = ProcessUtils.getCurrentProcessName(this);
    LoaderLogger.error("PrivateRpkLoaderActivityEntry", "process " + processName);
    // Outside the main process the current process name is passed along as the PROCESS extra.
    if (!mainProcessName.equals(processName)) {
      LoaderLogger.error("PrivateRpkLoaderActivityEntry",
          "userProtocoVersionnew " + FastAppPreferences.getInstance(self)
          .getStringByProvider("agreement_version", (String) null));
      protocolIntent.putExtra("PROCESS", processName);
    }
    Serializable pageSerializable = safeIntent.getSerializableExtra(RPK_LOAD_PAGE);
    if ((pageSerializable != null) && (pageSerializable instanceof RpkPageInfo)) {
      RpkPageInfo pageInfo = (RpkPageInfo) pageSerializable;
      protocolIntent.putExtra(RPK_LOAD_PAGE, pageInfo);
    } else {
      Bundle bundle = safeIntent.getExtras();
      // With no extras at all, the protocol intent carries none of the launch data.
      if (bundle != null) {
        String loadPath = safeIntent.getStringExtra(RPK_LOAD_PATH);
        String appId = safeIntent.getStringExtra(RPK_LOAD_APP_ID);
        String pkgName = safeIntent.getStringExtra(RPK_LOAD_PACKAGE);
        String digest = safeIntent.getStringExtra(RPK_LOAD_HASH);
        String loadType = safeIntent.getStringExtra(RPK_LOAD_TYPE);

        String loadSource = safeIntent.getStringExtra(RPK_LOAD_SOURCE);
        loadSource = loadSource == null ? "" : loadSource;

        String loadPageuri = safeIntent.getStringExtra(RPK_LOAD_PAGEURI);
        String streamInfo = safeIntent.getStringExtra(RPK_STREAM_INFO);
        String snapshotFile = safeIntent.getStringExtra(RPK_SNAPSHOT_FILE);

        protocolIntent.putExtra("packageName", pkgName);
        protocolIntent.putExtra("appid", appId);
        protocolIntent.putExtra("downloadUrl", loadPath);
        protocolIntent.putExtra("versionCode", "");
        protocolIntent.putExtra("digest", digest);
        protocolIntent.putExtra(RPK_LOAD_SOURCE, loadSource);
        protocolIntent.putExtra(RPK_SNAPSHOT_FILE, snapshotFile);
        protocolIntent.putExtra(RPK_LOAD_PAGEURI, loadPageuri);
        protocolIntent.putExtra(RPK_STREAM_INFO, streamInfo);
        protocolIntent.putExtra(RPK_LOAD_TYPE, loadType);
      }
    }

    // The protocol screen starts in a new task and this entry finishes at once, so onCreate
    // returns before any loaderInfo or reporter state is filled.
    protocolIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    self.startActivity(protocolIntent);
    finish();
  }

  /**
   * Copies the page info into the loader info.
   *
   * @param pageInfo page to load
   */
  private void applyRpkPageInfo(RpkPageInfo pageInfo) {
    LoaderLogger.info("PrivateRpkLoaderActivityEntry", "rpkPageInfo begin");
    // The fields cross over: the page id becomes the page URI and the page info's getPageUri
    // becomes the package name. onNewIntent copies them the same way, so both places must change
    // together.
    loaderInfo.setPageUri(pageInfo.getPageId());
    if (pageInfo.getExtras() != null) {
      loaderInfo.setParams(pageInfo.getExtras());
    }
    loaderInfo.setPackageName(pageInfo.getPageUri());
    LoaderLogger.info("PrivateRpkLoaderActivityEntry", "rpkPageInfo begin getPackageName" + loaderInfo.getPackageName());
    // Launch mode is only reset to 0 in default mode; otherwise the value loaderInfo already holds
    // stays.
    if (pageInfo.isDefaultMode()) {
      loaderInfo.setLaunchMode(0);
    }
    loaderInfo.setDisplayType(pageInfo.getDisplayMode());
    // The source is the page title plus "_url", e.g. title "home" gives "home_url", the same value
    // onCreate later passes to saveSourceInfo.
    String pageUrl = pageInfo.getPageTitle() + "_url";
    loaderInfo.setSource(pageUrl);
    loaderInfo.setDeeplinkSource(pageInfo.getPageTitle());

    // The bridge manager is set on the shared AppRuntime.INSTANCE, not on loaderInfo, so it
    // affects the whole runtime of this process.
    AppRuntime.INSTANCE.setBridgeManager(pageInfo.getPageSource());
  }

  /**
   * Changes the source info (source and shortcut need) the loader info carries for the app.
   */
  private void saveSourceInfo(String source, int isNeedShortcut) {
    LoaderLogger.debug(TAG, "saveSourceInfo: source=" + source + "isNeedShortcut" + " " + isNeedShortcut);

    // Overwrites the source and display type that applyRpkPageInfo or the string-extra branch just
    // set; the display type carries the shortcut value, e.g. 2 for a string-extra launch.
    loaderInfo.setSource(source);
    loaderInfo.setDisplayType(isNeedShortcut);
  }

  /**
   * Once LaunchActivityTask finishes, this schedules ProcessMonitor.check for 10000 ms (10 s) later.
   * It then finishes this entry with no transition animation.
   */
  private void launchWithPreload(@NonNull Intent launchIntent) {
    LaunchActivityTask launchTask = new LaunchActivityTask(getApplicationContext());
    launchTask.setCallback(new LaunchActivityTask.LaunchCallback() {
      @Override
      public void onComplete() {
        // new Handler() binds to the Looper of the thread that runs onComplete, so the delayed
        // check is posted there.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            ProcessMonitor.check(getApplicationContext());
          }
        }, 10000L);

        // Finishing happens only while self is this instance; overridePendingTransition(0, 0)
        // right after finish() suppresses the exit animation.
        if (self == PrivateRpkLoaderActivityEntry.this) {
          self.finish();
          self.overridePendingTransition(0, 0);
        }
      }
    });

    launchTask.execute(launchIntent);
  }


  /**
   * Chooses the start path by process. In the main process it preloads through LaunchActivityTask,
   * except on one device model where it shows a splash layout and waits for window focus (see
   * onWindowFocusChanged). In a launcher process a null load path with a non-zero load type needs
   * the process query first; otherwise the app loads at once. Both onCreate branches set type 0 or
   * a non-empty path, so the query only runs when loaderInfo was not filled there, e.g. for an
   * intent without extras.
   */
  private void handleLaunchIntent(Intent launchIntent) {

    String processName = ProcessUtils.getCurrentProcessName(this);

    if (mainProcessName.equals(processName)) {
      if ("S401AUTO-MX6Q".equals(DeviceUtils.getModel())) {
        setContentView(R.layout.splash_starter);
        launchOnFocus = true;
      } else {
        LoaderLogger.info("PrivateRpkLoaderActivityEntry", "startApp rpkPageInfo begin APP_PROCESS_MAIN");
        launchWithPreload(launchIntent);
      }
    } else {

      super.initViews();
      LoaderLogger.info("PrivateRpkLoaderActivityEntry", "rpkPageInfo begin loaderInfo.getLoadType" + loaderInfo.getLoadType());
      if ((loaderInfo.getLoadPath() == null) && (loaderInfo.getLoadType() != 0)) {

        startLoaderThread();
      } else {
        loadApp(false);
      }

    }
  }

  /**
   * When every launcher process is running, stops the first recorded one that is not the given launcher.
   */
  private void stopOtherLauncherProcesses(final String launcherName) {

    // Runs on TaskExecutor because it reads the process list and the database.
    Runnable r = new Runnable() {
      @Override
      public void run() {
        List<String> valid =
            new ArrayList<>(Arrays.asList("com.huawei.fastapp.app.launcher0", "com.huawei.fastapp.app.launcher1",
                "com.huawei.fastapp.app.launcher2", "com.huawei.fastapp.app.launcher3", "com.huawei.fastapp.app.launcher4",
                "com.huawei.fastapp.app.launcher5"));

        // After removing the running names, what is left are launchers not in use; if any is left,
        // nothing needs to be stopped.
        valid.removeAll(getRunningLauncherProcesses(PrivateRpkLoaderActivityEntry.this));
        if (!valid.isEmpty()) {
          return;
        }

        FastAppDBManager appInfoDatabase = new FastAppDBManager(PrivateRpkLoaderActivityEntry.this);
        List<AppProcessRecord> appInfoRecordList = appInfoDatabase.getHistoryList();

        if (appInfoRecordList != null && !appInfoRecordList.isEmpty()) {
          // Records are walked in the order getHistoryList returns; the first one whose process
          // name differs from launcherName is killed and the loop ends, so at most one process
          // stops per call. The last test compares mainProcessName with launcherName, not with the
          // record, so when they are equal nothing is killed.
          for (int i = 0; i < appInfoRecordList.size(); i++) {
            String appInfo = appInfoRecordList.get(i).getProcessName();
            if (appInfo != null && !appInfo.equals(launcherName) && !mainProcessName.equals(launcherName)) {
              ProcessUtil.killProcess(PrivateRpkLoaderActivityEntry.this, appInfo);
              return;
            }
          }
        }
      }
    };

    TaskExecutor.getInstance().execute(r);
  }

  /**
   * Queries process info for launcherName on a new plain thread; the answer returns through
   * loaderCallback.
   */
  private void startLoaderThread() {
    ProcessQueryTask loaderRunnable = new ProcessQueryTask(getApplicationContext(), launcherName, loaderCallback);
    new Thread(loaderRunnable).start();
  }

  /**
   * Updates the launch record when it belongs to the current package, otherwise stores a new one.
   */
  private void updateAppProcessInfo() {

    // Runs on its own thread because it reads and writes the database; any exception is only
    // logged, so a failed write leaves the stored record as it was.
    new Thread(new Runnable() {

      @Override
      public void run() {
        try {
          FastAppDBManager appInfoDatabase = new FastAppDBManager(self);
          // The record is looked up by the current process name. Same package: only the create
          // time is refreshed and saved; a different or null package, or no record, stores a new
          // one.
          AppProcessRecord appInfoRecord = appInfoDatabase.getHistory(ProcessUtils.getCurrentProcessName(self));
          if (appInfoRecord != null) {
            String appInfo = appInfoRecord.getPackageName();
            String pkgName = loaderInfo.getPackageName();
            if (appInfo == null || !appInfo.equals(pkgName)) {
              insertAppProcessInfo();
            } else {
              appInfoRecord.setProcessCreateTime(System.currentTimeMillis());
              List<AppProcessRecord> appInfoRecordList = new ArrayList<>();
              appInfoRecordList.add(appInfoRecord);

              appInfoDatabase.saveHistoryList(appInfoRecordList);
            }
          } else {
            insertAppProcessInfo();
          }
        } catch (Exception e) {
          LoaderLogger.error("PrivateRpkLoaderActivityEntry", "privateRpkLoaderActivityEntry updateAppProcessInfo throw exception");
        }
      }
    }).start();
  }

  /**
   * Stores a new launch record: this process now shows loaderInfo's package, used from now on.
   */
  private void insertAppProcessInfo() {
    // All fields come from loaderInfo at call time, so this must run after loaderInfo is filled;
    // it is called from updateAppProcessInfo's worker thread.
    AppProcessSource appProcess = new AppProcessSource();
    appProcess.setProcessName(ProcessUtils.getCurrentProcessName(self));
    appProcess.setProcessId(android.os.Process.myPid());
    appProcess.setProcessCreateTime(System.currentTimeMillis());
    appProcess.setLoadPath(loaderInfo.getLoadPath());
    appProcess.setPackageName(loaderInfo.getPackageName());
    appProcess.setAppType(loaderInfo.getAppType());
    List<AppProcessRecord> appInfoRecordList = new ArrayList<>();
    // saveHistoryList takes a list even for one record, the same call used when a record is only
    // refreshed.
    appInfoRecordList.add(new AppProcessRecord(appProcess));
    new FastAppDBManager(self).saveHistoryList(appInfoRecordList);
  }

  /**
   * Frees what this entry holds when it is destroyed: the open dialogs and the engine instance.
   */
  private void releaseResources() {
    // Only dialogs that are showing are dismissed; null fields are skipped.
    for (Dialog dialog : new Dialog[] {tipDialog, restrictDialog, cloudDialog, quickappDialog}) {
      if (dialog != null && dialog.isShowing()) {
        dialog.dismiss();
      }
    }
    if (getInstance() != null) {
      getInstance().destroy();
      // instance is set to null after destroy so later getInstance() calls see no engine.
      instance = null;
    }
  }

  /**
   * Clears the state of the shown package before another one is loaded: its source info
   * cleared, the instance destroyed, and a shown loading progress hidden.
   */
  private void resetInstanceState() {
    ActionBar supportActionBar = getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.hide();
    }

    // The task label and icon are set on a background thread, so this returns before they change.
    setTaskDescriptionAsync();

    // Source and display type are cleared here; onNewIntent sets them again right after this call.
    loaderInfo.setSource(null);
    loaderInfo.setDisplayType(0);

    // The render options need no reset: createRenderParams() builds them fresh for each render.

    if (getInstance() != null) {
      getInstance().destroy();
    }
    LoaderLogger.debug(TAG, "initData: containerView=" + getInstance().getContainerView());

    // The loading progress is hidden only when shown, so the next package starts with no leftover
    // indicator.
    if (isLoadingProgressVisible()) {
      setLoadingProgressVisible(false);
    }
  }

  /**
   * Builds the recents entry from the free_installed string and the launcher icon, decoding the
   * bitmap off the UI thread; before Lollipop it does nothing. The third TaskDescription argument,
   * 0, is the primary color.
   */
  private void setTaskDescriptionAsync() {
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          String label = getResources().getString(R.string.free_installed);
          Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
          ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(label, icon, 0);
          setTaskDescription(taskDescription);
        }
      }
    }).start();
  }

  /**
   * Order matters: extras first, then super.onCreate and the engine instance, then the agreement
   * check. A changed agreement version with a valid intent goes to showProtocolThenStart and
   * returns early, skipping handleLaunchIntent and stopOtherLauncherProcesses.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    Trace.beginSection("RpkLoaderActivityEntry");
    // Extras are read before anything else so that loadPackageName is already set when it is
    // kept as the package this loader launches.
    readIntentExtras();

    packageName = loadPackageName;

    // The entry animation is suppressed before the base onCreate runs.
    overridePendingTransition(0, 0);
    super.onCreate(savedInstanceState);
    createWeexInstance();

    LoaderLogger.info("PrivateRpkLoaderActivityEntry", "activity onCreate");

    // self must be set here, before showProtocolThenStart and the preference read, which both use
    // it.
    self = this;
    String userProtocoVersion = FastAppPreferences.getInstance(self)
        .getStringByProvider("agreement_version", (String) null);

    String currProtocolVersion =  getResources().getString(R.string.agreementVersion);
    LoaderLogger.info("PrivateRpkLoaderActivityEntry", "currProtocolVersion KEY_AGREEMENT_VERSION " + currProtocolVersion);

    // With no stored version the value is null and equals(null) is false, so a first run always
    // counts as changed.
    boolean protocolVersionChange = !currProtocolVersion.equals(userProtocoVersion);

    Intent launchIntent = getIntent();

    if (protocolVersionChange && launchIntent != null && !IntentUtils.isInvalid(launchIntent)) {

      LoaderLogger.debug(TAG, "show protocol activity.");

      showProtocolThenStart(launchIntent);
      Trace.endSection();
      return;
    }

    if ((launchIntent != null) && !IntentUtils.isInvalid(launchIntent)) {

      Bundle bundle = launchIntent.getExtras();
      if (bundle != null) {
        SafeIntent safeIntent = new SafeIntent(launchIntent);

        // appId stays "" for a page-info launch, so the reporter gets an empty app id then;
        // shortcut stays an empty JSONObject only for string-extra launches.
        String appId = "";
        int isNeedShortcut;

        String path;
        String location;
        JSONObject shortcut = new JSONObject();
        Serializable pageSerializable = safeIntent.getSerializableExtra(RPK_LOAD_PAGE);
        if ((pageSerializable != null) && (pageSerializable instanceof RpkPageInfo)) {

          LoaderLogger.info("PrivateRpkLoaderActivityEntry", "start rpk page.");

          RpkPageInfo rpkPageInfo = (RpkPageInfo) pageSerializable;
          LoaderLogger.error("PrivateRpkLoaderActivityEntry", "has rpkPageInfo");
          applyRpkPageInfo(rpkPageInfo);

          // For a page launch the shortcut value is the display mode, the reporter params come
          // from the page extras, and load type 0 marks it as a page launch.
          isNeedShortcut = rpkPageInfo.getDisplayMode();
          shortcut = rpkPageInfo.getExtras();
          location = rpkPageInfo.getPageTitle() + "_url";
          path = rpkPageInfo.getPagePath();
          loaderInfo.setLoadType(0);
        } else {

          LoaderLogger.info("PrivateRpkLoaderActivityEntry", "start rpk.");

          appId = safeIntent.getStringExtra(RPK_LOAD_APP_ID);
          String pkgName = safeIntent.getStringExtra(RPK_LOAD_PACKAGE);
          location = safeIntent.getStringExtra(RPK_LOAD_SOURCE);
          location = location != null ? location : "";
          String loadUrl = safeIntent.getStringExtra(RPK_LOAD_PATH);
          String digest = safeIntent.getStringExtra(RPK_LOAD_HASH);
          // rawSnapshotFile is read from the plain intent and only passed to
          // LaunchActivityTask.launch; loaderInfo gets the value read through SafeIntent.
          String rawSnapshotFile = launchIntent.getStringExtra(RPK_SNAPSHOT_FILE);
          String loadType = safeIntent.getStringExtra(RPK_LOAD_TYPE);
          String loadPageUri = safeIntent.getStringExtra(RPK_LOAD_PAGEURI);
          String streamInfo = safeIntent.getStringExtra(RPK_STREAM_INFO);
          String snapshotFile = safeIntent.getStringExtra(RPK_SNAPSHOT_FILE);

          loaderInfo.setPageUri(loadPageUri);
          loaderInfo.setAppId(appId);
          loaderInfo.setLoadPath(loadUrl);
          loaderInfo.setSource(location);
          loaderInfo.setLoadHash(digest);
          loaderInfo.setPackageName(pkgName);

          loaderInfo.setAppType(loadType);
          loaderInfo.setSnapshotFile(snapshotFile);
          loaderInfo.setStreamInfo(streamInfo);

          // An empty or null path gives load type 0; any other gives -1, the value loaderCallback
          // also treats as a path launch.
          if (TextUtils.isEmpty(loadUrl)) {
            loaderInfo.setLoadType(0);
          } else {
            loaderInfo.setLoadType(-1);
            // When the connect count from the base class is above 0, the service launch is started
            // again through LaunchActivityTask.launch with the same extras.
            if (getConnectTimes() > 0) {
              LoaderLogger.info("PrivateRpkLoaderActivityEntry",
                  "connect times " + getConnectTimes() + ", try start HbsService again.");
              LaunchActivityTask.launch(getApplicationContext(), loadUrl, appId, pkgName, rawSnapshotFile, digest,
                  streamInfo, loadPageUri);
            }
          }

          // String-extra launches always use display type 2 and an empty page source for the
          // reporter.
          isNeedShortcut = 2;
          path = "";
        }

        // The reporter gets the same location as saveSourceInfo, this process id, and the receive
        // time as a decimal millisecond string.
        saveSourceInfo(location, isNeedShortcut);
        AppStartBIReporter.getInstance().setOpenSource(location);
        AppStartBIReporter.getInstance().parseOpenParams(shortcut);
        AppStartBIReporter.getInstance().setPid(android.os.Process.myPid());
        AppStartBIReporter.getInstance().setAppId(appId);
        AppStartBIReporter.getInstance().setPageSource(path);
        AppStartBIReporter.getInstance().setMpReceiveTime("" + System.currentTimeMillis());
      }
    }

    // handleLaunchIntent runs even for a null, invalid or extra-less intent; loaderInfo then keeps
    // whatever it already held.
    handleLaunchIntent(launchIntent);
    Trace.endSection();
    // Queued after the start path and outside the Trace section, so its database and process work
    // is not timed.
    stopOtherLauncherProcesses(launcherName);
  }

  @Override
  public void onDestroy() {
    // Base cleanup runs first, then dialogs and the engine are released, then all card instances
    // if a manager exists.
    super.onDestroy();
    releaseResources();
    if (instanceManager != null) {
      instanceManager.destroyAll();
    }
  }

  @Override
  public void onException(WXSDKInstance instance, String errCode, String msg) {
    super.onException(instance, errCode, msg);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    LoaderLogger.debug(TAG, "onNewIntent!");

    // setIntent comes first so the SafeIntent below, built from getIntent(), reads this new
    // intent.
    setIntent(intent);
    String newPkgName = null;
    String newAppId = null;
    String newHash = null;
    String newLoadPath = null;
    String loadSource = "";
    String streamInfo = "";
    // Defaults of display type 2 and empty source and stream info stay when the intent is invalid
    // or has no extras.
    int isNeedShortcut = 2;

    RpkPageInfo rpkPageInfo = null;
    Serializable pageSerializable;
    SafeIntent safeIntent;
    if ((intent != null) && !IntentUtils.isInvalid(safeIntent = new SafeIntent(getIntent()))
        && (safeIntent.getExtras() != null)) {

      pageSerializable = safeIntent.getSerializableExtra(RPK_LOAD_PAGE);
      // For a page launch the package name comes from getPageUri, matching the mapping in
      // applyRpkPageInfo.
      if ((pageSerializable != null) && (pageSerializable instanceof RpkPageInfo)) {
        rpkPageInfo = (RpkPageInfo) pageSerializable;
        newPkgName = rpkPageInfo.getPageUri();
        loadSource = rpkPageInfo.getPageTitle() + "_url";
        isNeedShortcut = rpkPageInfo.getDisplayMode();
      } else {
        newAppId = safeIntent.getStringExtra(RPK_LOAD_APP_ID);
        newPkgName = safeIntent.getStringExtra(RPK_LOAD_PACKAGE);
        newHash = safeIntent.getStringExtra(RPK_LOAD_HASH);
        loadSource = safeIntent.getStringExtra(RPK_LOAD_SOURCE);
        loadSource = loadSource != null ? loadSource : "";
        newLoadPath = safeIntent.getStringExtra(RPK_LOAD_PATH);
        streamInfo = safeIntent.getStringExtra(RPK_STREAM_INFO);
      }
    }
    LoaderLogger.debug(TAG, "onNewIntent: newAppId=" + newAppId + ", newPkgName=" + newPkgName + ", newLoadPath=" + newLoadPath);

    // The app is swapped only when both the current and the new package name are non-null and
    // differ. Example: showing package A, an intent for B resets and reloads; another intent for
    // A, or one without a package, changes nothing.
    if ((loaderInfo.getPackageName() != null) && (newPkgName != null) && !loaderInfo.getPackageName().equals(newPkgName)) {

      resetInstanceState();
      if (rpkPageInfo != null) {
        loaderInfo.setPageUri(rpkPageInfo.getPageId());
        if (rpkPageInfo.getExtras() != null) {
          loaderInfo.setParams(rpkPageInfo.getExtras());
        }
        loaderInfo.setPackageName(rpkPageInfo.getPageUri());
        if (rpkPageInfo.isDefaultMode()) {
          loaderInfo.setLaunchMode(0);
        }
        // streamInfo is still "" here, since the page branch above never reads it.
        loaderInfo.setStreamInfo(streamInfo);
        loaderInfo.setLoadType(0);
        loaderInfo.setDeeplinkSource(rpkPageInfo.getPageTitle());
        loaderInfo.setSource(rpkPageInfo.getPageTitle() + "_url");
        loaderInfo.setDisplayType(rpkPageInfo.getDisplayMode());
      } else {
        // This branch sets only path, package, app id, hash, source and stream info; load type,
        // page URI and snapshot file keep the values they already held.
        loaderInfo.setLoadPath(newLoadPath);
        loaderInfo.setPackageName(newPkgName);
        loaderInfo.setAppId(newAppId);
        loaderInfo.setLoadHash(newHash);
        loaderInfo.setSource(loadSource);
        loaderInfo.setStreamInfo(streamInfo);
      }

      // saveSourceInfo then writes loadSource and isNeedShortcut, which in the page case equal the
      // values set just above.
      saveSourceInfo(loadSource, isNeedShortcut);
      // The reload is posted to the UI thread, so onNewIntent returns before the new package
      // renders.
      createWeexInstanceOnUi();
    }


  }

  @Override
  protected void onPostResume() {
    super.onPostResume();
    // Records are written only when launcherName is not the main process name; this runs on every
    // resume, so an unchanged package just gets a fresh create time.
    if (!mainProcessName.equals(launcherName)) {
      updateAppProcessInfo();
    }
  }

  @Override
  public void onRenderSuccess(WXSDKInstance instance) {
    super.onRenderSuccess(instance);
  }

  @Override
  public void onStop() {
    // The service is unbound before the base onStop runs.
    unbindHbsService();
    super.onStop();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    String processName = ProcessUtils.getCurrentProcessName(this);
    // Only the deferred main-process path that handleLaunchIntent set up by launchOnFocus starts
    // here, once the window has focus.
    if (hasFocus && mainProcessName.equals(processName) && launchOnFocus) {
      LoaderLogger.info("PrivateRpkLoaderActivityEntry", "startApp rpkPageInfo begin APP_PROCESS_MAIN");
      Intent launchIntent = getIntent();
      launchWithPreload(launchIntent);
    }
  }

  /**
   * Called before super.onCreate. Only with extras present does it set loadPackageName and
   * loadAppId and connect to the service with activityId as a string; without extras both fields
   * stay null and no connection is made.
   */
  protected void readIntentExtras() {
    Intent extra = this.getIntent();
    if (extra != null) {
      SafeIntent safeIntent = new SafeIntent(extra);

      if (safeIntent.getExtras() != null) {
        loadPackageName = safeIntent.getStringExtra(RPK_LOAD_PACKAGE);
        loadAppId = safeIntent.getStringExtra(RPK_LOAD_APP_ID);
        connectToService(String.valueOf(activityId));
      }
    }
  }
}
