/*
 * Builds the top-right menu bar for an activity and owns it until destroy. The constructor picks
 * the menu backend first: a MoreMenu fallback when the action bar mode is absent or "default",
 * otherwise an AppContextMenu whose resolver returns the page config. setupMenu then creates the
 * matching LinearLayout subclass and attaches it either inside the activity's toolbar or directly
 * on the window decor view. The public methods forward listeners, dark mode, visibility and
 * lifecycle events to whichever view type was built. Each uses an instanceof check, so a call that
 * does not fit the current type does nothing. destroy detaches the view and releases the fallback
 * menu, after which most of these calls do nothing.
 */
package com.huawei.fastapp.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.weex.R;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.bean.ActionBarInfo;
import com.huawei.fastapp.app.bean.FastAppInfo;
import com.huawei.fastapp.app.contextmenu.AppContextMenu;
import com.huawei.fastapp.app.callback.ContextMenuInfoResolver;
import com.huawei.fastapp.app.menu.BaseContextMenuHelper;
import com.huawei.fastapp.app.ui.menu.DragMenuView;
import com.huawei.fastapp.app.ui.menu.MenuBarView;
import com.huawei.fastapp.app.ui.menu.MenuClickListener;
import com.huawei.fastapp.app.ui.menu.MenuConfig;
import com.huawei.fastapp.app.ui.menu.InnerAppMenuView;
import com.huawei.fastapp.app.ui.menu.MenuLifecycle;
import com.huawei.fastapp.app.ui.menu.MoreMenu;
import com.huawei.fastapp.app.ui.menu.NormalMenuView;
import com.huawei.fastapp.app.util.ScreenUtils;
import com.huawei.fastapp.runtime.AppInfo;
import com.huawei.fastapp.runtime.WindowConfig;
import com.huawei.fastapp.utils.IntentUtils;

/**
 * 右上角的标题栏管理类
 */
public class MenuManager {
    private static final String TAG = "MenuView";
    /**
     * Read through MenuManager.this by the context menu resolver each time a context menu is
     * built, so it must be set before setupMenu installs the listener.
     */
    private AppInfo pageConfig;
    /**
     * One of NormalMenuView, DragMenuView or InnerAppMenuView once built; null if the activity was
     * null or after destroy.
     */
    private LinearLayout menuView;
    /**
     * Non-null only in "default" or absent action bar mode; onPause and hide switch on it.
     */
    private MoreMenu fallbackMenu;
    /**
     * Non-null only in the non-default modes; in default mode the context menu listener finds it
     * null and adds no items.
     */
    private BaseContextMenuHelper contextMenuCreator;

    /**
     * A null activity leaves every field null, so the getters report GONE and most other methods
     * do nothing.
     */
    public MenuManager(Activity activity, WindowConfig windowConfig, AppInfo pageConfig,
                       ActionBarInfo actionBarInfo, FastAppInfo currentAppInfo) {
        if (activity == null) {
            return;
        }
        this.pageConfig = pageConfig;
        // Must match the test in setupMenu. Absent or "default" action bar info uses MoreMenu with
        // a NormalMenuView or DragMenuView; any other mode uses the context menu with a
        // InnerAppMenuView.
        if (actionBarInfo == null || "default".equals(actionBarInfo.getMode())) {
            fallbackMenu = new MoreMenu(activity);
        } else {
            contextMenuCreator = new AppContextMenu(activity, new ContextMenuInfoResolver<AppInfo>() {
                @Override
                public AppInfo resolveContextMenuInfo(ContextMenu.ContextMenuInfo menuInfo) {
                    return MenuManager.this.pageConfig;
                }
            });
        }
        // The decor view is the parent used whenever the menu is not placed inside the toolbar.
        setupMenu(activity, IntentUtils.cast(activity.
                getWindow().getDecorView(), ViewGroup.class, false), windowConfig, actionBarInfo, currentAppInfo);
    }

    /**
     * Only menu views implementing MenuClickListener take the listener; other types ignore it.
     */
    public void setMiniClickListener(View.OnClickListener miniClickListener) {
        if (menuView instanceof MenuClickListener) {
            ((MenuClickListener) menuView).setMiniBtnClickListener(miniClickListener);
        }
    }

    /**
     * 设置menu更多按钮的点击事件
     *
     * @param moreClickListener 点击事件
     */
    public void setMoreClickListener2(View.OnClickListener moreClickListener) {
        if (menuView instanceof MenuClickListener) {
            ((MenuClickListener) menuView).setMoreClickListener(moreClickListener);
        }
    }

    /**
     * Both parts are resumed, because a default-mode menu has a view and a fallback menu at once.
     */
    public void onResume2() {
        if (menuView instanceof MenuLifecycle) {
            ((MenuLifecycle) menuView).onResume();
        }
        if (fallbackMenu != null) {
            fallbackMenu.resumeStatus();
        }
    }

    /**
     * In default mode the fallback menu is paused; in other modes, where fallbackMenu is null, the
     * view is refreshed instead.
     */
    public void onPause() {
        if (fallbackMenu != null) {
            fallbackMenu.pauseStatus();
        } else {
            ScreenUtils.refreshView(menuView);
        }
    }

    public void setDarkMode2(boolean darkMode) {
        if (menuView instanceof MenuBarView) {
            ((MenuBarView) menuView).setDarkMode(darkMode);
        }
    }

    /**
     * Reports GONE when no view was built, for example after destroy.
     */
    public int getVisibility() {
        if (menuView != null) {
            return menuView.getVisibility();
        }
        return View.GONE;
    }

    public LinearLayout getMenuView() {
        return menuView;
    }

    /**
     * Only pauses the fallback menu; the menu view's own visibility is left unchanged.
     */
    public void hide() {
        if (fallbackMenu != null) {
            fallbackMenu.pauseStatus();
        }
    }

    /**
     * 适配屏幕方向变化menu的位置
     *
     * @param activity activity
     */
    public void adjustMarginForOrientation(Activity activity) {
        // Applies only to the drag menu in portrait and updates its existing FrameLayout params in
        // place. Unlike addMenuView, it adds the status bar height whatever the full-screen flag
        // is. For example, a 16px margin and a 24px status bar give an end margin of 16 and a top
        // margin of 40.
        if (menuView instanceof DragMenuView) {
            int orientation = activity.getResources().getConfiguration().orientation;
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                ViewGroup.LayoutParams originLayoutParams = menuView.getLayoutParams();
                if (originLayoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) originLayoutParams;
                    int margin = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_menu_margin);
                    layoutParams.setMarginEnd(margin);
                    layoutParams.topMargin = margin + ScreenUtils.getStatusBarHeight(activity);
                }
            }
        }
    }

    /**
     * 设置退出直达号点击事件
     *
     * @param clickListener 点击事件
     */
    public void setExitClickListener2(View.OnClickListener clickListener) {
        // On InnerAppMenuView this listener goes to setMoreClickListener, while setMoreListener
        // goes to setExitClickListener; a caller must pick the method by the target, not by the
        // name.
        if (menuView instanceof InnerAppMenuView) {
            //need update when new add
            ((InnerAppMenuView) menuView).setMoreClickListener(clickListener);
        }
    }

    /**
     * 设置UI风格
     *
     * @param activity       activity
     * @param parent         parent
     * @param windowConfig   windowConfig
     * @param actionBarInfo  actionBarInfo
     * @param currentAppInfo currentAppInfo
     */
    private void setupMenu(Activity activity, ViewGroup parent, final WindowConfig windowConfig,
                           ActionBarInfo actionBarInfo, FastAppInfo currentAppInfo) {
        if (activity == null) {
            return;
        }
        // Defaults used when windowConfig is null: enabled true, so default mode gets a
        // NormalMenuView; not full screen, so the status bar margin applies.
        boolean enabled = true;
        boolean fullScreen = false;
        Boolean isDraggable = false;
        String uiMode = null;
        if (windowConfig != null) {
            enabled = windowConfig.getEnabled();
            fullScreen = windowConfig.getFullScreen();
            isDraggable = windowConfig.getSwipeBack();
            uiMode = windowConfig.getShareTitle();
        }
        // The views receive the inverse. A share title of "light" gives setDarkMode(false), and
        // any other value, including null, gives setDarkMode(true).
        boolean darkMode = "light".equals(uiMode);

        // full flag
        boolean isFullAppType = currentAppInfo != null && "webapp".equals(currentAppInfo.getAppType());
        if (actionBarInfo == null || "default".equals(actionBarInfo.getMode())) {
            // The drag menu is chosen only when the window config is disabled and the app is not a
            // webapp.
            if (enabled || isFullAppType) {
                // disable drag
                NormalMenuView normalMenuView = new NormalMenuView(activity);
                normalMenuView.setDarkMode(!darkMode);
                menuView = normalMenuView;
            } else {
                DragMenuView dragMenuView = new DragMenuView(activity);
                dragMenuView.setDarkMode(!darkMode);
                menuView = dragMenuView;
            }

        } else {
            // Non-default modes always get InnerAppMenuView; windowConfig is passed as is and may
            // be null.
            menuView = new InnerAppMenuView(activity);
            ((InnerAppMenuView) menuView).setDisplayInfo(windowConfig);
        }

        // Installed on every view type, but items are created only when contextMenuCreator exists,
        // that is, in non-default modes.
        menuView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                if (contextMenuCreator != null) {
                    contextMenuCreator.createMenu(menu, v, menuInfo);
                }

            }
        });

        // Webapps always attach to the decor view and never to the toolbar.
        if (isFullAppType) {
            addMenuView(activity, parent, fullScreen, isDraggable);
        } else {
            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // The toolbar is used only when the activity is a BaseLoaderActivity, actionBarInfo is
            // non-null and a toolbar exists, and the mode is "merge" or "cover" or the view is a
            // NormalMenuView. With mode "default" and the config enabled, the NormalMenuView goes
            // into the toolbar. With actionBarInfo null, the same view goes to the decor view.
            if (activity instanceof BaseLoaderActivity && actionBarInfo != null && toolbar != null
                    && ("merge".equals(actionBarInfo.getMode()) || "cover".equals(actionBarInfo.getMode())
                    || menuView instanceof NormalMenuView)) {
                // Fills the toolbar's height and sits at its end edge, with no top margin because
                // the toolbar already lies below the status bar.
                Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.END;
                layoutParams.topMargin = 0;
                menuView.setLayoutParams(layoutParams);
                toolbar.addView(menuView);
            } else {
                addMenuView(activity, parent, fullScreen, isDraggable);
            }
        }
    }

    /**
     * 添加menuview到parentview
     *
     * @param activity   activity
     * @param parent     parent
     * @param fullScreen fullScreen
     */
    private void addMenuView(Activity activity, ViewGroup parent, boolean fullScreen, Boolean isDraggable) {
        // NormalMenuView and InnerAppMenuView take the action bar height and sit below the status
        // bar unless full screen.
        if (menuView instanceof NormalMenuView) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.getActionBarHeight((Context) activity));
            layoutParams.gravity = Gravity.END;
            int margin = 0;
            if (!fullScreen) {
                margin = ScreenUtils.getStatusBarHeight(activity);
            }
            layoutParams.topMargin = margin;
            menuView.setLayoutParams(layoutParams);
            menuView.setBackgroundColor(Color.TRANSPARENT);
            parent.addView(menuView);
        } else if (menuView instanceof DragMenuView) {
            // The drag menu wraps its content and is inset by the menu margin on the end and top.
            // The status bar height is added on top, for example 16 + 24 = 40px when not full
            // screen.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.END;
            int margin = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_menu_margin);
            layoutParams.setMarginEnd(margin);
            if (!fullScreen) {
                margin += ScreenUtils.getStatusBarHeight(activity);
            }
            layoutParams.topMargin = margin;
            menuView.setLayoutParams(layoutParams);
            menuView.setBackgroundColor(Color.TRANSPARENT);
            ((DragMenuView) menuView).setPackageName(MenuConfig.getCurrentAppId());
            ((DragMenuView) menuView).setDraggable(isDraggable);
            ((DragMenuView) menuView).setMinVersionCode(MenuConfig.getCurrentVersionCode());
            parent.addView(menuView);
        } else {
            //应用类型
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.getActionBarHeight((Context) activity));
            layoutParams.gravity = Gravity.END;
            int margin = 0;
            if (!fullScreen) {
                margin = ScreenUtils.getStatusBarHeight(activity);
            }
            layoutParams.topMargin = margin;
            menuView.setLayoutParams(layoutParams);
            menuView.setBackgroundColor(Color.TRANSPARENT);

            parent.addView(menuView);
        }
    }

    /**
     * Ignored when no view exists.
     */
    public void setVisibility(int visibility) {
        if (menuView != null) {
            menuView.setVisibility(visibility);
        }
    }

    /**
     * 设置更多的点击事件
     *
     * @param moreClickListener morelistener
     */
    public void setMoreListener(View.OnClickListener moreClickListener) {
        // See setExitClickListener2: this sets the exit listener of InnerAppMenuView, and other
        // view types ignore it.
        if (menuView instanceof InnerAppMenuView) {
            //need update when new add
            ((InnerAppMenuView) menuView).setExitClickListener(moreClickListener);
        }
    }

    public void destroy() {
        if (menuView != null) {
            // The view gets its destroy callback before it is detached from its parent.
            if (menuView instanceof MenuLifecycle) {
                ((MenuLifecycle) menuView).onDestroy();
            }

            ViewParent parent = menuView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(menuView);
            }
            // Both references are nulled, so a second destroy call does nothing.
            menuView = null;
        }

        if (fallbackMenu != null) {
            fallbackMenu.release();
            fallbackMenu = null;
        }
    }
}
