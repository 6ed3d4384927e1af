/*
 * Restores, updates or downloads an app for a caller and reports each outcome as a Constants code
 * through IRestoreAppCallback. restoreProc stores the params and validates them, then takes one of
 * three paths. If the package is installed below the target version, it starts an update activity.
 * If a matching apk is in the system scan-install list, it asks the user to restore it. Otherwise
 * it starts a download activity. Later results come from the H handler after the background
 * restore, or from MyBroadCastReceiver while an update or download runs, and every code passes
 * through responeToCaller. Per-request state lives in fields that each restoreProc call
 * overwrites.
 */
package com.huawei.appgallery.foundation.restore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.appgallery.aguikit.emui.EMUISupportUtil;
import com.huawei.appgallery.foundation.apikit.InterfaceBusManager;
import com.huawei.appgallery.foundation.application.pkgmanage.IAppDataManage;
import com.huawei.appgallery.foundation.service.thirdappdl.IThirdAppDownloadManager;
import com.huawei.appgallery.foundation.ui.framework.widget.dialog.dialogactivity.DialogActivity;
import com.huawei.appgallery.foundation.ui.framework.widget.dialog.dialogactivity.DialogListener;
import com.huawei.appmarket.hiappbase.R;
import com.huawei.appmarket.sdk.dispatch.DispatchTask;
import com.huawei.appmarket.sdk.dispatch.ExecutionMode;
import com.huawei.appmarket.sdk.dispatch.GlobalDispatch;
import com.huawei.appmarket.sdk.log.HiAppLogger;
import com.huawei.appmarket.sdk.context.SdkContext;
import com.huawei.secure.android.common.intent.SafeBroadcastReceiver;
import com.huawei.secure.android.common.util.SafeString;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import vendor.common.app.manage.util.PackageStateUtil;

/**
 * Holds the host activity only weakly, so a pending flow does not keep it alive; each use checks
 * that it is still present and not finishing.
 */
public class RestoreAppManager
{
  private static final int DIALOG_INSTALLFAIL = 2;
  private static final int DIALOG_RESTORE = 1;
  private static final String EDU_APPNAME = "com.huawei.educenter";
  private static final String GAMEBOX_APPNAME = "com.huawei.gamebox";
  /**
   * Message codes the background restore task posts to mHandler.
   */
  private static final int HANDLER_WHAT_FRAMEWORK_STORE_FAIL = 1001;
  private static final int HANDLER_WHAT_FRAMEWORK_STORE_SUCCESS = 1000;
  private static final int INVLAID_VERSION = 0;
  /**
   * operStatus values for getDialogMessage: 1 restore dialog, 2 download/install, 3 update.
   */
  private static final int OPERSTATUS_INSTALL = 2;
  private static final int OPERSTATUS_RESTORE = 1;
  private static final int OPERSTATUS_UPDATE = 3;
  private static final String TAG = "RestoreAppManager";
  /**
   * Maps the two known package names to string resources used as the app name in default dialog
   * texts; any other package gets an empty name.
   */
  private static Map<String, Integer> sPackageMessage = new HashMap<String, Integer>();
  /**
   * Set by isAppPreInstall to the matching scan-install path; the restore task reads it and then
   * clears it.
   */
  private String appPreInstallPath;
  private IRestoreAppCallback mCallBack;
  /**
   * Optional caller texts; when empty, getDialogMessage falls back to a default string.
   */
  private String mInstallMessage;
  /**
   * Bound to the main looper, so results of the background restore are handled on the UI thread.
   */
  private Handler mHandler = new H(Looper.getMainLooper());
  private String mPackageName;
  private String mPreInstallPathJudge;
  private String mRestoreMessage;
  private int mTargetVersion;
  private String mUpdateMessage;
  private WeakReference<Activity> mActivity;
  /**
   * Non-null only while registered; registerReceiver and unRegisterReceiver use it as their guard.
   */
  private MyBroadCastReceiver myBroadCastReceiver;

  static
  {
    sPackageMessage.put("com.huawei.gamebox", Integer.valueOf(R.string.restore_app_gamecenter));
    sPackageMessage.put("com.huawei.educenter", Integer.valueOf(R.string.restore_app_educenter));
  }

  public RestoreAppManager(Activity activity)
  {
    this.mActivity = new WeakReference<Activity>(activity);
  }

  /**
   * Checks callback, package, path judge and target version in that order; the first failure
   * decides the reported code.
   */
  private boolean checkInputParams()
  {
    // With no callback there is nobody to tell, and responeToCaller would dereference it, so this
    // returns false without reporting.
    if (this.mCallBack == null)
    {
      HiAppLogger.warn2("RestoreAppManager", "null callback");
      return false;
    }
    if (TextUtils.isEmpty(this.mPackageName))
    {
      HiAppLogger.warn2("RestoreAppManager", "null packageName");
      responeToCaller(2202);
      return false;
    }
    if (TextUtils.isEmpty(this.mPreInstallPathJudge))
    {
      HiAppLogger.warn2("RestoreAppManager", "null preInstallPathJudge");
      responeToCaller(2201);
      return false;
    }
    // Lowercased once here so isAppPreInstall can match it against each lowercased scan path,
    // making the match case-insensitive.
    this.mPreInstallPathJudge = this.mPreInstallPathJudge.toLowerCase(Locale.US);
    // Zero or negative versions are rejected with 2200; for example, a target of 0 fails.
    if (this.mTargetVersion <= 0)
    {
      HiAppLogger.warn2("RestoreAppManager", "invalid target version=" + this.mTargetVersion);
      responeToCaller(2200);
      return false;
    }
    HiAppLogger.error("RestoreAppManager", "restore params: packageName=" + this.mPackageName + ", preInstallPathJudge=" + this.mPreInstallPathJudge + ", targetVersion=" + this.mTargetVersion);
    return true;
  }

  // Returns the canonical path of the file if it is an .apk, otherwise an empty string.
  private String getApkCanonicalPath(File file)
  {
    String name = file.getName();
    int dotIndex = name.lastIndexOf(".");
    // A name with no dot, such as "README", yields "". For "base.APK" the suffix "APK" matches
    // ignoring case. For "a.apk.bak" the last suffix is "bak", so it fails.
    if (-1 != dotIndex)
    {
      String suffix = SafeString.substring(name, dotIndex + 1);
      if (!TextUtils.isEmpty(suffix) && suffix.equalsIgnoreCase("apk"))
      {
        try
        {
          return file.getCanonicalPath();
        }
        catch (IOException exception)
        {
          HiAppLogger.warn2("RestoreAppManager", "get find apk path IOException:" + exception.getMessage());
        }
      }
    }
    return "";
  }

  private String getDialogAppName(String packageName)
  {
    String str = "";
    Integer resId = sPackageMessage.get(packageName);
    if (resId != null)
      str = SdkContext.getInstance().getContext().getString(resId.intValue());
    return str;
  }

  /**
   * Uses the caller's text for the given status if it is non-empty, else a default string
   * formatted with getDialogAppName. For example, status 3 for com.huawei.gamebox with no update
   * text gives update_dialog_message filled with the game-center name. Unknown statuses return
   * just the app name.
   */
  private String getDialogMessage(int operStatus)
  {
    String str = getDialogAppName(this.mPackageName);
    switch (operStatus)
    {
    case 1:
      if (TextUtils.isEmpty(this.mRestoreMessage))
      {
        str = SdkContext.getInstance().getContext().getString(R.string.restore_dialog_message, new Object[] { str });
      }
      else
      {
        str = this.mRestoreMessage;
      }
      break;
    case 2:
      if (TextUtils.isEmpty(this.mInstallMessage))
      {
        str = SdkContext.getInstance().getContext().getString(R.string.install_dialog_message, new Object[] { str });
      }
      else
      {
        str = this.mInstallMessage;
      }
      break;
    case 3:
      if (TextUtils.isEmpty(this.mUpdateMessage))
      {
        str = SdkContext.getInstance().getContext().getString(R.string.update_dialog_message, new Object[] { str });
      }
      else
      {
        str = this.mUpdateMessage;
      }
      break;
    default:
      break;
    }
    return str;
  }

  private boolean isAppPreInstall()
  {
    // Below EMUI 22 nothing counts as pre-installed, so restoreProc falls through to downloading.
    if (EMUISupportUtil.getInstance().getEmuiVersion() < 22)
    {
      HiAppLogger.error("RestoreAppManager", "Emui version=" + EMUISupportUtil.getInstance().getEmuiVersion());
      return false;
    }
    List<String> preInstallList = PackageManagerEx.getScanInstallList();
    if (preInstallList == null)
    {
      HiAppLogger.warn2("RestoreAppManager", "preInstallList is null");
      return false;
    }
    // The first path that contains the judge substring and holds the package's apk wins; later
    // paths are not checked.
    for (String path : preInstallList)
    {
      HiAppLogger.error("RestoreAppManager", "preInstall path: " + path);
      if ((path.toLowerCase(Locale.US).contains(this.mPreInstallPathJudge)) && (isRestoreApkInPath(path)))
      {
        this.appPreInstallPath = path;
        return true;
      }
    }
    return false;
  }

  /**
   * Inclusive compare: with target 100, version 100 passes and 99 fails.
   */
  private boolean isProperAppVersion(int version)
  {
    return version >= this.mTargetVersion;
  }

  // Checks whether the path (an apk or a directory holding one) contains the apk of the package to restore.
  private boolean isRestoreApkInPath(String path)
  {
    HiAppLogger.error("RestoreAppManager", "Check preInstall path: " + path);
    File file = new File(path);
    String apkPath;
    if (file.isDirectory())
    {
      File[] files = file.listFiles();
      if (files == null)
      {
        HiAppLogger.warn2("RestoreAppManager", "No file list.");
        return false;
      }
      apkPath = "";
      // Only top-level files are looked at and subdirectories are skipped; the first apk found in
      // listFiles order is the only one checked.
      for (File child : files)
      {
        if (!child.isDirectory())
        {
          apkPath = getApkCanonicalPath(child);
          if (!TextUtils.isEmpty(apkPath))
            break;
        }
      }
    }
    else
    {
      apkPath = getApkCanonicalPath(file);
    }
    if (!TextUtils.isEmpty(apkPath))
    {
      // Reads the package name from the archive without installing it; an unreadable archive gives
      // null and a false result.
      PackageInfo packageInfo = SdkContext.getInstance().getContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
      if (packageInfo == null)
        return false;
      HiAppLogger.error("RestoreAppManager", "pkgInfoName=" + packageInfo.packageName);
      // The package name comparison ignores case.
      if (packageInfo.packageName.equalsIgnoreCase(this.mPackageName))
        return true;
    }
    return false;
  }

  private void registerReceiver()
  {
    // Skips registration if a receiver is already registered, so repeated update starts do not
    // register it twice.
    if (this.myBroadCastReceiver == null)
    {
      HiAppLogger.error("RestoreAppManager", "Register broadcast.");
      this.myBroadCastReceiver = new MyBroadCastReceiver();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("com.huawei.appmarket.thirdApp.install.successed");
      intentFilter.addAction("com.huawei.appmarket.thirdApp.install.failed");
      intentFilter.addAction("com.huawei.appmarket.thirdApp.download.failed");
      intentFilter.addAction("com.huawei.appmarket.thirdApp.install.confirm");
      intentFilter.addAction("com.huawei.appmarket.thirdApp.install.cancel");
      intentFilter.addAction("com.huawei.appmarket.thirdApp.install.interrupt");
      intentFilter.addAction("com.huawei.appmarket.thirdApp.paused.network.changed");
      intentFilter.addAction("com.huawei.appmarket.thirdApp.cannot.update");
      intentFilter.addAction("com.huawei.appmarket.thirdApp.show.inqure.dialog");
      intentFilter.addAction("com.huawei.appmarket.thirdApp.no.network");
      intentFilter.addAction("com.huawei.appmarket.thirdApp.activity.finished");
      // Uses a local broadcast manager, so only broadcasts sent within this app's process reach
      // the receiver.
      LocalBroadcastManager.getInstance(SdkContext.getInstance().getContext()).registerReceiver(this.myBroadCastReceiver, intentFilter);
    }
  }

  /**
   * Single exit for all results. Terminal codes unregister the receiver before the callback runs.
   * mCallBack is non-null here because every caller runs after checkInputParams has passed.
   */
  private void responeToCaller(int resultCode)
  {
    switch (resultCode)
    {
    // Intermediate states: the flow goes on, so the receiver stays registered.
    case 2400:
    case 2401:
    case 2403:
    case 2404:
      break;
    default:
      unRegisterReceiver();
      break;
    }
    HiAppLogger.error("RestoreAppManager", "Restore resultCode=" + resultCode);
    this.mCallBack.onResult(resultCode);
  }

  private void showRestoreAppDialog()
  {
    Activity activity = this.mActivity.get();
    // Without a live activity no dialog can be shown, so the restore is reported failed with a
    // toast and 2101.
    if ((activity == null) || (activity.isFinishing()))
    {
      HiAppLogger.warn2("RestoreAppManager", "Prepare to show restore dialog, but activity is invalid.");
      Toast.makeText(SdkContext.getInstance().getContext(), SdkContext.getInstance().getContext().getString(R.string.restorefailed_message), 0).show();
      responeToCaller(2101);
      return;
    }
    // Button -1 is the positive "restore" button and -2 the negative "cancel" button.
    new DialogActivity.Builder(activity, "RestoreAppDialog").setMessage(getDialogMessage(1)).setBtnText(-1, R.string.restore_dialog_btn_restore).setBtnText(-2, R.string.restore_dialog_btn_cancel).setButtonListener(new DialogListener.OnClickListener()
    {
      public void onClick(AlertDialog dialog, DialogActivity.Builder builder, int which)
      {
        if (-1 == which)
        {
          if (dialog != null)
            dialog.dismiss();
          // Reports 2401 before the scan starts; this code is intermediate, so the receiver stays
          // registered.
          RestoreAppManager.this.responeToCaller(2401);
          // scanInstallApk runs off the main thread. Its result is posted to mHandler as 1000 or
          // 1001, so H reports it on the main thread.
          GlobalDispatch.globalQueue.execute(ExecutionMode.CONCURRENT, new DispatchTask()
          {
            public void run()
            {
              boolean result = PackageManagerEx.scanInstallApk(RestoreAppManager.this.appPreInstallPath);
              RestoreAppManager.this.appPreInstallPath = null;
              HiAppLogger.error("RestoreAppManager", "Restore result:" + result);
              if (result)
              {
                // Records the package as installed before the success message, so H's version
                // check follows that record.
                InterfaceBusManager.callMethod(IAppDataManage.class).addInstalledSync(RestoreAppManager.this.mPackageName);
                RestoreAppManager.this.mHandler.sendEmptyMessage(1000);
              }
              else
              {
                RestoreAppManager.this.mHandler.sendEmptyMessage(1001);
              }
            }
          });
        }
        else if (-2 == which)
        {
          if (dialog != null)
            dialog.dismiss();
          RestoreAppManager.this.responeToCaller(2300);
        }
      }
    }).setKeyListener(new DialogInterface.OnKeyListener()
    {
      public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
      {
        // Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN. Back is handled once, on
        // key-down, and counts as a cancel (2300).
        if ((keyCode == 4) && (event.getAction() == 0))
        {
          HiAppLogger.error("RestoreAppManager", "click key back, installFail dialog dismiss.");
          dialogInterface.dismiss();
          RestoreAppManager.this.responeToCaller(2300);
          return true;
        }
        return false;
      }
    }).showDialog();
    // Reported right after the dialog is shown, so the caller always gets 2400 before any button
    // result.
    responeToCaller(2400);
  }

  private void unRegisterReceiver()
  {
    if (this.myBroadCastReceiver != null)
    {
      HiAppLogger.error("RestoreAppManager", "Unregister broadcast.");
      LocalBroadcastManager.getInstance(SdkContext.getInstance().getContext()).unregisterReceiver(this.myBroadCastReceiver);
      // Cleared so later calls are no-ops and registerReceiver can register a fresh receiver.
      this.myBroadCastReceiver = null;
    }
  }

  /**
   * Only drops the broadcast receiver and reports no code; a restore already posted to mHandler
   * still calls back.
   */
  public void releaseResouces()
  {
    unRegisterReceiver();
  }

  public void restoreProc(RestoreAppParams params, IRestoreAppCallback mCallBack)
  {
    this.mPackageName = params.getPackageName();
    this.mPreInstallPathJudge = params.getPreInstallPathJudge();
    this.mTargetVersion = params.getTargetVersion();
    this.mRestoreMessage = params.getRestoreMessage();
    this.mInstallMessage = params.getInstallMessage();
    this.mUpdateMessage = params.getUpdateMessage();
    this.mCallBack = mCallBack;
    // On failure, checkInputParams has already reported the code, except when the callback is
    // null.
    if (!checkInputParams())
      return;
    if (PackageStateUtil.isInstalled(SdkContext.getInstance().getContext(), this.mPackageName))
    {
      int version = PackageStateUtil.getVersionCode(SdkContext.getInstance().getContext(), this.mPackageName);
      // For example, with target 100 and installed 120, it reports 2002 and does nothing else.
      if (isProperAppVersion(version))
      {
        HiAppLogger.error("RestoreAppManager", "current version:" + version + ", target version:" + this.mTargetVersion);
        responeToCaller(2002);
        return;
      }
      Activity updateActivity = this.mActivity.get();
      // An invalid activity is reported as install failed (2103) because no update screen can be
      // started.
      if ((updateActivity == null) || (updateActivity.isFinishing()))
      {
        HiAppLogger.warn2("RestoreAppManager", "Try to update, input param, activity is invalid.");
        responeToCaller(2103);
        return;
      }
      // The receiver is registered before the activity starts, so no broadcast from it is missed.
      registerReceiver();
      InterfaceBusManager.callMethod(IThirdAppDownloadManager.class).startUpdateActivity(updateActivity, this.mTargetVersion, this.mPackageName, getDialogMessage(3));
      return;
    }
    // Only reached when the package is not installed.
    if (isAppPreInstall())
    {
      showRestoreAppDialog();
      return;
    }
    Activity downloadActivity = this.mActivity.get();
    if ((downloadActivity == null) || (downloadActivity.isFinishing()))
    {
      HiAppLogger.warn2("RestoreAppManager", "Try to download, input param, activity is invalid.");
      responeToCaller(2103);
      return;
    }
    // Same ordering as the update path: register first, then start the download activity.
    registerReceiver();
    InterfaceBusManager.callMethod(IThirdAppDownloadManager.class).startDownloadActivity(downloadActivity, this.mTargetVersion, this.mPackageName, getDialogMessage(2), 0);
  }

  // Handles the result of restoring a pre-installed apk on the main thread.
  private class H extends Handler
  {
    public H(Looper looper)
    {
      super(looper);
    }

    public void handleMessage(Message message)
    {
      switch (message.what)
      {
      // The restored apk may still be older than the target. With target 100 and restored version
      // 90, this reports 2003 and then starts an update.
      case 1000:
        int version = PackageStateUtil.getVersionCode(SdkContext.getInstance().getContext(), RestoreAppManager.this.mPackageName);
        if (RestoreAppManager.this.isProperAppVersion(version))
        {
          RestoreAppManager.this.responeToCaller(2000);
          break;
        }
        // 2003 is terminal in responeToCaller and unregisters the receiver, so it is registered
        // again below before the update starts.
        RestoreAppManager.this.responeToCaller(2003);
        Activity activity = RestoreAppManager.this.mActivity.get();
        if ((activity == null) || (activity.isFinishing()))
        {
          HiAppLogger.error("RestoreAppManager", "Restore success, but activity is invalid.");
          // The caller then gets two codes in a row: 2003, then 2104.
          RestoreAppManager.this.responeToCaller(2104);
          break;
        }
        RestoreAppManager.this.registerReceiver();
        InterfaceBusManager.callMethod(IThirdAppDownloadManager.class).startUpdateActivity(activity, RestoreAppManager.this.mTargetVersion, RestoreAppManager.this.mPackageName, RestoreAppManager.this.getDialogMessage(3));
        break;
      case 1001:
        Toast.makeText(SdkContext.getInstance().getContext(), SdkContext.getInstance().getContext().getString(R.string.restorefailed_message), 0).show();
        RestoreAppManager.this.responeToCaller(2101);
        break;
      default:
        break;
      }
    }
  }

  /**
   * Turns each update or download broadcast into a result code. The actions are distinct strings,
   * so each intent matches at most one branch. The two network actions both map to 2102, and
   * cancel and interrupt both map to 2301. 2403 and 2404 keep the receiver registered; every other
   * code, including 2405, unregisters it.
   */
  private class MyBroadCastReceiver extends SafeBroadcastReceiver
  {
    private MyBroadCastReceiver()
    {
    }

    public void onReceiveMsg(Context context, Intent intent)
    {
      String action = intent.getAction();
      HiAppLogger.error("RestoreAppManager", "receive broadcast: " + intent.getAction());
      if ("com.huawei.appmarket.thirdApp.install.successed".equals(action))
        RestoreAppManager.this.responeToCaller(2001);
      if ("com.huawei.appmarket.thirdApp.install.failed".equals(action))
        RestoreAppManager.this.responeToCaller(2103);
      if ("com.huawei.appmarket.thirdApp.download.failed".equals(action))
        RestoreAppManager.this.responeToCaller(2102);
      if (("com.huawei.appmarket.thirdApp.paused.network.changed".equals(action)) || ("com.huawei.appmarket.thirdApp.no.network".equals(action)))
        RestoreAppManager.this.responeToCaller(2102);
      if ("com.huawei.appmarket.thirdApp.cannot.update".equals(action))
      {
        // Shows a toast before reporting 2100, the same way a failed restore shows one.
        Toast.makeText(SdkContext.getInstance().getContext(), SdkContext.getInstance().getContext().getString(R.string.updatefailed_message), 0).show();
        RestoreAppManager.this.responeToCaller(2100);
      }
      if ("com.huawei.appmarket.thirdApp.show.inqure.dialog".equals(action))
        RestoreAppManager.this.responeToCaller(2403);
      if ("com.huawei.appmarket.thirdApp.install.confirm".equals(action))
        RestoreAppManager.this.responeToCaller(2404);
      if (("com.huawei.appmarket.thirdApp.install.cancel".equals(action)) || ("com.huawei.appmarket.thirdApp.install.interrupt".equals(action)))
        RestoreAppManager.this.responeToCaller(2301);
      if ("com.huawei.appmarket.thirdApp.activity.finished".equals(action))
        RestoreAppManager.this.responeToCaller(2405);
    }
  }
}
