/*
 * Builds one menu view for an activity page and attaches it either to the page toolbar or straight
 * onto the window's decor view. The constructor chooses how the menu acts: a named, non-default
 * menu bar gets an RpkContextMenuHandler, and a default or absent one gets a UniMenuDialog.
 * initMenuView then picks the view class, and addMenuToGroup and createLayoutParams decide where
 * it sits. The public lifecycle and listener methods forward to the view only when it implements
 * the matching interface, and to the dialog when one exists. After destroy both fields are null,
 * so these calls do nothing.
 */
package com.huawei.fastapp.app.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.huawei.fastapp.AgreementRegionHelper;
import com.huawei.fastapp.RpkAppInfo;
import com.huawei.fastapp.ContextMenuHandler;
import com.huawei.fastapp.ContextMenuInfoResolver;
import com.huawei.fastapp.DisplayCutoutUtils;
import com.huawei.fastapp.MenuBarLayout;
import com.huawei.fastapp.NormalMenuView;
import com.huawei.fastapp.PageLifecycle;
import com.huawei.fastapp.R;
import com.huawei.fastapp.RpkContextMenuHandler;
import com.huawei.fastapp.ScreenUtils;
import com.huawei.fastapp.UniMenuDialog;
import com.huawei.fastapp.UnionMenuHelper;
import com.huawei.fastapp.AppBarMenuView;
import com.huawei.fastapp.MenuBarOptions;
import com.huawei.fastapp.FloatMenuView;
import com.huawei.fastapp.MoreButtonHost;
import com.huawei.fastapp.TitleBarClickListeners;
import com.huawei.fastapp.app.BaseLoaderActivity;
import com.huawei.fastapp.app.aboutrpk.AboutRpkActivity;
import com.huawei.fastapp.core.PageConfig;
import com.huawei.fastapp.utils.CommonUtils;
import com.taobao.weex.WXEnvironment;

import java.util.Locale;

public class MenuViewController {

    private static final String TAG = "MenuView";

    /**
     * The single menu view. It is null until initMenuView runs, stays null if the activity was
     * null, and is null again after destroy.
     */
    private LinearLayout menuView;
    private com.huawei.fastapp.core.RuntimeAppInfo page;
    /**
     * The constructor sets exactly one of contextMenuHelper and menuDelegate, depending on the
     * menu bar name. The other stays null, and each public method checks for that.
     */
    private ContextMenuHandler contextMenuHelper;
    private UniMenuDialog menuDelegate;
    private RpkAppInfo appInfo;

    public MenuViewController(Activity mActivity, PageConfig rpkPageConfig, com.huawei.fastapp.core.RuntimeAppInfo appInfo2,
        MenuBarOptions menuBarInfo, RpkAppInfo appInfo6) {
        // With a null activity no field is set, so later calls find null fields and getVisibility
        // reports GONE.
        if (mActivity == null) {
            return;
        }
        this.page = appInfo2;
        this.appInfo = appInfo6;
        // The resolver ignores the menuInfo it is given and always returns the page stored in this
        // controller.
        if (menuBarInfo != null && !"default".equals(menuBarInfo.getName())) {
            contextMenuHelper = new RpkContextMenuHandler(mActivity, new ContextMenuInfoResolver<com.huawei.fastapp.core.RuntimeAppInfo>() {

                @Override
                public com.huawei.fastapp.core.RuntimeAppInfo resolveInfo(ContextMenu.ContextMenuInfo menuInfo) {
                    return page;
                }
            });
        } else {
            // Adding is supported when shortcutIndex is 1, or when running under the APK loader
            // with scene "fastgame". For example, a "fastgame" with shortcutIndex 0 qualifies only
            // in APK-loader mode.
            boolean isSupportAdd = appInfo6 != null && ((appInfo6.getShortcutIndex() == 1) || (WXEnvironment.isApkLoader()
                && "fastgame".equals(appInfo6.getScene())));
            menuDelegate = new UniMenuDialog(mActivity, isSupportAdd, appInfo6 != null ? appInfo6.getScene() : "");
        }
        initMenuView(mActivity, CommonUtils.castTo(mActivity.getWindow().getDecorView(), ViewGroup.class, false),
            rpkPageConfig, menuBarInfo, appInfo6);
    }

    /**
     * Places menuView in the decor view with parameters chosen by its class. AboutRpkActivity
     * never gets the menu attached, so its menu stays detached.
     */
    private void addMenuToGroup(Activity mActivity, ViewGroup decorView, boolean transparentTitleBar,
        Boolean isTranslucent, boolean isFastGame) {
        if (mActivity instanceof AboutRpkActivity) {
            return;
        } else if (menuView instanceof NormalMenuView) {
            // NormalMenuView is one title bar tall and aligned to the end. It is pushed below the
            // status bar unless the title bar is transparent, in which case its top margin is 0.
            FrameLayout.LayoutParams menuParams =
                new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.getTitleBarHeight(mActivity));
            menuParams.gravity = Gravity.END;
            // 退出按钮距离顶部的位置为屏幕刘海高度
            menuParams.topMargin = !transparentTitleBar ? ScreenUtils.getStatusBarHeight(mActivity) : 0;
            menuView.setLayoutParams(menuParams);
            menuView.setBackgroundColor(Color.TRANSPARENT);
            decorView.addView(menuView);
            return;
        } else if (menuView instanceof FloatMenuView) {
            ((FloatMenuView) menuView).setPackageName(UnionMenuHelper.getAppPackage());
            ((FloatMenuView) menuView).setDraggable(isTranslucent);
            ((FloatMenuView) menuView).setMinVersionCode(UnionMenuHelper.getMenuVersion());
            // The float menu's parameters come from createLayoutParams, which also restores a
            // saved position when the menu is draggable.
            FrameLayout.LayoutParams menuParams =
                createLayoutParams(mActivity, transparentTitleBar, isTranslucent, isFastGame);
            menuView.setLayoutParams(menuParams);
            menuView.setBackgroundColor(Color.TRANSPARENT);
            // The view must have its parameters set before applyInsetsListener runs, because that
            // method captures this same parameters object.
            decorView.addView(menuView);
            // rpk是否显示沉浸式标题栏且不可拖动
            if (isTranslucent != null && !isTranslucent) {
                // 游戏仍按照原状态处理
                if ((appInfo != null && TextUtils.equals("fastapp", appInfo.getScene())) || !transparentTitleBar) {
                    // The insets listener is installed only for an explicitly non-draggable menu,
                    // and only in the "fastapp" scene or when the title bar is opaque. A game with
                    // a transparent title bar keeps its initial margin.
                    applyInsetsListener(mActivity);
                }
            }
            return;
        }
        // Any other view class, such as AppBarMenuView, is laid out the same way as
        // NormalMenuView.
        FrameLayout.LayoutParams menuParams =
            new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.getTitleBarHeight(mActivity));
        menuParams.gravity = Gravity.END;
        // 退出按钮距离顶部的位置为屏幕刘海高度
        menuParams.topMargin = !transparentTitleBar ? ScreenUtils.getStatusBarHeight(mActivity) : 0;
        menuView.setLayoutParams(menuParams);
        menuView.setBackgroundColor(Color.TRANSPARENT);
        decorView.addView(menuView);
    }

    /**
     * Computes a wrap-content, end-aligned placement for the float menu from the margin
     * dimensions, the status bar, the notch, the orientation and the navigation bar.
     */
    private FrameLayout.LayoutParams createLayoutParams(Activity mActivity, boolean transparentTitleBar,
        Boolean isTranslucent, boolean isFastGame) {
        FrameLayout.LayoutParams menuParams =
            new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuParams.gravity = Gravity.END;
        int marginEnd = mActivity.getResources().getDimensionPixelSize(R.dimen.action_bar_menu_margin);
        menuParams.setMarginEnd(marginEnd);
        int marginTop = mActivity.getResources().getDimensionPixelSize(R.dimen.action_bar_menu_margin_top);
        // 退出按钮距离顶部的位置为屏幕刘海高度
        if (isFastGame && transparentTitleBar && DisplayCutoutUtils.hasNotchInScreen(mActivity)
            && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // A fast game with a transparent title bar on a notched portrait screen still drops
            // below the status bar, so the menu clears the notch.
            menuParams.topMargin = ScreenUtils.getStatusBarHeight(mActivity) + marginTop;
        } else {
            // Otherwise the status bar height is added only for an opaque title bar. A transparent
            // one uses marginTop alone.
            menuParams.topMargin = !transparentTitleBar ? ScreenUtils.getStatusBarHeight(mActivity) + marginTop : marginTop;
        }
        // 小游戏、快应用，横屏且底部导航存在
        if (ScreenUtils.isLandscape(mActivity)) {
            // In landscape, with the navigation bar shown and a left-to-right locale, the end
            // margin grows by the navigation bar height when the scene is "fastapp" or the title
            // bar is opaque. For example, a 16 px margin with a 48 px bar becomes 64 px.
            if (ScreenUtils.isNavigationBarShown(mActivity) && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                == View.LAYOUT_DIRECTION_LTR) {
                // 游戏仍按照原状态处理
                if ((appInfo != null && TextUtils.equals("fastapp", appInfo.getScene())) || !transparentTitleBar) {
                    marginEnd += ScreenUtils.getNavigationBarHeight(mActivity);
                    menuParams.setMarginEnd(marginEnd);
                }
            }
        }
        // The cast holds because this method is reached only from the FloatMenuView branch.
        if (isTranslucent != null && isTranslucent) {
            ((FloatMenuView) menuView).restorePosition(menuParams);
        }
        return menuParams;
    }

    /**
     * Reads the page config, picks the menu view class and dark mode, and then attaches the view
     * to the toolbar or the decor view.
     */
    private void initMenuView(Activity mActivity, ViewGroup decorView, PageConfig rpkPageConfig,
        MenuBarOptions menuBarInfo, RpkAppInfo appInfo) {
        if (mActivity == null) {
            return;
        }
        // Without a page config the menu is visible, the title bar is opaque and the color type is
        // null.
        Boolean isTranslucent = null;
        boolean isFastGame = false;
        boolean transparentTitleBar = false;
        String colorType = null;
        boolean visibility = true;
        if (rpkPageConfig != null) {
            visibility = rpkPageConfig.isEnabled();
            transparentTitleBar = rpkPageConfig.isTransparentTitle();
            isTranslucent = rpkPageConfig.getTranslucent();
            // 游戏配置默认配置颜色
            colorType = rpkPageConfig.getTitleBarColor();
        }
        // With no translucent setting, the menu is draggable only for menu versions below 1070.
        // For example, 1060 gives true and 1070 gives false.
        if (isTranslucent == null) {
            // 菜单版本低于1070时默认不可拖动
            isTranslucent = UnionMenuHelper.getMenuVersion() < 1070;
        }
        // Any color type other than "light", including null, selects dark mode.
        boolean setDarkMode = !"light".equals(colorType);
        boolean isWebApp = appInfo != null && "webapp".equals(appInfo.getScene());
        // The classes are chosen in this order: a non-default menu bar gets AppBarMenuView, a
        // visible page or web app gets NormalMenuView, and anything else gets FloatMenuView.
        if (menuBarInfo != null && !"default".equals(menuBarInfo.getName())) {
            menuView = new AppBarMenuView(mActivity);
            ((AppBarMenuView) menuView).setDisplayInfo(rpkPageConfig);
        } else if (visibility || isWebApp) {
            NormalMenuView mMenuView = new NormalMenuView(mActivity);
            mMenuView.setDarkMode(setDarkMode);
            menuView = mMenuView;
        } else {
            FloatMenuView mMenuView = new FloatMenuView(mActivity);
            mMenuView.setDarkMode(setDarkMode);
            menuView = mMenuView;
        }
        // The context menu is filled only when contextMenuHelper exists, which means only for
        // non-default menu bars.
        menuView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                if (contextMenuHelper != null) {
                    contextMenuHelper.buildMenu(menu, v, menuInfo);
                }
            }
        });
        // webapp
        if (isWebApp) {
            // In the China region the menu is forced non-draggable. This also lets addMenuToGroup
            // install the insets listener.
            if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
                isTranslucent = false;
            }
            addMenuToGroup(mActivity, decorView, transparentTitleBar, isTranslucent, false);
            return;
        }
        Toolbar toolbar = mActivity.findViewById(R.id.toolbar);
        // The toolbar path needs a BaseLoaderActivity, a non-null menuBarInfo, a toolbar, and
        // either a "merge" or "cover" name or a NormalMenuView. A NormalMenuView with null
        // menuBarInfo goes to the decor view instead.
        if (mActivity instanceof BaseLoaderActivity && menuBarInfo != null && toolbar != null && ("merge".equals(
            menuBarInfo.getName()) || "cover".equals(menuBarInfo.getName()) || menuView instanceof NormalMenuView)) {
            Toolbar.LayoutParams layoutParams =
                new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.END;
            layoutParams.topMargin = 0;
            menuView.setLayoutParams(layoutParams);
            toolbar.addView(menuView);
        } else {
            // isFastGame is set only on the decor-view path. Web apps always pass false.
            if (appInfo != null && "fastgame".equals(appInfo.getScene())) {
                isFastGame = true;
            }
            if (AgreementRegionHelper.INSTANCE.isChinaCountry()) {
                isTranslucent = false;
            }
            addMenuToGroup(mActivity, decorView, transparentTitleBar, isTranslucent, isFastGame);
        }
    }

    /**
     * Installs a decor view insets listener that recomputes the float menu's end margin on every
     * insets dispatch. The listener reuses the parameters object captured here, and it replaces
     * any listener already set on the decor view.
     */
    private void applyInsetsListener(Activity mActivity) {
        if (menuView instanceof FloatMenuView) {
            FloatMenuView tempView = (FloatMenuView) menuView;
            int marginEnd = mActivity.getResources().getDimensionPixelSize(R.dimen.action_bar_menu_margin);
            FrameLayout.LayoutParams menuParams = (FrameLayout.LayoutParams) tempView.getLayoutParams();
            ViewCompat.setOnApplyWindowInsetsListener(mActivity.getWindow().getDecorView(),
                (v, insets) -> {
                    // Each dispatch starts again from the base margin, so the navigation bar
                    // height never builds up over repeated calls.
                    int newMarginEnd = marginEnd;
                    // 小游戏、快应用，横屏且底部导航存在
                    if (ScreenUtils.isLandscape(mActivity)) {
                        if (ScreenUtils.isNavigationBarShown(mActivity)
                            && TextUtils.getLayoutDirectionFromLocale(Locale.getDefault())
                            == View.LAYOUT_DIRECTION_LTR) {
                            newMarginEnd =
                                marginEnd + ScreenUtils.getNavigationBarHeight(mActivity);
                        }
                    }
                    menuParams.setMarginEnd(newMarginEnd);
                    // The listener outlives destroy, so menuView can be null by the time it runs.
                    if (menuView != null) {
                        menuView.setLayoutParams(menuParams);
                    }
                    // Insets are passed on to the default handling, so the decor view still
                    // applies them itself.
                    if (insets != null) {
                        return ViewCompat.onApplyWindowInsets(v, insets);
                    } else {
                        return null;
                    }
                });
        }
    }

    /**
     * Lets a lifecycle-aware view clean up first, then detaches it from its parent and clears it,
     * then releases the dialog.
     */
    public void destroy() {
        if (menuView != null) {
            if (menuView instanceof PageLifecycle) {
                ((PageLifecycle) menuView).onDestroy();
            }
            ViewParent view = menuView.getParent();
            if (view != null && view instanceof ViewGroup) {
                ((ViewGroup) view).removeView(menuView);
            }
            menuView = null;
        }
        if (menuDelegate != null) {
            menuDelegate.release();
            menuDelegate = null;
        }
    }

    /**
     * Reports GONE when there is no menu view.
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

    public void onConfigurationChanged(Configuration newConfig) {
        if (menuDelegate != null) {
            menuDelegate.onConfigurationChanged(newConfig);
        }
    }

    public void onPause() {
        if (menuDelegate != null) {
            menuDelegate.onPause();
        }
    }

    /**
     * Resumes the view when it is lifecycle-aware, and also the dialog when one exists.
     */
    public void onResume2() {
        if (menuView instanceof PageLifecycle) {
            ((PageLifecycle) menuView).onResume();
        }
        if (menuDelegate != null) {
            menuDelegate.onResume();
        }
    }

    /**
     * Stopping only closes an open dialog menu. The view itself is left untouched.
     */
    public void onStop() {
        if (menuDelegate != null) {
            menuDelegate.dismissMenu();
        }
    }

    public void onShow() {
        if (menuView instanceof MenuBarLayout) {
            ((MenuBarLayout) menuView).initIcons();
        }
    }

    /**
     * Only a portrait float menu is reset, to the base end margin and a top margin of status bar
     * height plus marginTop. The existing parameters are changed in place, without calling
     * setLayoutParams.
     */
    public void adjustLayoutForOrientation(Activity activity) {
        if (menuView instanceof FloatMenuView) {
            int rotation = activity.getResources().getConfiguration().orientation;
            if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏切换需重新设置topBar的margin
                int marginEnd = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_menu_margin);
                ViewGroup.LayoutParams tempParams = menuView.getLayoutParams();
                if (tempParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams menuParams = (FrameLayout.LayoutParams) tempParams;
                    menuParams.setMarginEnd(marginEnd);
                    int marginTop = activity.getResources().getDimensionPixelSize(R.dimen.action_bar_menu_margin_top);
                    menuParams.topMargin = ScreenUtils.getStatusBarHeight(activity) + marginTop;
                }
            }
        }
    }

    public void setDarkMode2(boolean darkMode) {
        if (menuView instanceof MenuBarLayout) {
            ((MenuBarLayout) menuView).setDarkMode(darkMode);
        }
    }

    public void setExitClickListener2(View.OnClickListener listener) {
        if (menuView instanceof TitleBarClickListeners) {
            ((TitleBarClickListeners) menuView).setExitClickListener(listener);
        }
    }

    public void setUiMoreClickListener(View.OnClickListener listener) {
        if (menuView instanceof TitleBarClickListeners) {
            ((TitleBarClickListeners) menuView).setMoreClickListener(listener);
        }
    }

    public void setMiniBtnClickListener2(View.OnClickListener listener) {
        if (menuView instanceof MoreButtonHost) {
            ((MoreButtonHost) menuView).setMiniBtnClickListener(listener);
        }
    }

    public void setMiniMoreClickListener(View.OnClickListener listener) {
        if (menuView instanceof MoreButtonHost) {
            ((MoreButtonHost) menuView).setMoreClickListener(listener);
        }
    }

    public void setMenuVisibility(int visibility) {
        if (menuView != null) {
            menuView.setVisibility(visibility);
        }
    }

    /**
     * A default menu refreshes through its dialog. Otherwise the view is refreshed through
     * ScreenUtils.
     */
    public void refreshMenu() {
        if (menuDelegate != null) {
            menuDelegate.refreshMenu();
        } else {
            ScreenUtils.refreshMenuView(menuView);
        }
    }

}
