/*
 * Shows an options dialog for the active quick app: a grid of actions, the app's translated name,
 * a cancel button, and an animated status icon with text for location tracking and recording. The
 * first show() inflates the layout, builds the dialog and registers for location and recording
 * changes. Later calls re-show the same dialog and refresh its name, status and membership entry.
 * A grid click dispatches on the row id to MenuActions, reports an analytics event and dismisses
 * the dialog; a dismissal without a click reports a cancel. release() unregisters the listeners,
 * dismisses the dialog and clears the activity, so show() then does nothing.
 */
package com.huawei.fastapp.app.ui.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.weex.R;
import com.huawei.fastapp.api.module.configuration.I18nProvider;
import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.app.bi.AppStartBIReporter;
import com.huawei.fastapp.app.callback.AsyncResultCallback;
import com.huawei.fastapp.app.card.manager.MyAppManager;
import com.huawei.fastapp.app.contextmenu.MenuActions;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.BaiduLocationGuard;
import com.huawei.fastapp.runtime.QuickAppManager;
import com.huawei.fastapp.runtime.RecordingManager;
import com.huawei.fastapp.utils.FastAppLog;
import com.huawei.fastapp.agreement.AgreementUtil;
import com.huawei.fastapp.agreement.BuildFlavor;
import com.taobao.weex.WXEnvironment;

import java.util.ArrayList;
import java.util.List;

public class MoreMenu implements AdapterView.OnItemClickListener,
        IconAnimationController.OnFrameChangedListener,
        BaiduLocationGuard.LocationListener,
        RecordingManager.RecordingStateListener {

  /**
   * Row ids given to MenuEntry; onItemClick switches on them, so each must stay unique.
   */
  private static final int ITEM_ADD_TO_DESKTOP = 1;
  private static final int ITEM_ADD_TO_MY_APPS = 2;
  private static final int ITEM_REMOVE_FROM_MY_APPS = 3;
  private static final int ITEM_SHARE = 4;
  private static final int ITEM_ABOUT = 5;
  private static final int ITEM_MY_APPS = 6;
  private static final int ITEM_QUICKAPP_CENTER = 7;

  private Activity activity;
  private AlertDialog dialog;
  private MenuAdapter adapter;
  private MenuActions menuActions;
  /**
   * Chooses between the add and remove entries. Starts false and is corrected by the asynchronous
   * membership check.
   */
  private boolean inMyApps = false;
  private TextView statusTv;
  private ImageView statusLeftIv;
  private Button btnCancel;
  private IconAnimationController statusController;
  private boolean locating = false;
  private boolean recording = false;
  private TextView quickappNameTv;
  /**
   * Reset on each show and set by a grid click just before the dismiss, so the dismiss listener
   * can tell an action from a cancel.
   */
  private boolean itemClicked = false;

  public MoreMenu(Activity activity) {
    this.activity = activity;
    menuActions = new MenuActions(activity);
  }

  /**
   * Asks MyAppManager whether the active app is already in My Apps, and a null result counts as
   * not added. Only a change rebuilds the grid: going from false to true swaps the add entry for
   * the remove entry.
   */
  private void controlMenuVisibility() {
    AppInfo appInfo = QuickAppManager.INSTANCE.getActiveCallback();
    if (appInfo == null) {
      return;
    }
    MyAppManager.getInstance().checkAddedToMy(activity, appInfo.getAppId(), new AsyncResultCallback<Boolean>() {
        @Override
        public void onResult(Boolean result) {
          boolean old = inMyApps;
          if (result != null) {
            inMyApps = result;
          } else {
            inMyApps = false;
            FastAppLog.error("controlMenuVisibility:onExecuted:null");
          }
          if (old != inMyApps) {
            updateMenuItems();
          }
        }
    });
  }

  /**
   * Posts the redraw to the main looper so view changes run on the UI thread, whichever thread
   * reported the state change.
   */
  private void scheduleStatusRefresh() {
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
        @Override
        public void run() {
          updateStatusIcon();
        }
    });
  }

  /**
   * Rebuilds the grid in a fixed order: add to desktop, add to or remove from My Apps, share
   * unless running in the APK loader, about, My Apps, and the app center when the build flavor
   * enables it. That gives four to six entries. Does nothing before show() has created the
   * adapter.
   */
  private void updateMenuItems() {
    if (adapter == null) {
      return;
    }
    List<MenuEntry> items = new ArrayList<>();
    items.add(new MenuEntry(ITEM_ADD_TO_DESKTOP, R.drawable.ic_menu_add_shortcut, R.string.add_to_desk));
    if (inMyApps) {
      items.add(new MenuEntry(ITEM_REMOVE_FROM_MY_APPS, R.drawable.ic_menu_join_myapps, R.string.remove_from_my_apps));
    } else {
      items.add(new MenuEntry(ITEM_ADD_TO_MY_APPS, R.drawable.ic_menu_join_myapps, R.string.add_to_my_apps));
    }

    if (!WXEnvironment.isApkLoader()) {
      items.add(new MenuEntry(ITEM_SHARE, R.drawable.ic_menu_share, R.string.share));
    }
    items.add(new MenuEntry(ITEM_ABOUT, R.drawable.ic_menu_about, R.string.setting_about));
    items.add(new MenuEntry(ITEM_MY_APPS, R.drawable.ic_menu_myapps, R.string.my_fast_apps));
    if (BuildFlavor.isAppCenterEnabled()) {
      items.add(new MenuEntry(ITEM_QUICKAPP_CENTER, R.drawable.ic_menu_appcenter, R.string.free_installed));
    }
    adapter.setItems(items);
    adapter.notifyDataSetChanged();
  }

  /**
   * With one or both states active, the icon is shown and animated over one or two frames. With
   * neither, the controller gets no frames and the icon is hidden. Frame changes are reported to
   * onFrameChanged, which keeps the status text in step.
   */
  private void updateStatusIcon() {
    if (statusLeftIv == null) {
      return;
    }
    if (locating && recording) {
      statusLeftIv.setVisibility(View.VISIBLE);
      statusController.setFrames(true, R.drawable.ic_locating, R.drawable.ic_recording);
    } else if (locating) {
      statusLeftIv.setVisibility(View.VISIBLE);
      statusController.setFrames(true, R.drawable.ic_locating);
    } else if (recording) {
      statusLeftIv.setVisibility(View.VISIBLE);
      statusController.setFrames(true, R.drawable.ic_recording);
    } else {
      statusController.setFrames(false);
      statusLeftIv.setVisibility(View.GONE);
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Without an active app, no action runs, nothing is reported and the dialog stays open.
    AppInfo appInfo = QuickAppManager.INSTANCE.getActiveCallback();
    if (appInfo == null) {
      return;
    }
    String itemAction = "";
    // Cases key on the row id rather than the position, since optional entries shift positions.
    // The ids must match the ITEM_ constants passed to MenuEntry.
    switch ((int) id) {
      case ITEM_ADD_TO_DESKTOP :
        menuActions.addToDesktop(appInfo);
        itemAction = "addToDesktop";
        break;
      case ITEM_ADD_TO_MY_APPS :
        menuActions.addToMy(appInfo);
        itemAction = "addToMyapps";
        break;
      case ITEM_REMOVE_FROM_MY_APPS :
        menuActions.removeFromMy(appInfo);
        itemAction = "removeFromMyapps";
        break;
      case ITEM_SHARE :
        menuActions.share(appInfo);
        itemAction = "share";
        break;
      case ITEM_ABOUT :
        // The about screen is not reopened when the menu already sits on it, but the click is
        // still reported.
        if (!(activity instanceof AboutRpkActivity)) {
          menuActions.openAboutRpk(appInfo);
        }
        itemAction = "about";
        break;
      case ITEM_MY_APPS :
        menuActions.openMyApps();
        itemAction = "jumpToMyapps";
        break;
      case ITEM_QUICKAPP_CENTER :
        menuActions.openManager();
        itemAction = "jumpToQuickappCenter";
        break;
    }
    // Must be set before dismiss(), because dismissing runs the listener that reports a cancel
    // when this flag is false.
    itemClicked = true;
    if (!TextUtils.isEmpty(itemAction) && activity != null) {
      AppStartBIReporter.getInstance().reportMenuAction2(activity, appInfo.getAppId(), itemAction);
    }
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  public void resumeStatus() {
    if (statusController != null) {
      statusController.resumeAnimations();
    }
  }

  /**
   * After this the activity is null, so show() returns early and the menu cannot be rebuilt.
   */
  public void release() {
    BaiduLocationGuard.INSTANCE.removeListener(this);
    RecordingManager.INSTANCE.removeStateListener(this);
    if (statusController != null) {
      statusController.release();
    }
    if (dialog != null) {
      dialog.dismiss();
      dialog = null;
    }
    if (menuActions != null) {
      menuActions.detach();
      menuActions = null;
    }
    activity = null;
  }

  public void show() {
    if (activity == null || activity.isFinishing()) {
      return;
    }

    // Every open attempt with an active app is reported, including reuse of an existing dialog.
    if (QuickAppManager.INSTANCE.getActiveCallback() != null) {
      AppStartBIReporter.getInstance().reportMenuAction2(activity, QuickAppManager.INSTANCE.getActiveCallback().getAppId(), "clickMore");
    }

    // Reuse keeps the listeners registered at first build, so the status flags are not re-read
    // here. Only the icon, the name and the membership entry are refreshed.
    if (dialog != null) {
      itemClicked = false;
      dialog.show();
      if (btnCancel != null) {
        btnCancel.setText(R.string.dialog_cancel);
      }
      AppInfo appInfo = QuickAppManager.INSTANCE.getActiveCallback();
      if (quickappNameTv != null && appInfo != null) {
        String quickappName = I18nProvider.translateKey(appInfo.getAppName(), true);
        quickappNameTv.setText(quickappName);
      }
      updateStatusIcon();
      controlMenuVisibility();
      return;
    }

    AppInfo appInfo = QuickAppManager.INSTANCE.getActiveCallback();
    if (appInfo == null) {
      return;
    }

    // The first build needs an active app; without one, no dialog is created and a later call
    // tries again.
    View view = LayoutInflater.from(activity).inflate(R.layout.menu_union_view_layout, null);

    GridView gvFuncs = view.findViewById(R.id.gv_funcs);
    adapter = new MenuAdapter(activity);
    gvFuncs.setAdapter(adapter);
    updateMenuItems();
    gvFuncs.setOnItemClickListener(this);

    statusTv = view.findViewById(R.id.tv_quickapp_status);
    statusLeftIv = view.findViewById(R.id.iv_status_img);
    statusController = new IconAnimationController(activity, statusLeftIv);
    statusController.setOnFrameChangedListener(this);
    // Starts with no frames until the status flags are read further down.
    statusController.setFrames(false);

    btnCancel = view.findViewById(R.id.btn_cancel);
    btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (dialog != null) {
          dialog.dismiss();
        }
      }
    });
    quickappNameTv = view.findViewById(R.id.tv_quickapp_name);
    String quickappName = I18nProvider.translateKey(appInfo.getAppName(), true);
    quickappNameTv.setText(quickappName);

    dialog = new AlertDialog.Builder(activity).create();
    dialog.setView(view);
    dialog.setCanceledOnTouchOutside(true);
    dialog.setCancelable(true);
    dialog.show();
    itemClicked = false;
    // Fires for the cancel button, the back key and an outside touch alike. appInfo is captured
    // from this first build, so every later cancel is reported with this app's id.
    dialog.setOnDismissListener(dialogInterface -> {
        if (!itemClicked) {
          AppStartBIReporter.getInstance().reportMenuAction2(activity, appInfo.getAppId(), "cancel");
        }
    });

    // The current states are read before registering so the icon is right at once. Later changes
    // arrive through onLocatingChanged and onRecordingStateChanged.
    locating = BaiduLocationGuard.INSTANCE.isLocating();
    recording = RecordingManager.INSTANCE.isRecording();
    BaiduLocationGuard.INSTANCE.addListener(this);
    RecordingManager.INSTANCE.addStateListener(this);
    updateStatusIcon();
    controlMenuVisibility();
  }

  public void pauseStatus() {
    if (statusController != null) {
      statusController.pauseAnimations();
    }
  }

  @Override
  public void onLocatingChanged(boolean locating) {
    this.locating = locating;
    scheduleStatusRefresh();
  }

  /**
   * Maps the icon the controller switched to onto a prompt. Any icon other than locating or
   * recording hides the text.
   */
  @Override
  public void onFrameChanged(int iconResId) {
    if (statusTv == null) {
      return;
    }
    if (iconResId == R.drawable.ic_locating) {
      statusTv.setVisibility(View.VISIBLE);
      statusTv.setText(R.string.locating_prompt);
    } else if (iconResId == R.drawable.ic_recording) {
      statusTv.setVisibility(View.VISIBLE);
      statusTv.setText(R.string.recording_prompt);
    } else {
      statusTv.setVisibility(View.GONE);
    }
  }

  @Override
  public void onRecordingStateChanged(boolean recording) {
    this.recording = recording;
    scheduleStatusRefresh();
  }
}
